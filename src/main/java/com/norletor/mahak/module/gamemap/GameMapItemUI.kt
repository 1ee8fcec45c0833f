/*
 * Builds one game-map page item as a rounded frame of stacked layers and wires its click
 * behaviour. The init block creates every view once from the PageConfig and PageItemSize. After
 * that, each layer follows its own state property: the picture follows picStateProp, the texts
 * follow the title and description properties, the overlays follow lockedStateProp and
 * visibleStatusStateProp, and the badge and progress bar follow their own. createView returns the
 * prebuilt root, and onBind attaches or removes the click listener on the rounded frame. loadImage
 * and setGrayScale let callers change the extra image layer and tint the picture after
 * construction.
 */
package com.norletor.mahak.module.gamemap

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.ui.PlayerView
import app.motion.animateRotation
import app.player.R as PlayerR
import app.ui.R
import app.ui.widget.RoundedFrameLayout
import app.ui.extensions.setBounceClickListener
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import com.norletor.mahak.view.page.PageItemUI
import extensions.dpToPx
import extensions.getColorFromView
import extensions.isRtl
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import markdown.setMarkdownTextWithLinks
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import org.jetbrains.anko.gravity
import pageview.PageCallback
import ui.ripple.roundDrawable
import org.jetbrains.anko.dipF
import org.jetbrains.anko.verticalPadding

/**
 * Children are added in this order, so later ones draw over earlier ones: the hidden main image,
 * the picture, the player, the rate label, the text column, the two overlays, the badge and the
 * progress bar.
 */
