/*
 * Builds, in code, the detail screen for one Work: a scrollable card with a cover image, avatar,
 * name, country flag, rate score and date, followed by an optional rating panel, a publish row
 * and, when review is allowed, a floating bar with review and publish buttons. The whole view tree
 * is created once in init. The parts that change are wired to observable fields, so bind and
 * setLocked mostly just set those fields. bind stores the current Work, fills the views and
 * registers this object as the Work's change listener, after which rate and rating updates arrive
 * through the callbacks. User actions go back out through the WorkActionListener, and each click
 * handler does nothing while no Work is bound.
 */
package com.norletor.mahak.view.other.works

import observable.IntObservable
import observable.ObservableBoolean
import observable.ObservableText

import app.ui.base.BaseAnkoView



import theme.Colors
import theme.Dimens
import theme.Drawables
import theme.Styles
import theme.itemBackground

import app.work.adapter.WorkActionListener


import profile.workLabelRes
import app.tools.DateFormatting
import extensions.getDrawableId
import java.util.Locale

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.gallery.ActivityGallery

import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import app.recycler.ObservableNestedScrollView


import extensions.includeUI
import extensions.setOnClickHandler

import config.AppConfig
import config.DeviceInfo
import extensions.isRtl
import app.Strings

import ui.ripple.RoundedDrawable
import drawable.circleDrawable
import drawable.rippleDrawable
import drawable.roundDrawable
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import coil3.request.error

/**
 * A view holder for the work detail screen. It builds its tree eagerly in init and reacts to Work
 * property changes as a Work.OnPropertyChangedListener; canReview is read only during construction
 * to decide whether the bottom review bar exists.
 */
