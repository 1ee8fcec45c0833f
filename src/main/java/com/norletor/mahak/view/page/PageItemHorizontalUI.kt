/*
 * Builds, once per instance, the view tree for one page item: an optional media block (picture,
 * type icon, video player, rate label, badge and progress bar), a weighted text column, a status
 * row and two overlay icons. PageConfig flags decide at construction which of these views exist.
 * After that, observers on state holders inherited from PageItemUI, such as picState, titleState,
 * state and visibleStatusState, decide what the views show. Each observer hands its new value to
 * one of the small extension helpers at the bottom, which turn it into text, an image, a
 * visibility, an enabled flag or a click listener. createView returns the finished root, and
 * onBind decides for each item whether that root reacts to clicks.
 */
package com.norletor.mahak.view.page

import anko.AnkoContainerFactory
import anko.FrameContainer
import anko.ImageViewFactory
import anko.LinearContainer
import anko.ViewBuilders
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import anko.dipAsFloat
import anko.dipFromFloat
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import internals.AnkoContext
import compat.ColorResolver
import coil3.imageLoader
import coil3.request.ImageRequest
import app.imageload.placeholder
import app.imageload.withErrorDrawable
import app.imageload.withTarget
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.itemBackground
import app.ui.widget.RoundedFrameLayout
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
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
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import markdown.setMarkdownTextWithLinks
import pageview.PageCallback
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.isRtl
import extensions.setDebouncedClickListener
import layouts.LayoutIds

/**
 * Constructor arguments go unchanged to PageItemUI. Every view is built in init from the given
 * config and itemSize and nothing here rebuilds them, so a different layout needs a new instance.
 */
