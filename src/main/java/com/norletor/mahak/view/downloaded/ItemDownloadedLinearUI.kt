/*
 * Builds a list row for a downloaded item: an 80dp rounded picture with a bottom-end type badge,
 * followed by a title line and an author line. setContent binds the item the same way the grid
 * cell does: it sets the text, enqueues a Coil load with no placeholder and a 150ms crossfade, and
 * shows a badge for types 3, 7 or 5. It also observes the item's isSelected LiveData, but here the
 * observer only mirrors the value onto the root view's selected state. The row sets no click
 * listeners.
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
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.SelectableContent
import resources.Colors
import resources.Drawables
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target

class ItemDownloadedLinearUI(context: Context) : BaseAnkoView(context, 0, 0) {

    private lateinit var imgPic: RoundedImageView
    private lateinit var imgType: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtAuthor: TextView

    /**
     * A null item clears the text and images and hides the badge. Otherwise the author line is
     * cleared before the optional first author is applied, so no earlier value remains.
     */
    private fun bindContent(content: Content?) {
        if (content == null) {
            txtTitle.text = ""
            txtAuthor.text = ""
            imgPic.setImageDrawable(null)
            imgType.setImageDrawable(null)
            imgType.visibility = View.GONE
            return
        }
        txtTitle.text = content.title
        txtAuthor.text = ""
        content.authors?.firstOrNull()?.title?.let {
            txtAuthor.text = it
        }

        val pic = content.pic
        val imageLoader = SingletonImageLoader.get(imgPic.context)
        val request = ImageRequest.Builder(imgPic.context).data(pic).target(imgPic)
        request.placeholder(null as coil3.Image?)
        request.crossfade(150)
        imageLoader.enqueue(request.build())

        (context as? FragmentActivity)?.let {
            // Clearing observers tied to this activity before observing keeps repeated binds of
            // the same item down to one observer.
            content.isSelected.removeObservers(it)
            content.isSelected.observe(it, selectionObserver)
        }

        // Types 3 and 7 map to one icon and type 5 to another. Every other value leaves the badge
        // hidden.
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

    override fun createView(): View = rootView

    private var content: SelectableContent? = null

    /**
     * The lambda reads rootView only when a change arrives, which comes after init has assigned
     * it, so declaring the observer before init is fine.
     */
    private val selectionObserver = Observer<Boolean> { selected -> rootView.isSelected = selected == true }

    /**
     * Detaches the observer from the previous item before rebinding, so only the current item
     * drives the row's selected state.
     */
    fun setContent(content: SelectableContent?) {
        this.content?.isSelected?.removeObserver(selectionObserver)
        this.content = content
        bindContent(content)
    }

    private lateinit var rootView: View

    init {
        // An 80dp rounded picture with the type badge on its bottom-end corner, then the title
        // and author column.
        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            padding = dip(8)
            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                radius = dip(4f).toFloat()
                imgPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    radius = dip(4f).toFloat()
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                imgType = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    backgroundResource = Drawables.bgTypeBadge
                    supportImageTintList = ColorStateList.valueOf(colorAccent)
                    // The badge starts hidden, and bindContent shows it only for the types it
                    // recognises.
                    visibility = View.GONE
                }.apply { layoutParams = FrameLayout.LayoutParams(dip(28), dip(28)).apply { gravity = Gravity.BOTTOM or Gravity.END } }
            }.lparams(width = dip(80), height = dip(80))
            // Width 0 with weight 1 gives the text column whatever width the 80dp picture leaves,
            // so long titles are cut with an ellipsis instead of widening the row.
            verticalLayout {
                setPadding(dip(8), dip(8), dip(8), dip(8))
                txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(width = wrapContent, height = wrapContent)
                txtAuthor = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textColorResource = Colors.colorTxt2
                    textSize = 14f
                }.lparams(width = wrapContent, height = wrapContent)
            }.lparams(width = 0, height = wrapContent, weight = 1f)
        }.also { it.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent) }
    }

}
