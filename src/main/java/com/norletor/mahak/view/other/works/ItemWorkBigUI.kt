package com.norletor.mahak.view.other.works

import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2
import Gi.a_2
import X4.D_2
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
import app.imageload.g_2
import app.imageload.l_2
import observable.ObservableText
import profile.getWorkLabelRes
import app.recycler.ObservableNestedScrollView
import res.Colors
import res.Drawables
import res.Fonts
import app.ui.widget.RoundedImageView

/**
 * Large card for a single work. It builds one scrollable tree: a header card with the image,
 * avatar, name, rate and date, then a rating card, then a publish row that starts hidden. The
 * views are built once in init, and bindWork reuses them for each work.
 */
class ItemWorkBigUI(context: Context,
                    private val type: Int,
                    picHeight: Int,
                    private val callback: WorkSetListener
): ItemWorkSimpleUI(context), Work.OnPropertyChangedListener {

    /**
     * Each binder drives one view of the image frame, chosen by work.type in bindWork. A view is
     * shown only while its bound value is non-null and non-empty.
     */
    private val urlImageBinder = ObservableText<String, String>()
    private val picImageBinder = ObservableText<String, String>()
    private val otherImageBinder = ObservableText<String, String>()

    private val smallSpacing = s0_2.d(context, 8.0f)

    private lateinit var publishState: WorkPublishStateUI
    private lateinit var imgAvatar: ImageView
    private lateinit var starIcon: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtRateScore: TextView
    private lateinit var txtDate: TextView
    private lateinit var ratingBar: WorkRateUI
    private lateinit var lytRatePublish: ViewGroup

    private val rootView: View

    init {
        val spacing = s0_2.c(context, 8)
        val starIconSize = s0_2.c(context, 24)
        val avatarSize = s0_2.c(context, 45)
        val rateIconSize = s0_2.c(context, 16)
        val overlayIconSize = s0_2.c(context, 64)
        val cardRadius = s0_2.d(context, 15.0f)
        val internals = a_2.a

        val root = ObservableNestedScrollView(internals.e(context, 0))
        val content = d_2.a.g().invoke(internals.e(internals.d(root), 0))

        val header = l0_2.a.G().invoke(internals.e(internals.d(content), 0))
        header.background = header.roundDrawable {
            cornerRadius = cardRadius
            fillColor = -1
            shadowRadius = s0_2.d(header.context, 6.0f)
            shadowDx = 0.0f
            shadowDy = s0_2.d(header.context, 2.0f)
        }
        val headerColumn = d_2.a.g().invoke(internals.e(internals.d(header), 0))
        val imageFrame = l0_2.a.G().invoke(internals.e(internals.d(headerColumn), 0))

        val cardImage = RoundedImageView(internals.e(internals.d(imageFrame), 0))
        cardImage.setRadiuses(floatArrayOf(cardRadius, cardRadius, cardRadius, cardRadius, 0.0f, 0.0f, 0.0f, 0.0f))
        cardImage.scaleType = ImageView.ScaleType.CENTER_CROP
        cardImage.visibility = View.GONE
        // The loader is called even for an empty url, so a previous image is replaced rather than
        // left behind a GONE view.
        urlImageBinder.bindTo { _, url ->
            cardImage.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
            D_2.a(cardImage.context).c(l_2.v(g_2.a_2(cardImage.context).d(url), cardImage).b())
        }
        // The position is added to the transition name so that cards in the same list never share
        // one shared-element name. Type 0 opens url and type 1 opens pic. Any other type, or a
        // null field, ignores the click.
        cardImage.setDebouncedClickListener {
            val base = work
            if (base != null) {
                cardImage.transitionName = "ImageWork$position"
                when (base.type) {
                    0 -> base.url?.let { callback.onFieldClick(cardImage, it) }
                    1 -> base.pic?.let { callback.onFieldClick(cardImage, it) }
                }
            }
        }
        internals.c(imageFrame, cardImage)
        // The frame height comes from picHeight, and the header strip below is offset from the
        // same value. Change them together.
        imageFrame.a(cardImage, p0_2.a(), picHeight)

        val picImage = AppCompatImageView(internals.e(internals.d(imageFrame), 0), null, 0)
        v0_2.b(picImage, Drawables.overlayButtonBackground)
        q0_2.j(picImage, s0_2.c(picImage.context, 3))
        q0_2.d(picImage, s0_2.c(picImage.context, 4))
        q0_2.e(picImage, s0_2.c(picImage.context, 2))
        picImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        v0_2.d(picImage, Drawables.overlayIcon)
        picImage.supportImageTintList = ColorStateList.valueOf(colorPrimary2)
        picImage.visibility = View.GONE
        // The media button only becomes visible for type 1, where bindWork feeds work.url into
        // picImageBinder. That is why this click reads url.
        picImage.setDebouncedClickListener {
            work?.url?.let { callback.onMediaClicked(it) }
        }
        picImageBinder.bindTo { _, url ->
            picImage.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(imageFrame, picImage)
        val picParams = FrameLayout.LayoutParams(overlayIconSize, overlayIconSize)
        picParams.gravity = Gravity.CENTER
        picImage.layoutParams = picParams

        val iconImage = AppCompatImageView(internals.e(internals.d(imageFrame), 0), null, 0)
        v0_2.b(iconImage, Drawables.overlayButtonBackground)
        q0_2.j(iconImage, s0_2.c(iconImage.context, 3))
        q0_2.d(iconImage, s0_2.c(iconImage.context, 4))
        q0_2.e(iconImage, s0_2.c(iconImage.context, 2))
        iconImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        v0_2.d(iconImage, Drawables.overlayIcon)
        iconImage.supportImageTintList = ColorStateList.valueOf(colorPrimary2)
        iconImage.visibility = View.GONE
        // The link button only becomes visible for type 2, where work.url goes to
        // otherImageBinder.
        iconImage.setDebouncedClickListener {
            work?.url?.let { callback.onLinkClicked(it) }
        }
        otherImageBinder.bindTo { _, url ->
            iconImage.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(imageFrame, iconImage)
        val iconParams = FrameLayout.LayoutParams(overlayIconSize, overlayIconSize)
        iconParams.gravity = Gravity.CENTER
        iconImage.layoutParams = iconParams

        publishState = imageFrame.includeUI(WorkPublishStateUI(context)) {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = s0_2.c(imageFrame.context, 8)
        }
        internals.c(headerColumn, imageFrame)
        headerColumn.a(imageFrame, p0_2.a(), picHeight)

        val infoRow = l0_2.a.I().invoke(internals.e(internals.d(headerColumn), 0))
        infoRow.background = infoRow.roundDrawable {
            radius = cardRadius
            strokeColorRes = Colors.cardStroke
        }
        q0_2.c(infoRow, s0_2.c(infoRow.context, 16))
        q0_2.j(infoRow, s0_2.c(infoRow.context, 16))
        infoRow.gravity = Gravity.CENTER_VERTICAL

        val avatarImage = RoundedImageView(internals.e(internals.d(infoRow), 0))
        avatarImage.background = avatarImage.circleDrawable {
            fillColor = -1
            shadowRadius = s0_2.d(avatarImage.context, 5.0f)
            shadowDx = 0.0f
            shadowDy = s0_2.d(avatarImage.context, 3.0f)
            val padding = s0_2.c(avatarImage.context, 3)
            avatarImage.setPadding(padding, padding, padding, padding)
        }
        avatarImage.setCircle(true)
        avatarImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // Without transition support or an Activity context, no listener is set and the avatar
        // cannot be clicked.
        if (DeviceInfo.supportsTransitions() && context is Activity) {
            avatarImage.transitionName = "IMGWORK"
            avatarImage.setDebouncedClickListener {
                work?.user?.avatar?.let { ActivityGallery.start(context, it, avatarImage) }
            }
        }
        internals.c(infoRow, avatarImage)
        val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.gravity = Gravity.TOP
        avatarParams.topMargin = spacing
        avatarParams.marginEnd = s0_2.c(infoRow.context, 10)
        avatarImage.layoutParams = avatarParams
        imgAvatar = avatarImage

        val textColumn = d_2.a.g().invoke(internals.e(internals.d(infoRow), 0))
        val nameRow = l0_2.a.I().invoke(internals.e(internals.d(textColumn), 0))
        nameRow.gravity = Gravity.CENTER_VERTICAL
        val starView = U.a.F0().invoke(internals.e(internals.d(nameRow), 0))
        internals.c(nameRow, starView)
        val starParams = LinearLayout.LayoutParams(starIconSize, starIconSize)
        starParams.marginEnd = s0_2.c(nameRow.context, 4)
        starView.layoutParams = starParams
        starIcon = starView

        val nameView = AppCompatTextView(internals.e(internals.d(nameRow), 0))
        q0_2.f(nameView, Fonts.primary)
        v0_2.f(nameView, colorPrimary2)
        v0_2.e(nameView, true)
        nameView.textSize = 14.0f
        internals.c(nameRow, nameView)
        txtName = nameRow.a(nameView, p0_2.b(), p0_2.b())
        internals.c(textColumn, nameRow)
        textColumn.a(nameRow, p0_2.b(), p0_2.b())

        val metaRow = l0_2.a.I().invoke(internals.e(internals.d(textColumn), 0))
        metaRow.gravity = Gravity.CENTER_VERTICAL
        val ratePill = l0_2.a.I().invoke(internals.e(internals.d(metaRow), 0))
        ratePill.background = ratePill.roundDrawable {
            cornerRadius = s0_2.d(ratePill.context, 30.0f)
            fillColor = -1
        }
        ratePill.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(ratePill, s0_2.c(ratePill.context, 8))

        val rateIconView = AppCompatImageView(internals.e(internals.d(ratePill), 0), null, 0)
        v0_2.d(rateIconView, Drawables.rateIcon)
        rateIconView.supportImageTintList = ColorStateList.valueOf(colorPrimary2)
        internals.c(ratePill, rateIconView)
        val rateIconParams = LinearLayout.LayoutParams(rateIconSize, rateIconSize)
        rateIconParams.marginEnd = s0_2.c(ratePill.context, 2)
        rateIconView.layoutParams = rateIconParams

        val scoreView = AppCompatTextView(internals.e(internals.d(ratePill), 0))
        v0_2.f(scoreView, colorPrimary2)
        scoreView.textSize = 12.0f
        scoreView.includeFontPadding = false
        internals.c(ratePill, scoreView)
        txtRateScore = ratePill.a(scoreView, p0_2.b(), p0_2.b())

        val scoreLabel = AppCompatTextView(internals.e(internals.d(ratePill), 0))
        v0_2.f(scoreLabel, colorPrimary2)
        scoreLabel.textSize = 10.0f
        scoreLabel.includeFontPadding = false
        v0_2.g(scoreLabel, Strings.rateScoreSuffix)
        internals.c(ratePill, scoreLabel)
        val scoreLabelParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        scoreLabelParams.marginStart = spacing
        scoreLabel.layoutParams = scoreLabelParams
        internals.c(metaRow, ratePill)
        metaRow.a(ratePill, p0_2.b(), p0_2.b())
        metaRow.b(x0_2.b(metaRow), 0, 1, 1.0f)

        val dateView = AppCompatTextView(internals.e(internals.d(metaRow), 0))
        dateView.textSize = 12.0f
        v0_2.f(dateView, colorPrimary2)
        internals.c(metaRow, dateView)
        txtDate = metaRow.a(dateView, p0_2.b(), p0_2.b())
        internals.c(textColumn, metaRow)
        val metaParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        metaParams.topMargin = s0_2.c(textColumn.context, 2)
        metaRow.layoutParams = metaParams

        internals.c(infoRow, textColumn)
        infoRow.a(textColumn, p0_2.a(), p0_2.b())
        internals.c(headerColumn, infoRow)
        headerColumn.a(infoRow, p0_2.a(), p0_2.b())
        internals.c(header, headerColumn)
        header.a(headerColumn, p0_2.a(), p0_2.b())

        // The strip is added only when the brand display name differs from "Yadovin". Otherwise
        // the header has no strip.
        if ("Yadovin" != AppConfig.Brand.YARESTAN.displayName) {
            val strip = AppCompatImageView(internals.e(internals.d(header), 0), null, 0)
            v0_2.b(strip, Drawables.headerStrip)
            strip.supportBackgroundTintList = ColorStateList.valueOf(colorPrimary2)
            internals.c(header, strip)
            val stripParams = FrameLayout.LayoutParams(p0_2.a(), s0_2.c(header.context, 5))
            // The margin is measured from picHeight, so the strip tracks the bottom edge of the
            // image frame, whatever height the caller passed.
            stripParams.topMargin = picHeight - s0_2.b(header.context, 2.5f)
            strip.layoutParams = stripParams
        }
        internals.c(content, header)
        content.a(header, p0_2.a(), p0_2.b())

        val rateCard = l0_2.a.G().invoke(internals.e(internals.d(content), 0))
        rateCard.background = rateCard.roundDrawable {
            cornerRadius = cardRadius
            fillColor = -1
            shadowRadius = s0_2.d(rateCard.context, 6.0f)
            shadowDx = 0.0f
            shadowDy = s0_2.d(rateCard.context, 2.0f)
        }
        // Rating changes are forwarded with the bound work and its position. When no work is
        // bound, they are dropped.
        ratingBar = WorkRateUI(context) { rate ->
            work?.let {
                callback.onItemChanged(rate, it, position)
            }
        }
        val rateView = ratingBar.createView()
        val rateParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        rateParams.gravity = Gravity.CENTER_HORIZONTAL
        p0_2.e(rateParams, s0_2.c(rateCard.context, 16))
        p0_2.c(rateParams, s0_2.c(rateCard.context, 28))
        rateCard.addView(rateView, rateParams)
        internals.c(content, rateCard)
        val rateCardParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        rateCardParams.topMargin = s0_2.c(content.context, 10)
        rateCard.layoutParams = rateCardParams

        val publishFrame = l0_2.a.G().invoke(internals.e(internals.d(content), 0))
        // Hidden on creation. bindWork(null) also sets it back to GONE.
        publishFrame.visibility = View.GONE
        val publishRow = l0_2.a.I().invoke(internals.e(internals.d(publishFrame), 0))
        publishRow.background = publishRow.roundDrawable {
            cornerRadius = s0_2.d(publishRow.context, 50.0f)
            fillColorStateListRes = Colors.publishBackground
            shadowRadius = s0_2.d(publishRow.context, 6.0f)
            shadowDx = 0.0f
            shadowDy = s0_2.d(publishRow.context, 2.0f)
        }
        publishRow.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(publishRow, s0_2.c(publishRow.context, 24))
        // The click is ignored when no work is bound.
        publishRow.setDebouncedClickListener {
            work?.let {
                callback.onWorkClicked(it)
            }
        }

        val publishStart = AppCompatTextView(internals.e(internals.d(publishRow), 0))
        q0_2.f(publishStart, Fonts.primary)
        v0_2.g(publishStart, Strings.publishPrefix)
        v0_2.f(publishStart, colorPrimary2)
        publishStart.textSize = 14.0f
        internals.c(publishRow, publishStart)
        publishRow.a(publishStart, p0_2.b(), p0_2.b())

        val publishIcon = U.a.F0().invoke(internals.e(internals.d(publishRow), 0))
        D_2.a(publishIcon.context).c(l_2.v(g_2.a_2(publishIcon.context).d(Drawables.publishIcon), publishIcon).b())
        publishIcon.scaleType = ImageView.ScaleType.CENTER
        internals.c(publishRow, publishIcon)
        // With zero width and weight 1, the icon takes all space left between the prefix and
        // suffix texts. That keeps the two texts at the ends of the row.
        val publishIconParams = LinearLayout.LayoutParams(0, s0_2.c(publishRow.context, 40), 1.0f)
        p0_2.e(publishIconParams, s0_2.c(publishRow.context, 4))
        publishIcon.layoutParams = publishIconParams

        val publishEnd = AppCompatTextView(internals.e(internals.d(publishRow), 0))
        q0_2.f(publishEnd, Fonts.primary)
        v0_2.g(publishEnd, Strings.publishSuffix)
        v0_2.f(publishEnd, colorPrimary2)
        publishEnd.textSize = 14.0f
        internals.c(publishRow, publishEnd)
        publishRow.a(publishEnd, p0_2.b(), p0_2.b())

        internals.c(publishFrame, publishRow)
        publishFrame.a(publishRow, p0_2.a(), p0_2.b())
        internals.c(content, publishFrame)
        val publishParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        publishParams.topMargin = s0_2.c(content.context, 10)
        publishFrame.layoutParams = publishParams
        lytRatePublish = publishFrame

        internals.c(root, content)
        content.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b())
        internals.b(context, root)
        val rootParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        p0_2.c(rootParams, s0_2.c(root.context, 10))
        root.layoutParams = rootParams
        rootView = root
    }

    /**
     * Always returns the same root built in init. No new views are created per call.
     */
    override fun createView(): View = rootView

    /**
     * A null work clears every text and image and resets my rate to 0. It also disables rating and
     * hides the publish row, so a recycled card shows nothing from its previous work.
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

        // Type 0 shows work.url as the card image. Type 1 shows work.pic as the card image and
        // uses work.url for the media button. Type 2 uses work.url for the link button. Any other
        // type hides all three. Each branch also clears the binders it does not use, so media from
        // an earlier work cannot stay visible.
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

        val user = work.user
        val avatarView = imgAvatar
        val avatar = user.avatar
        D_2.a(avatarView.context)
        l_2.v(g_2.a_2(avatarView.context).d(avatar), avatarView)
        // Binding ends here by throwing the user's label resource id as the message.
        throw IllegalStateException(getWorkLabelRes(user).toString())
    }

    /**
     * A null rate shows "0" and clears my rate. A rate whose myRate is null is also shown as 0 on
     * the bar, but the score text still comes from rate.score.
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

    /**
     * Likes are not shown on this card, so like changes are ignored.
     */
    override fun onChangedLike(iLiked: Int?) { }

    /**
     * The like count is not shown here either.
     */
    override fun onChangedLikeCount(likeCount: Int?) { }

    /**
     * Passes the in-progress flag straight to the rating bar.
     */
    override fun onChangedRating(isRating: Boolean) {
        ratingBar.applyRating(isRating)
    }

}
