/*
 * Builds the whole view tree for one game-map level in the constructor and keeps it in rootView,
 * which createView hands back. The content is a rounded frame that stacks, in order: overlay,
 * picture, video player, optional rating, the text column, the lock and prerequisite icons, an
 * optional badge and an optional progress indicator. None of the content is set directly. Each
 * view registers an observer on a state prop and updates itself from the value the observer
 * receives. After construction, onBind decides whether the frame reacts to clicks. setOverlayImage
 * shows, or clears and hides, a rotating image behind the other layers.
 */
package com.norletor.mahak.module.gamemap

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.motion.animateRotation
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.extensions.setBounceClickListener
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.view.page.PageItemUI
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
import ui.ripple.roundDrawable
import org.jetbrains.anko.AnkoFactories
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
 * Page item that shows one level node of a game map: picture, labels,
 * lock and prerequisite overlays, an optional badge and an optional progress indicator.
 */
class GameMapLevelItemUI(
    context: Context,
    config: PageConfig,
    itemCallback: PageCallback,
    itemSize: PageItemSize
) : PageItemUI(context, config, itemCallback, itemSize) {

    /**
     * The finished outer frame, assigned once at the end of init and returned unchanged by every
     * createView call.
     */
    private val rootView: View
    /**
     * Set to the outer frame inside init through also, so it is initialised before onBind can read
     * it.
     */
    private lateinit var clickView: View
    /**
     * Filled in init with the full-size image view that only setOverlayImage changes; nullable, so
     * setOverlayImage does nothing when it is null.
     */
    private var overlayView: ImageView? = null
    private var picView: ImageView? = null
    /**
     * Holds the rotation started by the latest posted show in setOverlayImage, so the posted hide
     * can cancel it.
     */
    private var itemAnimator: Animator? = null

    init {
        // Gives both the corner radii and the circle flag of the outer frame, so clipping follows
        // the configured media shape.
        val mediaRadius = config.getItemMediaRadius(context)
        val iconSpacing = context.dip(4)
        val badgeSize = context.dip(24)
        val internals = AnkoInternals

        val outer = RoundedFrameLayout(internals.wrapContextIfNeeded(context, 0)).apply {
            setRadiuses(mediaRadius.toFloatArray8())
            setCircle(mediaRadius.isCircle())
            // The frame starts disabled, and the observer below enables it only while the visible
            // status is exactly 1. A disabled view does not fire its click listener on touch, so
            // every other status leaves the item inert even after onBind sets a listener.
            isEnabled = false
            visibleStatusStateProp.observe { _, v -> isEnabled = v == 1 }
        }.also { clickView = it }

        // Overlay image set through setOverlayImage
        val overlay = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(outer), 0))
        overlay.visibility = View.GONE
        // Added to the frame first, so every later child of the frame draws on top of the overlay.
        internals.addView(outer, overlay)
        overlayView = overlay.lparams(matchParent, matchParent)

        // Main picture
        val picture = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(outer), 0))
        // The scale mode is chosen from the configuration. eViewType 11 stretches the image to the
        // view. If either picture dimension is wrapContent, FIT_CENTER with adjustViewBounds lets
        // the view take the image's aspect ratio; for example, 120 by wrapContent becomes 120 wide
        // with the height following the image. Any other size is fixed, so the image is
        // centre-cropped.
        if (config.eViewType == 11) {
            picture.scaleType = ImageView.ScaleType.FIT_XY
            picture.adjustViewBounds = false
        } else if (itemSize.picSize.height == wrapContent ||
            itemSize.picSize.width == wrapContent
        ) {
            picture.scaleType = ImageView.ScaleType.FIT_CENTER
            picture.adjustViewBounds = true
        } else {
            picture.scaleType = ImageView.ScaleType.CENTER_CROP
            picture.adjustViewBounds = false
        }
        // Each new picture value is first resolved against itemSize into a load path, and the
        // result is then queued with Coil into this image view.
        picStateProp.observe { _, newValue ->
            val path = resolveImagePath(newValue, itemSize)
            SingletonImageLoader.get(picture.context).enqueue(ImageRequest.Builder(picture.context).data(path).target(picture).build())
        }
        internals.addView(outer, picture)
        picture.layoutParams = FrameLayout.LayoutParams(itemSize.picSize.width, itemSize.picSize.height).apply {
            // The picture is placed inside the frame by iMediaPosition; the view's own size comes
            // from itemSize.picSize.
            gravity = PageConfig.Position.toGravity(config.iMediaPosition)
        }
        picView = picture

        // Video layer (hidden by default)
        val inflater = internals.wrapContextIfNeeded(internals.getContext(outer), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false so that it receives frame layout params but is only
        // attached by the explicit addView below. The controls are hidden, zoom mode fills the
        // frame by cropping, and the player starts GONE.
        val videoView = inflater.inflate(LayoutIds.playerView, outer, false) as PlayerView
        videoView.hideController()
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        videoView.visibility = View.GONE
        internals.addView(outer, videoView)
        // The player is stored in playerView, which this class does not declare, so PageItemUI
        // owns it and decides when the player is shown.
        playerView = videoView

        // Rating
        if (config.iShowRate == 1) {
            val rateView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(outer), 0))
            rateView.background = rateView.roundDrawable {
                setCornerRadius(rateView.context.dipF(16f))
                setFillColor(-1)
            }
            rateView.textSize = 15f
            rateView.includeFontPadding = false
            rateView.horizontalPadding = rateView.context.dip(6)
            // The chip shows the rating value through toString, with no formatting applied.
            rateStateProp.observe { _, v -> rateView.text = v.toString() }
            internals.addView(outer, rateView)
            rateView.layoutParams = FrameLayout.LayoutParams(
                wrapContent,
                wrapContent,
            ).apply {
                // The chip is pinned to the top-end corner, 18dp below the frame's top edge.
                gravity = Gravity.TOP or Gravity.END
                topMargin = outer.context.dip(18)
            }
        }

        // Label area
        val labelGravity = PageConfig.Position.toGravity(config.iContentPosition)
        val labels = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(outer), 0))
        config.setItemPadding(labels)
        // The column is GONE when title, description and second description are all absent, so its
        // padding then takes up no space.
        labels.visibility = if (config.hasItemTitle() || config.hasItemDesc() || config.hasItemDesc2()) View.VISIBLE else View.GONE
        labels.gravity = labelGravity

        // Title row
        if (config.hasItemTitle()) {
            val titleRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(labels), 0))
            titleRow.gravity = Gravity.CENTER_VERTICAL

            val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(titleRow), 0))
            // Bold appearance is used only when iTitleIsBold is exactly 1; any other value gives
            // the regular appearance.
            titleView.textAppearance = if (config.iTitleIsBold == 1) StringRes.bold else StringRes.regular
            titleView.textColor = config.getItemTitleColor(context)
            titleView.textSize = config.iTitleSize
            titleView.includeFontPadding = false
            titleView.verticalPadding = titleView.context.dip(1)
            titleView.gravity = labelGravity
            // Draws an 8dp blurred shadow with no offset, centred behind the glyphs, in the theme
            // shadow colour.
            titleView.setShadowLayer(
                titleView.context.dipF(8f), 0f, 0f, getColorFromView(
                    titleView, ColorRes.shadow
                )
            )
            titleStateProp.observe { _, v -> titleView.text = v }
            internals.addView(titleRow, titleView)
            titleRow.lparams(titleView, wrapContent, wrapContent)

            // The icon view is created only when iTitleIcon is non-null; its image loads
            // asynchronously with Coil and has no placeholder.
            config.iTitleIcon?.also {
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(titleRow), 0))
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(it).target(iconView).build())
                internals.addView(titleRow, iconView)
                iconView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginStart = iconSpacing
                }
            }

            internals.addView(labels, titleRow)
            labels.lparams(titleRow, wrapContent, wrapContent)
        }

        // Description row
        if (config.hasItemDesc()) {
            val descRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(labels), 0))
            descRow.gravity = Gravity.CENTER_VERTICAL

            val descView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(descRow), 0))
            descView.textAppearance = StringRes.regular
            descView.textColor = config.getItemDescColor(context)
            descView.textSize = config.iDescSize
            descView.autoLinkMask = Linkify.WEB_URLS
            descView.includeFontPadding = false
            descView.verticalPadding = descView.context.dip(1)
            descView.gravity = labelGravity
            descView.setShadowLayer(
                descView.context.dipF(8f), 0f, 0f, getColorFromView(
                    descView, ColorRes.shadow
                )
            )
            // Each new description value is rendered as markdown with links rather than assigned
            // as plain text.
            descStateProp.observe { _, v ->
                descView.setMarkdownTextWithLinks(v)
            }
            internals.addView(descRow, descView)
            descRow.lparams(descView, wrapContent, wrapContent)

            config.iDescIcon?.also {
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(descRow), 0))
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(it).target(iconView).build())
                internals.addView(descRow, iconView)
                iconView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginStart = iconSpacing
                }
            }

            internals.addView(labels, descRow)
            labels.lparams(descRow, wrapContent, wrapContent)
        }

        // Secondary description row
        if (config.hasItemDesc2()) {
            val desc2Row = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(labels), 0))
            desc2Row.gravity = Gravity.CENTER_VERTICAL

            val desc2View = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(desc2Row), 0))
            desc2View.textAppearance = StringRes.regular
            desc2View.textColor = config.getItemDesc2Color(context)
            desc2View.textSize = config.iDesc2Size
            desc2View.autoLinkMask = Linkify.WEB_URLS
            desc2View.includeFontPadding = false
            desc2View.verticalPadding = desc2View.context.dip(1)
            desc2View.gravity = labelGravity
            desc2View.setShadowLayer(
                desc2View.context.dipF(8f), 0f, 0f, getColorFromView(
                    desc2View, ColorRes.shadow
                )
            )
            desc2StateProp.observe { _, v ->
                desc2View.setMarkdownTextWithLinks(v)
            }
            internals.addView(desc2Row, desc2View)
            desc2Row.lparams(desc2View, wrapContent, wrapContent)

            config.iDesc2Icon?.also {
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(desc2Row), 0))
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(it).target(iconView).build())
                internals.addView(desc2Row, iconView)
                iconView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginStart = iconSpacing
                }
            }

            internals.addView(labels, desc2Row)
            labels.lparams(desc2Row, wrapContent, wrapContent)
        }

        // The column is added after the picture, video and rating, so it draws above them within
        // the frame.
        internals.addView(outer, labels)
        labels.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = labelGravity
            // setItemContentMargin adjusts the margins on these frame params after their gravity
            // has been set.
            config.setItemContentMargin(context, this)
        }

        // Overlay icons use the configured size when it is positive, otherwise the default size
        val overlayWidth = config.iOverPicW.takeIf { it.toInt() > 0 }?.dpToPx() ?: badgeSize
        val overlayHeight = config.iOverPicH.takeIf { it.toInt() > 0 }?.dpToPx() ?: badgeSize

        // Locked overlay icon
        val lockView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(outer), 0), null, 0)
        // The lock picture is loaded once at construction, with the placeholder shown both while
        // loading and on error. The view stays GONE until lockedStateProp reports true.
        val lockLoader = SingletonImageLoader.get(lockView.context)
        val lockRequest = ImageRequest.Builder(lockView.context).data(config.iLockPic).target(lockView)
        lockRequest.placeholder(DrawableRes.placeholder)
        lockRequest.error(DrawableRes.placeholder)
        lockLoader.enqueue(lockRequest.build())
        lockView.visibility = View.GONE
        lockedStateProp.observe { _, v -> lockView.visibility = if (v) View.VISIBLE else View.GONE }
        internals.addView(outer, lockView)
        lockView.layoutParams = FrameLayout.LayoutParams(overlayWidth, overlayHeight).apply {
            // The lock and prerequisite icons share the same gravity, size and 8dp margin, so when
            // both are visible they sit at the same spot and the later-added prerequisite icon
            // covers the lock.
            gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
            this.margin = outer.context.dip(8)
        }

        // Prerequisite overlay icon, shown while the visible status is 0
        val prerequisiteView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(outer), 0), null, 0)
        val prerequisiteLoader = SingletonImageLoader.get(prerequisiteView.context)
        val prerequisiteRequest = ImageRequest.Builder(prerequisiteView.context).data(config.iPrerequisitePic).target(prerequisiteView)
        prerequisiteRequest.placeholder(DrawableRes.placeholder)
        prerequisiteRequest.error(DrawableRes.placeholder)
        prerequisiteLoader.enqueue(prerequisiteRequest.build())
        // Status 0 shows this icon, and through the frame's observer it also keeps the item
        // disabled. Status 1 hides it and enables clicks, and any other status hides it while the
        // frame stays disabled.
        visibleStatusStateProp.observe { _, v -> prerequisiteView.visibility = if (v == 0) View.VISIBLE else View.GONE }
        internals.addView(outer, prerequisiteView)
        prerequisiteView.layoutParams = FrameLayout.LayoutParams(overlayWidth, overlayHeight).apply {
            gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
            this.margin = outer.context.dip(8)
        }

        // Badge
        if (config.hasBadge) {
            // The badge size is a fraction of the picture size along each axis. For example, a 200
            // by 100 picture with iBadgePercent 0.3 gives 60 by 30. A non-positive dimension such
            // as wrapContent or matchParent falls back to matchParent on that axis.
            val width = if (itemSize.picSize.width > 0) {
                (itemSize.picSize.width * config.iBadgePercent).toInt()
            } else {
                matchParent
            }

            val height = if (itemSize.picSize.height > 0) {
                (itemSize.picSize.height * config.iBadgePercent).toInt()
            } else {
                matchParent
            }

            val badgeView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(outer), 0))
            // The badge image loads once at construction; badgeStateProp only toggles the view's
            // visibility afterwards.
            SingletonImageLoader.get(badgeView.context).enqueue(ImageRequest.Builder(badgeView.context).data(config.iBadgePic).target(badgeView).build())
            badgeView.visibility = View.GONE
            badgeStateProp.observe { _, v -> badgeView.visibility = if (v) View.VISIBLE else View.GONE }
            internals.addView(outer, badgeView)
            badgeView.layoutParams = FrameLayout.LayoutParams(width, height).apply {
                gravity = PageConfig.Position.toGravity(config.iBadgePosition)
            }
        }

        // Progress ring (type 2) or horizontal bar
        if (config.hasProgress) {
            val progressColor = config.getItemProgressColorInt(context)
            // Type 2 draws a ring sized by iProgressPercent, with the same fallback rule as the
            // badge. Every other type draws a full-width horizontal bar whose height is
            // iProgressThickness in dp.
            if (config.iProgressType == 2) {
                val width = if (itemSize.picSize.width > 0) {
                    (itemSize.picSize.width * config.iProgressPercent).toInt()
                } else {
                    matchParent
                }

                val height = if (itemSize.picSize.height > 0) {
                    (itemSize.picSize.height * config.iProgressPercent).toInt()
                } else {
                    matchParent
                }

                val thickness = config.iProgressThickness
                // The starting value is read once as a 0 to 100 number and turned into a 0 to 1
                // fraction for the drawable; for example, 40 becomes 0.4. Later changes go through
                // the observer below.
                val startProgress = progressStateProp.get().toFloat() / 100f
                val ringContext = internals.wrapContextIfNeeded(internals.getContext(outer), 0)
                val ringBar = MaterialProgressBar(ringContext)
                // The ring receives the thickness value unconverted, whereas the horizontal bar
                // passes the same setting through dip.
                ringBar.indeterminateDrawable = IndeterminateProgressDrawable(ringContext, thickness, false, startProgress, false)
                ringBar.setUseIntrinsicPadding(false)

                ringBar.indeterminateTintList = ColorStateList.valueOf(progressColor)
                ringBar.progressTintList = ColorStateList.valueOf(progressColor)
                ringBar.progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))
                // The ring takes a fraction, so a value of 75 is set as 0.75.
                progressStateProp.observe { _, v -> ringBar.setProgress(v / 100f) }
                internals.addView(outer, ringBar)
                ringBar.layoutParams = FrameLayout.LayoutParams(width, height).apply {
                    gravity = PageConfig.Position.toGravity(config.iProgressPosition)
                }

            } else {
                // The bar uses ProgressBarDefaults.defStyleAttr both when wrapping its context and
                // in its constructor.
                val barContext = internals.wrapContextIfNeeded(internals.getContext(outer), ProgressBarDefaults.defStyleAttr)
                val bar = MaterialProgressBar(barContext, null, ProgressBarDefaults.defStyleAttr)
                bar.indeterminateDrawable = IndeterminateHorizontalProgressDrawable(barContext)
                bar.setUseIntrinsicPadding(false)

                // The bar is determinate with max 100, so the prop value is used directly as a
                // percentage: 40 fills 40 of 100.
                bar.isIndeterminate = false
                bar.indeterminateTintList = ColorStateList.valueOf(progressColor)
                bar.progressTintList = ColorStateList.valueOf(progressColor)
                bar.progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))
                bar.max = 100
                progressStateProp.observe { _, v -> bar.progress = v }
                internals.addView(outer, bar)
                bar.layoutParams = FrameLayout.LayoutParams(
                    matchParent,
                    outer.context.dip(config.iProgressThickness)
                ).apply {
                    gravity = PageConfig.Position.toGravity(config.iProgressPosition)
                }
            }
        }

        internals.addView(context, outer)

        rootView = outer.apply {
            // MarginLayoutParams size the whole item to itemSize.itemSize and leave room for
            // margins set by the parent.
            layoutParams = ViewGroup.MarginLayoutParams(itemSize.itemSize.width, itemSize.itemSize.height)
        }
    }

    override fun createView(): View = rootView

    /**
     * A click handler is installed only for a non-null item whose action is non-empty and does not
     * start with "0". A null item, a null or empty action, or an action such as "0x" clears the
     * listener instead.
     */
    override fun onBind(pageItem: PageItem?) {
        pageItem?.takeIf {
            val action = it.action
            !action.isNullOrEmpty() && !action.startsWith("0")
        }
            ?.also {
                // The platform click sound is kept only when the item has no clickAudio.
                clickView.isSoundEffectsEnabled = it.clickAudio == null
                // The listener style is taken from pageElement's configuration, not from the
                // constructor config. eViewType 11 gets a bounce listener; every other type gets a
                // debounced one.
                if (pageElement?.pageConfig?.eViewType == 11) clickView.setBounceClickListener {
                    handleClick()
                } else clickView.setDebouncedClickListener {
                    handleClick()
                }
            } ?: run {
                // Clears any listener left by an earlier onBind on this view, so an item without a
                // valid action does not keep a stale handler.
                clickView.setOnClickListener(null)
            }
    }

    /**
     * A positive resId loads that image into the overlay, then a posted block makes it visible and
     * starts rotating it. Zero or a negative id queues a load with null data, then a posted block
     * stops the rotation, clears the drawable and hides the overlay.
     */
    fun setOverlayImage(resId: Int) {
        if (resId > 0) overlayView?.also { v ->
            SingletonImageLoader.get(v.context).enqueue(ImageRequest.Builder(v.context).data(resId).target(v).build())
            // Showing and starting the rotation are posted rather than run inline. The hide
            // below is also posted, so queue order keeps a hide from running ahead of a show
            // requested before it.
            v.post {
                v.visibility = View.VISIBLE
                itemAnimator = v.animateRotation()
            }
        }
        else overlayView?.also { v ->
            SingletonImageLoader.get(v.context).enqueue(ImageRequest.Builder(v.context).data(null).target(v).build())
            v.post {
                // This cancels only the animator saved by the most recent posted show; the image
                // is cleared and the view hidden in the same posted block.
                itemAnimator?.cancel()
                v.setImageDrawable(null)
                v.visibility = View.GONE
            }
        }
    }

}
