/*
 * Builds a vertical card for one page item from code-created views in its constructor, then keeps
 * the card in sync by observing the state holders inherited from PageItemUI. The card is a rounded
 * root around a vertical column with three parts: an optional media block (a picture with overlays
 * such as type icon, player, rate, lock, prerequisite, badge and progress), a row of title and
 * description texts beside a status and info area, and a list of bookmark buttons. PageConfig
 * flags decide at construction which parts exist, while the observers later change their text,
 * pictures and visibility. onBind attaches or clears the click handler on the content view and
 * prepares the background image, and createView returns the single root built in init. Two private
 * factories create the circular and horizontal progress bars used in the media block.
 */
package com.norletor.mahak.view.page

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.media3.ui.PlayerView
import app.data.NetworkMonitor
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.itemBackground
import app.ui.widget.RoundedFrameLayout
import com.norletor.mahak.R
import extensions.dpToPx
import extensions.dpToPxFloat
import extensions.isRtl
import extensions.setDebouncedClickListener
import layouts.LayoutIds
import markdown.setMarkdownTextWithLinks
import ui.ripple.roundDrawable
import callback.PageItemCallback
import com.norletor.mahak.model.PageConfig
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemSize
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.request.target

/**
 * Vertical card representation of a [PageItem] built on top of the Anko DSL.
 */
