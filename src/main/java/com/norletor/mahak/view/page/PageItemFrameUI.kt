/*
 * Builds a single page item as a rounded frame and stacks its children in this order, each drawing
 * above the ones before: the media image, a hidden video player, an optional rate chip, a column
 * of up to three text rows, lock and prerequisite icons, an optional badge, an optional progress
 * bar and a hidden full-size overlay. All construction happens once in the init block. Most
 * dynamic pieces subscribe to state holders the class reads but does not declare (picState,
 * visibleStatusState, progressState and others), so later value changes update those views in
 * place. onBind decides per item whether the frame reacts to clicks and which listener it gets,
 * and createView always hands back the one frame built in init.
 */
package com.norletor.mahak.view.page




import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize

import extensions.setBounceClickListener

import extensions.dpToPx
import extensions.getColorFromView
import extensions.setDebouncedClickListener

import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults

import layouts.LayoutIds

import markdown.setMarkdownTextWithLinks


import pageview.PageCallback

import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes

import ripple.roundDrawable

import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target

/**
 * Item view for frame-style page items. The layout depends on the PageConfig and PageItemSize
 * passed in at construction, so changing config after construction does not rebuild anything.
 */
@SuppressLint("UnsafeOptInUsageError")
class PageItemFrameUI(
    context: Context,
    config: PageConfig,
    itemCallback: PageCallback,
    itemSize: PageItemSize
) :
    PageItemUI(context, config, itemCallback, itemSize) {
    /**
     * Assigned once, as the last step of init, to the same frame as clickView; createView returns
     * it.
     */
    private val rootView: View
    /**
     * Assigned to the RoundedFrameLayout before any child is added, and every later step casts it
     * to ViewManager, ViewGroup or RoundedFrameLayout, so it must stay that frame type.
     */
    private lateinit var clickView: View
    /**
     * Holds the image view that shows the item picture loaded from picState.
     */
    private var mediaView: ImageView
    /**
     * Full-size image laid over every other child; it starts GONE.
     */
    private var overlayView: ImageView

    init {
        // The frame radii and the media radii are read separately, so the image corners can differ
        // from the item corners.
        val pageRadius = config.getItemRadius(context)
        val mediaRadius = config.getItemMediaRadius(context)

        // Gap placed before the small icon that may follow each text line.
        val badgeMargin: Int = context.dip(4)
        // Fallback width and height for the lock and prerequisite icons when their configured size
        // is not positive.
        val defaultIconSize: Int = context.dip(24)

        //=======================================================================
        val frame = RoundedFrameLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        applyItemBackground(frame, pageRadius)
        frame.setRadiuses(pageRadius.toFloatArray8())
        frame.setCircle(pageRadius.isCircle())
        // The frame starts disabled and is enabled only while visibleStatusState equals 1; any
        // other value, such as 0, disables it again.
        frame.isEnabled = false
        visibleStatusState.observe { _, value ->
            frame.isEnabled = value == 1
        }
        clickView = frame
        prepareBackgroundImage(clickView as RoundedFrameLayout)
        //=======================================================================
        val mediaImage = RoundedImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0))
        mediaImage.setRadiuses(mediaRadius.toFloatArray8())
        mediaImage.setCircle(mediaRadius.isCircle())

        // Scale choice: view type 11 stretches the picture with FIT_XY. When both picture
        // dimensions are fixed, CENTER_CROP fills the box. Otherwise FIT_CENTER with
        // adjustViewBounds lets the wrap_content side follow the aspect ratio; for example, a
        // width of 300px with a wrap_content height gives a height of 150px for a 2:1 image.
        if (config.eViewType == 11) {
            mediaImage.scaleType = ImageView.ScaleType.FIT_XY
            mediaImage.adjustViewBounds = false
        } else if (itemSize.picSize.height != wrapContent && itemSize.picSize.width != wrapContent) {
            mediaImage.scaleType = ImageView.ScaleType.CENTER_CROP
            mediaImage.adjustViewBounds = false
        } else {
            mediaImage.scaleType = ImageView.ScaleType.FIT_CENTER
            mediaImage.adjustViewBounds = true
        }

        // Each new picture value is turned into a path for this item size, and a Coil request
        // targeting the media image is enqueued.
        picState.observe { _, value ->
            val path = resolveImagePath(value, itemSize)
            SingletonImageLoader.get(mediaImage.context).enqueue(ImageRequest.Builder(mediaImage.context).data(path).target(mediaImage).build())
        }
        AnkoInternals.addView(clickView as ViewManager, mediaImage)
        // The image box uses picSize directly, so wrap_content or match_parent values in picSize
        // pass straight through as layout sizes.
        val mediaParams = FrameLayout.LayoutParams(itemSize.picSize.width, itemSize.picSize.height)
        // This Position helper also converts the content, overlay-icon, badge and progress
        // position codes into gravity further down.
        val position = PageConfig.Position
        mediaParams.gravity = position.toGravity(config.iMediaPosition)
        mediaImage.layoutParams = mediaParams
        mediaView = mediaImage
        //=======================================================================
        val playerLayout = LayoutIds.PlayerView
        // The inflater comes from the frame's context. Inflating with the frame as parent but
        // attachToRoot false gives the player frame-appropriate layout params, and the explicit
        // addView below then attaches it.
        val inflater = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0)
            .getSystemService("layout_inflater") as LayoutInflater
        val inflated = inflater.inflate(playerLayout, clickView as ViewGroup, false)
        val player = inflated as PlayerView
        // The player starts hidden with its controller hidden. RESIZE_MODE_ZOOM fills the frame
        // while keeping the video aspect ratio, cropping whatever overflows.
        player.hideController()
        player.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        player.visibility = View.GONE
        AnkoInternals.addView(clickView as ViewManager, inflated)
        // Stored in a player field this class assigns but does not declare.
        playerView = player
        //=======================================================================
        if (config.iShowRate == 1) {
            val rateView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0))
            rateView.background = rateView.roundDrawable {
                setCornerRadius(rateView.context.dipF(16f))
                setFillColor(-1)
            }
            rateView.textSize = 15f
            rateView.includeFontPadding = false
            rateView.horizontalPadding = rateView.context.dip(6)

            // Any rate value is shown through toString, so the chip displays exactly the numeric
            // form it receives.
            rateState.observe { _, value ->
                rateView.text = value.toString()
            }
            AnkoInternals.addView(clickView as ViewManager, rateView)
            val rateParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
            // The chip sits at the top-end corner, 18dp down from the top, with no end margin.
            rateParams.gravity = Gravity.TOP or Gravity.END
            rateParams.topMargin = clickView.context.dip(18)
            rateView.layoutParams = rateParams
        }
        //=======================================================================
        val contentGravity = position.toGravity(config.iContentPosition)
        val contentView = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0)) as View
        val contentLayout = contentView as _LinearLayout
        config.setItemPadding(contentLayout)

        // When none of the three text fields is configured, the column is still added to the frame
        // but stays GONE, so it takes no space.
        val show = config.hasItemTitle() || config.hasItemDesc() || config.hasItemDesc2()
        contentLayout.visibility = if (show) View.VISIBLE else View.GONE

        contentLayout.gravity = contentGravity
        //=======================================================================
        if (config.hasItemTitle()) {
            val titleRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentLayout), 0)) as _LinearLayout
            titleRow.gravity = Gravity.CENTER_VERTICAL

            val titleView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titleRow), 0))
            // The bold font is used only when iTitleIsBold is 1; any other value gives the light
            // font.
            val fontStyle =
                if (config.iTitleIsBold == 1) StringRes.FontNetBold
                else StringRes.FontNetLight
            titleView.textAppearance = fontStyle
            titleView.textColor = config.getItemTitleColor(context)
            titleView.textSize = config.iTitleSize.toFloat()
            titleView.includeFontPadding = false
            titleView.verticalPadding = titleView.context.dip(1)
            titleView.gravity = contentGravity
            // An 8dp blur with no offset draws a soft halo in the shadow colour around the text.
            titleView.setShadowLayer(
                titleView.context.dipF(8f),
                0f,
                0f,
                titleView.getColorFromView(ColorRes.shadow)
            )

            titleState.observe { _, value ->
                titleView.text = value
            }
            AnkoInternals.addView(titleRow, titleView)
            titleRow.lparams(titleView, wrapContent, wrapContent)

            // The title icon is loaded once from its URL and is not tied to any state, so it does
            // not change when the title does.
            config.iTitleIcon?.let { iconUrl ->
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titleRow), 0)) as ImageView
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(iconUrl).target(iconView).build())
                AnkoInternals.addView(titleRow, iconView)
                // -2 is WRAP_CONTENT for both dimensions.
                val iconParams = LinearLayout.LayoutParams(-2, -2)
                iconParams.marginStart = badgeMargin
                iconView.layoutParams = iconParams
            }

            AnkoInternals.addView(contentLayout, titleRow)
            contentLayout.lparams(titleRow as LinearLayout, wrapContent, wrapContent)
        }
        // The description row differs from the title row: it always uses the light font, turns web
        // URLs into links and sets its text through the markdown helper instead of assigning it
        // directly.
        if (config.hasItemDesc()) {
            val descRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentLayout), 0)) as _LinearLayout
            descRow.gravity = Gravity.CENTER_VERTICAL

            val descView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(descRow), 0))
            descView.textAppearance = StringRes.FontNetLight
            descView.textColor = config.getItemDescColor(context)
            descView.textSize = config.iDescSize.toFloat()
            descView.autoLinkMask = Linkify.WEB_URLS
            descView.includeFontPadding = false
            descView.verticalPadding = descView.context.dip(1)
            descView.gravity = contentGravity
            descView.setShadowLayer(
                descView.context.dipF(8f),
                0f,
                0f,
                descView.getColorFromView(ColorRes.shadow)
            )

            descState.observe { _, value ->
                descView.setMarkdownTextWithLinks(value)
            }
            AnkoInternals.addView(descRow, descView)
            descRow.lparams(descView, wrapContent, wrapContent)

            config.iDescIcon?.let { iconUrl ->
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(descRow), 0)) as ImageView
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(iconUrl).target(iconView).build())
                AnkoInternals.addView(descRow, iconView)
                val iconParams = LinearLayout.LayoutParams(-2, -2)
                iconParams.marginStart = badgeMargin
                iconView.layoutParams = iconParams
            }

            AnkoInternals.addView(contentLayout, descRow)
            contentLayout.lparams(descRow as LinearLayout, wrapContent, wrapContent)
        }
        // Second description row, built the same way as the first, but with its own colour, size,
        // icon and state.
        if (config.hasItemDesc2()) {
            val desc2Row = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentLayout), 0)) as _LinearLayout
            desc2Row.gravity = Gravity.CENTER_VERTICAL

            val desc2View = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(desc2Row), 0))
            desc2View.textAppearance = StringRes.FontNetLight
            desc2View.textColor = config.getItemDesc2Color(context)
            desc2View.textSize = config.iDesc2Size.toFloat()
            desc2View.autoLinkMask = Linkify.WEB_URLS
            desc2View.includeFontPadding = false
            desc2View.verticalPadding = desc2View.context.dip(1)
            desc2View.gravity = contentGravity
            desc2View.setShadowLayer(
                desc2View.context.dipF(8f),
                0f,
                0f,
                desc2View.getColorFromView(ColorRes.shadow)
            )

            desc2State.observe { _, value ->
                desc2View.setMarkdownTextWithLinks(value)
            }
            AnkoInternals.addView(desc2Row, desc2View)
            desc2Row.lparams(desc2View, wrapContent, wrapContent)

            config.iDesc2Icon?.let { iconUrl ->
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(desc2Row), 0)) as ImageView
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(iconUrl).target(iconView).build())
                AnkoInternals.addView(desc2Row, iconView)
                val iconParams = LinearLayout.LayoutParams(-2, -2)
                iconParams.marginStart = badgeMargin
                iconView.layoutParams = iconParams
            }

            AnkoInternals.addView(contentLayout, desc2Row)
            contentLayout.lparams(desc2Row as LinearLayout, wrapContent, wrapContent)
        }

        AnkoInternals.addView(clickView as ViewManager, contentView)
        val contentParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        contentParams.gravity = contentGravity
        // The column's margins inside the frame come from config and are applied on top of the
        // gravity chosen above.
        config.setItemContentMargin(context, contentParams)
        (contentView as LinearLayout).layoutParams = contentParams
        //=======================================================================
        val overPicW: Int = config.iOverPicW.takeIf { it.toInt() > 0 }?.dpToPx() ?: defaultIconSize
        val overPicH: Int = config.iOverPicH.takeIf { it.toInt() > 0 }?.dpToPx() ?: defaultIconSize

        // The lock image is requested once, showing the placeholder while loading and if the load
        // fails. Its visibility depends only on lockedState.
        val lockView = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0), null, 0)
        val lockPic = config.iLockPic
        val lockLoader = SingletonImageLoader.get(lockView.context)
        val lockRequest = ImageRequest.Builder(lockView.context).data(lockPic).target(lockView)
        lockRequest.placeholder(DrawableRes.placeholder)
        lockRequest.error(DrawableRes.placeholder)
        lockLoader.enqueue(lockRequest.build())
        lockView.visibility = View.GONE

        lockedState.observe { _, value ->
            lockView.visibility = if (value) View.VISIBLE else View.GONE
        }
        AnkoInternals.addView(clickView as ViewManager, lockView)
        val lockParams = FrameLayout.LayoutParams(overPicW, overPicH)
        lockParams.gravity = position.toGravity(config.iOverPicPosition)
        lockParams.margin = clickView.context.dip(8)
        lockView.layoutParams = lockParams

        // The prerequisite icon appears only while visibleStatusState is 0. Together with the
        // frame's enabled rule, a value of 1 enables the frame and hides the icon, 0 disables the
        // frame and shows the icon, and any other value disables the frame and hides the icon.
        val prerequisiteView = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0), null, 0)
        val prerequisitePic = config.iPrerequisitePic
        val prerequisiteLoader = SingletonImageLoader.get(prerequisiteView.context)
        val prerequisiteRequest = ImageRequest.Builder(prerequisiteView.context).data(prerequisitePic).target(prerequisiteView)
        prerequisiteRequest.placeholder(DrawableRes.placeholder)
        prerequisiteRequest.error(DrawableRes.placeholder)
        prerequisiteLoader.enqueue(prerequisiteRequest.build())

        visibleStatusState.observe { _, value ->
            prerequisiteView.visibility = if (value == 0) View.VISIBLE else View.GONE
        }
        AnkoInternals.addView(clickView as ViewManager, prerequisiteView)
        // The prerequisite icon uses the same size, gravity and margin as the lock icon, so both
        // occupy the same spot and the later one draws on top.
        val prerequisiteParams = FrameLayout.LayoutParams(overPicW, overPicH)
        prerequisiteParams.gravity = position.toGravity(config.iOverPicPosition)
        prerequisiteParams.margin = clickView.context.dip(8)
        prerequisiteView.layoutParams = prerequisiteParams
        //=======================================================================
        if (config.hasBadge) {
            val picWidth = itemSize.picSize.width
            val badgeWidth = if (picWidth > 0) (picWidth * config.iBadgePercent).toInt() else matchParent
            val picHeight = itemSize.picSize.height
            val badgeHeight = if (picHeight > 0) (picHeight * config.iBadgePercent).toInt() else matchParent

            val badgeView = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0)) as ImageView
            val badgePic = config.iBadgePic
            SingletonImageLoader.get(badgeView.context).enqueue(ImageRequest.Builder(badgeView.context).data(badgePic).target(badgeView).build())
            badgeView.visibility = View.GONE

            // The badge image is loaded once, but stays hidden until badgeState is true.
            badgeState.observe { _, value ->
                badgeView.visibility = if (value) View.VISIBLE else View.GONE
            }
            AnkoInternals.addView(clickView as ViewManager, badgeView)
            val badgeParams = FrameLayout.LayoutParams(badgeWidth, badgeHeight)
            badgeParams.gravity = position.toGravity(config.iBadgePosition)
            badgeView.layoutParams = badgeParams
        }
        //=======================================================================
        if (config.hasProgress) {
            val progressColor = config.getItemProgressColorInt(context)
            // Progress type 2 uses IndeterminateProgressDrawable sized from the picture like the
            // badge. Its starting fraction is the current progress divided by 100, so 45 becomes
            // 0.45. Later values are scaled the same way through setProgress.
            if (config.iProgressType == 2) {
                val picWidth = itemSize.picSize.width
                val progressWidth = if (picWidth > 0) (picWidth * config.iProgressPercent).toInt() else matchParent
                val picHeight = itemSize.picSize.height
                val progressHeight = if (picHeight > 0) (picHeight * config.iProgressPercent).toInt() else matchParent
                val thickness = config.iProgressThickness
                val progressFraction = (progressState.value as Number).toFloat() / 100f

                val progressContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0)
                val progressBar = MaterialProgressBar(progressContext)
                progressBar.indeterminateDrawable =
                    IndeterminateProgressDrawable(progressContext, thickness, false, progressFraction, false)
                progressBar.setUseIntrinsicPadding(false)

                progressBar.indeterminateTintList = ColorStateList.valueOf(progressColor)
                progressBar.progressTintList = ColorStateList.valueOf(progressColor)
                progressBar.progressBackgroundTintList =
                    ColorStateList.valueOf(config.getItemProgressBgColorInt(context))

                // The same divide-by-100 scaling as the starting fraction keeps updates in the 0
                // to 1 range that the drawable was built with.
                progressState.observe { _, progress ->
                    progressBar.setProgress(progress / 100f)
                }
                AnkoInternals.addView(clickView as ViewManager, progressBar)
                val progressParams = FrameLayout.LayoutParams(progressWidth, progressHeight)
                progressParams.gravity = position.toGravity(config.iProgressPosition)
                progressBar.layoutParams = progressParams
            } else {
                // Every other progress type builds a determinate horizontal bar. Wrapping the
                // context with the default style attribute applies that style to the bar.
                val progressContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), ProgressBarDefaults.defStyleAttr)
                val progressBar = MaterialProgressBar(progressContext, null, ProgressBarDefaults.defStyleAttr)
                progressBar.indeterminateDrawable = IndeterminateHorizontalProgressDrawable(progressContext)
                progressBar.setUseIntrinsicPadding(false)

                progressBar.isIndeterminate = false
                progressBar.indeterminateTintList = ColorStateList.valueOf(progressColor)
                progressBar.progressTintList = ColorStateList.valueOf(progressColor)
                progressBar.progressBackgroundTintList =
                    ColorStateList.valueOf(config.getItemProgressBgColorInt(context))

                // With max 100, a progress value is used as-is: 0 shows an empty bar and 100 a
                // full one.
                progressBar.max = 100
                progressState.observe { _, value ->
                    progressBar.progress = value
                }
                AnkoInternals.addView(clickView as ViewManager, progressBar)
                // The horizontal bar spans the full frame width, and its height is
                // iProgressThickness converted from dp.
                val progressHeight = clickView.context.dip(config.iProgressThickness)
                val progressParams = FrameLayout.LayoutParams(matchParent, progressHeight)
                progressParams.gravity = position.toGravity(config.iProgressPosition)
                progressBar.layoutParams = progressParams
            }
        }
        //=======================================================================
        val overlay = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(clickView as ViewManager), 0)) as ImageView
        overlay.visibility = View.GONE
        AnkoInternals.addView(clickView as ViewManager, overlay)
        overlayView = (clickView as RoundedFrameLayout).applyLayoutSize(overlay, matchParent, matchParent)

        //=======================================================================
        AnkoInternals.addView(context, clickView)
        //=======================================================================

        val itemMargin = ViewGroup.MarginLayoutParams(itemSize.itemSize.width, itemSize.itemSize.height)
        // Only for view type 1 with slide animation type 2 are the top and bottom margins set,
        // leaving the start and end margins at 0. Every other combination takes the full margins
        // from setItemMargin.
        if (config.eViewType == 1 && config.eSlideAnimType == 2) {
            val margins = config.getItemMargins(context)
            itemMargin.topMargin = margins.top
            itemMargin.bottomMargin = margins.bottom
        } else config.setItemMargin(context, itemMargin)

        // The frame's outer size is itemSize.itemSize, which is separate from the picSize used for
        // the image, badge and progress.
        clickView.layoutParams = itemMargin

        // rootView is assigned last, after all children and layout params are in place.
        rootView = clickView
    }

    /**
     * Rebinds click behaviour for each item. A click is enabled only when the item exists and its
     * action is neither null, empty nor starting with "0". For example, "0" and "05" remove the
     * listener, while "12" attaches one.
     */
    override fun onBind(pageItem: PageItem?) {
        val action = pageItem?.action
        val clickEnabled = pageItem != null && !action.isNullOrEmpty() && !action.startsWith("0")
        if (clickEnabled) {
            // The system click sound stays on only when the item has no clickAudio.
            clickView.isSoundEffectsEnabled = pageItem?.clickAudio == null
            // The listener type is read from the bound element's page config, not the constructor
            // config: view type 11 gets the bounce listener, and any other type gets the debounced
            // one.
            if (pageElement?.pageConfig?.eViewType == 11)
                clickView.setBounceClickListener { handleClick() }
            else clickView.setDebouncedClickListener { handleClick() }
        } else clickView.setOnClickListener(null)

        // Runs on every bind, whether or not clicks were enabled.
        applyClickScale(createView())
    }

    /**
     * Always returns the same frame instance built in init.
     */
    override fun createView(): View = rootView
}