class ActivityWorkUI(
    context: Context,
    private val type: Int,
    canReview: Boolean,
    private val listener: WorkActionListener
) : BaseAnkoView(context), Work.OnPropertyChangedListener {

    /**
     * The Work last passed to bind. It is null before the first bind and after bind(null), and
     * every click and rating handler returns early in that case.
     */
    private var work: Work? = null
    /**
     * Kept so the publishState binding can disable the publish button while locked; it is written
     * only by setLocked.
     */
    private var locked = false

    // Bindings
    private val mainUrl = ObservableText()
    /**
     * Set by bind only for type 1 works; a non-empty value shows the centred photo button over the
     * cover.
     */
    private val photoUrl = ObservableText()
    /**
     * Set by bind only for type 2 works; a non-empty value shows the centred link button over the
     * cover.
     */
    private val linkUrl = ObservableText()
    /**
     * Mirrors bind's allowRate argument and toggles the rating panel between VISIBLE and GONE.
     */
    private val publishVisible = ObservableBoolean()
    /**
     * Holds the work's publishState; only the review bar's publish button observes it.
     */
    private val publishState = IntObservable(0)
    /**
     * Starts true and is flipped by setLocked; it drives the enabled state of both review-bar
     * buttons.
     */
    private val actionEnabled = ObservableBoolean(true)

    private val cornerRadius = context.dipF(8f)

    // Views
    private lateinit var publishStateView: WorkPublishStateUI
    private lateinit var imgAvatar: ImageView
    private lateinit var icon: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRateScore: TextView
    private lateinit var txtDate: TextView
    private lateinit var ratingBar: WorkRateUI
    private lateinit var lytRatePublish: ViewGroup
    private lateinit var toolbar: ToolbarSimpleUI
    /**
     * The finished root FrameLayout built in init and returned unchanged by every createView call.
     */
    private val rootView: View

    /**
     * Nesting order: root frame, then scroll view, vertical content, card (cover frame and info
     * row), rating frame and publish frame, with the toolbar and the optional review bar stacked
     * over the scroll view inside root.
     */
    init {
        val space8 = context.dip(8)
        val iconSize24 = context.dip(24)
        val itemHeight = context.dip(60)
        val focusSize = context.dip(16)
        val imageSize = context.dip(64)
        val radiusPx = context.dipF(15f)

        // Worked example: a 1080px-wide screen at density 3 gives dip(32) = 96, so mHeightPx =
        // ((1080 - 96) * 0.66).toInt() = 649px for both the cover image and its frame.
        val displayMetrics = context.resources.displayMetrics
        // The cover image takes two thirds of the usable screen width
        val mHeightPx = ((displayMetrics.widthPixels - context.dip(32)) * 0.66f).toInt()

        val root = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        root.backgroundResource = Colors.background

        val scrollView = ObservableNestedScrollView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        // The toolbar is assigned further down in init; the lambda reads it only when a scroll
        // event arrives, so it is shown as soon as the content leaves the top (scrollY > 0) and
        // hidden again at the top.
        scrollView.setScrollViewCallbacks { scrollY -> toolbar.setToolbarVisible(scrollY > 0) }

        val content = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(scrollView), 0))
        // Leaves room for the toolbar drawn above the scroll view
        content.lparams(content.space(), matchParent, content.context.dip(56))

        val card = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        card.background = card.roundDrawable { styleRoundWithStroke(card.context, radiusPx) }

        val cardContent = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(card), 0))

        val imageFrame = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cardContent), 0))

        val imageView = RoundedImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(imageFrame), 0))
        imageView.setRadiuses(floatArrayOf(radiusPx, radiusPx, radiusPx, radiusPx, 0f, 0f, 0f, 0f))
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Each new mainUrl value enqueues a fresh image request into the cover view through the
        // app-wide Coil loader; bind sets it to a pic, to a url, or to null depending on the work
        // type.
        mainUrl.bind { _, url ->
            SingletonImageLoader.get(imageView.context).enqueue(ImageRequest.Builder(imageView.context).data(url).target(imageView).build())
        }
        // A tap on the cover goes through bindClickOnImage, which picks url or pic by work type.
        imageView.setOnClickHandler { bindClickOnImage(imageView) }
        AnkoInternals.addView(imageFrame, imageView)
        imageFrame.lparams(imageView, matchParent, mHeightPx)

        val photoButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(imageFrame), 0), null, 0)
        photoButton.backgroundResource = Drawables.circleButtonBackground
        photoButton.verticalPadding = photoButton.context.dip(3)
        photoButton.leftPadding = photoButton.context.dip(4)
        photoButton.rightPadding = photoButton.context.dip(2)
        photoButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        photoButton.imageResource = Drawables.openIcon
        photoButton.supportImageTintList = ColorStateList.valueOf(colorPrimary)
        photoButton.visibility = View.GONE
        photoButton.setOnClickHandler { onWebClick(it) }
        // Hidden for both null and empty strings, so a type 1 work with a blank url shows no photo
        // button.
        photoUrl.bind { _, url -> photoButton.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE }
        AnkoInternals.addView(imageFrame, photoButton)
        // The photo and link buttons share the same size and the centre of the cover frame. bind
        // sets at most one of photoUrl and linkUrl per work, so at most one of them is visible.
        photoButton.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize).apply { gravity = Gravity.CENTER }

        val linkButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(imageFrame), 0), null, 0)
        linkButton.backgroundResource = Drawables.circleButtonBackground
        linkButton.verticalPadding = linkButton.context.dip(3)
        linkButton.leftPadding = linkButton.context.dip(4)
        linkButton.rightPadding = linkButton.context.dip(2)
        linkButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        linkButton.imageResource = Drawables.openIcon
        linkButton.supportImageTintList = ColorStateList.valueOf(colorPrimary)
        linkButton.visibility = View.GONE
        linkButton.setOnClickHandler { onUrlClick(it) }
        linkUrl.bind { _, url -> linkButton.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE }
        AnkoInternals.addView(imageFrame, linkButton)
        linkButton.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize).apply { gravity = Gravity.CENTER }

        // Overlaid on the cover, centred horizontally and kept 8dp above its bottom edge.
        publishStateView = imageFrame.includeUI(WorkPublishStateUI(context)) {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = imageFrame.context.dip(8)
        }

        AnkoInternals.addView(cardContent, imageFrame)
        cardContent.lparams(imageFrame, matchParent, mHeightPx)

        val infoRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cardContent), 0))
        infoRow.background = infoRow.roundDrawable {
            bottomCornerRadius = radiusPx
            setFillColorRes(Colors.cardBackground)
        }
        infoRow.horizontalPadding = infoRow.context.dip(16)
        infoRow.verticalPadding = infoRow.context.dip(16)
        infoRow.gravity = Gravity.CENTER_VERTICAL

        val avatarFrame = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(infoRow), 0))
        // The circle badge draws a white disc with a shadow; the avatar inside is inset 5dp (see
        // avatarParams), so a white ring shows around the picture.
        avatarFrame.background = avatarFrame.circleDrawable { styleCircleBadge(avatarFrame.context) }

        val avatarView = RoundedImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(avatarFrame), 0))
        avatarView.setCircle(true)
        avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
        AnkoInternals.addView(avatarFrame, avatarView)
        val avatarParams = FrameLayout.LayoutParams(matchParent, matchParent)
        avatarParams.margin = avatarFrame.context.dip(5)
        avatarView.layoutParams = avatarParams
        imgAvatar = avatarView

        // The avatar only opens the gallery where shared-element transitions are supported and the
        // context is an Activity. Elsewhere the badge has no click handler at all.
        if (DeviceInfo.supportsTransitions() && context is Activity) {
            avatarFrame.transitionName = "IMGWORK"
            avatarFrame.setOnClickHandler { onAvatarClick(context, avatarFrame) }
        }

        AnkoInternals.addView(infoRow, avatarFrame)
        // The badge is a 60dp square pinned to the top of the info row, 8dp down, with 10dp before
        // the text column.
        val avatarFrameParams = LinearLayout.LayoutParams(itemHeight, itemHeight)
        avatarFrameParams.gravity = Gravity.TOP
        avatarFrameParams.topMargin = space8
        avatarFrameParams.marginEnd = infoRow.context.dip(10)
        avatarFrame.layoutParams = avatarFrameParams

        val details = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(infoRow), 0))

        val nameRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(details), 0))
        nameRow.gravity = Gravity.CENTER_VERTICAL

        // Shows the country flag chosen in bind, or is hidden when no flag drawable is found.
        val iconView = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(nameRow), 0))
        AnkoInternals.addView(nameRow, iconView)
        val iconParams = LinearLayout.LayoutParams(iconSize24, iconSize24)
        iconParams.marginEnd = nameRow.context.dip(4)
        iconView.layoutParams = iconParams
        icon = iconView

        val nameView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(nameRow), 0))
        nameView.textAppearance = Styles.titleText
        nameView.textColor = colorPrimary
        nameView.singleLine = true
        nameView.textSize = 14f
        AnkoInternals.addView(nameRow, nameView)
        // lparams returns the view it was given, so txtName keeps a reference to nameView after it
        // is attached.
        txtName = nameRow.lparams(nameView, wrapContent, wrapContent)

        AnkoInternals.addView(details, nameRow)
        details.lparams(nameRow, wrapContent, wrapContent)

        val rateRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(details), 0))
        rateRow.gravity = Gravity.CENTER_VERTICAL

        val rateBox = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rateRow), 0))
        rateBox.background = rateBox.roundDrawable { styleRoundButton(rateBox.context) }
        rateBox.gravity = Gravity.CENTER_VERTICAL
        rateBox.horizontalPadding = rateBox.context.dip(8)

        val rateIcon = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rateBox), 0), null, 0)
        rateIcon.imageResource = Drawables.rateIcon
        rateIcon.supportImageTintList = ColorStateList.valueOf(colorPrimary)
        AnkoInternals.addView(rateBox, rateIcon)
        val rateIconParams = LinearLayout.LayoutParams(focusSize, focusSize)
        rateIconParams.marginEnd = rateBox.context.dip(2)
        rateIcon.layoutParams = rateIconParams

        val rateScoreView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rateBox), 0))
        rateScoreView.textColor = colorPrimary
        rateScoreView.textSize = 12f
        rateScoreView.includeFontPadding = false
        AnkoInternals.addView(rateBox, rateScoreView)
        txtRateScore = rateBox.lparams(rateScoreView, wrapContent, wrapContent)

        val rateCountView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rateBox), 0))
        rateCountView.textColor = colorPrimary
        rateCountView.textSize = 10f
        rateCountView.includeFontPadding = false
        // The rate count label is static text; only the score view beside it changes.
        rateCountView.textResource = Strings.rateCount
        AnkoInternals.addView(rateBox, rateCountView)
        val rateCountParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        rateCountParams.marginStart = space8
        rateCountView.layoutParams = rateCountParams

        AnkoInternals.addView(rateRow, rateBox)
        rateRow.lparams(rateBox, wrapContent, wrapContent)
        // A zero-width space with weight 1 sits between the rate box and the date, so any spare
        // width in the row falls between them.
        rateRow.lparams(rateRow.space(), 0, 1, 1f)

        val dateView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(rateRow), 0))
        dateView.textSize = 12f
        dateView.textColor = colorPrimary
        AnkoInternals.addView(rateRow, dateView)
        txtDate = rateRow.lparams(dateView, wrapContent, wrapContent)

        AnkoInternals.addView(details, rateRow)
        val rateRowParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        rateRowParams.topMargin = details.context.dip(2)
        rateRow.layoutParams = rateRowParams

        AnkoInternals.addView(infoRow, details)
        infoRow.lparams(details, matchParent, wrapContent)

        AnkoInternals.addView(cardContent, infoRow)
        cardContent.lparams(infoRow, matchParent, wrapContent)

        AnkoInternals.addView(card, cardContent)
        card.lparams(cardContent, matchParent, wrapContent)

        // When this branch runs, a 5dp tinted strip is laid over the card.
        if ("Samplebrand" != AppConfig.Flavor.YARESTAN.displayName) {
            val edgeView = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(card), 0), null, 0)
            edgeView.backgroundResource = Drawables.cardEdge
            edgeView.supportBackgroundTintList = ColorStateList.valueOf(colorPrimary)
            AnkoInternals.addView(card, edgeView)
            val edgeParams = FrameLayout.LayoutParams(matchParent, card.context.dip(5))
            // The strip's top sits 2.5dp above the cover's bottom edge, so its 5dp height
            // straddles the seam between the image and the info row. With mHeightPx = 649 at
            // density 3, topMargin = 649 - 7.5 = 641px after dip rounding.
            edgeParams.topMargin = mHeightPx - card.context.dip(2.5f)
            edgeView.layoutParams = edgeParams
        }

        AnkoInternals.addView(content, card)
        content.lparams(card, matchParent, wrapContent)

        val rateFrame = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        rateFrame.background = rateFrame.roundDrawable { styleRippleBackgroundTop(rateFrame.context, radiusPx) }
        // Starts hidden and follows publishVisible afterwards, so the rating panel appears only
        // once bind passes allowRate = true.
        rateFrame.visibility = View.GONE
        publishVisible.bind { _, visible -> rateFrame.visibility = if (visible) View.VISIBLE else View.GONE }

        // Values chosen on the rating bar go to onRatingChanged, which forwards them only while a
        // work is bound.
        ratingBar = WorkRateUI(context) { onRatingChanged(it) }
        val ratingView = ratingBar.createView()
        val ratingParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        ratingParams.gravity = Gravity.CENTER_HORIZONTAL
        ratingParams.verticalMargin = rateFrame.context.dip(16)
        ratingParams.horizontalMargin = rateFrame.context.dip(28)
        rateFrame.addView(ratingView, ratingParams)

        AnkoInternals.addView(content, rateFrame)
        val rateFrameParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        rateFrameParams.topMargin = content.context.dip(10)
        rateFrame.layoutParams = rateFrameParams

        val publishFrame = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        // Starts hidden, and bind(null) hides it again; this class never makes it visible.
        publishFrame.visibility = View.GONE

        val publishRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(publishFrame), 0))
        publishRow.background = publishRow.roundDrawable { styleRatePublishBg(publishRow.context) }
        publishRow.gravity = Gravity.CENTER_VERTICAL
        publishRow.horizontalPadding = publishRow.context.dip(24)
        // Tapping anywhere on the publish row reports the bound work through
        // listener.onWorkClicked.
        publishRow.setOnClickHandler { onPublishClick(it) }

        val publishTitle = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(publishRow), 0))
        publishTitle.textAppearance = Styles.titleText
        publishTitle.textResource = Strings.publishTitle
        publishTitle.textColor = colorPrimary
        publishTitle.textSize = 14f
        AnkoInternals.addView(publishRow, publishTitle)
        publishRow.lparams(publishTitle, wrapContent, wrapContent)

        val publishIcon = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(publishRow), 0))
        SingletonImageLoader.get(publishIcon.context).enqueue(ImageRequest.Builder(publishIcon.context).data(Drawables.publishIcon).target(publishIcon).build())
        publishIcon.scaleType = ImageView.ScaleType.CENTER
        AnkoInternals.addView(publishRow, publishIcon)
        // Zero width with weight 1, so the icon takes all space between the title and subtitle and
        // is centred there.
        val publishIconParams = LinearLayout.LayoutParams(0, publishRow.context.dip(40), 1f)
        publishIconParams.verticalMargin = publishRow.context.dip(4)
        publishIcon.layoutParams = publishIconParams

        val publishSubtitle = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(publishRow), 0))
        publishSubtitle.textAppearance = Styles.titleText
        publishSubtitle.textResource = Strings.publishSubtitle
        publishSubtitle.textColor = colorPrimary
        publishSubtitle.textSize = 14f
        AnkoInternals.addView(publishRow, publishSubtitle)
        publishRow.lparams(publishSubtitle, wrapContent, wrapContent)

        AnkoInternals.addView(publishFrame, publishRow)
        publishFrame.lparams(publishRow, matchParent, wrapContent)

        AnkoInternals.addView(content, publishFrame)
        val publishFrameParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        publishFrameParams.topMargin = content.context.dip(10)
        publishFrame.layoutParams = publishFrameParams
        lytRatePublish = publishFrame

        AnkoInternals.addView(scrollView, content)
        content.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

        AnkoInternals.addView(root, scrollView)
        val scrollParams = FrameLayout.LayoutParams(matchParent, matchParent)
        scrollParams.horizontalMargin = root.context.dip(10)
        scrollView.layoutParams = scrollParams

        // Added after the scroll view, so within the root FrameLayout the toolbar draws on top of
        // the scrolling content.
        toolbar = root.includeUI(ToolbarSimpleUI(context))

        // Without canReview no review bar is built, so publishState and actionEnabled then have no
        // observers in this class.
        if (canReview) {
            val reviewFrame = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
            reviewFrame.background = reviewFrame.roundDrawable { styleRippleCircle(reviewFrame.context) }

            val reviewBar = RoundedFrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(reviewFrame), 0))
            reviewBar.borderSize = 0f
            reviewBar.radius = reviewBar.context.dipF(25f)

            val reviewRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(reviewBar), 0))
            reviewRow.gravity = Gravity.CENTER_VERTICAL

            val reviewButton = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(reviewRow), 0))
            reviewButton.background = reviewButton.itemBackground { styleItemBackgroundInfo(reviewButton.context) }
            reviewButton.minWidth = reviewButton.context.dip(50)
            reviewButton.textAppearance = Styles.buttonText
            reviewButton.textSizeDimen = Dimens.buttonTextSize
            reviewButton.gravity = Gravity.CENTER
            reviewButton.textColorResource = Colors.reviewButtonColor
            reviewButton.textResource = Strings.review
            // The review button's enabled state simply tracks actionEnabled, so it is disabled
            // while locked.
            actionEnabled.bind { _, enabled -> reviewButton.isEnabled = enabled }
            reviewButton.setOnClickHandler { onReviewClick(it) }
            AnkoInternals.addView(reviewRow, reviewButton)
            reviewRow.lparams(reviewButton, wrapContent, wrapContent)

            reviewRow.lparams(reviewRow.space(), 0, 1, 1f)

            val publishButton = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(reviewRow), 0))
            publishButton.background = publishButton.rippleDrawable { styleRippleBackgroundText(publishButton.context) }
            publishButton.minWidth = publishButton.context.dip(128)
            publishButton.horizontalPadding = publishButton.context.dip(16)
            publishButton.textAppearance = Styles.buttonText
            publishButton.textSizeDimen = Dimens.buttonTextSize
            publishButton.gravity = Gravity.CENTER
            publishButton.textResource = Strings.publish
            publishButton.textColor = Color.WHITE

            // State 2 waits for review; states 0 and 3 may be (re)published
            publishState.bind { _, state ->
                when (state) {
                    // Other publishState values (for example 1) match no branch, leaving the
                    // button's text and enabled state as they were.
                    0 -> {
                        publishButton.textResource = Strings.publish
                        publishButton.isEnabled = !locked
                    }
                    2 -> {
                        publishButton.textResource = Strings.publishPending
                        publishButton.isEnabled = false
                    }
                    3 -> {
                        publishButton.textResource = Strings.publish
                        publishButton.isEnabled = !locked
                    }
                }
            }

            // This second binding also writes isEnabled, so whichever binding fires last decides.
            // For example, setLocked(false) with an unpublished work enables the button through
            // this path even if publishState is 2.
            actionEnabled.bind { _, enabled -> publishButton.isEnabled = enabled && work?.isPublished != true }

            publishButton.setOnClickHandler { onPublishActionClick(it) }
            AnkoInternals.addView(reviewRow, publishButton)
            // The publish button has a fixed 56dp height, while the review button beside it wraps
            // its text.
            reviewRow.lparams(publishButton, wrapContent, reviewRow.context.dip(56))

            AnkoInternals.addView(reviewBar, reviewRow)
            val reviewRowParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            reviewRowParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            reviewRow.layoutParams = reviewRowParams

            AnkoInternals.addView(reviewFrame, reviewBar)
            val reviewBarParams = FrameLayout.LayoutParams(matchParent, reviewFrame.context.dip(88))
            reviewBarParams.horizontalMargin = reviewFrame.context.dip(24)
            reviewBar.layoutParams = reviewBarParams

            AnkoInternals.addView(root, reviewFrame)
            val reviewFrameParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            // The negative margins let the bar reach 10dp past the root's sides and bottom.
            reviewFrameParams.horizontalMargin = -root.context.dip(10)
            reviewFrameParams.bottomMargin = -root.context.dip(10)
            reviewFrameParams.gravity = Gravity.BOTTOM
            reviewFrame.layoutParams = reviewFrameParams
        }

        AnkoInternals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    /**
     * Builds nothing; the tree already exists from init, so repeated calls return the same root.
     */
    override fun createView(): View {
        return rootView
    }

    /**
     * Stores the flag for later publishState updates and pushes the inverse into actionEnabled, so
     * locking disables both review-bar buttons.
     */
    fun setLocked(locked: Boolean) {
        this.locked = locked
        actionEnabled.set(!locked)
    }

    /**
     * Either clears the screen (null) or fills it from the work; both paths replace the stored
     * work first so click handlers see the new value.
     */
    fun bind(item: Work?, allowRate: Boolean) {
        work = item

        // Clearing all three url observables hides the photo and link buttons and sends a null
        // load to the cover. publishState and publishVisible keep their previous values.
        if (item == null) {
            // Empty State
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            txtDate.text = null
            txtRateScore.text = null
            // Resets the user's own rating to 0 and blocks further input until a real work is
            // bound.
            ratingBar.setMyRate(0)
            ratingBar.setRatingEnabled(false)

            mainUrl.set(null)
            photoUrl.set(null)
            linkUrl.set(null)
            lytRatePublish.visibility = View.GONE
            return
        }

        // This triggers the publish button's state binding when the review bar exists.
        publishState.set(item.publishState)
        publishVisible.set(allowRate)
        ratingBar.setRatingEnabled(true)
        // Type selects which url feeds which view. Type 0 shows url as the cover; type 1 shows pic
        // as the cover and url behind the photo button; type 2 shows no cover and url behind the
        // link button; any other type clears all three.
        when (item.type) {
            0 -> { mainUrl.set(item.url); photoUrl.set(null); linkUrl.set(null) }
            1 -> { photoUrl.set(item.url); mainUrl.set(item.pic); linkUrl.set(null) }
            2 -> { linkUrl.set(item.url); photoUrl.set(null); mainUrl.set(null) }
            else -> { mainUrl.set(null); photoUrl.set(null); linkUrl.set(null) }
        }

        val user = item.user
        val avatarView = imgAvatar
        // The avatar loads through Coil and falls back to the drawable from user.workLabelRes()
        // when loading fails.
        SingletonImageLoader.get(avatarView.context).enqueue(ImageRequest.Builder(avatarView.context).data(user.avatar).target(avatarView)
            .error(user.workLabelRes()).build())
        txtName.text = user.fullName
        // The flag is looked up as on a painting: a country with no flag drawable hides it.
        val flagId = user.country?.lowercase(Locale.ENGLISH)?.let { icon.context.getDrawableId("flag_$it") }?.takeIf { it > 0 }
        // Example: country "DE" becomes "flag_de". A missing country, or a lookup that returns 0
        // or less, leaves flagId null and hides the icon.
        if (flagId == null) icon.visibility = View.GONE else { icon.imageResource = flagId; icon.visibility = View.VISIBLE }
        // createdAt is in seconds, so it is scaled to milliseconds for formatting.
        txtDate.text = DateFormatting.instance.formatDate(item.createdAt * 1000)
        // Later rate changes of this work reach the views through the listener methods below.
        onChangedRate(item.rate)
        // Registering here lets onChangedRate and onChangedRating refresh this screen when the
        // bound work changes.
        item.propertyChangedListener = this
    }

    /**
     * A null rate shows "0" and clears the user's own rating; otherwise a missing myRate also
     * counts as 0 while the score is shown as is.
     */
    override fun onChangedRate(rate: Rate?) {
        if (rate == null) {
            txtRateScore.text = "0"
            ratingBar.setMyRate(0)
        } else {
            ratingBar.setMyRate(rate.myRate ?: 0)
            txtRateScore.text = rate.score.toString()
        }
    }

    override fun onChangedLike(iLiked: Int?) {
    }

    override fun onChangedLikeCount(likeCount: Int?) {
    }

    /**
     * Passes the work's in-progress rating flag to the rating bar unchanged.
     */
    override fun onChangedRating(isRating: Boolean) {
        ratingBar.applyRating(isRating)
    }

    /**
     * The transition name is set just before the listener call so it is unique per work
     * ("ImageWork" + id). Type 0 hands over url, type 1 hands over pic, and other types do
     * nothing.
     */
    private fun bindClickOnImage(image: RoundedImageView) {
        val base = work ?: return
        image.transitionName = "ImageWork" + base.id
        when (base.type) {
            0 -> base.url?.let { listener.onFieldClick(image, it) }
            1 -> base.pic?.let { listener.onFieldClick(image, it) }
        }
    }

    /**
     * Requires both a bound work and a non-null avatar before opening the gallery with the avatar
     * as the shared element.
     */
    private fun onAvatarClick(context: Context, avatarView: View) {
        val base = work ?: return
        val avatar = base.user?.avatar ?: return
        ActivityGallery.start(context, avatar, avatarView)
    }

    /**
     * Reached only through the link button, which bind makes visible just for type 2 works with a
     * non-empty url.
     */
    private fun onUrlClick(v: View) {
        val base = work ?: return
        base.url?.let { listener.onLinkClicked(it) }
    }

    /**
     * What to do when clicking on the url of a web post
     *
     * @param v button to be clicked
     */
    private fun onWebClick(v: View) {
        // Reached only through the photo button, which is visible just for type 1 works; url is
        // the same value that bind stored in photoUrl.
        val base = work ?: return
        base.url?.let { listener.showError(it) }
    }

    /**
     * What to do when the rating changes
     *
     * @param rate rate as retrieved by rating bar
     */
    private fun onRatingChanged(rate: Int) {
        // The value arrives straight from WorkRateUI and is sent together with the bound work;
        // after bind(null) it is dropped.
        val base = work ?: return
        listener.onItemAction(rate, base)
    }

    private fun onPublishClick(v: View) {
        val base = work ?: return
        // Used by the publish row tap, as opposed to the review bar's publish button below.
        listener.onWorkClicked(base)
    }

    private fun onReviewClick(v: View) {
        val base = work ?: return
        // The review button reports action code 3 for the bound work.
        listener.onWorkAction(base, 3)
    }

    private fun onPublishActionClick(v: View) {
        val base = work ?: return
        // The review bar's publish button reports action code 2 for the bound work.
        listener.onWorkAction(base, 2)
    }

    /**
     * The card background: a card-coloured fill with the given corner radius and a 6dp shadow
     * shifted 2dp down, with no horizontal offset.
     */
    private fun RoundedDrawable.styleRoundWithStroke(context: Context, cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        setFillColorRes(Colors.cardBackground)
        shadowRadius = context.dipF(6f)
        shadowDx = 0f
        shadowDy = context.dipF(2f)
    }

    /**
     * The rating panel background: the same shadow as the card but a plain white fill.
     */
    private fun RoundedDrawable.styleRippleBackgroundTop(context: Context, cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        setFillColor(Color.WHITE)
        shadowRadius = context.dipF(6f)
        shadowDx = 0f
        shadowDy = context.dipF(2f)
    }

    /**
     * A 30dp radius on a small box gives the rate chip its pill shape.
     */
    private fun RoundedDrawable.styleRoundButton(context: Context) {
        cornerRadius = context.dipF(30f)
        setFillColor(Color.WHITE)
    }

    /**
     * No corner radius is set here, since the circle drawable supplies the shape; the 3dp downward
     * shadow makes the avatar badge look raised.
     */
    private fun RoundedDrawable.styleCircleBadge(context: Context) {
        setFillColor(Color.WHITE)
        shadowRadius = context.dipF(5f)
        shadowDx = 0f
        shadowDy = context.dipF(3f)
    }

    /**
     * Only the corner radius is set, matching the 30dp pill shape used by the other buttons.
     */
    private fun RoundedDrawable.styleItemBackgroundInfo(context: Context) {
        cornerRadius = context.dipF(30f)
    }

    /**
     * A state-list fill lets the publish row change colour with its pressed and enabled states,
     * and the 50dp radius makes it a full pill at this height.
     */
    private fun RoundedDrawable.styleRatePublishBg(context: Context) {
        cornerRadius = context.dipF(50f)
        setFillColorStateListRes(Colors.publishButton)
        shadowRadius = context.dipF(6f)
        shadowDx = 0f
        shadowDy = context.dipF(2f)
    }

    /**
     * Only the start-side corners are rounded, with isRtl() choosing which physical side that is.
     * The 10dp shadow has no offset, so it spreads evenly around the bar.
     */
    private fun RoundedDrawable.styleRippleCircle(context: Context) {
        setFillColor(Color.WHITE)
        setStartCornerRadius(context.dipF(25f), isRtl())
        shadowRadius = context.dipF(10f)
        shadowDx = 0f
        shadowDy = 0f
    }

    /**
     * A state-list fill lets the publish button's colour reflect its enabled state, which the
     * publishState and actionEnabled bindings toggle.
     */
    private fun RoundedDrawable.styleRippleBackgroundText(context: Context) {
        cornerRadius = context.dipF(30f)
        setFillColorStateListRes(Colors.actionButton)
    }

}