@SuppressLint("UnsafeOptInUsageError")
class PageItemVerticalUI(
    context: Context,
    config: PageConfig,
    itemCallback: PageItemCallback,
    itemSize: PageItemSize
) : PageItemUI(
    context,
    config,
    itemCallback,
    itemSize,
) {
    /**
     * Holds the ImageView returned by applyLayoutSize for the item picture. It is assigned only
     * when config.hasItemMedia() is true and stays null otherwise.
     */
    private var picView: ImageView? = null
    /**
     * Assigned near the end of init to the view returned for the content column, so it is set
     * before onBind can run. onBind attaches or clears the item click listener on this view.
     */
    private lateinit var clickView: View
    /**
     * The finished card root, assigned as the last step of init. createView returns this same
     * instance every time.
     */
    private val rootView: View

    /**
     * Called from the picState observer each time the picture URL changes. It turns the URL into a
     * path with the inherited resolveImagePath and enqueues a Coil request that targets the given
     * view.
     */
    private fun resolveAndLoad(size: PageItemSize, height: Int, view: ImageView, picUrl: String?) {
        val imagePath = resolveImagePath(picUrl, size)
        timber.log.Timber.d("vertical item pic path:$imagePath, width:${size.picSize.width}, height:$height")
        val imageLoader = SingletonImageLoader.get(view.context)
        val request = ImageRequest.Builder(view.context).data(imagePath).target(view)
        // cache entry per path and size
        request.memoryCacheKey(imagePath + size.picSize.width + ":" + height)
        imageLoader.enqueue(request.build())
    }

    init {
        // Pixel sizes reused below: x is a 4dp gap, p is 6dp padding, dp is 8dp, btnSize is a 24dp
        // square for icons, and typeSize is the 28dp type badge.
        val x = context.dip(4)
        val p = context.dip(6)
        val dp = context.dip(8)
        val btnSize = context.dip(24)
        val typeSize = context.dip(28)

        // Media and item corner radii come from the config. Each is applied through toFloatArray8
        // and isCircle to a RoundedFrameLayout.
        val mediaRadius = config.getItemMediaRadius(context)
        val itemRadius = config.getItemRadius(context)

        // picHeight and itemSize.picSize.width may be real pixel sizes or layout constants such as
        // wrapContent. The code below checks for those cases before scaling anything.
        val picHeight = itemSize.picSize.height
        timber.log.Timber.d("pic width:${itemSize.picSize.width}, height:$picHeight")

        val internals = AnkoInternals
        val root = RoundedFrameLayout(internals.wrapContextIfNeeded(context, 0))
        // The root paints the item background and clips it to the item radius. The content column
        // is later added as its only child.
        root.backgroundColor = config.getItemBackgroundColor()
        root.setRadiuses(itemRadius.toFloatArray8())
        root.setCircle(itemRadius.isCircle())
        applyClickScale(root)

        // Children are added to this vertical column in a fixed order: media frame, then body row,
        // then bookmarks. That order is the top-to-bottom order on screen.
        val content = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0)) as _LinearLayout
        config.setItemPadding(content)
        // Starts disabled. It becomes enabled only when enabledState reports 1, and any other
        // value disables it again.
        content.isEnabled = false
        enabledState.observe { _, value ->
            content.isEnabled = value == 1
        }

        // The whole media block, including every overlay, badge and progress bar inside this
        // branch, exists only when the config has item media.
        if (config.hasItemMedia()) {
            val mediaFrame = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(content), 0)) as _FrameLayout
            // Clipping is turned off on the media frame and its padding so children placed against
            // its edges are not cut at the frame bounds.
            mediaFrame.clipChildren = false
            mediaFrame.clipToPadding = false

            val mediaView = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(mediaFrame), 0))
            // The media container gets its own background, radius, border colour and border size,
            // separate from the card root.
            applyItemBackground(mediaView, mediaRadius)
            mediaView.setRadiuses(mediaRadius.toFloatArray8())
            mediaView.setCircle(mediaRadius.isCircle())
            mediaView.setBorderColor(config.getItemStrokeColorInt())
            mediaView.setBorderSize(config.iStrokeSize)

            val imageView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(mediaView), 0)) as ImageView
            // When both picture dimensions are fixed, the image fills the box with CENTER_CROP. If
            // either one is wrapContent, FIT_CENTER with adjustViewBounds lets the view size
            // itself to the picture's aspect ratio.
            if (picHeight != wrapContent && itemSize.picSize.width != wrapContent) {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.adjustViewBounds = false
            } else {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.adjustViewBounds = true
            }
            picState.observe { _, picUrl ->
                resolveAndLoad(itemSize, picHeight, imageView, picUrl)
            }
            // The picture is added to mediaView first. In a FrameLayout later children draw on
            // top, so every overlay added after it draws over the picture.
            internals.addView(mediaView, imageView)
            picView = mediaView.applyLayoutSize(imageView, itemSize.picSize.width, picHeight) as ImageView

            // The type icon exists only when iShowTypeIcon is 1. Its visibility then follows
            // typeIconState: 0 hides it, and any other value is used as the drawable resource and
            // shows it.
            if (config.iShowTypeIcon == 1) {
                val typeIcon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(mediaView), 0), null, 0)
                typeIcon.backgroundResource = DrawableRes.drawableLn3
                typeIcon.supportImageTintList = ColorStateList.valueOf(getColorAccent())
                typeIcon.setPaddingRelative(p, p, dp, dp)
                typeIcon.visibility = View.GONE
                typeIconState.observe { _, value ->
                    if (value == 0) {
                        typeIcon.visibility = View.GONE
                    } else {
                        typeIcon.imageResource = value
                        typeIcon.visibility = View.VISIBLE
                    }
                }
                internals.addView(mediaView, typeIcon)
                val typeParams = FrameLayout.LayoutParams(typeSize, typeSize)
                typeParams.gravity = Gravity.BOTTOM or Gravity.END
                // Negative end and bottom margins of x (4dp) shift the icon past the bottom-end
                // corner of the media box.
                typeParams.marginEnd = -x
                typeParams.bottomMargin = -x
                typeIcon.layoutParams = typeParams
            }

            // player view inflated from its layout, hidden until playback
            val inflater = internals.wrapContextIfNeeded(internals.getContext(mediaView), 0)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with attachToRoot false so the layout params are made for mediaView, then
            // added explicitly so it stacks above the earlier overlays.
            val playerView = inflater.inflate(LayoutIds.playerLayout, mediaView, false) as PlayerView
            // The controller is hidden and the view starts GONE. Nothing in this class shows it.
            playerView.hideController()
            playerView.resizeMode = 4
            playerView.visibility = View.GONE
            internals.addView(mediaView, playerView)
            // Stored in the inherited playerView property so other code can reach the player.
            this.playerView = playerView

            // The rate label exists only when iShowRate is 1. It shows "0.0" until rateState
            // reports a value, then shows that value's toString().
            if (config.iShowRate == 1) {
                val rateView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(mediaView), 0))
                rateView.background = rateView.roundDrawable {
                    // Only the start corner is rounded, and isRtl() picks which physical side that
                    // is, so the rounded edge faces inward from the end-aligned label.
                    setStartCornerRadius(rateView.context.dipF(16.0f), isRtl())
                    setFillColor(-1)
                }
                rateView.textSize = 15f
                rateView.includeFontPadding = false
                rateView.horizontalPadding = rateView.context.dip(6)
                rateView.text = "0.0"

                rateState.observe { _, value ->
                    rateView.text = value.toString()
                }
                internals.addView(mediaView, rateView)
                val rateParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
                rateParams.gravity = Gravity.TOP or Gravity.END
                // The label sits at the top-end corner, 18dp down from the top edge of the media
                // box.
                rateParams.topMargin = mediaView.context.dip(18)
                rateView.layoutParams = rateParams
            }

            // A positive configured width or height goes through dpToPx. Zero or a negative
            // value falls back to btnSize, so getIOverPicW() = 0 gives a btnSize-wide overlay.
            val cir = config.iOverPicW.takeIf { it > 0 }?.let { dpToPx(it) } ?: btnSize
            val cmr = config.iOverPicH.takeIf { it > 0 }?.let { dpToPx(it) } ?: btnSize

            // The lock picture is loaded once, with DrawableRes.drawableLq1 passed to both placeholder and error. It
            // is shown only while lockedState is true.
            val lockView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(mediaView), 0), null, 0)
            // iLockPic is handed straight to Coil as the request data. When it cannot load, the
            // error drawable is shown instead.
            val overPicUrl = config.iLockPic
            val lockLoader = SingletonImageLoader.get(lockView.context)
            val lockRequest = ImageRequest.Builder(lockView.context).data(overPicUrl).target(lockView)
            lockRequest.placeholder(DrawableRes.drawableLq1)
            lockRequest.error(DrawableRes.drawableLq1)
            lockLoader.enqueue(lockRequest.build())
            lockView.visibility = View.GONE
            // Visibility is driven only by lockedState. The picture request above is sent once
            // during construction and is not repeated.
            lockedState.observe { _, value ->
                lockView.visibility = if (value) View.VISIBLE else View.GONE
            }
            internals.addView(mediaView, lockView)
            val lockParams = FrameLayout.LayoutParams(cir, cmr)
            // Only half of the stroke size is used here. A stroke of 3 passes 1.5 to dpToPx.
            lockParams.margin = dpToPx(config.iStrokeSize / 2.0f)
            // Lock and prerequisite overlays use the same size, margin and gravity, so they sit in
            // the same spot. If both are visible, the prerequisite draws on top because it is
            // added later.
            lockParams.gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
            lockView.layoutParams = lockParams

            // Built the same way as the lock overlay, but it loads iPrerequisitePic and its
            // visibility comes from enabledState instead of lockedState.
            val prerequisiteView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(mediaView), 0), null, 0)
            val visibleUrl = config.iPrerequisitePic
            val prerequisiteLoader = SingletonImageLoader.get(prerequisiteView.context)
            val prerequisiteRequest = ImageRequest.Builder(prerequisiteView.context).data(visibleUrl).target(prerequisiteView)
            prerequisiteRequest.placeholder(DrawableRes.drawableLq1)
            prerequisiteRequest.error(DrawableRes.drawableLq1)
            prerequisiteLoader.enqueue(prerequisiteRequest.build())
            // visible while the item is not enabled
            enabledState.observe { _, value ->
                prerequisiteView.visibility = if (value == 0) View.VISIBLE else View.GONE
            }
            internals.addView(mediaView, prerequisiteView)
            val prerequisiteParams = FrameLayout.LayoutParams(cir, cmr)
            prerequisiteParams.margin = dpToPx(config.iStrokeSize / 2.0f)
            prerequisiteParams.gravity = PageConfig.Position.toGravity(config.iOverPicPosition)
            prerequisiteView.layoutParams = prerequisiteParams

            // mediaView, which holds the picture and all its overlays, goes into mediaFrame at the
            // picture size. The badge and progress views are added after it as its siblings.
            internals.addView(mediaFrame, mediaView)
            mediaFrame.lparams(mediaView, itemSize.picSize.width, picHeight)

            if (config.hasBadge) {
                // Badge size is a fraction of the picture size. For example, width 300 with
                // iBadgePercent 0.2 gives 60. A width or height that is not positive, such as a
                // layout constant, falls back to matchParent.
                val badgeW = if (itemSize.picSize.width > 0)
                    (itemSize.picSize.width * config.iBadgePercent).toInt()
                else matchParent
                val badgeH = if (picHeight > 0)
                    (picHeight * config.iBadgePercent).toInt()
                else matchParent
                val badgeView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(mediaFrame), 0)) as ImageView
                val badgePic = config.iBadgePic
                SingletonImageLoader.get(badgeView.context).enqueue(ImageRequest.Builder(badgeView.context).data(badgePic).target(badgeView).build())
                // The badge picture is requested once and kept hidden. badgeState alone switches
                // it between VISIBLE and GONE.
                badgeView.visibility = View.GONE
                badgeState.observe { _, value ->
                    badgeView.visibility = if (value) View.VISIBLE else View.GONE
                }
                internals.addView(mediaFrame, badgeView)
                val badgeParams = FrameLayout.LayoutParams(badgeW, badgeH)
                badgeParams.gravity = PageConfig.Position.toGravity(config.iBadgePosition)
                config.setItemBadgeMargin(context, badgeParams)
                badgeView.layoutParams = badgeParams
            }

            if (config.hasProgress) {
                val itemProgressColorInt = config.getItemProgressColorInt(context)
                // Progress type 2 builds a circular bar sized by iProgressPercent in the same way
                // as the badge. For example, picHeight 200 with percent 0.25 gives 50. Any other
                // type builds a full-width horizontal bar.
                if (config.iProgressType == 2) {
                    val progressW = if (itemSize.picSize.width > 0)
                        (itemSize.picSize.width * config.iProgressPercent).toInt()
                    else matchParent
                    val progressH = if (picHeight > 0)
                        (picHeight * config.iProgressPercent).toInt()
                    else
                        matchParent

                    // progressState holds a 0–100 value, but the circular bar takes a 0–1
                    // fraction. For example, 45 becomes 0.45, both for the initial value and in
                    // the observer below.
                    val progress = progressState.get().toFloat() / 100f
                    // The circular drawable is created with indeterminate and flag both false, and
                    // with the current progress fraction as its starting value.
                    val bar = ProgressBarFactory(config.iProgressThickness, false, progress, false)
                        .invoke(internals.wrapContextIfNeeded(internals.getContext(mediaFrame), 0))
                    // Bar and track colours come from the config. The same item progress colour is
                    // used for both the indeterminate and progress tints.
                    bar.indeterminateTintList = ColorStateList.valueOf(itemProgressColorInt)
                    bar.progressTintList = ColorStateList.valueOf(itemProgressColorInt)
                    bar.progressBackgroundTintList = ColorStateList.valueOf(config.getItemProgressBgColorInt(context))
                    progressState.observe { _, value ->
                        bar.setProgress(value / 100f)
                    }
                    internals.addView(mediaFrame, bar)
                    val progressParams = FrameLayout.LayoutParams(progressW, progressH)
                    progressParams.gravity = PageConfig.Position.toGravity(config.iProgressPosition)
                    config.setItemProgressMargin(context, progressParams)
                    bar.layoutParams = progressParams
                } else {
                    val bar = HorizontalProgressBarFactory.invoke(internals.wrapContextIfNeeded(internals.getContext(mediaFrame), ProgressBarDefaults.defStyleAttr))
                    bar.isIndeterminate = false
                    bar.indeterminateTintList =
                        ColorStateList.valueOf(itemProgressColorInt)
                    bar.progressTintList =
                        ColorStateList.valueOf(itemProgressColorInt)
                    bar.progressBackgroundTintList =
                        ColorStateList.valueOf(config.getItemProgressBgColorInt(context))
                    // The horizontal bar uses max 100 so the 0–100 value from progressState can be
                    // assigned directly without scaling.
                    bar.max = 100

                    progressState.observe { _, value ->
                        bar.progress = value
                    }
                    internals.addView(mediaFrame, bar)
                    val progressWidth = matchParent
                    // Thickness is read in dp. For example, iProgressThickness 4 gives a bar
                    // dip(4) pixels tall.
                    val progressHeight = mediaFrame.context.dip(config.iProgressThickness)
                    val progressParams = FrameLayout.LayoutParams(progressWidth, progressHeight)
                    progressParams.gravity = PageConfig.Position.toGravity(config.iProgressPosition)
                    bar.layoutParams = progressParams
                }
            }

            internals.addView(content, mediaFrame)
            val mediaParams = LinearLayout.LayoutParams(itemSize.picSize.width, picHeight)
            // iMediaPosition sets where the media frame sits across the content column's width.
            mediaParams.gravity = PageConfig.Position.toGravity(config.iMediaPosition)
            // A 6dp gap below the media is added only when at least one text section (title, desc
            // or desc2) will follow it.
            if (config.hasItemTitle() || config.hasItemDesc() || config.hasItemDesc2())
                mediaParams.bottomMargin = p
            mediaFrame.layoutParams = mediaParams
        }

        // One gravity from iContentPosition is used for the text column and for each text view
        // inside it.
        val contentGravity = PageConfig.Position.toGravity(config.iContentPosition)
        // titleMax is 200 when the literal "Sampleapp" equals one of the three listed flavor
        // names, and 3 otherwise. It limits the title and the first description, but not desc2.
        val titleMax = if ("Sampleapp" == NetworkMonitor.AppFlavor.MADRESE_HEFZ.flavorName ||
            "Sampleapp" == NetworkMonitor.AppFlavor.KANOON_PARVARESHI.flavorName ||
            "Sampleapp" == NetworkMonitor.AppFlavor.HAERI.flavorName)
            200
        else
            3

        // The body row puts the texts column and the actions area side by side.
        val bodyLayout = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(content), 0)) as _LinearLayout
        bodyLayout.gravity = Gravity.END
        val textsLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(bodyLayout), 0)) as _LinearLayout
        textsLayout.gravity = contentGravity

        // Each text section below follows the same pattern: a horizontal row holding the text view
        // plus an optional icon at its end, added to textsLayout only when its config flag is set.
        if (config.hasItemTitle()) {
            val titleRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(textsLayout), 0)) as _LinearLayout
            titleRow.gravity = Gravity.CENTER_VERTICAL
            val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(titleRow), 0))
            // The title uses the bold text appearance only when iTitleIsBold is 1. Every other
            // value uses the regular one.
            titleView.textAppearance = if (config.iTitleIsBold == 1) R.style.TextAppearanceBold else R.style.TextAppearanceRegular
            titleView.horizontalPadding = p
            titleView.maxLines = titleMax
            titleView.gravity = contentGravity
            titleView.includeFontPadding = false
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.textColor = config.getItemTitleColor(context)
            titleView.textSize = config.iTitleSize

            // The title is set as plain text, while both descriptions go through
            // setMarkdownTextWithLinks.
            titleState.observe { _, value ->
                titleView.text = value
            }
            internals.addView(titleRow, titleView)
            titleRow.lparams(titleView, wrapContent, wrapContent)

            val iTitleIcon = config.iTitleIcon
            // The optional title icon is loaded from iTitleIcon by Coil and placed after the text
            // with an x start margin.
            if (iTitleIcon != null) {
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(titleRow), 0)) as ImageView
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(iTitleIcon).target(iconView).build())
                internals.addView(titleRow, iconView)
                val iconParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                iconParams.marginStart = x
                iconView.layoutParams = iconParams
            }
            internals.addView(textsLayout, titleRow)
            textsLayout.lparams(titleRow, wrapContent, wrapContent)
        }

        if (config.hasItemDesc()) {
            val descRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(textsLayout), 0)) as _LinearLayout
            descRow.gravity = Gravity.CENTER_VERTICAL
            val descView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(descRow), 0))
            descView.textAppearance = R.style.TextAppearanceRegular
            descView.horizontalPadding = p
            descView.autoLinkMask = 1
            // Shares titleMax with the title and ellipsizes at the end when the text is cut.
            descView.maxLines = titleMax
            descView.gravity = contentGravity
            descView.includeFontPadding = false
            descView.ellipsize = TextUtils.TruncateAt.END
            descView.textColor = config.getItemDescColor(context)
            descView.textSize = config.iDescSize

            descState.observe { _, value ->
                descView.setMarkdownTextWithLinks(value)
            }
            internals.addView(descRow, descView)
            descRow.lparams(descView, wrapContent, wrapContent)

            val iDescIcon = config.iDescIcon
            if (iDescIcon != null) {
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(descRow), 0)) as ImageView
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(iDescIcon).target(iconView).build())
                internals.addView(descRow, iconView)
                val iconParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                iconParams.marginStart = x
                iconView.layoutParams = iconParams
            }
            internals.addView(textsLayout, descRow)
            textsLayout.lparams(descRow, wrapContent, wrapContent)
        }

        if (config.hasItemDesc2()) {
            val desc2Row = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(textsLayout), 0)) as _LinearLayout
            desc2Row.gravity = Gravity.CENTER_VERTICAL
            // Unlike the title and the first description, desc2 sets neither maxLines nor
            // ellipsize.
            val desc2View = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(desc2Row), 0))
            desc2View.textAppearance = R.style.TextAppearanceRegular
            desc2View.horizontalPadding = p
            desc2View.autoLinkMask = 1
            desc2View.gravity = contentGravity
            desc2View.includeFontPadding = false
            desc2View.textColor = config.getItemDesc2Color(context)
            desc2View.textSize = config.iDesc2Size

            desc2State.observe { _, value ->
                desc2View.setMarkdownTextWithLinks(value)
            }
            internals.addView(desc2Row, desc2View)
            desc2Row.lparams(desc2View, wrapContent, wrapContent)

            val iDesc2Icon = config.iDesc2Icon
            if (iDesc2Icon != null) {
                val iconView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(desc2Row), 0)) as ImageView
                SingletonImageLoader.get(iconView.context).enqueue(ImageRequest.Builder(iconView.context).data(iDesc2Icon).target(iconView).build())
                internals.addView(desc2Row, iconView)
                val iconParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                iconParams.marginStart = x
                iconView.layoutParams = iconParams
            }
            internals.addView(textsLayout, desc2Row)
            textsLayout.lparams(desc2Row, wrapContent, wrapContent)
        }

        internals.addView(bodyLayout, textsLayout)
        // Width 0 with weight 1 lets the texts column take whatever width the actions area leaves
        // in the body row.
        val textsParams = LinearLayout.LayoutParams(0, wrapContent, 1f)
        config.setItemContentMargin(context, textsParams)
        textsLayout.layoutParams = textsParams

        // The actions area starts GONE and is shown for every itemState except NOT.
        val actionsLayout = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(bodyLayout), 0)) as _LinearLayout
        actionsLayout.visibility = View.GONE
        actionsLayout.gravity = Gravity.CENTER_VERTICAL

        itemState.observe { _, value ->
            actionsLayout.visibility = if (value != PageItemUI.ItemState.NOT) View.VISIBLE else View.GONE
        }

        val infoLayout = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(actionsLayout), 0)) as _LinearLayout
        infoLayout.gravity = Gravity.CENTER_VERTICAL

        // infoState drives both the visibility of this group (null or empty hides it) and, through
        // a second observer, the caption text.
        infoState.observe { _, value ->
            infoLayout.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        val infoIcon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(infoLayout), 0), null, 0)
        infoIconState.observe { _, value ->
            infoIcon.imageResource = value
        }
        // The info icon image comes from infoIconState, and its tint is fixed from
        // ColorRes.colorLr.
        infoIcon.supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(infoIcon.context, ColorRes.colorLr))
        internals.addView(infoLayout, infoIcon)
        val infoIconParams = LinearLayout.LayoutParams(btnSize, btnSize)
        infoIconParams.marginEnd = x
        infoIcon.layoutParams = infoIconParams

        val infoText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(infoLayout), 0))
        infoText.textAppearance = R.style.CaptionText
        infoText.textSize = 12f
        infoText.includeFontPadding = false
        infoText.textColorResource = ColorRes.colorLr
        infoState.observe { _, value ->
            infoText.text = value
        }
        internals.addView(infoLayout, infoText)
        infoLayout.lparams(infoText, wrapContent, wrapContent)

        internals.addView(actionsLayout, infoLayout)
        val infoParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        infoParams.marginEnd = actionsLayout.context.dip(18)
        infoLayout.layoutParams = infoParams

        val statusButton = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(actionsLayout), 0)) as _LinearLayout
        // A pill-shaped button with 30dp corners that holds the status icon and text. It stays
        // disabled until enabledState reports 1.
        statusButton.background = statusButton.itemBackground {
            setCornerRadius(dpToPxFloat(30))
        }
        statusButton.gravity = Gravity.CENTER_VERTICAL
        statusButton.isEnabled = false
        enabledState.observe { _, value ->
            statusButton.isEnabled = value == 1
        }

        // Only the IDLE state gets a debounced listener that calls startDownload(). Any other
        // state removes the listener, so the button does nothing unless the item is idle.
        itemState.observe { _, value ->
            when (value) {
                PageItemUI.ItemState.IDLE -> {
                    statusButton.setDebouncedClickListener { startDownload() }
                }

                else -> statusButton.setOnClickListener(null)
            }
        }

        val statusIcon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(statusButton), 0), null, 0)
        // DrawableRes.drawableA0 is shown only for DOWNLOADED. All other states show DrawableRes.drawableLk1.
        itemState.observe { _, value ->
            statusIcon.imageResource = when (value) {
                    PageItemUI.ItemState.DOWNLOADED -> DrawableRes.drawableA0
                    else -> DrawableRes.drawableLk1
                }
        }
        statusIcon.supportImageTintList = ColorStateList.valueOf(getColorAccent())
        internals.addView(statusButton, statusIcon)
        val statusIconParams = LinearLayout.LayoutParams(btnSize, btnSize)
        statusIconParams.marginEnd = x
        statusIcon.layoutParams = statusIconParams

        // The status caption comes straight from statusState.
        val statusText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(statusButton), 0))
        statusText.textAppearance = R.style.CaptionText
        statusText.textSize = 12f
        statusText.includeFontPadding = false
        statusText.textColorResource = ColorRes.colorLr
        statusState.observe { _, value ->
            statusText.text = value
        }
        internals.addView(statusButton, statusText)
        statusButton.lparams(statusText, wrapContent, wrapContent)

        internals.addView(actionsLayout, statusButton)
        actionsLayout.lparams(statusButton, wrapContent, wrapContent)

        internals.addView(bodyLayout, actionsLayout)
        val actionsParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        actionsParams.marginEnd = x
        actionsLayout.layoutParams = actionsParams

        internals.addView(content, bodyLayout)
        content.lparams(bodyLayout, matchParent, wrapContent)

        // Holds one button per bookmark config. It is hidden until bookmarkState reports a
        // non-empty list.
        val bookmarksLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(content), 0)) as _LinearLayout
        bookmarksLayout.visibility = View.GONE
        bookmarksLayout.verticalPadding = bookmarksLayout.context.dip(14)

        // Each update clears every existing row and rebuilds the list from scratch. A null or
        // empty list leaves the layout empty and GONE.
        bookmarkState.observe { _, value: List<PageItem.BookmarkConf>? ->
            bookmarksLayout.removeAllViews()

            bookmarksLayout.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (value != null) {
                for (conf in value) {
                    // A conf counts as bookmarked when isBookmarked is above 0. That result sets
                    // the selected state on the row, icon and title, and the ColorRes.colorV state
                    // list uses it to choose their colours.
                    val isBookmarked = conf.isBookmarked > 0
                    val bookmarkInternals = AnkoInternals
                    val bookmarkRow =
                        AnkoFactories.LINEAR_LAYOUT.invoke(bookmarkInternals.wrapContextIfNeeded(bookmarkInternals.getContext(bookmarksLayout), 0)) as _LinearLayout
                    bookmarkRow.background = bookmarkRow.roundDrawable {
                        setCornerRadius(bookmarkRow.context.dipF(24.0f))
                        setStrokeWidth(bookmarkRow.context.dipF(2.0f))
                        setStrokeColor(getColorAccent())
                        setFillColorStateListRes(ColorRes.colorH)
                    }

                    bookmarkRow.gravity = Gravity.CENTER

                    // Each bookmark row is at least 48dp tall.
                    bookmarkRow.minimumHeight = bookmarkRow.context.dip(48)

                    bookmarkRow.setDebouncedClickListener {
                        // The item is read when the click happens, not when the row is built. The
                        // element id, item id and the clicked conf go to the callback.
                        callbackProp.onBookmarkChanged(item!!.elementId, item!!.id, conf)
                    }

                    bookmarkRow.isSelected = isBookmarked

                    val bookmarkIcon =
                        AppCompatImageView(bookmarkInternals.wrapContextIfNeeded(bookmarkInternals.getContext(bookmarkRow), 0), null, 0)
                    bookmarkIcon.imageResource = DrawableRes.drawableF
                    bookmarkIcon.supportImageTintList =
                        ResourcesCompat.getColorStateList(bookmarkIcon.resources, ColorRes.colorV, null)
                    bookmarkIcon.isSelected = isBookmarked
                    bookmarkInternals.addView(bookmarkRow, bookmarkIcon)
                    val bookmarkIconParams = LinearLayout.LayoutParams(btnSize, btnSize)
                    bookmarkIconParams.marginEnd = x
                    bookmarkIcon.layoutParams = bookmarkIconParams

                    val bookmarkTitle = AppCompatTextView(bookmarkInternals.wrapContextIfNeeded(bookmarkInternals.getContext(bookmarkRow), 0))
                    bookmarkTitle.textAppearance = R.style.CaptionText
                    bookmarkTitle.textSize = 16f
                    bookmarkTitle.setTextColor(ResourcesCompat.getColorStateList(bookmarkTitle.resources, ColorRes.colorV, null))
                    bookmarkTitle.includeFontPadding = false
                    bookmarkTitle.text = conf.title
                    bookmarkTitle.isSelected = isBookmarked
                    bookmarkInternals.addView(bookmarkRow, bookmarkTitle)
                    bookmarkRow.lparams(bookmarkTitle, wrapContent, wrapContent)

                    bookmarkInternals.addView(bookmarksLayout, bookmarkRow)
                    val bookmarkRowParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                    // Rows are separated by dp (8dp) above and below each one.
                    bookmarkRowParams.verticalMargin = dp
                    bookmarkRow.layoutParams = bookmarkRowParams
                }
            }
        }

        internals.addView(content, bookmarksLayout)
        content.lparams(bookmarksLayout, matchParent, wrapContent)

        internals.addView(root, content)
        // The content column fills the root at the item size, and clickView receives the view
        // returned for it. onBind uses that view for the item click listener.
        clickView = root.applyLayoutSize(content, itemSize.itemSize.width, itemSize.itemSize.height)
        internals.addView(context, root)

        val marginParams = ViewGroup.MarginLayoutParams(itemSize.itemSize.width, itemSize.itemSize.height)

        // With view type 1 and slide animation type 2, only the top and bottom margins from
        // getItemMargins are copied, so start and end stay 0. Other combinations take every margin
        // through setItemMargin.
        if (config.eViewType == 1 && config.eSlideAnimType == 2) {
            config.getItemMargins(context).also {
                marginParams.topMargin = it.top
                marginParams.bottomMargin = it.bottom
            }
        } else
            config.setItemMargin(context, marginParams)

        root.layoutParams = marginParams
        rootView = root
    }

    /**
     * A click handler is attached only when the item's action is non-null, non-empty and does not
     * start with "0". For example, "0" or "0x" clear the listener, while "page/12" attaches
     * handleClick. Both paths call prepareBackgroundImage on the root.
     */
    override fun onBind(item: PageItem?) {
        if (item != null) {
            val url = item.action
            when {
                // Choosing null here skips the also block, so control falls through to clear the
                // listener.
                url.isNullOrEmpty() || url.startsWith("0") -> null
                else -> {
                    clickView.setDebouncedClickListener { handleClick() }
                    url
                }
            }?.also {
                prepareBackgroundImage(createView() as RoundedFrameLayout)
                // Returning early after preparing the background keeps the listener that was just
                // attached from being cleared below.
                return
            }
        }
        clickView.setOnClickListener(null)
        prepareBackgroundImage(createView() as RoundedFrameLayout)
    }

    /**
     * No new view is built here. It returns the root assembled in init, which callers also cast to
     * RoundedFrameLayout.
     */
    override fun createView(): View {
        return rootView
    }
}