@SuppressLint("UnsafeOptInUsageError")
class PageItemHorizontalUI(context: Context, config: PageConfig, itemCallback: PageCallback, itemSize: PageItemSize) :
    PageItemUI(context, config, itemCallback, itemSize) {

    /**
     * Root RoundedFrameLayout. It is assigned as the last step of init and returned unchanged by
     * createView.
     */
    private val rootView: View
    /**
     * Holds the view returned by applyLayoutSize for the content layout. onBind installs or clears
     * the item click listener on this view, and init assigns it before any later method can run.
     */
    private lateinit var clickView: View
    /**
     * Assigned only when config.hasItemMedia() is true. Because it is lateinit, reading it in any
     * other configuration throws UninitializedPropertyAccessException.
     */
    private lateinit var picture: ImageView

    init {

        // These dp sizes are converted to pixels once and reused below. padding6 and padding8 give
        // the type icon less padding on start and top than on end and bottom.
        val padding6 = context.dip(6)

        val padding8 = context.dip(8)

        // This 4dp value has three uses: the negative overlap of the type icon, the gap before the
        // title and description icons, and the gap after the status icons.
        val singleStrokeSize = context.dip(4)

        // 24dp square used for the status row icons. It is also the fallback size of the lock and
        // prerequisite overlays.
        val iconSize = context.dip(24)

        val overlayIconSize = context.dip(28)

        // Each radius object supplies both an eight-value corner array and a circle flag, and both
        // are applied to the rounded frames below.
        val itemMediaRadius = config.getItemMediaRadius(context)

        val itemRadius = config.getItemRadius(context)


        // Every view in this tree is created through AnkoContext.wrapContextIfNeeded with a zero
        // second argument, except the horizontal progress bar, which passes
        // ProgressBarDefaults.defStyleAttr.
        val itemBuilding = RoundedFrameLayout(AnkoContext.wrapContextIfNeeded(context, 0))


        itemBuilding.backgroundColor = config.getItemBackgroundColor()
        // Corner radii are set after the fill color. setCircle then gets the same radius object's
        // circle flag.
        itemBuilding.setRadiuses(itemRadius.toFloatArray8())
        itemBuilding.setCircle(itemRadius.isCircle())

        prepareBackgroundImage(itemBuilding)

        //content layout for title,description,...

        val contentLayout = ViewBuilders.linearLayout(
            AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(itemBuilding), 0)
        ).apply {

            // Padding comes from config and applies around both the media block and the text
            // column.
            config.setItemPadding(this)

            // Starts disabled. The observer enables it only when visibleStatusState is exactly 1,
            // so values such as 0 or 2 keep the whole content layout disabled.
            isEnabled = false
            visibleStatusState.observe { _, newValue ->
                isEnabled = newValue == 1
            }

            //content image layout for pic,progress,...

            if (config.hasItemMedia()) {

                // Wrapper sized to picSize. It stacks the rounded media frame with the optional
                // badge and progress bar.
                val mediaLayout = ViewBuilders.frameLayout(
                    AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                ).apply {
                    // Clipping is turned off on this wrapper, so its children are not cut to its
                    // bounds or its padding.
                    clipChildren = false
                    clipToPadding = false

                    // Rounded frame that clips the picture to itemMediaRadius and draws a border
                    // iStrokeSize thick in the item stroke color. It also holds the type icon, the
                    // player and the rate label.
                    val mediaFrame = RoundedFrameLayout(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0))

                    mediaFrame.apply {

                        applyItemBackground(this, itemMediaRadius)

                        setRadiuses(itemMediaRadius.toFloatArray8())
                        setCircle(itemMediaRadius.isCircle())
                        setBorderSize(config.iStrokeSize)
                        setBorderColor(config.getItemStrokeColorInt())

                        val pictureView = ImageViewFactory.imageView(
                            AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                        ).apply {
                            // When both picture sides are fixed, CENTER_CROP fills the box. When
                            // either side is wrapContent, FIT_CENTER with adjustViewBounds lets
                            // that side follow the image's aspect ratio. For example, width 120px
                            // with height wrapContent gives a height taken from the image's
                            // proportions.
                            if (itemSize.picSize.height != wrapContent && itemSize.picSize.width != wrapContent) {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                adjustViewBounds = false
                            } else {
                                scaleType = ImageView.ScaleType.FIT_CENTER
                                adjustViewBounds = true
                            }
                            // Every picState change starts a new load through loadPicture, keyed
                            // by path and picture size.
                            picState.observe { _, newValue ->
                                loadPicture(itemSize, this, newValue)
                            }
                        }
                        AnkoContext.addView(this, pictureView)
                        picture = pictureView.lparams(itemSize.picSize.width, itemSize.picSize.height)


                        // Small icon drawn over the bottom-end corner of the picture. Its tint
                        // uses iconColor() and its background is the type icon drawable.
                        val typeIcon = AppCompatImageView(
                            AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0), null, 0
                        ).apply {

                            backgroundResource = DrawableRes.typeIconBackground
                            setSupportImageTintList(ColorStateList.valueOf(iconColor()))

                            setPaddingRelative(
                                padding6, padding6, padding8, padding8
                            )

                            // Stays hidden unless iShowTypeIcon is exactly 1 and typeIconState is
                            // nonzero. In every other case 0 is passed, and setIconTint hides the
                            // view.
                            visibility = View.GONE
                            typeIconState.observe { _, newValue ->
                                setIconTint(if (config.iShowTypeIcon == 1) newValue else 0)
                            }
                        }
                        AnkoContext.addView(this, typeIcon)
                        // 28dp square anchored bottom-end. The -4dp end and bottom margins push it
                        // 4dp past those edges of the media frame, and END follows layout
                        // direction.
                        typeIcon.layoutParams = FrameLayout.LayoutParams(overlayIconSize, overlayIconSize).apply {
                            this.gravity = Gravity.BOTTOM or Gravity.END
                            val negMargin = -singleStrokeSize

                            this.marginEnd = negMargin
                            this.bottomMargin = negMargin
                        }

                        val inflater = AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                        // Inflated with attachToRoot false and then added explicitly. The
                        // controller is hidden, video is zoom-cropped to fill, and the view starts
                        // GONE.
                        val playerView = inflater.inflate(LayoutIds.playerLayout, this, false) as PlayerView
                        playerView.hideController()
                        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        playerView.visibility = View.GONE
                        AnkoContext.addView(this, playerView)

                        // Stored in the inherited playerView property so that code outside this
                        // init can reach the player.
                        this@PageItemHorizontalUI.playerView = playerView

                        // The rate label is created only when iShowRate is exactly 1; any other
                        // value leaves it out of the tree.
                        if (config.iShowRate == 1) {
                            val rateView = AppCompatTextView(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0))

                            rateView.apply {

                                // Background is a rounded drawable whose start corner gets a 16dp
                                // radius and a white fill, through applyRateBackground.
                                background = roundDrawable {
                                    applyRateBackground(rateView, this)
                                }

                                textSize = 15f

                                includeFontPadding = false

                                padding = rateView.context.dip(6)

                                // Each rateState change rewrites the label from the new Float
                                // value.
                                rateState.observe { oldValue, newValue ->
                                    setRateText(oldValue, newValue)
                                }

                            }
                            AnkoContext.addView(this, rateView)
                            // Pinned to the top-end corner of the media frame, 18dp below the top.
                            rateView.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.gravity = Gravity.TOP or Gravity.END
                                it.topMargin = this.context.dip(18)
                            }
                        }

                    }
                    AnkoContext.addView(this, mediaFrame)
                    // The media frame takes the same picSize as its wrapper, so the badge and
                    // progress bar are positioned relative to the picture.
                    mediaFrame.lparams(itemSize.picSize.width, itemSize.picSize.height)


                    if (config.hasBadge) {

                        // Badge sides are percentages of the picture. For picSize 200x100 px and
                        // iBadgePercent 0.25 the badge is 50x25 px. wrapContent and matchParent
                        // are negative constants, so they fail the > 0 test, and that side falls
                        // back to wrapContent.
                        val badgeWidth = if (itemSize.picSize.width > 0) (itemSize.picSize.width * config.iBadgePercent).toInt()
                        else wrapContent

                        val badgeHeight =
                            if (itemSize.picSize.height > 0) (itemSize.picSize.height * config.iBadgePercent).toInt()
                            else wrapContent


                        val badgeView = ImageViewFactory.imageView(
                            AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                        ).apply {

                            // The badge image is requested once, while the view is built. Only its
                            // visibility changes later, following badgeState.
                            val badgePic = config.iBadgePic

                            this.context.imageLoader
                                .enqueue(
                                    ImageRequest.Builder(this.context)
                                        .data(badgePic)
                                        .withTarget(this).build()
                                )

                            visibility = View.GONE
                            badgeState.observe { _, newValue ->
                                setImageVisibility(newValue)
                            }

                        }
                        AnkoContext.addView(this, badgeView)
                        badgeView.layoutParams = FrameLayout.LayoutParams(badgeWidth, badgeHeight).apply {
                            // Gravity comes from iBadgePosition, and config applies its margins to
                            // the same params.
                            this.gravity = PageConfig.Position.toGravity(config.iBadgePosition)
                            config.setItemBadgeMargin(context, this)
                        }
                    }

                    if (config.hasProgress) {

                        // One tint is shared by both progress variants. The track color comes
                        // separately from getItemProgressBgColorInt.
                        val iconTint = config.getItemProgressColorInt(context)

                        // iProgressType 2 selects the indeterminate-drawable bar sized as a
                        // percentage of the picture. Any other value selects a full-width
                        // horizontal bar whose height is the configured thickness.
                        if (config.iProgressType == 2) {

                            // Same percentage rule as the badge, except that a non-positive side
                            // becomes matchParent. For example, width 160px with iProgressPercent
                            // 0.5 gives 80px.
                            val progressWidth = if (itemSize.picSize.width > 0) (itemSize.picSize.width * config.iProgressPercent).toInt()
                            else matchParent

                            val progressHeight = if (itemSize.picSize.height > 0) (itemSize.picSize.height * config.iProgressPercent).toInt()
                            else matchParent

                            // The drawable starts at progressState.value divided by 100, so 40
                            // becomes 0.4. Later values go through setProgressFraction.
                            val progressBar = IndeterminateBarFactory(
                                config.iProgressThickness, false, progressState.value.toFloat() / 100.0f, false
                            ).invoke(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)).apply {

                                indeterminateTintList = ColorStateList.valueOf(iconTint)
                                progressTintList = ColorStateList.valueOf(iconTint)
                                progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))

                                progressState.observe { _, newValue ->
                                    setProgressFraction(newValue)
                                }

                            }
                            AnkoContext.addView(this, progressBar)
                            progressBar.layoutParams = FrameLayout.LayoutParams(progressWidth, progressHeight).apply {
                                this.gravity = PageConfig.Position.toGravity(config.iProgressPosition)
                                config.setItemProgressMargin(context, this)
                            }

                        } else {

                            // Determinate bar with max 100, so progressState values in percent map
                            // directly to progress.
                            val progressBar = HorizontalBarFactory.invoke(
                                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), ProgressBarDefaults.defStyleAttr)
                            ).apply {

                                isIndeterminate = false
                                indeterminateTintList = ColorStateList.valueOf(iconTint)
                                progressTintList = ColorStateList.valueOf(iconTint)
                                progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))

                                max = 100

                                progressState.observe { _, newValue ->
                                    setProgressValue(newValue)
                                }

                            }
                            AnkoContext.addView(this, progressBar)
                            // Spans the full width. Its height is iProgressThickness dp converted
                            // from a Float, so 3.5 gives three and a half dp in pixels.
                            progressBar.layoutParams = FrameLayout.LayoutParams(
                                matchParent,
                                this.context.dipFromFloat(config.iProgressThickness)
                            ).apply {
                                this.gravity = PageConfig.Position.toGravity(config.iProgressPosition)
                            }
                        }
                    }

                }
                AnkoContext.addView(this, mediaLayout)
                // Added to the content layout at picSize with gravity from iMediaPosition. The 8dp
                // end margin separates the picture from the text column.
                mediaLayout.layoutParams = LinearLayout.LayoutParams(
                    itemSize.picSize.width, itemSize.picSize.height
                ).apply {
                    this.gravity = PageConfig.Position.toGravity(config.iMediaPosition)
                    this.marginEnd = padding8
                }

            }

            //content text layout for texts

            val contentGravity = PageConfig.Position.toGravity(config.iContentPosition)

            // contentGravity is applied both to this container and to each title and description
            // view inside it.
            val contentTextParentLayout = AnkoContainerFactory.container(
                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
            ).apply {
                gravity = contentGravity

                if (config.hasItemTitle()) {


                    val titleLayout = ViewBuilders.linearLayout(
                        AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                    ).apply {

                        gravity = Gravity.CENTER_VERTICAL

                        val titleView = AppCompatTextView(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)).apply {

                            // The bold appearance is used only when iTitleIsBold is exactly 1.
                            textAppearance =
                                if (config.iTitleIsBold == 1) StringRes.titleBold
                                else StringRes.textRegular
                            gravity = contentGravity
                            textColor = config.getItemTitleColor(context)

                            // textSize is set after textAppearance so the configured size replaces
                            // the size the appearance carries. Swapping the order would let the
                            // appearance win.
                            textSize = config.iTitleSize.toFloat()

                            // The title is set as plain text. The two descriptions go through
                            // markdown instead.
                            titleState.observe { oldValue, newValue ->
                                setTitleText(oldValue, newValue)
                            }

                        }
                        AnkoContext.addView(this, titleView)
                        titleView.lparams(wrapContent, wrapContent)


                        // An optional icon is loaded once and placed after the title text with a
                        // 4dp start gap. A null iTitleIcon adds no view.
                        val icon = config.iTitleIcon

                        if (icon != null) {

                            val iconView = ImageViewFactory.imageView(
                                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                            ).apply {

                                this.context.imageLoader.enqueue(
                                    ImageRequest.Builder(this.context)
                                        .data(icon)
                                        .withTarget(this).build()
                                )

                            }
                            AnkoContext.addView(this, iconView)
                            iconView.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                this.marginStart = singleStrokeSize
                            }
                        }


                    }
                    AnkoContext.addView(this, titleLayout)
                    titleLayout.lparams(wrapContent, wrapContent)
                }

                if (config.hasItemDesc()) {

                    val descLayout = ViewBuilders.linearLayout(
                        AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                    ).apply {

                        gravity = Gravity.CENTER_VERTICAL

                        val descView = AppCompatTextView(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)).apply {

                            textAppearance = StringRes.textRegular

                            // WEB_URLS auto-linking is set before any text arrives. setDescText
                            // then renders the value as markdown with links.
                            autoLinkMask = Linkify.WEB_URLS
                            gravity = contentGravity
                            textColor = config.getItemDescColor(context)

                            textSize = config.iDescSize.toFloat()

                            descState.observe { oldValue, newValue ->
                                setDescText(oldValue, newValue)
                            }

                        }
                        AnkoContext.addView(this, descView)
                        descView.lparams(wrapContent, wrapContent)


                        // Same optional trailing icon as the title, read from iDescIcon.
                        val icon = config.iDescIcon

                        if (icon != null) {

                            val iconView = ImageViewFactory.imageView(
                                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                            ).apply {

                                this.context.imageLoader.enqueue(
                                    ImageRequest.Builder(this.context)
                                        .data(icon)
                                        .withTarget(this).build()
                                )

                            }
                            AnkoContext.addView(this, iconView)
                            iconView.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                this.marginStart = singleStrokeSize
                            }
                        }

                    }
                    AnkoContext.addView(this, descLayout)
                    descLayout.lparams(wrapContent, wrapContent)
                }

                if (config.hasItemDesc2()) {

                    val desc2Layout = ViewBuilders.linearLayout(
                        AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                    ).apply {

                        gravity = Gravity.CENTER_VERTICAL

                        val desc2View = AppCompatTextView(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)).apply {

                            textAppearance = StringRes.textRegular

                            autoLinkMask = Linkify.WEB_URLS
                            gravity = contentGravity
                            textColor = config.getItemDesc2Color(context)

                            textSize = config.iDesc2Size.toFloat()

                            desc2State.observe { oldValue, newValue ->
                                setDesc2Text(oldValue, newValue)
                            }

                        }
                        AnkoContext.addView(this, desc2View)
                        // The second description has a 24dp top margin, unlike the title and first
                        // description.
                        desc2View.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                            it.topMargin = this.context.dip(24)
                        }


                        // Same optional trailing icon as the title, read from iDesc2Icon.
                        val icon = config.iDesc2Icon

                        if (icon != null) {

                            val iconView = ImageViewFactory.imageView(
                                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                            ).apply {

                                this.context.imageLoader.enqueue(
                                    ImageRequest.Builder(this.context)
                                        .data(icon)
                                        .withTarget(this).build()
                                )

                            }
                            AnkoContext.addView(this, iconView)
                            iconView.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                this.marginStart = singleStrokeSize
                            }
                        }

                    }
                    AnkoContext.addView(this, desc2Layout)
                    desc2Layout.lparams(wrapContent, wrapContent)
                }

                // Status row holding the details block and the status button. It stays GONE until
                // state becomes anything other than ItemState.NOT, and null also counts as
                // visible.
                val statusLayout = ViewBuilders.linearLayout(
                    AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                ).apply {

                    visibility = View.GONE
                    gravity = Gravity.CENTER_VERTICAL

                    state.observe { oldValue, newValue ->
                        updateVisibilityByState(oldValue, newValue)
                    }

                    // These local extensions build the two parts of the row. They are called in
                    // order at the end of this block, so details come before the status button.
                    fun LinearContainer.createDetailsView() {

                        val detailsLayout = ViewBuilders.linearLayout(
                            AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                        ).apply {
                            gravity = Gravity.CENTER_VERTICAL

                            // The details block hides itself while durationState is null or empty.
                            durationState.observe { oldValue, newValue ->
                                updateVisibilityByText(oldValue, newValue)
                            }

                            val attachmentIcon = AppCompatImageView(
                                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0), null, 0
                            ).apply {

                                // attachmentIconState supplies the image resource. The tint is
                                // fixed to detailColor.
                                attachmentIconState.observe { oldValue, newValue ->
                                    setTintByColor(oldValue, newValue)
                                }
                                setSupportImageTintList(
                                    ColorStateList.valueOf(ColorResolver.getColor(this.context, ColorRes.detailColor))
                                )

                            }
                            AnkoContext.addView(this, attachmentIcon)
                            attachmentIcon.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {

                                this.marginEnd = singleStrokeSize

                            }

                            val durationView = AppCompatTextView(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)).apply {

                                // 12sp set after the appearance, for the same ordering reason as
                                // the title.
                                textAppearance = StringRes.detailText
                                textSize = 12f
                                includeFontPadding = false

                                textColorResource = ColorRes.detailColor

                                durationState.observe { oldValue, newValue ->
                                    setLabelText(oldValue, newValue)
                                }

                            }
                            AnkoContext.addView(this, durationView)
                            durationView.lparams(wrapContent, wrapContent)


                        }
                        AnkoContext.addView(this, detailsLayout)
                        // An 18dp end margin separates the details from the status button.
                        detailsLayout.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                            it.marginEnd = this.context.dip(18)
                        }
                    }

                    fun LinearContainer.createStatusView() {

                        val statusButton = ViewBuilders.linearLayout(
                            AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)
                        ).apply {

                            // The one-argument applyItemBackground gives this background 30dp
                            // corners.
                            background = itemBackground {
                                applyItemBackground(this)
                            }
                            gravity = Gravity.CENTER_VERTICAL
                            // Disabled until visibleStatusState is exactly 1, matching the content
                            // layout's rule.
                            isEnabled = false

                            visibleStatusState.observe { oldValue, newValue ->
                                setEnabledByState(oldValue, newValue)
                            }

                            // A click listener exists only while state is IDLE, and any other
                            // state removes it.
                            state.observe { oldValue, newValue ->
                                updateClickListener(oldValue, newValue)
                            }

                            val stateIcon = AppCompatImageView(
                                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0), null, 0
                            ).apply {

                                setSupportImageTintList(ColorStateList.valueOf(iconColor()))

                                // The icon switches between the downloaded and default drawables
                                // on each state change.
                                state.observe { oldValue, newValue ->
                                    updateIconTint(oldValue, newValue)
                                }

                            }
                            AnkoContext.addView(this, stateIcon)
                            stateIcon.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {

                                this.marginEnd = singleStrokeSize

                            }

                            val statusView = AppCompatTextView(AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0)).apply {

                                textAppearance = StringRes.detailText
                                textSize = 12f
                                includeFontPadding = false

                                textColorResource = ColorRes.detailColor

                                statusState.observe { oldValue, newValue ->
                                    setHintText(oldValue, newValue)
                                }

                            }
                            AnkoContext.addView(this, statusView)
                            statusView.lparams(wrapContent, wrapContent)


                        }
                        AnkoContext.addView(this, statusButton)
                        statusButton.lparams(wrapContent, wrapContent)
                    }

                    createDetailsView()
                    createStatusView()
                }
                AnkoContext.addView(this, statusLayout)
                // A 4dp end margin ends the row.
                statusLayout.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    marginEnd = singleStrokeSize
                }

            }

            AnkoContext.addView(this, contentTextParentLayout)

            // Zero width with weight 1 gives the text column whatever width the media block and
            // overlay icons leave. Config adds its content margins.
            contentTextParentLayout.layoutParams = LinearLayout.LayoutParams(
                0, wrapContent, 1f
            ).apply {
                config.setItemContentMargin(context, this)
            }


            // A configured overlay size is used only when its integer part is positive, converted
            // from dp. Otherwise iconSize is used. For example, 32 gives 32dp, while 0 or 0.6
            // (integer part 0) falls back to 24dp.
            val overPicW = config.iOverPicW.takeIf { it.toInt() > 0 }?.dpToPx() ?: iconSize
            val overPicH = config.iOverPicH.takeIf { it.toInt() > 0 }?.dpToPx() ?: iconSize

            //lock note for blocked items
            val lockView = AppCompatImageView(
                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0), null, 0
            ).apply {

                // The same placeholder serves as the error drawable, so a failed load still shows
                // an icon.
                val pic = config.iLockPic

                this.context.imageLoader.enqueue(
                    ImageRequest.Builder(this.context).data(pic).withTarget(this)
                        .placeholder(DrawableRes.overPicPlaceholder).withErrorDrawable(DrawableRes.overPicPlaceholder).build()
                )

                // Starts GONE and is shown only while lockedState is true.
                visibility = View.GONE
                lockedState.observe { oldValue, newValue ->
                    setOverlayVisibility(oldValue, newValue)
                }

            }
            AnkoContext.addView(this, lockView)
            lockView.layoutParams = LinearLayout.LayoutParams(overPicW, overPicH).apply {
                this.gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
                // The margin on every side is half the stroke size. For example, iStrokeSize 4
                // gives 2dp in pixels.
                this.margin = (config.iStrokeSize / 2.0f).dpToPx()
            }

            //prerequisite note for blocked items
            val prerequisiteView = AppCompatImageView(
                AnkoContext.wrapContextIfNeeded(AnkoContext.getContext(this), 0), null, 0
            ).apply {

                val pic = config.iPrerequisitePic

                this.context.imageLoader.enqueue(
                    ImageRequest.Builder(this.context).data(pic).withTarget(this)
                        .placeholder(DrawableRes.overPicPlaceholder).withErrorDrawable(DrawableRes.overPicPlaceholder).build()
                )
                // Shown only when visibleStatusState is 0. Unlike lockView, no starting visibility
                // is set, so it keeps the default until the observer changes it.
                visibleStatusState.observe { oldValue, newValue ->
                    setPrerequisiteVisibility(oldValue, newValue)
                }

            }
            AnkoContext.addView(this, prerequisiteView)
            prerequisiteView.layoutParams = LinearLayout.LayoutParams(overPicW, overPicH).apply {
                this.gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
                this.margin = (config.iStrokeSize / 2.0f).dpToPx()
            }

        }

        // The content layout must be inside itemBuilding before applyLayoutSize runs on it.
        AnkoContext.addView(itemBuilding, contentLayout)

        // applyLayoutSize runs with itemBuilding as receiver and sizes the content layout to
        // itemSize. The view it returns becomes the click target used by onBind.
        clickView = with(itemBuilding) {
            applyLayoutSize(contentLayout, itemSize.itemSize.width, itemSize.itemSize.height)
        }

        AnkoContext.attachToContext(context, itemBuilding)

        // The root is sized to itemSize.itemSize, the whole item rather than the picture.
        val rootParams = ViewGroup.MarginLayoutParams(
            itemSize.itemSize.width, itemSize.itemSize.height
        )
        // When eViewType is 1 and eSlideAnimType is 2, only the top and bottom margins are copied
        // and the horizontal margins are dropped. Every other combination gets the full margins
        // from setItemMargin.
        if (config.eViewType == 1 && config.eSlideAnimType == 2) {
            val margins = config.getItemMargins(context)
            rootParams.topMargin = margins.top
            rootParams.bottomMargin = margins.bottom
        } else {
            config.setItemMargin(context, rootParams)
        }
        itemBuilding.layoutParams = rootParams

        // From here on createView returns this same root.
        rootView = itemBuilding


    }

    /**
     * Captures the drawable parameters and builds a new bar on each invoke. thickness, flagG,
     * fraction and flagB go straight to IndeterminateProgressDrawable, and intrinsic padding is
     * off so the drawable fills the bar's bounds.
     */
    private class IndeterminateBarFactory(private val thickness: Float, private val flagG: Boolean, private val fraction: Float, private val flagB: Boolean) : (Context) -> MaterialProgressBar {
        override fun invoke(ctx: Context) = MaterialProgressBar(ctx).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(
                ctx, thickness, flagG, fraction, flagB
            )
            setUseIntrinsicPadding(false)
        }
    }

    /**
     * Stateless factory for the determinate horizontal bar. It uses the same defStyleAttr as the
     * context it receives.
     */
    object HorizontalBarFactory : (Context) -> MaterialProgressBar {
        override fun invoke(ctx: Context) = MaterialProgressBar(ctx, null, ProgressBarDefaults.defStyleAttr).apply {
            indeterminateDrawable = IndeterminateHorizontalProgressDrawable(ctx)

            setUseIntrinsicPadding(false)
        }
    }

    /**
     * Like the other observer helpers here, these ignore oldValue and act only on newValue.
     */
    private fun AppCompatTextView.setTitleText(oldValue: String?, newValue: String?) {
        text = newValue
    }

    /**
     * Markdown rendering with links. The plain title setter above does not do this.
     */
    private fun AppCompatTextView.setDescText(oldValue: String?, newValue: String?) {
        this.setMarkdownTextWithLinks(newValue)
    }

    private fun AppCompatTextView.setDesc2Text(oldValue: String?, newValue: String?) {
        this.setMarkdownTextWithLinks(newValue)
    }

    /**
     * Maps a percent to a fraction, so 75 becomes 0.75f.
     */
    private fun MaterialProgressBar.setProgressFraction(it: Int) {
        setProgress(it.toFloat() / 100f)
    }

    /**
     * Passes the percent directly, which works because the bar's max is 100.
     */
    private fun MaterialProgressBar.setProgressValue(it: Int) {
        progress = it
    }

    // A zero icon hides the view; otherwise the image is set and the view shown.
    private fun ImageView.setIconTint(it: Int) {
        if (it == 0) {
            visibility = View.GONE
        } else {
            imageResource = it
            visibility = View.VISIBLE
        }
    }

    /**
     * Enabled only for exactly 1.
     */
    private fun LinearContainer.setEnabledByState(oldValue: Int, newValue: Int) {
        isEnabled = newValue == 1
    }

    private fun ImageView.setImageVisibility(it: Boolean) {
        visibility = if (it) View.VISIBLE else View.GONE
    }

    /**
     * Any value other than ItemState.NOT, null included, shows the row.
     */
    private fun LinearContainer.updateVisibilityByState(oldValue: ItemState?, newValue: ItemState?) {
        visibility = if (newValue != ItemState.NOT) View.VISIBLE else View.GONE
    }

    /**
     * An IDLE state installs a new debounced listener that starts a download. Every other state,
     * null included, clears the listener.
     */
    private fun LinearContainer.updateClickListener(oldValue: ItemState?, newValue: ItemState?) {

        fun LinearContainer.onClick() {
            this.setDebouncedClickListener {
                onItemClicked(it)
            }
        }

        when (newValue) {
            ItemState.IDLE -> {
                onClick()
            }

            else -> {
                setOnClickListener(null)
            }
        }
    }

    private fun LinearContainer.updateVisibilityByText(oldValue: String?, newValue: String?) {
        visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Despite its name, this sets the image resource to newValue and leaves the tint alone.
     */
    private fun AppCompatImageView.setTintByColor(oldValue: Int, newValue: Int) {
        imageResource = newValue
    }

    /**
     * DOWNLOADED selects the downloaded drawable. Every other state, null included, selects the
     * default one.
     */
    private fun AppCompatImageView.updateIconTint(oldValue: ItemState?, newValue: ItemState?) {

        val resOrNull = when (newValue) {
            ItemState.DOWNLOADED -> DrawableRes.stateDownloaded
            else -> DrawableRes.stateDefault
        }

        imageResource = resOrNull
    }

    private fun AppCompatTextView.setLabelText(oldValue: String?, newValue: String?) {
        text = newValue
    }

    private fun AppCompatTextView.setHintText(oldValue: String?, newValue: String?) {
        text = newValue
    }

    /**
     * Gives the status button's rounded background a 30dp corner radius.
     */
    private fun applyItemBackground(
        drawable: RoundedDrawable
    ) {
        drawable.cornerRadius = 30.dpToPxFloat()
    }

    private fun AppCompatImageView.setOverlayVisibility(oldValue: Boolean, newValue: Boolean) {
        visibility = if (newValue) View.VISIBLE else View.GONE
    }

    /**
     * 0 shows the prerequisite icon and any other value hides it, the inverse of the enabled rule.
     */
    private fun AppCompatImageView.setPrerequisiteVisibility(oldValue: Int, newValue: Int) {
        visibility = if (newValue == 0) View.VISIBLE else View.GONE
    }

    /**
     * Debounced root click that delegates to handleClick.
     */
    private fun onRootClick(
        rootClickView: View
    ) {
        rootClickView.setDebouncedClickListener {
            handleClick()
        }
    }

    /**
     * The clicked view is ignored, and the click always starts a download.
     */
    private fun onItemClicked(view: View) {
        startDownload()
    }

    /**
     * Uses Kotlin's Float formatting, so 4.5f shows "4.5" and 4f shows "4.0".
     */
    private fun AppCompatTextView.setRateText(oldValue: Float, newValue: Float) {
        text = "$newValue"
    }

    /**
     * Only the start corner is rounded. isRtl decides which physical side counts as start.
     */
    private fun applyRateBackground(
        parent: AppCompatTextView,
        drawable: RoundedDrawable
    ) {
        drawable.setStartCornerRadius(
            parent.context.dipAsFloat(16f), isRtl()
        )

        drawable.setFillColor(Color.WHITE)
    }

    /**
     * resolveImagePath picks the path for this size. The memory cache key appends width and
     * height, so the same path loaded at 120x90 becomes "<path>120:90" and is cached apart from
     * other sizes.
     */
    private fun loadPicture(itemSize: PageItemSize, view: ImageView, newValue: String?) {
        val optimizedPath = resolveImagePath(newValue, itemSize)
        val imageLoader = view.context.imageLoader
        val optimizedRequest = ImageRequest.Builder(view.context)
            .data(optimizedPath)
            .withTarget(view)
        optimizedRequest.memoryCacheKey("${optimizedPath}${itemSize.picSize.width}:${itemSize.picSize.height}")
        imageLoader.enqueue(optimizedRequest.build())
    }

    /**
     * An action that is null, empty or begins with "0" leaves the click view without a listener.
     * Any other action, such as "12", gets the debounced root click. Both paths then pass the root
     * view to applyClickScale.
     */
    override fun onBind(pageItem: PageItem?) {
        pageItem?.action?.let {
            if (it.isEmpty() || it.startsWith("0")) null else onRootClick(clickView)
        }?.let {
            applyClickScale(createView())
        } ?: run {
            clickView.setOnClickListener(null)
            applyClickScale(createView())
        }
    }

    /**
     * Returns the same prebuilt root on every call; no views are created here.
     */
    override fun createView(): View {
        return rootView
    }
}
