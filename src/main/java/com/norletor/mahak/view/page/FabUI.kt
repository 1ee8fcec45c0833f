/*
 * Shows a circular action button with a count badge for the page given to setPage, and scales
 * itself in or out. setPage pushes the page into pageStore, whose four observers restyle the
 * button and rebuild its images, toggle the badge, write the count, and show or hide the whole
 * view. The hidden flag is shared by show, hide and the last observer, so repeated calls do not
 * restart an animation.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Page
import drawables.rippleCircleDrawable
import drawables.roundDrawable
import extensions.dpToPx
import extensions.setDebouncedClickListener
import coil3.SingletonImageLoader as ImageLoaderProvider
import org.jetbrains.anko.lparams
import coil3.request.ImageRequest as LoadRequest
import imagerequest.intoView
import observable.ObservableReportPost
import app.ui.ColorRes
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import viewdsl.ImageViewFactory
import viewdsl.ViewBuilders
import viewdsl.dip
import viewdsl.dipFloat
import viewdsl.textColor
import viewdsl.textResource
import viewdsl.wrapContent
import viewinternals.ViewInternals
import app.ui.widget.RoundedFrameLayout

class FabUI(context: Context) : BaseAnkoView(context) {
    /**
     * Holds the current page, and observers receive both the previous and the current value. It
     * starts at null, so the button is not styled until setPage gives a page with a fab.
     */
    private val pageStore = ObservableReportPost<Page?>(null)

    private var hidden = true

    private val rootView: View

    init {
        val fabSize = context.dip(56)
        val root = ViewBuilders.frameLayout(ViewInternals.wrapContext(context, 0))
        root.visibility = View.GONE
        root.scaleX = 0f
        root.scaleY = 0f
        hidden = true

        val fabFrame = RoundedFrameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        fabFrame.setCircle(true)
        // When the page has no fab, this observer returns early and leaves the previous styling
        // and children in place. The last observer hides the root in that case.
        pageStore.observe { previous, current ->
            val fab = current?.fab ?: return@observe
            //set background color and transparency
            fab.backgroundColor?.let { color ->
                fabFrame.background = fabFrame.rippleCircleDrawable {
                    fillColor = color
                    // bgAlpha is a 0 to 1 fraction scaled to 0 to 255, so 0.5 gives 127 after
                    // truncation.
                    setAlpha((255 * fab.bgAlpha).toInt())
                }
            }
            //add elevation for non transparent fabs
            if (fab.bgAlpha == 1f) {
                fabFrame.elevation = fabFrame.context.dipFloat(4f)
            } else {
                fabFrame.elevation = 0f
            }
            // Children are removed on every update, so the picture and icon added below replace
            // those of the previous page instead of stacking.
            fabFrame.removeAllViews()
            val frameSize = fab.getFabSize(context)
            // Edits the existing params in place, so it relies on the lparams call below having
            // assigned them before the first page with a fab arrives.
            fabFrame.layoutParams = fabFrame.layoutParams.apply {
                width = frameSize
                height = frameSize
            }
            //add image if there is
            fab.bgPic?.let { bgPic ->
                val picView = ImageViewFactory.imageView(
                    ViewInternals.wrapContext(ViewInternals.contextOf(fabFrame), 0)
                )
                ImageLoaderProvider.get(picView.context)
                    .enqueue(LoadRequest.Builder(picView.context).data(bgPic).intoView(picView).build())
                // The picture is added before the icon, so the FrameLayout draws it underneath,
                // filling the whole frame.
                ViewInternals.addToParent(fabFrame, picView)
                fabFrame.applyLayoutSize(picView, frameSize, frameSize)
            }

            val imageSize = fab.getIconSize(context)
            val iconView = AppCompatImageView(
                ViewInternals.wrapContext(ViewInternals.contextOf(fabFrame), 0), null, 0
            )
            fab.foregroudColor?.let {
                iconView.setSupportImageTintList(ColorStateList.valueOf(it))
            }
            ImageLoaderProvider.get(iconView.context)
                .enqueue(LoadRequest.Builder(iconView.context).data(fab.icon).intoView(iconView).build())
            ViewInternals.addToParent(fabFrame, iconView)
            iconView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize).apply {
                gravity = Gravity.CENTER
            }

            // The listener is replaced on each update, so a click runs the action of the latest
            // fab.
            fabFrame.setDebouncedClickListener {
                Action.prepareAction(context, fab.action)
            }
        }
        ViewInternals.addToParent(root, fabFrame)
        root.lparams(fabFrame, fabSize, fabSize)

        val badge = ViewBuilders.frameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        badge.background = badge.roundDrawable {
            //style the drawable
            cornerRadius = badge.context.dipFloat(80f)
            fillColorRes = ColorRes.badgeFill

            strokeColorRes = ColorRes.badgeStroke
            strokeWidth = badge.context.dipFloat(4f)

            shadowType = 2
            shadowRadius = 0.5f
            shadowColor = 0x7F000000
            shadowDx = badge.context.dipFloat(1f)
            shadowDy = badge.context.dipFloat(3f)
        }
        pageStore.observe { previous, current ->
            val fab = current?.fab
            // The badge shows only when there is a fab with a positive count. A count of 0, or a
            // page without a fab, hides it.
            if (fab != null) {
                if (fab.count > 0) {
                    badge.visibility = View.VISIBLE
                } else {
                    badge.visibility = View.GONE
                }
            } else {
                badge.visibility = View.GONE
            }
        }

        val countText = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(badge), 0))
        countText.textResource = StringRes.badgeText
        countText.textSize = 18f
        countText.textColor = Color.WHITE
        countText.includeFontPadding = false
        countText.minWidth = countText.context.dip(32)
        countText.gravity = Gravity.CENTER
        val padding = dpToPx(2)
        countText.setPadding(padding, padding, padding, padding)
        // Writes the count on each page with a fab. For a page without one the old text stays, but
        // the badge is hidden then.
        pageStore.observe { previous, current ->
            current?.apply {
                fab?.let {
                    countText.text = it.count.toString()
                }
            }
        }
        ViewInternals.addToParent(badge, countText)
        badge.lparams(countText, wrapContent, wrapContent)
        // Added after the frame, so the badge draws on top of it at the top-start corner.
        ViewInternals.addToParent(root, badge)
        badge.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.TOP or Gravity.START
        }

        // A page with a fab animates the view in through show. Without one the view is hidden at
        // once, bypassing hide's animation, and hidden is set directly so a later show still runs.
        pageStore.observe { previous, current ->
            if (current?.fab != null) {
                show()
            } else {
                root.visibility = View.GONE
                root.scaleX = 0f
                root.scaleY = 0f
                hidden = true
            }
        }
        root.layoutParams = ViewGroup.LayoutParams(wrapContent, wrapContent)
        ViewInternals.addToContext(context, root)
        rootView = root
    }

    override fun createView(): View {
        return rootView
    }

    override fun hide() {
        if (!hidden) {
            hidden = true
            // Shrinks to zero and sets GONE only when the animation ends, so the view stays laid
            // out while it shrinks.
            createView().animate().scaleX(0f).scaleY(0f)
                .withEndAction { setVisibilityRaw(View.GONE) }
                .start()
        }
    }

    fun setPage(value: Page?) {
        pageStore.update(value)
    }

    fun show() {
        if (hidden) {
            hidden = false
            // Sets VISIBLE as the animation starts, so the view can be seen while it grows to full
            // size.
            createView().animate().scaleX(1f).scaleY(1f)
                .withStartAction { setVisibilityRaw(View.VISIBLE) }.start()
        }
    }

}
