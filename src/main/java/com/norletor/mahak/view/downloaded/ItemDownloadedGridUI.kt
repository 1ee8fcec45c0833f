/*
 * Builds one grid cell for a downloaded item: a bordered card holding a rounded picture with a
 * type badge, then a title line and an author line. Assigning selectedContent fills these views,
 * starts a Coil image load and observes the item's isSelected LiveData. The observer reports each
 * change to the callback and copies it onto the root view's selected state, which switches the
 * border color. Taps deselect an item, select it while other items are selected, or open it. A
 * long press starts selection when nothing is selected yet. The view tree is built once in init
 * and returned by createView.
 */
package com.norletor.mahak.view.downloaded

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.ui.base.BaseAnkoView
import callbacks.DownloadedCallback
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.SelectableContent
import extensions.getColorFromView
import extensions.runIfFalse
import extensions.runIfTrue
import extensions.setClickListener
import extensions.setLongClickListener
import resources.Colors
import resources.Drawables
import ripple.rippleDrawable
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.dispose
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target

/**
 * imageSize is the picture frame's height in pixels. The callback supplies the current selected
 * count and receives content clicks and selection changes.
 */
class ItemDownloadedGridUI(
    context: Context,
    private val imageSize: Int,
    val callback: DownloadedCallback
) : BaseAnkoView(context) {

    private lateinit var imgPic: RoundedImageView
    private lateinit var imgType: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtAuthor: TextView
    /**
     * A single observer instance per cell, so the setter can detach exactly this observer from the
     * previously bound item.
     */
    private val selectionObserver = SelectionObserver()

    private val rootView: View

    init {
        val space4 = context.dip(4)
        val space6 = context.dip(6)
        val space8 = context.dip(8)
        val size28 = context.dip(28)
        val internals = AnkoInternals

        val layout = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0))

        // The border switches to the primary color while the item is selected
        layout.background = layout.rippleDrawable {
            // The state list uses the first state set that matches: a selected view gets
            // colorAccent, and the empty set matches every other state, which gets colorNormalH.
            setStrokeColorStateList(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(colorAccent, layout.getColorFromView(Colors.colorNormalH))
            ))
            cornerRadius = layout.context.dipF(4f)
            strokeWidth = layout.context.dipF(1.5f)
            fillColorRes = Colors.colorPrimary
        }

        // The padding equals the 1.5dp stroke width, so the children sit inside the border and do
        // not cover it.
        val padding = layout.context.dip(1.5f)
        layout.setPadding(padding, padding, padding, padding)

        layout.setClickListener(::onRootClick)

        layout.setLongClickListener(::onRootLongClick)

        val frame = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        frame.radius = frame.context.dipF(4f)
        frame.backgroundColor = frame.getColorFromView(Colors.colorD10)
        frame.borderSize = 1f
        frame.borderColor = frame.getColorFromView(Colors.colorStroke)

        val pic = RoundedImageView(internals.wrapContextIfNeeded(internals.getContext(frame), 0))
        pic.scaleType = ImageView.ScaleType.CENTER_CROP
        pic.radius = pic.context.dipF(4f)
        internals.addView(frame, pic)
        // The picture fills the frame, and the frame's height comes from imageSize.
        imgPic = frame.applyLayoutSize(pic, matchParent, matchParent)

        // Corner badge that shows the content type
        val typeIcon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(frame), 0), null, 0)
        typeIcon.backgroundResource = Drawables.bgTypeBadge
        typeIcon.supportImageTintList = ColorStateList.valueOf(colorAccent)
        // On the 28dp badge, 6dp of start/top padding plus 8dp of end/bottom padding leave a 14dp
        // square for the icon, shifted toward the top-start.
        typeIcon.setPaddingRelative(space6, space6, space8, space8)
        internals.addView(frame, typeIcon)
        val typeParams = FrameLayout.LayoutParams(size28, size28)
        typeParams.gravity = Gravity.END or Gravity.BOTTOM
        // Negative margins push the badge 4dp past the frame's bottom-end corner.
        typeParams.marginEnd = -space4
        typeParams.bottomMargin = -space4
        typeIcon.layoutParams = typeParams
        imgType = typeIcon

        internals.addView(layout, frame)
        // The frame spans the cell's width, and its height is fixed at imageSize.
        layout.lparams(frame, matchParent, imageSize)

        val title = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        title.singleLine = true
        title.ellipsize = TextUtils.TruncateAt.END
        title.horizontalPadding = space4
        internals.addView(layout, title)
        txtTitle = layout.lparams(title, wrapContent, wrapContent)

        val author = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        author.singleLine = true
        author.ellipsize = TextUtils.TruncateAt.END
        author.textColorResource = Colors.colorTxt2
        author.textSize = 14f
        author.horizontalPadding = space4
        internals.addView(layout, author)
        txtAuthor = layout.lparams(author, wrapContent, wrapContent)

        internals.addView(context, layout)
        // A 4dp margin on every side separates neighbouring cells.
        val params = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        params.margin = layout.context.dip(4)
        layout.layoutParams = params
        rootView = layout

    }

    private fun onRootClick(view: View) {

        // With no item bound, a tap does nothing.
        val content = selectedContent ?: return

        // Both calls hang off a safe call, so a null isSelected value runs neither deselectContent
        // nor selectOrOpen.
        content.isSelected.value?.runIfTrue {
            deselectContent(content)
        }?.runIfFalse {
            selectOrOpen(content)
        }

    }

    private fun deselectContent(content: SelectableContent) {
        content.isSelected.value = false
    }

    /**
     * With a positive selected count, such as 2, a tap adds this item to the selection. With a
     * count of 0 it opens the item and passes the picture view along with it.
     */
    private fun selectOrOpen(content: SelectableContent) {
        if (callback.getSelectedCount() > 0)
            content.isSelected.value = true
        else
            callback.onContentClick(imgPic, content)
    }

    /**
     * Returns true, consuming the press, only when it starts selection. If an item is already
     * selected or nothing is bound, it returns false and the press is not consumed.
     */
    private fun onRootLongClick(view: View): Boolean {
        val content = selectedContent
        if (content != null && callback.getSelectedCount() == 0) {
            content.isSelected.value = true
            return true
        }
        return false
    }

    override fun createView(): View = rootView

    /**
     * The observer is removed from the old item before the swap, so that item's later selection
     * changes no longer reach this cell.
     */
    var selectedContent: SelectableContent? = null
        set(value) {
            field?.isSelected?.removeObserver(selectionObserver)
            field = value
            bindContent(value)
        }

    /**
     * Every field is reset or overwritten on each call, so a reused cell keeps nothing from the
     * item it showed before.
     */
    private fun bindContent(content: Content?) {
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            // Cancels any pending Coil request for the picture, so a late result cannot land in a
            // cleared cell.
            imgPic.dispose()
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            imgType.visibility = View.GONE
            return
        }
        txtTitle.text = content.title
        // Cleared first, so an item with no authors, or a first author without a title, shows an
        // empty line rather than the previous author.
        txtAuthor.text = ""
        content.authors?.firstOrNull()?.title?.let {
            txtAuthor.text = it
        }

        val pic = content.pic
        val imageLoader = SingletonImageLoader.get(imgPic.context)
        val request = ImageRequest.Builder(imgPic.context).data(pic).target(imgPic)
        // No placeholder is shown while loading. The new image fades in over 150ms.
        request.placeholder(null as coil3.Image?)
        request.crossfade(150)
        imageLoader.enqueue(request.build())

        (context as? FragmentActivity)?.let {
            // Observers tied to this activity are cleared first, so binding the same item twice
            // leaves one observer. Because LiveData delivers the current value to a new observer
            // once the owner is active, binding also applies the item's present selection.
            content.isSelected.removeObservers(it)
            content.isSelected.observe(it, selectionObserver)
        }

        // Types 3 and 7 share one badge icon, and type 5 has its own. Any other type, such as 1,
        // hides the badge.
        when (content.type) {
            3, 7 -> {
                imgType.imageResource = Drawables.icType3
                imgType.visibility = View.VISIBLE
            }
            5 -> {
                imgType.imageResource = Drawables.icType5
                imgType.visibility = View.VISIBLE
            }
            else -> imgType.visibility = View.GONE
        }

    }

    /**
     * On each change it notifies the callback and sets the root's selected state, which picks the
     * border color from the stroke state list.
     */
    private inner class SelectionObserver : Observer<Boolean> {
        override fun onChanged(isSelected: Boolean) {
            selectedContent?.let { content ->
                callback.onSelectionChanged(content)
                createView().isSelected = isSelected
            }
        }
    }

}
