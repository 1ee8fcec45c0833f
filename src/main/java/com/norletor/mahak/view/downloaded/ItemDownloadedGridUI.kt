package com.norletor.mahak.view.downloaded

import Ei.d_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
import X4.D_2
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
import app.imageload.g_2
import app.imageload.l_2
import resources.Colors
import resources.Drawables
import ripple.rippleDrawable
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView

/**
 * Grid cell for one downloaded item. Tap and long-press drive multi-selection through the
 * callback, and the border colour follows the selection state.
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
    private val selectionObserver = SelectionObserver()

    private val rootView: View

    init {
        val space4 = s0_2.c(context, 4)
        val space6 = s0_2.c(context, 6)
        val space8 = s0_2.c(context, 8)
        val size28 = s0_2.c(context, 28)
        val internals = a_2.a

        val layout = d_2.a.g().invoke(internals.e(context, 0))

        // The border switches to the primary color while the item is selected
        layout.background = layout.rippleDrawable {
            // ColorStateList uses the first entry that matches, so state_selected must come before
            // the empty default set.
            strokeColor = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(colorPrimary2, layout.getColorFromView(Colors.colorNormalH))
            )
            cornerRadius = s0_2.d(layout.context, 4f)
            strokeWidth = s0_2.d(layout.context, 1.5f)
            fillColorRes = Colors.colorPrimary
        }

        val padding = s0_2.b(layout.context, 1.5f)
        layout.setPadding(padding, padding, padding, padding)

        layout.setClickListener(::onRootClick)

        layout.setLongClickListener(::onRootLongClick)

        val frame = RoundedFrameLayout(internals.e(internals.d(layout), 0))
        frame.radius = s0_2.d(frame.context, 4f)
        v0_2.a(frame, frame.getColorFromView(Colors.colorD10))
        frame.borderSize = 1f
        frame.borderColor = frame.getColorFromView(Colors.colorStroke)

        val pic = RoundedImageView(internals.e(internals.d(frame), 0))
        pic.scaleType = ImageView.ScaleType.CENTER_CROP
        pic.radius = s0_2.d(pic.context, 4f)
        internals.c(frame, pic)
        imgPic = frame.lparams(pic, p0_2.a(), p0_2.a())

        // Corner badge that shows the content type
        val typeIcon = AppCompatImageView(internals.e(internals.d(frame), 0), null, 0)
        v0_2.b(typeIcon, Drawables.bgTypeBadge)
        typeIcon.supportImageTintList = ColorStateList.valueOf(colorPrimary2)
        typeIcon.setPaddingRelative(space6, space6, space8, space8)
        internals.c(frame, typeIcon)
        val typeParams = FrameLayout.LayoutParams(size28, size28)
        typeParams.gravity = Gravity.END or Gravity.BOTTOM
        // Negative end and bottom margins push the badge 4 units past the frame's bottom-end
        // corner. END follows layout direction, so the badge flips in RTL.
        typeParams.marginEnd = -space4
        typeParams.bottomMargin = -space4
        typeIcon.layoutParams = typeParams
        imgType = typeIcon

        internals.c(layout, frame)
        // The image height is fixed to the imageSize given to the constructor, so every cell in a
        // row matches.
        layout.a(frame, p0_2.a(), imageSize)

        val title = AppCompatTextView(internals.e(internals.d(layout), 0))
        v0_2.e(title, true)
        title.ellipsize = TextUtils.TruncateAt.END
        q0_2.c(title, space4)
        internals.c(layout, title)
        txtTitle = layout.a(title, p0_2.b(), p0_2.b())

        val author = AppCompatTextView(internals.e(internals.d(layout), 0))
        v0_2.e(author, true)
        author.ellipsize = TextUtils.TruncateAt.END
        q0_2.g(author, Colors.colorTxt2)
        author.textSize = 14f
        q0_2.c(author, space4)
        internals.c(layout, author)
        txtAuthor = layout.a(author, p0_2.b(), p0_2.b())

        internals.b(context, layout)
        val params = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        p0_2.d(params, s0_2.c(layout.context, 4))
        layout.layoutParams = params
        rootView = layout

    }

    /**
     * Does nothing until content is bound. A selected item is deselected. An unselected one joins
     * the selection or opens. If isSelected holds no value yet, neither branch runs.
     */
    private fun onRootClick(view: View) {

        val content = selectedContent ?: return

        content.isSelected.value?.runIfTrue {
            deselectContent(content)
        }?.runIfFalse {
            selectOrOpen(content)
        }

    }

    private fun deselectContent(content: SelectableContent) {
        content.isSelected.value = false
    }

    private fun selectOrOpen(content: SelectableContent) {
        // Selection mode lasts while at least one item is selected, so a plain tap then adds this
        // item instead of opening it.
        if (callback.getSelectedCount() > 0)
            content.isSelected.value = true
        else
            callback.onContentClick(imgPic, content)
    }

    /**
     * Long-press only starts a selection: it is consumed just when nothing is selected yet.
     * Otherwise it returns false and the press is not handled here.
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
     * Every assignment rebinds the views at once. Null clears them.
     */
    var selectedContent: SelectableContent? = null
        set(value) {
            field = value
            bindContent(value)
        }

    private fun bindContent(content: Content?) {
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            return
        }
        txtTitle.text = content.title
        // Only the first author's title is shown.
        content.authors?.firstOrNull()?.title?.let {
            txtAuthor.text = it
        }

        val pic = content.pic
        val imageLoader = D_2.a(imgPic.context)
        val request = l_2.v(g_2.a_2(imgPic.context).d(pic), imgPic)
        request.g(null)
        l_2.e(request, 150)
        imageLoader.c(request.b())

        (context as? FragmentActivity)?.let {
            // Observers are tied to the activity's lifecycle. Dropping this activity's observers
            // on the content first keeps repeated binds from registering selectionObserver more
            // than once.
            content.isSelected.removeObservers(it)
            content.isSelected.observe(it, selectionObserver)
        }

        // Types 3 and 7 share one badge, 5 has its own, and any other type hides it.
        when (content.type) {
            3, 7 -> {
                v0_2.d(imgType, Drawables.icType3)
                imgType.visibility = View.VISIBLE
            }
            5 -> {
                v0_2.d(imgType, Drawables.icType5)
                imgType.visibility = View.VISIBLE
            }
            else -> imgType.visibility = View.GONE
        }

    }

    /**
     * Reports each selection change to the callback. It also mirrors the change into the root's
     * selected state, which switches the border stroke colour. Changes are ignored while no
     * content is bound.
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