/** Builds a [MaterialProgressBar] with an indeterminate circular drawable. */
private class ProgressBarFactory(
    private val thickness: Float,
    private val indeterminate: Boolean,
    private val progress: Float,
    private val flag: Boolean
) : (Context) -> MaterialProgressBar {
    /**
     * Passes the stored thickness, indeterminate flag, starting progress fraction and flag to
     * IndeterminateProgressDrawable, and turns off intrinsic padding so the bar fills its layout
     * box.
     */
    override fun invoke(context: Context): MaterialProgressBar {
        return MaterialProgressBar(context).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(context, thickness, indeterminate, this@ProgressBarFactory.progress, flag)
            setUseIntrinsicPadding(false)
        }
    }
}

/**
 * Creates a bar with the library's default style attribute and a horizontal indeterminate
 * drawable. Intrinsic padding is off, so the bar's height is the thickness set by its layout
 * params.
 */
private object HorizontalProgressBarFactory : (Context) -> MaterialProgressBar {
    override fun invoke(context: Context): MaterialProgressBar {
        return MaterialProgressBar(context, null, ProgressBarDefaults.defStyleAttr).apply {
            indeterminateDrawable = IndeterminateHorizontalProgressDrawable(context)
            setUseIntrinsicPadding(false)
        }
    }
}
