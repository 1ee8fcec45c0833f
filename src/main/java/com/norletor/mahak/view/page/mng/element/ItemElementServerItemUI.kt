/*
 * Builds a list row for an element without a drag handle or options button: a rounded thumbnail, a
 * title and subtitle, and two switches, laid out once in init. bindItem writes the item's values
 * into three ObservableText holders. Observers registered during init pass those values to
 * loadImage, bindTitle and bindDescription. setItem stores the item and rebinds, and setItemIndex
 * stores the position. A switch click forwards both to the ElementActionListener, then disables
 * that switch until the next bindItem.
 */
package com.norletor.mahak.view.page.mng.element

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.ui.base.BaseAnkoView
import app.element.callback.ElementActionListener
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.ElementItem
import ui.ripple.RoundedDrawable
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import state.ObservableText
import app.ui.widget.RoundedImageView

class ItemElementServerItemUI(
    context: Context,
    private val callback: ElementActionListener
) : BaseAnkoView(context) {

    /**
     * Read by the switch click handlers, which report nothing while it is null.
     */
    private var elementItem: ElementItem? = null
    private val titleBinding = ObservableText()
    private val descBinding = ObservableText()
    private val picBinding = ObservableText()
    /**
     * Sent with both switch callbacks; stays -1 until setItemIndex is called.
     */
    private var itemIndex = -1
    private lateinit var switchHotState: SwitchCompat
    private lateinit var switchPublish: SwitchCompat
    private val rootView: View

    init {
        val padding = context.dip(8)
        val imageSize = context.dip(40)

        rootView = context.linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = padding

            ankoView({ RoundedImageView(it) }, theme = 0) {
                // A 5dp fill in the textSecondary color sits behind the image, with the same
                // radius as the view's own corners.
                background = roundDrawable {
                    applyRoundCorners(this@ankoView)
                }
                radius = dip(5F).toFloat()
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Each picture value, null included, enqueues a new load targeting this view.
                picBinding.observe { _, new -> loadImage(new) }
            }.lparams(imageSize, imageSize) {
                horizontalMargin = padding
            }

            // Zero width with weight 1 lets the text column take the width the thumbnail and
            // switches leave.
            verticalLayout {
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    // The 14sp textSize set after the style overrides the style's own size.
                    textAppearance = R.style.TextTitle
                    textSize = 14F
                    setSingleLine(true)
                    includeFontPadding = false
                    titleBinding.observe { _, new -> bindTitle(this, new) }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.TextSubtitle
                    textSize = 14F
                    setSingleLine(true)
                    includeFontPadding = false
                    textColorResource = R.color.textSecondary
                    // Hidden until bindDescription receives a non-empty value.
                    visibility = View.GONE
                    descBinding.observe { _, new -> bindDescription(this, new) }
                }.lparams(wrapContent, wrapContent)
            }.lparams(0, wrapContent, 1F) {
                horizontalMargin = padding
            }

            switchHotState = ankoView({ SwitchCompat(it) }, theme = R.style.SwitchTheme) {
                // Starts disabled until bindItem enables it; the publish switch starts enabled.
                isEnabled = false

                setDebouncedClickListener {
                    elementItem?.let {
                        callback.onElementMoved(it, itemIndex)
                        // Stays disabled until bindItem runs again, which blocks repeat clicks on
                        // the same binding.
                        isEnabled = false
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = padding
            }

            switchPublish = ankoView({ SwitchCompat(it) }, theme = 0) {
                setDebouncedClickListener {
                    elementItem?.let {
                        callback.onElementSelected(it, itemIndex)
                        isEnabled = false
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = padding
            }

        }

        // 46dp high plus 10dp margins above and below, so each row takes 66dp.
        rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, rootView.dip(46)).apply {
            verticalMargin = rootView.dip(10)
        }

    }

    private fun RoundedImageView.loadImage(new: String?) {
        SingletonImageLoader.get(context).enqueue(
            ImageRequest.Builder(context)
                .data(new)
                .target(this)
                .build()
        )
    }

    private fun RoundedDrawable.applyRoundCorners(imageView: RoundedImageView) {
        val roundedValue = imageView.dip(5F)
        val appTheme = R.color.textSecondary
        cornerRadius = roundedValue
        setFillColorRes(appTheme)
    }

    private fun bindTitle(view: AppCompatTextView, new: String?) {
        view.text = new
    }

    private fun bindDescription(view: AppCompatTextView, new: String?) {
        view.text = new
        // Null or empty text collapses the subtitle, leaving only the title in the column.
        view.visibility = if (new.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindItem(elementItem: ElementItem?) {
        // Null clears the three bindings and unchecks and disables both switches.
        if (elementItem == null) {
            titleBinding.update(null)
            descBinding.update(null)
            picBinding.update(null)
            switchPublish.isEnabled = false
            switchPublish.isChecked = false
            switchHotState.isEnabled = false
            switchHotState.isChecked = false
            return
        }
        titleBinding.update(elementItem.title)
        // Uses desc when it is non-empty, otherwise getTypeName(); for example, a null desc shows
        // the type name.
        descBinding.update(if (!elementItem.desc.isNullOrEmpty()) elementItem.desc else elementItem.getTypeName())
        picBinding.update(elementItem.pic)
        switchPublish.isEnabled = true
        switchPublish.isChecked = elementItem.isPublished
        switchHotState.isEnabled = true
        switchHotState.isChecked = elementItem.isHot
    }

    override fun createView() = rootView

    fun setItem(item: ElementItem?) {
        // Assigned before binding so the click handlers report the item now shown.
        elementItem = item
        bindItem(item)
    }

    fun setItemIndex(index: Int) {
        itemIndex = index
    }
}