class GameMapItemUI(
    context: Context,
    config: PageConfig,
    itemCallback: PageCallback,
    itemSize: PageItemSize
) : PageItemUI(context, config, itemCallback, itemSize) {

    /**
     * Set once at the end of init to the rounded container, and returned unchanged by every
     * createView call.
     */
    private val root: View
    /**
     * The same rounded container. It is lateinit because it is assigned inside the ankoView
     * factory lambda, which runs during init, before onBind can use it.
     */
    private lateinit var clickView : View

    /**
     * Full-size image layer that starts GONE and becomes visible only through loadImage with a
     * positive resource id.
     */
    private var mainImage: ImageView? = null
    /**
     * Points at the config-driven picture view, so setGrayScale tints that view and not mainImage.
     */
    private var grayImage: ImageView? = null

    /**
     * Animator stored by fadeIn and cancelled by the posted clear path in loadImage.
     */
    private var fadeAnimator: Animator? = null

    init {

        // Computed once; the container takes eight per-corner radius values and can instead be
        // drawn as a circle.
        val itemMediaRadius = config.getItemMediaRadius(context)
        val commonIconRight = context.dip(4)
        // Fallback overlay size, used when iOverPicW or iOverPicH is not positive.
        val defaultOverlaySize = context.dip(24)


        val container =
            context.ankoView({ ctx ->

                    // Container
                    RoundedFrameLayout(ctx).apply {
                        setRadiuses(itemMediaRadius.toFloatArray8())
                        setCircle(itemMediaRadius.isCircle())
                        // Clicks stay off until visibleStatusStateProp reports 1. Any other value,
                        // including 0, which also shows the prerequisite overlay, leaves the frame
                        // disabled.
                        isEnabled = false
                        visibleStatusStateProp.observe { _, state ->
                            (this as RoundedFrameLayout).isEnabled = state == 1
                        }
                    }.also { clickView = it }
            }, theme = 0) {
                        // Stored so loadImage can fill and reveal it later. Matching the parent,
                        // it covers the whole frame beneath the later layers.
                        mainImage = imageView {
                            visibility = View.GONE
                        }.lparams(matchParent, matchParent)

                        imageView {
                            // View type 11 stretches the image to fill its box exactly. If either
                            // picture dimension is wrapContent, FIT_CENTER with adjustViewBounds
                            // lets the view size follow the image's aspect ratio. Otherwise a
                            // fixed box is filled and cropped by CENTER_CROP.
                            if(config.eViewType==11){
                                scaleType = ImageView.ScaleType.FIT_XY
                                adjustViewBounds = false
                            } else if (itemSize.picSize.height == wrapContent || itemSize.picSize.width == wrapContent){
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                adjustViewBounds = true
                            } else {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                adjustViewBounds = false
                            }

                            // Each new picture path goes through resolveImagePath with the item
                            // size before it is loaded into this view.
                            picStateProp.observe { _, path ->
                                val picResolvedPath = resolveImagePath(path, itemSize)
                                load(picResolvedPath)
                            }
                        }.lparams(itemSize.picSize.width, itemSize.picSize.height) {
                            // Position inside the frame comes from iMediaPosition, which matters
                            // when the picture box is smaller than the frame.
                            gravity = PageConfig.Position.toGravity(config.iMediaPosition)
                        }.apply { grayImage =  this as ImageView}

                        // The player is created hidden, with its controller off and resizeMode 4.
                        // It is kept in playerView, and nothing in this class makes it visible.
                        playerView = include<PlayerView>(PlayerR.layout.player_view) {
                            hideController()
                            this.resizeMode  = 4
                            this.visibility = View.GONE
                        }


                        // The rate label exists only when iShowRate is 1. It sits at the top end,
                        // 18dp down, on a white background rounded on its start side; isRtl
                        // decides which physical side that is.
                        if (config.iShowRate == 1) {
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                background = roundDrawable {
                                    setStartCornerRadius((this@ankoView.context).dipF(16f).toFloat(), isRtl())
                                    setFillColor(0xFFFFFFFF.toInt())
                                }
                                textSize = 15f
                                includeFontPadding = false
                                padding = dip(6)
                                // Any rate value is shown through toString, with no extra
                                // formatting.
                                rateStateProp.observe { _, text ->
                                    setText(text.toString())
                                }
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.END or Gravity.TOP
                                topMargin = dip(18)
                            }
                        }


                // Content container
                val contentGravity = PageConfig.Position.toGravity(config.iContentPosition)
                verticalLayout {
                    config.setItemPadding(this)

                    // Hide if no content
                    val hasAnyContent = config.hasItemTitle() || config.hasItemDesc() || config.hasItemDesc2()
                    // The column is still built when there is no content but set GONE, so it takes
                    // no space in the frame.
                    visibility = if (hasAnyContent) View.VISIBLE else View.GONE

                    gravity = contentGravity

                    // ITEM TITLE
                    if (config.hasItemTitle()) {
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                // Bold style applies only when iTitleIsBold equals 1; any other
                                // value gives the regular style.
                                textAppearance = if (config.iTitleIsBold==1) R.style.TextBold else R.style.TextRegular
                                config.getItemTitleColor(context).let {
                                    this.setTextColor(it)
                                }
                                textSize = config.iTitleSize.toFloat()
                                includeFontPadding = false
                                this.verticalPadding = dip(1)
                                gravity = contentGravity
                                titleStateProp.observe { _, text ->
                                    this.text = text
                                }
                                // An 8dp blur with zero offset draws an even glow around the text
                                // in the theme's textShadowColor.
                                setShadowLayer(
                                    this.context.dipF(8f).toFloat(),
                                    0f,
                                    0f,
                                    getColorFromView(this, R.attr.textShadowColor)
                                )
                            }.lparams(wrapContent, wrapContent)

                            // An optional icon follows the title in the same row, 4dp after it.
                            // With iTitleIcon null, no icon view is added.
                            config.iTitleIcon?.let { iconRes ->
                                imageView {
                                    load(iconRes)
                                }.lparams { marginStart = commonIconRight }
                            }
                        }.lparams(wrapContent, wrapContent)
                    }

                    // ITEM DESCRIPTION
                    if (config.hasItemDesc()) {
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textAppearance = R.style.TextRegular
                                config.getItemDescColor(context).let {
                                    this.setTextColor(it)
                                }
                                textSize = config.iDescSize.toFloat()
                                // Web URLs are auto-linked and the text is rendered as markdown
                                // with links, unlike the title, which is set as plain text.
                                autoLinkMask = Linkify.WEB_URLS
                                includeFontPadding = false
                                this.verticalPadding = dip(1)
                                gravity = contentGravity
                                descStateProp.observe { _, text ->
                                    setMarkdownTextWithLinks(text)
                                }
                                setShadowLayer(
                                    this.context.dipF(8f).toFloat(),
                                    0f,
                                    0f,
                                    getColorFromView(this, R.attr.textShadowColor)
                                )
                            }.lparams(wrapContent, wrapContent)

                            config.iDescIcon?.let { iconRes ->
                                imageView {
                                    load(iconRes)
                                }.lparams { marginStart = commonIconRight }
                            }
                        }.lparams(wrapContent, wrapContent)
                    }

                    // ITEM DESCRIPTION 2
                    if (config.hasItemDesc2()) {
                        // Built the same way as the first description, but with the second
                        // description's colour, size, property and icon.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textAppearance = R.style.TextRegular
                                config.getItemDesc2Color(context).let {
                                    this.setTextColor(it)
                                }
                                textSize = config.iDesc2Size.toFloat()
                                autoLinkMask = Linkify.WEB_URLS
                                includeFontPadding = false
                                this.verticalPadding = dip(1)
                                gravity = contentGravity
                                desc2StateProp.observe { _, text ->
                                    setMarkdownTextWithLinks(text)
                                }

                                setShadowLayer(
                                    this.context.dipF(8f).toFloat(),
                                    0f,
                                    0f,
                                    getColorFromView(this, R.attr.textShadowColor)
                                )
                            }.lparams(wrapContent, wrapContent)

                            config.iDesc2Icon?.let { iconRes ->
                                imageView {
                                    load(iconRes)
                                }.lparams { marginStart = commonIconRight }
                            }
                        }.lparams(wrapContent, wrapContent)
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = contentGravity
                    // The column's gravity follows iContentPosition, and its margins come from the
                    // config.
                    config.setItemContentMargin(context, this)
                }

                // Overlay images (locked, prerequisite)
                val overW = config.iOverPicW.let { if (it.toInt() > 0) it.dpToPx() else null } ?: defaultOverlaySize
                // Same rule as overW: a value of 32 gives 32dp in pixels, while 0 or a negative
                // value gives the 24dp default. Both overlays use this size.
                val overH = config.iOverPicH.let { if (it.toInt() > 0) it.dpToPx() else null } ?: defaultOverlaySize

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    // The lock image is requested up front with a placeholder and an error
                    // fallback, but stays GONE until lockedStateProp is true.
                    val url = config.iLockPic
                    load(url) {
                        error(R.drawable.overlay_placeholder)
                        placeholder(R.drawable.overlay_placeholder)
                    }
                    visibility = View.GONE
                    lockedStateProp.observe { _, locked ->
                        visibility = if (locked) View.VISIBLE else View.GONE
                    }
                }.lparams(overW, overH) {
                    gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
                    margin = dip(8)
                }


                // Shares the lock overlay's size and position and shows only while
                // visibleStatusStateProp is 0, so both overlays can show at once with this one on
                // top. Unlike the lock overlay, it is not set GONE first.
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    val url = config.iPrerequisitePic
                    load(url) {
                        placeholder(R.drawable.overlay_placeholder)
                        error(R.drawable.overlay_placeholder)
                    }
                    visibleStatusStateProp.observe { _, state ->
                        visibility = if (state == 0) View.VISIBLE else View.GONE
                    }
                }.lparams(overW, overH) {
                    gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
                    margin = dip(8)
                }

                if (config.hasBadge) {
                    // Badge size is a fraction of the picture size: a 200px picture width with
                    // iBadgePercent 0.25 gives 50px. A width of zero, or a negative wrapContent or
                    // matchParent flag, makes the badge fill the frame instead.
                    val badgeW = if (itemSize.picSize.width > 0) (itemSize.picSize.width * config.iBadgePercent).toInt() else matchParent
                    val badgeH = if (itemSize.picSize.height > 0) (itemSize.picSize.height * config.iBadgePercent).toInt() else matchParent
                    imageView {
                        val url = config.iBadgePic
                        load(url)
                        visibility = View.GONE
                        badgeStateProp.observe { _, enabled ->
                            visibility = if (enabled) View.VISIBLE else View.GONE
                        }
                    }.lparams(badgeW, badgeH) {
                        gravity = PageConfig.Position.toGravity(config.iBadgePosition)
                    }

                }

                // progress
                if (config.hasProgress) {

                    val itemProgressColor = config.getItemProgressColorInt(context)

                    // Type 2 draws a circular bar, sized like the badge but from iProgressPercent.
                    // Any other type draws a horizontal bar across the full width, whose height is
                    // iProgressThickness in dp.
                    if (config.iProgressType == 2) {
                        //circular

                        val circleW = if (itemSize.picSize.width > 0) (itemSize.picSize.width * config.iProgressPercent).toInt() else matchParent
                        // Same fraction rule for height: a 120px picture height with
                        // iProgressPercent 0.5 gives 60px, and a non-positive height falls back to
                        // matchParent.
                        val circleH = if (itemSize.picSize.height > 0) (itemSize.picSize.height * config.iProgressPercent).toInt() else matchParent
                        val thickness = config.iProgressThickness
                        // The current value is read once to seed the drawable, treating it as a
                        // percentage: 75 becomes 0.75.
                        val progress = (progressStateProp.value as Number).toFloat() / 100f
                        ankoView(ThicknessProgressBarFactory(thickness, false, progress, false), theme = 0) {
                            indeterminateTintList = ColorStateList.valueOf(itemProgressColor)
                            progressTintList = ColorStateList.valueOf(itemProgressColor)
                            progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))
                            // Later updates use the same scale, dividing by 100 before
                            // setProgress.
                            progressStateProp.observe { _, progress ->
                                setProgress(progress / 100f)
                            }
                        }.lparams(circleW, circleH) { this.gravity = PageConfig.Position.toGravity(config.iProgressPosition) }
                    } else {

                        // horizontal
                        ankoView(HorizontalProgressBarFactory(), theme = ProgressBarDefaults.defStyleAttr) {
                            isIndeterminate = false
                            indeterminateTintList = ColorStateList.valueOf(itemProgressColor)
                            progressTintList = ColorStateList.valueOf(itemProgressColor)
                            progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))
                            // With max at 100, the horizontal bar takes the property value
                            // directly, so 75 fills three quarters, matching the circular bar's
                            // division by 100.
                            max = 100

                            progressStateProp.observe { _, progress ->
                                this.progress = progress
                            }
                        }.lparams(
                            matchParent,
                            this.context.dip(config.iProgressThickness)
                        ) { gravity = PageConfig.Position.toGravity(config.iProgressPosition) }
                    }
                }

            }.apply {
                // The container's own layout params carry the item size; its margins start at
                // zero.
                setLayoutParams(
                    ViewGroup.MarginLayoutParams(
                        itemSize.itemSize.width,
                        itemSize.itemSize.height
                    )
                )
            }

        root = container
    }

    /**
     * No listener is attached when the item is missing, has no action, or has an action starting
     * with "0". The listener is also cleared, so one from an earlier bind does not remain.
     */
    override fun onBind(pageItem: PageItem?) {
        val action = pageItem?.action
        if (pageItem == null || action.isNullOrEmpty() || action.startsWith("0")){
            clickView.setOnClickListener(null)
            return
        }
        // The system click sound plays only when the item has no clickAudio.
        clickView.isSoundEffectsEnabled = pageItem.clickAudio==null
        val ep = pageElement
        // Items whose page config has view type 11 get a bounce click, and all others get a
        // debounced click. Both end in handleClick.
        if (ep!=null && ep.pageConfig?.eViewType==11){
            clickView.setBounceClickListener {
                handleClick()
            }
        } else {
            clickView.setDebouncedClickListener{
                handleClick()
            }
        }
    }

    override fun createView() = root


    /**
     * A positive id loads the resource, then reveals the view and starts its animation. Zero or a
     * negative id clears and hides it.
     */
    fun loadImage(imageResId: Int) {
        if (imageResId > 0) {
            mainImage?.let { view ->

                view.load(imageResId)
                // Posted so the reveal goes through the view's queue, the same queue the clear
                // path below uses.
                view.post {
                    fadeIn(view)
                }
            }


        } else {
            mainImage?.let {
                // Clearing and hiding are posted with the cancel, so a show posted before them
                // cannot run after them; the null load drops a pending image load.
                it.load(null)
                it.post {
                    cancelFade()
                    it.setImageDrawable(null)
                    it.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Adds or removes a zero-saturation filter on the picture view only; mainImage and the
     * overlays keep their colours.
     */
    fun setGrayScale(isGrayScale: Boolean){
        if (isGrayScale){
            grayImage?.let {
                val matrix = ColorMatrix()
                matrix.setSaturation(0f) // 0 = grayscale
                val filter = ColorMatrixColorFilter(matrix)
                val ivPage = it as ImageView
                ivPage.colorFilter = filter
            }

        } else {
            grayImage?.let {
                val ivPage = it as ImageView
                ivPage.colorFilter = null
            }
        }
    }

    /**
     * Reveals the view and keeps the animator returned by animateRotation so cancelFade can stop
     * it. A second call replaces the stored animator.
     */
    private fun fadeIn(view: ImageView) {
        view.visibility = View.VISIBLE
        fadeAnimator = view.animateRotation()
    }

    private fun cancelFade() {
        fadeAnimator?.cancel()
    }

    /**
     * Creates the horizontal bar with the library's default style attribute, a horizontal
     * indeterminate drawable and no intrinsic padding.
     */
    private class HorizontalProgressBarFactory : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context, null, ProgressBarDefaults.defStyleAttr).apply {
                indeterminateDrawable =
                    IndeterminateHorizontalProgressDrawable(context)
                useIntrinsicPadding = false
            }
        }
    }

    /**
     * Creates a circular bar whose indeterminate drawable receives the thickness, the seeded
     * progress fraction and the flags two and three unchanged. The only call here passes false for
     * both flags.
     */
    private class ThicknessProgressBarFactory(
        private val thickness: Float,
        private val two: Boolean,
        private val progress: Float,
        private val three: Boolean
    ) : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable =
                    IndeterminateProgressDrawable(context, thickness, two, this@ThicknessProgressBarFactory.progress, three)
                useIntrinsicPadding = false
            }
        }
    }

}
