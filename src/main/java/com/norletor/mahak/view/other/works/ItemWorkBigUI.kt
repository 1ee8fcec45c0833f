/*
 * Builds the large card for one Work: a scrollable column that holds a header card, a rating card
 * and a hidden publish bar. The header card contains a cover image, two overlay buttons, a
 * publish-state badge and an author row. The whole view tree is created once in init, and
 * createView returns that same root. bindWork routes the work's url and pic into three observable
 * binders, and the observers registered in init show or hide the cover image and the two overlays.
 * Taps and picked rates go to the WorkSetListener, while onChangedRate and onChangedRating refresh
 * the rating pill and bar afterwards.
 */
package com.norletor.mahak.view.other.works

import app.work.adapter.WorkSetListener
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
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
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.gallery.ActivityGallery
import config.AppConfig
import config.DeviceInfo
import config.Strings
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.includeUI
import extensions.setDebouncedClickListener
import observable.ObservableText
import profile.getWorkLabelRes
import app.recycler.ObservableNestedScrollView
import res.Colors
import res.Drawables
import res.Fonts
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

/**
 * picHeight sets the height of the cover frame and places the accent strip. Each click handler
 * reads work when it is tapped and does nothing while work is null.
 */
class ItemWorkBigUI(context: Context,
                    type: Int,
                    picHeight: Int,
                    private val callback: WorkSetListener
): ItemWorkSimpleUI(context), Work.OnPropertyChangedListener {

    /**
     * Each binder holds the value for one slot: the cover image, the centred overlay that reports
     * through showError, and the centred overlay that opens a link. bindWork chooses by work type
     * which binders get a value and clears the others.
     */
    private val urlImageBinder = ObservableText()
    private val picImageBinder = ObservableText()
    private val otherImageBinder = ObservableText()

    private val smallSpacing = context.dipF(8.0f)

    /**
     * These are all assigned inside init while the tree is built, and bindWork and the change
     * callbacks write into them later.
     */
    private lateinit var publishState: WorkPublishStateUI
    private lateinit var imgAvatar: ImageView
    private lateinit var starIcon: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRateScore: TextView
    private lateinit var txtDate: TextView
    private lateinit var ratingBar: WorkRateUI
    private lateinit var lytRatePublish: ViewGroup

    private val rootView: View

    /**
     * The tree is built bottom-up. Each child gets a context wrapped from its parent, is
     * configured, is added with internals.addView and gets layout params, and only then is the
     * parent attached to its own parent. Sizes are converted from dp once here; at density 2, for
     * example, the 45dp avatar becomes 90 px.
     */
    init {
        val spacing = context.dip(8)
        val starIconSize = context.dip(24)
        val avatarSize = context.dip(45)
        val rateIconSize = context.dip(16)
        val overlayIconSize = context.dip(64)
        val cardRadius = context.dipF(15.0f)
        val internals = AnkoInternals

        val root = ObservableNestedScrollView(internals.wrapContextIfNeeded(context, 0))
        val content = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0))

        // The header card has a rounded, shadowed background. It stacks the image frame above the
        // info row and, when the flavor check below passes, draws an accent strip across both.
        val header = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        header.background = header.roundDrawable {
            cornerRadius = cardRadius
            fillColor = -1
            shadowRadius = header.context.dipF(6.0f)
            shadowDx = 0.0f
            shadowDy = header.context.dipF(2.0f)
        }
        val headerColumn = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(header), 0))
        val imageFrame = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(headerColumn), 0))

        // The cover image starts GONE and becomes visible only once the url binder carries a
        // non-empty value.
        val cardImage = RoundedImageView(internals.wrapContextIfNeeded(internals.getContext(imageFrame), 0))
        cardImage.setRadiuses(floatArrayOf(cardRadius, cardRadius, cardRadius, cardRadius, 0.0f, 0.0f, 0.0f, 0.0f))
        cardImage.scaleType = ImageView.ScaleType.CENTER_CROP
        cardImage.visibility = View.GONE
        // One observer drives both visibility and loading. A null or empty url hides the view, but
        // the request is still enqueued with that same value as its data.
        urlImageBinder.observe { _, url ->
            cardImage.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            SingletonImageLoader.get(cardImage.context).enqueue(ImageRequest.Builder(cardImage.context).data(url).target(cardImage).build())
        }
        // Opens the cover through the listener with the value the card actually shows. That is url
        // for type 0 and pic for type 1, where url feeds the overlay instead. Nothing happens for
        // other types or when the chosen field is null.
        cardImage.setDebouncedClickListener {
            val base = work
            if (base != null) {
                // The transition name is set just before the callback, so the view already carries
                // it if the listener starts a shared-element transition from cardImage.
                cardImage.transitionName = "ImageWork${this@ItemWorkBigUI.type}"
                when (base.type) {
                    0 -> base.url?.let { callback.onFieldClick(cardImage, it) }
                    1 -> base.pic?.let { callback.onFieldClick(cardImage, it) }
                }
            }
        }
        internals.addView(imageFrame, cardImage)
        imageFrame.lparams(cardImage, matchParent, picHeight)

        // This overlay and the next one are set up the same way and stacked at the centre of the
        // frame. They differ only in the binder that shows each one and the callback its tap
        // reaches.
        val picImage = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(imageFrame), 0), null, 0)
        picImage.backgroundResource = Drawables.overlayButtonBackground
        picImage.verticalPadding = picImage.context.dip(3)
        picImage.leftPadding = picImage.context.dip(4)
        picImage.rightPadding = picImage.context.dip(2)
        picImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        picImage.imageResource = Drawables.overlayIcon
        picImage.supportImageTintList = ColorStateList.valueOf(colorAccent)
        picImage.visibility = View.GONE
        // A tap here passes the bound work's url to showError and does nothing when the url is
        // null.
        picImage.setDebouncedClickListener {
            work?.url?.let { callback.showError(it) }
        }
        // Becomes visible only for type 1 works, because bindWork routes their url into
        // picImageBinder.
        picImageBinder.observe { _, url ->
            picImage.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(imageFrame, picImage)
        val picParams = FrameLayout.LayoutParams(overlayIconSize, overlayIconSize)
        picParams.gravity = Gravity.CENTER
        picImage.layoutParams = picParams

        val iconImage = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(imageFrame), 0), null, 0)
        iconImage.backgroundResource = Drawables.overlayButtonBackground
        iconImage.verticalPadding = iconImage.context.dip(3)
        iconImage.leftPadding = iconImage.context.dip(4)
        iconImage.rightPadding = iconImage.context.dip(2)
        iconImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        iconImage.imageResource = Drawables.overlayIcon
        iconImage.supportImageTintList = ColorStateList.valueOf(colorAccent)
        iconImage.visibility = View.GONE
        iconImage.setDebouncedClickListener {
            work?.url?.let { callback.onLinkClicked(it) }
        }
        // Becomes visible only for type 2 works, and a tap hands their url to onLinkClicked.
        otherImageBinder.observe { _, url ->
            iconImage.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(imageFrame, iconImage)
        val iconParams = FrameLayout.LayoutParams(overlayIconSize, overlayIconSize)
        iconParams.gravity = Gravity.CENTER
        iconImage.layoutParams = iconParams

        // The publish-state badge is pinned to the bottom centre of the image frame, 8dp above its
        // lower edge.
        publishState = imageFrame.includeUI(WorkPublishStateUI(context)) {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = imageFrame.context.dip(8)
        }
        internals.addView(headerColumn, imageFrame)
        // The frame is exactly picHeight tall, the same height as the cover image, so both
        // overlays centre on the image.
        headerColumn.lparams(imageFrame, matchParent, picHeight)

        // The info row holds the avatar, then a column with the name row and the rate/date row. It
        // sits directly below the image frame inside the header column.
        val infoRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(headerColumn), 0))
        infoRow.background = infoRow.roundDrawable {
            setCornerRadius(cardRadius)
            strokeColorRes = Colors.cardStroke
        }
        infoRow.horizontalPadding = infoRow.context.dip(16)
        infoRow.verticalPadding = infoRow.context.dip(16)
        infoRow.gravity = Gravity.CENTER_VERTICAL

        val avatarImage = RoundedImageView(internals.wrapContextIfNeeded(internals.getContext(infoRow), 0))
        avatarImage.background = avatarImage.circleDrawable {
            fillColor = -1
            shadowRadius = avatarImage.context.dipF(5.0f)
            shadowDx = 0.0f
            shadowDy = avatarImage.context.dipF(3.0f)
            val padding = avatarImage.context.dip(3)
            avatarImage.setPadding(padding, padding, padding, padding)
        }
        avatarImage.setCircle(true)
        avatarImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // The shared-element name and the gallery tap are set only when transitions are supported
        // and the context is an Activity, which is what ActivityGallery.start receives. Otherwise
        // the avatar has no click handler.
        if (DeviceInfo.supportsTransitions() && context is Activity) {
            avatarImage.transitionName = "IMGWORK"
            avatarImage.setDebouncedClickListener {
                work?.user?.avatar?.let { ActivityGallery.start(context, it, avatarImage) }
            }
        }
        internals.addView(infoRow, avatarImage)
        val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.gravity = Gravity.TOP
        avatarParams.topMargin = spacing
        avatarParams.marginEnd = infoRow.context.dip(10)
        avatarImage.layoutParams = avatarParams
        imgAvatar = avatarImage

        val textColumn = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(infoRow), 0))
        val nameRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(textColumn), 0))
        nameRow.gravity = Gravity.CENTER_VERTICAL
        val starView = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(nameRow), 0))
        internals.addView(nameRow, starView)
        val starParams = LinearLayout.LayoutParams(starIconSize, starIconSize)
        starParams.marginEnd = nameRow.context.dip(4)
        starView.layoutParams = starParams
        starIcon = starView

        val nameView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(nameRow), 0))
        nameView.textAppearance = Fonts.primary
        nameView.textColor = colorAccent
        nameView.singleLine = true
        nameView.textSize = 14.0f
        internals.addView(nameRow, nameView)
        // lparams returns the view it was given, so the call that sizes the name view also stores
        // it for bindWork.
        txtName = nameRow.lparams(nameView, wrapContent, wrapContent)
        internals.addView(textColumn, nameRow)
        textColumn.lparams(nameRow, wrapContent, wrapContent)

        val metaRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(textColumn), 0))
        metaRow.gravity = Gravity.CENTER_VERTICAL
        val ratePill = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(metaRow), 0))
        ratePill.background = ratePill.roundDrawable {
            cornerRadius = ratePill.context.dipF(30.0f)
            fillColor = -1
        }
        ratePill.gravity = Gravity.CENTER_VERTICAL
        ratePill.horizontalPadding = ratePill.context.dip(8)

        val rateIconView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(ratePill), 0), null, 0)
        rateIconView.imageResource = Drawables.rateIcon
        rateIconView.supportImageTintList = ColorStateList.valueOf(colorAccent)
        internals.addView(ratePill, rateIconView)
        val rateIconParams = LinearLayout.LayoutParams(rateIconSize, rateIconSize)
        rateIconParams.marginEnd = ratePill.context.dip(2)
        rateIconView.layoutParams = rateIconParams

        val scoreView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(ratePill), 0))
        scoreView.textColor = colorAccent
        scoreView.textSize = 12.0f
        scoreView.includeFontPadding = false
        internals.addView(ratePill, scoreView)
        txtRateScore = ratePill.lparams(scoreView, wrapContent, wrapContent)

        // This is a fixed suffix label placed 8dp after the score text inside the same pill.
        val scoreLabel = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(ratePill), 0))
        scoreLabel.textColor = colorAccent
        scoreLabel.textSize = 10.0f
        scoreLabel.includeFontPadding = false
        scoreLabel.textResource = Strings.rateScoreSuffix
        internals.addView(ratePill, scoreLabel)
        val scoreLabelParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        scoreLabelParams.marginStart = spacing
        scoreLabel.layoutParams = scoreLabelParams
        internals.addView(metaRow, ratePill)
        metaRow.lparams(ratePill, wrapContent, wrapContent)
        // A zero-width spacer with weight 1 takes all leftover width. This pushes the date to the
        // far end of the row while the rate pill stays at the start.
        metaRow.lparams(metaRow.space(), 0, 1, 1.0f)

        val dateView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(metaRow), 0))
        dateView.textSize = 12.0f
        dateView.textColor = colorAccent
        internals.addView(metaRow, dateView)
        txtDate = metaRow.lparams(dateView, wrapContent, wrapContent)
        internals.addView(textColumn, metaRow)
        val metaParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        metaParams.topMargin = textColumn.context.dip(2)
        metaRow.layoutParams = metaParams

        internals.addView(infoRow, textColumn)
        infoRow.lparams(textColumn, matchParent, wrapContent)
        internals.addView(headerColumn, infoRow)
        headerColumn.lparams(infoRow, matchParent, wrapContent)
        internals.addView(header, headerColumn)
        header.lparams(headerColumn, matchParent, wrapContent)

        // The accent strip is added only when the YARESTAN flavor's display name differs from the
        // literal it is compared with; otherwise the header has no strip.
        if ("Yadovin" != AppConfig.Flavor.YARESTAN.displayName) {
            val strip = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(header), 0), null, 0)
            strip.backgroundResource = Drawables.headerStrip
            strip.supportBackgroundTintList = ColorStateList.valueOf(colorAccent)
            internals.addView(header, strip)
            val stripParams = FrameLayout.LayoutParams(matchParent, header.context.dip(5))
            // The strip is 5dp tall, and its top sits 2.5dp above the bottom of the image frame,
            // so it straddles the seam between image and info row. At density 2 with picHeight 400
            // px, the top margin is 400 - 5 = 395 px and the strip covers 395 to 405.
            stripParams.topMargin = picHeight - header.context.dip(2.5f)
            strip.layoutParams = stripParams
        }
        internals.addView(content, header)
        content.lparams(header, matchParent, wrapContent)

        // The rating card uses the same rounded, shadowed style as the header and sits 10dp below
        // it.
        val rateCard = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        rateCard.background = rateCard.roundDrawable {
            cornerRadius = cardRadius
            fillColor = -1
            shadowRadius = rateCard.context.dipF(6.0f)
            shadowDx = 0.0f
            shadowDy = rateCard.context.dipF(2.0f)
        }
        // Each rate the user picks is reported together with the bound work and this item's type.
        // Picks made while no work is bound are dropped.
        ratingBar = WorkRateUI(context) { rate ->
            work?.let {
                callback.onItemChanged(rate, it, this@ItemWorkBigUI.type)
            }
        }
        val rateView = ratingBar.createView()
        val rateParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        rateParams.gravity = Gravity.CENTER_HORIZONTAL
        rateParams.verticalMargin = rateCard.context.dip(16)
        rateParams.horizontalMargin = rateCard.context.dip(28)
        rateCard.addView(rateView, rateParams)
        internals.addView(content, rateCard)
        val rateCardParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        rateCardParams.topMargin = content.context.dip(10)
        rateCard.layoutParams = rateCardParams

        // The publish bar starts GONE, and bindWork with null hides it again.
        val publishFrame = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        publishFrame.visibility = View.GONE
        val publishRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(publishFrame), 0))
        publishRow.background = publishRow.roundDrawable {
            cornerRadius = publishRow.context.dipF(50.0f)
            fillColorStateListRes = Colors.publishBackground
            shadowRadius = publishRow.context.dipF(6.0f)
            shadowDx = 0.0f
            shadowDy = publishRow.context.dipF(2.0f)
        }
        publishRow.gravity = Gravity.CENTER_VERTICAL
        publishRow.horizontalPadding = publishRow.context.dip(24)
        // A tap anywhere on the pill-shaped bar hands the bound work to onWorkClicked.
        publishRow.setDebouncedClickListener {
            work?.let {
                callback.onWorkClicked(it)
            }
        }

        val publishStart = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(publishRow), 0))
        publishStart.textAppearance = Fonts.primary
        publishStart.textResource = Strings.publishPrefix
        publishStart.textColor = colorAccent
        publishStart.textSize = 14.0f
        internals.addView(publishRow, publishStart)
        publishRow.lparams(publishStart, wrapContent, wrapContent)

        val publishIcon = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(publishRow), 0))
        // The icon is loaded once here through Coil instead of on each bind, because it does not
        // depend on the work.
        SingletonImageLoader.get(publishIcon.context).enqueue(ImageRequest.Builder(publishIcon.context).data(Drawables.publishIcon).target(publishIcon).build())
        publishIcon.scaleType = ImageView.ScaleType.CENTER
        internals.addView(publishRow, publishIcon)
        // Zero width with weight 1 lets the icon fill the space between the prefix and suffix
        // texts, and its CENTER scale type keeps the drawable in the middle.
        val publishIconParams = LinearLayout.LayoutParams(0, publishRow.context.dip(40), 1.0f)
        publishIconParams.verticalMargin = publishRow.context.dip(4)
        publishIcon.layoutParams = publishIconParams

        val publishEnd = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(publishRow), 0))
        publishEnd.textAppearance = Fonts.primary
        publishEnd.textResource = Strings.publishSuffix
        publishEnd.textColor = colorAccent
        publishEnd.textSize = 14.0f
        internals.addView(publishRow, publishEnd)
        publishRow.lparams(publishEnd, wrapContent, wrapContent)

        internals.addView(publishFrame, publishRow)
        publishFrame.lparams(publishRow, matchParent, wrapContent)
        internals.addView(content, publishFrame)
        val publishParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        publishParams.topMargin = content.context.dip(10)
        publishFrame.layoutParams = publishParams
        // This reference is kept so bindWork can hide the publish bar when the item is cleared.
        lytRatePublish = publishFrame

        internals.addView(root, content)
        // Content fills the width and wraps its height inside the scroll view, so it scrolls once
        // it grows taller than the space given.
        content.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        internals.addView(context, root)
        // The root fills its parent, less 10dp of margin on each side.
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootParams.horizontalMargin = root.context.dip(10)
        root.layoutParams = rootParams
        rootView = root
    }

    /**
     * Returns the single tree built in init. Every call gives the same instance, so it can be
     * attached to only one parent at a time.
     */
    override fun createView(): View = rootView

    /**
     * A null work resets every visible field and disables rating. A non-null work enables rating,
     * routes its url and pic by type and then goes on to the author's avatar.
     */
    override fun bindWork(work: Work?) {
        if (work == null) {
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            txtDate.text = null
            txtRateScore.text = null
            ratingBar.setMyRate(0)
            ratingBar.setRatingEnabled(false)
            urlImageBinder.set(null)
            picImageBinder.set(null)
            otherImageBinder.set(null)
            lytRatePublish.visibility = View.GONE
            return
        }
        ratingBar.setRatingEnabled(true)

        // Routing always writes all three binders, so nothing from a previous work survives. Type
        // 0 shows url on the card. Type 1 shows pic on the card and reveals the centre overlay for
        // url. Type 2 reveals the link overlay for url. Any other type clears all three. For
        // example, a type 1 work with a null pic leaves the card hidden but still shows the
        // overlay when url is non-empty.
        when (work.type) {
            0 -> {
                urlImageBinder.set(work.url)
                picImageBinder.set(null)
                otherImageBinder.set(null)
            }
            1 -> {
                picImageBinder.set(work.url)
                urlImageBinder.set(work.pic)
                otherImageBinder.set(null)
            }
            2 -> {
                otherImageBinder.set(work.url)
                picImageBinder.set(null)
                urlImageBinder.set(null)
            }
            else -> {
                urlImageBinder.set(null)
                picImageBinder.set(null)
                otherImageBinder.set(null)
            }
        }

        // Reads the avatar from the work's user and builds a Coil request aimed at imgAvatar.
        val user = work.user
        val avatarView = imgAvatar
        val avatar = user.avatar
        SingletonImageLoader.get(avatarView.context)
        ImageRequest.Builder(avatarView.context).data(avatar).target(avatarView)
        // Binding ends here by throwing the user's label resource id as the message.
        throw IllegalStateException(getWorkLabelRes(user).toString())
    }

    /**
     * A null rate shows "0" and sets the bar to 0. Otherwise a missing myRate falls back to 0
     * while the score is shown as it is. For example, myRate null with score 4 sets the bar to 0
     * and shows the text "4".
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

    override fun onChangedLike(iLiked: Int?) { }

    override fun onChangedLikeCount(likeCount: Int?) { }

    /**
     * Passes the rating flag straight to the bar, and applyRating decides what changes on screen.
     */
    override fun onChangedRating(isRating: Boolean) {
        ratingBar.applyRating(isRating)
    }

}
