package com.norletor.mahak.view.other.works

import observable.IntObservable
import observable.ObservableBoolean
import observable.ObservableText

import app.ui.base.BaseAnkoView

import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2

import Gi.a_2

import theme.Colors
import theme.Dimens
import theme.Drawables
import theme.Styles
import theme.itemBackground

import app.work.adapter.WorkActionListener

import X4.D_2

import profile.workLabelRes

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

import app.imageload.g_2
import app.imageload.l_2

import extensions.includeUI
import extensions.setOnClickHandler

import app.AppFlavor
import app.Compat
import app.Strings

import ui.ripple.RoundedDrawable
import drawable.circleDrawable
import drawable.rippleDrawable
import drawable.roundDrawable

/**
 * The whole view tree is built once in init and reused. listener receives every click and rating
 * action, and each one is ignored until bind has supplied a non-null work.
 */
class ActivityWorkUI(
    context: Context,
    private val type: Int,
    canReview: Boolean,
    private val listener: WorkActionListener
) : BaseAnkoView(context), Work.OnPropertyChangedListener {

    /**
     * Stays null until bind is called, and becomes null again when bind receives null. Every click
     * handler returns early while it is null.
     */
    private var work: Work? = null
    private var locked = false

    // Bindings
    private val mainUrl = ObservableText()
    private val photoUrl = ObservableText()
    private val linkUrl = ObservableText()
    private val publishVisible = ObservableBoolean()
    /**
     * Starts at 0, which matches the button's initial "publish" label. Values other than 0, 2 and
     * 3 leave the button as it was last set.
     */
    private val publishState = IntObservable(0)
    /**
     * Starts true so the review and publish buttons are enabled before setLocked is ever called.
     */
    private val actionEnabled = ObservableBoolean(true)

    private val cornerRadius = s0_2.d(context, 8f)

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
    private val rootView: View

    init {
        val space8 = s0_2.c(context, 8)
        val iconSize24 = s0_2.c(context, 24)
        val itemHeight = s0_2.c(context, 60)
        val focusSize = s0_2.c(context, 16)
        val imageSize = s0_2.c(context, 64)
        val radiusPx = s0_2.d(context, 15f)

        val displayMetrics = context.resources.displayMetrics
        // The cover image takes two thirds of the usable screen width
        val mHeightPx = ((displayMetrics.widthPixels - s0_2.c(context, 32)) * 0.66f).toInt()

        val root = l0_2.a.G().invoke(a_2.a.e(context, 0))
        v0_2.b(root, Colors.background)

        val scrollView = ObservableNestedScrollView(a_2.a.e(a_2.a.d(root), 0))
        scrollView.setScrollViewCallbacks { scrollY -> toolbar.setScrolled(scrollY > 0) }

        val content = d_2.a.g().invoke(a_2.a.e(a_2.a.d(scrollView), 0))
        // Leaves room for the toolbar drawn above the scroll view
        content.a(x0_2.b(content), p0_2.a(), s0_2.c(content.context, 56))

        val card = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(content), 0))
        card.background = card.roundDrawable { styleRoundWithStroke(card.context, radiusPx) }

        val cardContent = d_2.a.g().invoke(a_2.a.e(a_2.a.d(card), 0))

        val imageFrame = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(cardContent), 0))

        val imageView = RoundedImageView(a_2.a.e(a_2.a.d(imageFrame), 0))
        // Only the first four radii are non-zero, while infoRow below rounds only its bottom
        // corners. Together the image and the info row form one card with four rounded corners.
        imageView.setRadiuses(floatArrayOf(radiusPx, radiusPx, radiusPx, radiusPx, 0f, 0f, 0f, 0f))
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Runs on every set, including the null set in the empty state.
        mainUrl.bind { _, url ->
            D_2.a(imageView.context).c(l_2.v(g_2.a_2(imageView.context).d(url), imageView).b())
        }
        imageView.setOnClickHandler { bindClickOnImage(imageView) }
        a_2.a.c(imageFrame, imageView)
        imageFrame.a(imageView, p0_2.a(), mHeightPx)

        val photoButton = AppCompatImageView(a_2.a.e(a_2.a.d(imageFrame), 0), null, 0)
        v0_2.b(photoButton, Drawables.circleButtonBackground)
        q0_2.j(photoButton, s0_2.c(photoButton.context, 3))
        q0_2.d(photoButton, s0_2.c(photoButton.context, 4))
        q0_2.e(photoButton, s0_2.c(photoButton.context, 2))
        photoButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        v0_2.d(photoButton, Drawables.openIcon)
        photoButton.supportImageTintList = ColorStateList.valueOf(primaryColor())
        // Stays hidden until a bind gives photoUrl a non-empty value, which only type 1 does.
        photoButton.visibility = View.GONE
        photoButton.setOnClickHandler { onWebClick(it) }
        photoUrl.bind { _, url -> photoButton.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE }
        a_2.a.c(imageFrame, photoButton)
        // The photo and link buttons share the same centre spot. bind never sets both URLs at
        // once, so at most one is visible.
        photoButton.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize).apply { gravity = Gravity.CENTER }

        val linkButton = AppCompatImageView(a_2.a.e(a_2.a.d(imageFrame), 0), null, 0)
        v0_2.b(linkButton, Drawables.circleButtonBackground)
        q0_2.j(linkButton, s0_2.c(linkButton.context, 3))
        q0_2.d(linkButton, s0_2.c(linkButton.context, 4))
        q0_2.e(linkButton, s0_2.c(linkButton.context, 2))
        linkButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        v0_2.d(linkButton, Drawables.openIcon)
        linkButton.supportImageTintList = ColorStateList.valueOf(primaryColor())
        // Stays hidden until a bind gives linkUrl a non-empty value, which only type 2 does.
        linkButton.visibility = View.GONE
        linkButton.setOnClickHandler { onUrlClick(it) }
        linkUrl.bind { _, url -> linkButton.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE }
        a_2.a.c(imageFrame, linkButton)
        linkButton.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize).apply { gravity = Gravity.CENTER }

        publishStateView = imageFrame.includeUI(WorkPublishStateUI(context)) {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = s0_2.c(imageFrame.context, 8)
        }

        a_2.a.c(cardContent, imageFrame)
        cardContent.a(imageFrame, p0_2.a(), mHeightPx)

        val infoRow = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(cardContent), 0))
        infoRow.background = infoRow.roundDrawable {
            bottomCornerRadius = radiusPx
            setFillColorRes(Colors.cardBackground)
        }
        q0_2.c(infoRow, s0_2.c(infoRow.context, 16))
        q0_2.j(infoRow, s0_2.c(infoRow.context, 16))
        infoRow.gravity = Gravity.CENTER_VERTICAL

        val avatarFrame = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(infoRow), 0))
        avatarFrame.background = avatarFrame.circleDrawable { styleCircleBadge(avatarFrame.context) }

        val avatarView = RoundedImageView(a_2.a.e(a_2.a.d(avatarFrame), 0))
        avatarView.setCircle(true)
        avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
        a_2.a.c(avatarFrame, avatarView)
        val avatarParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        p0_2.d(avatarParams, s0_2.c(avatarFrame.context, 5))
        avatarView.layoutParams = avatarParams
        imgAvatar = avatarView

        // The transition name and the avatar click are only set up when transitions are supported
        // and the context is an Activity. Otherwise tapping the avatar does nothing.
        if (Compat.supportsTransitions() && context is Activity) {
            avatarFrame.transitionName = "IMGWORK"
            avatarFrame.setOnClickHandler { onAvatarClick(context, avatarFrame) }
        }

        a_2.a.c(infoRow, avatarFrame)
        val avatarFrameParams = LinearLayout.LayoutParams(itemHeight, itemHeight)
        avatarFrameParams.gravity = Gravity.TOP
        avatarFrameParams.topMargin = space8
        avatarFrameParams.marginEnd = s0_2.c(infoRow.context, 10)
        avatarFrame.layoutParams = avatarFrameParams

        val details = d_2.a.g().invoke(a_2.a.e(a_2.a.d(infoRow), 0))

        val nameRow = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(details), 0))
        nameRow.gravity = Gravity.CENTER_VERTICAL

        val iconView = U.a.F0().invoke(a_2.a.e(a_2.a.d(nameRow), 0))
        a_2.a.c(nameRow, iconView)
        val iconParams = LinearLayout.LayoutParams(iconSize24, iconSize24)
        iconParams.marginEnd = s0_2.c(nameRow.context, 4)
        iconView.layoutParams = iconParams
        icon = iconView

        val nameView = AppCompatTextView(a_2.a.e(a_2.a.d(nameRow), 0))
        q0_2.f(nameView, Styles.titleText)
        v0_2.f(nameView, primaryColor())
        v0_2.e(nameView, true)
        nameView.textSize = 14f
        a_2.a.c(nameRow, nameView)
        txtName = nameRow.a(nameView, p0_2.b(), p0_2.b())

        a_2.a.c(details, nameRow)
        details.a(nameRow, p0_2.b(), p0_2.b())

        val rateRow = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(details), 0))
        rateRow.gravity = Gravity.CENTER_VERTICAL

        val rateBox = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(rateRow), 0))
        rateBox.background = rateBox.roundDrawable { styleRoundButton(rateBox.context) }
        rateBox.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(rateBox, s0_2.c(rateBox.context, 8))

        val rateIcon = AppCompatImageView(a_2.a.e(a_2.a.d(rateBox), 0), null, 0)
        v0_2.d(rateIcon, Drawables.rateIcon)
        rateIcon.supportImageTintList = ColorStateList.valueOf(primaryColor())
        a_2.a.c(rateBox, rateIcon)
        val rateIconParams = LinearLayout.LayoutParams(focusSize, focusSize)
        rateIconParams.marginEnd = s0_2.c(rateBox.context, 2)
        rateIcon.layoutParams = rateIconParams

        val rateScoreView = AppCompatTextView(a_2.a.e(a_2.a.d(rateBox), 0))
        v0_2.f(rateScoreView, primaryColor())
        rateScoreView.textSize = 12f
        rateScoreView.includeFontPadding = false
        a_2.a.c(rateBox, rateScoreView)
        txtRateScore = rateBox.a(rateScoreView, p0_2.b(), p0_2.b())

        val rateCountView = AppCompatTextView(a_2.a.e(a_2.a.d(rateBox), 0))
        v0_2.f(rateCountView, primaryColor())
        rateCountView.textSize = 10f
        rateCountView.includeFontPadding = false
        v0_2.g(rateCountView, Strings.rateCount)
        a_2.a.c(rateBox, rateCountView)
        val rateCountParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        rateCountParams.marginStart = space8
        rateCountView.layoutParams = rateCountParams

        a_2.a.c(rateRow, rateBox)
        rateRow.a(rateBox, p0_2.b(), p0_2.b())
        // This weighted spacer pushes the date to the far end of the row.
        rateRow.b(x0_2.b(rateRow), 0, 1, 1f)

        val dateView = AppCompatTextView(a_2.a.e(a_2.a.d(rateRow), 0))
        dateView.textSize = 12f
        v0_2.f(dateView, primaryColor())
        a_2.a.c(rateRow, dateView)
        txtDate = rateRow.a(dateView, p0_2.b(), p0_2.b())

        a_2.a.c(details, rateRow)
        val rateRowParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        rateRowParams.topMargin = s0_2.c(details.context, 2)
        rateRow.layoutParams = rateRowParams

        a_2.a.c(infoRow, details)
        infoRow.a(details, p0_2.a(), p0_2.b())

        a_2.a.c(cardContent, infoRow)
        cardContent.a(infoRow, p0_2.a(), p0_2.b())

        a_2.a.c(card, cardContent)
        card.a(cardContent, p0_2.a(), p0_2.b())

        if ("Samplebrand" != AppFlavor.Brand.YARESTAN.title) {
            val edgeView = AppCompatImageView(a_2.a.e(a_2.a.d(card), 0), null, 0)
            v0_2.b(edgeView, Drawables.cardEdge)
            edgeView.supportBackgroundTintList = ColorStateList.valueOf(primaryColor())
            a_2.a.c(card, edgeView)
            val edgeParams = FrameLayout.LayoutParams(p0_2.a(), s0_2.c(card.context, 5))
            // The top margin is measured from the card top using the image height, so the 5-high
            // strip sits across the line where the image meets the info row.
            edgeParams.topMargin = mHeightPx - s0_2.b(card.context, 2.5f)
            edgeView.layoutParams = edgeParams
        }

        a_2.a.c(content, card)
        content.a(card, p0_2.a(), p0_2.b())

        val rateFrame = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(content), 0))
        rateFrame.background = rateFrame.roundDrawable { styleRippleBackgroundTop(rateFrame.context, radiusPx) }
        // Hidden until publishVisible becomes true.
        rateFrame.visibility = View.GONE
        publishVisible.bind { _, visible -> rateFrame.visibility = if (visible) View.VISIBLE else View.GONE }

        ratingBar = WorkRateUI(context) { onRatingChanged(it) }
        val ratingView = ratingBar.createView()
        val ratingParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        ratingParams.gravity = Gravity.CENTER_HORIZONTAL
        p0_2.e(ratingParams, s0_2.c(rateFrame.context, 16))
        p0_2.c(ratingParams, s0_2.c(rateFrame.context, 28))
        rateFrame.addView(ratingView, ratingParams)

        a_2.a.c(content, rateFrame)
        val rateFrameParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        rateFrameParams.topMargin = s0_2.c(content.context, 10)
        rateFrame.layoutParams = rateFrameParams

        val publishFrame = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(content), 0))
        publishFrame.visibility = View.GONE

        val publishRow = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(publishFrame), 0))
        publishRow.background = publishRow.roundDrawable { styleRatePublishBg(publishRow.context) }
        publishRow.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(publishRow, s0_2.c(publishRow.context, 24))
        publishRow.setOnClickHandler { onPublishClick(it) }

        val publishTitle = AppCompatTextView(a_2.a.e(a_2.a.d(publishRow), 0))
        q0_2.f(publishTitle, Styles.titleText)
        v0_2.g(publishTitle, Strings.publishTitle)
        v0_2.f(publishTitle, primaryColor())
        publishTitle.textSize = 14f
        a_2.a.c(publishRow, publishTitle)
        publishRow.a(publishTitle, p0_2.b(), p0_2.b())

        val publishIcon = U.a.F0().invoke(a_2.a.e(a_2.a.d(publishRow), 0))
        D_2.a(publishIcon.context).c(l_2.v(g_2.a_2(publishIcon.context).d(Drawables.publishIcon), publishIcon).b())
        publishIcon.scaleType = ImageView.ScaleType.CENTER
        a_2.a.c(publishRow, publishIcon)
        // Zero width with weight 1 lets the icon take all space left between the title and the
        // subtitle.
        val publishIconParams = LinearLayout.LayoutParams(0, s0_2.c(publishRow.context, 40), 1f)
        p0_2.e(publishIconParams, s0_2.c(publishRow.context, 4))
        publishIcon.layoutParams = publishIconParams

        val publishSubtitle = AppCompatTextView(a_2.a.e(a_2.a.d(publishRow), 0))
        q0_2.f(publishSubtitle, Styles.titleText)
        v0_2.g(publishSubtitle, Strings.publishSubtitle)
        v0_2.f(publishSubtitle, primaryColor())
        publishSubtitle.textSize = 14f
        a_2.a.c(publishRow, publishSubtitle)
        publishRow.a(publishSubtitle, p0_2.b(), p0_2.b())

        a_2.a.c(publishFrame, publishRow)
        publishFrame.a(publishRow, p0_2.a(), p0_2.b())

        a_2.a.c(content, publishFrame)
        val publishFrameParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        publishFrameParams.topMargin = s0_2.c(content.context, 10)
        publishFrame.layoutParams = publishFrameParams
        lytRatePublish = publishFrame

        a_2.a.c(scrollView, content)
        content.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b())

        a_2.a.c(root, scrollView)
        val scrollParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        p0_2.c(scrollParams, s0_2.c(root.context, 10))
        scrollView.layoutParams = scrollParams

        // The toolbar is added to the root FrameLayout after the scroll view, so it is drawn on
        // top of it. The 56 top padding on content keeps the first card from starting underneath
        // it.
        toolbar = root.includeUI(ToolbarSimpleUI(context))

        // canReview is read only here, so the review and publish bar exists or not for the
        // lifetime of this view. It is added last so it overlays the bottom of the scroll content.
        if (canReview) {
            val reviewFrame = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(root), 0))
            reviewFrame.background = reviewFrame.roundDrawable { styleRippleCircle(reviewFrame.context) }

            val reviewBar = RoundedFrameLayout(a_2.a.e(a_2.a.d(reviewFrame), 0))
            reviewBar.borderSize = 0f
            reviewBar.cornerRadius = s0_2.d(reviewBar.context, 25f)

            val reviewRow = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(reviewBar), 0))
            reviewRow.gravity = Gravity.CENTER_VERTICAL

            val reviewButton = AppCompatTextView(a_2.a.e(a_2.a.d(reviewRow), 0))
            reviewButton.background = reviewButton.itemBackground { styleItemBackgroundInfo(reviewButton.context) }
            reviewButton.minWidth = s0_2.c(reviewButton.context, 50)
            q0_2.f(reviewButton, Styles.buttonText)
            q0_2.h(reviewButton, Dimens.buttonTextSize)
            reviewButton.gravity = Gravity.CENTER
            q0_2.g(reviewButton, Colors.reviewButtonColor)
            v0_2.g(reviewButton, Strings.review)
            actionEnabled.bind { _, enabled -> reviewButton.isEnabled = enabled }
            reviewButton.setOnClickHandler { onReviewClick(it) }
            a_2.a.c(reviewRow, reviewButton)
            reviewRow.a(reviewButton, p0_2.b(), p0_2.b())

            // This weighted spacer pushes the publish button to the far end of the row, away from
            // the review button.
            reviewRow.b(x0_2.b(reviewRow), 0, 1, 1f)

            val publishButton = AppCompatTextView(a_2.a.e(a_2.a.d(reviewRow), 0))
            publishButton.background = publishButton.rippleDrawable { styleRippleBackgroundText(publishButton.context) }
            publishButton.minWidth = s0_2.c(publishButton.context, 128)
            q0_2.c(publishButton, s0_2.c(publishButton.context, 16))
            q0_2.f(publishButton, Styles.buttonText)
            q0_2.h(publishButton, Dimens.buttonTextSize)
            publishButton.gravity = Gravity.CENTER
            v0_2.g(publishButton, Strings.publish)
            v0_2.f(publishButton, Color.WHITE)

            // State 2 waits for review; states 0 and 3 may be (re)published
            publishState.bind { _, state ->
                when (state) {
                    0 -> {
                        v0_2.g(publishButton, Strings.publish)
                        publishButton.isEnabled = true
                    }
                    2 -> {
                        v0_2.g(publishButton, Strings.publishPending)
                        publishButton.isEnabled = false
                    }
                    3 -> {
                        v0_2.g(publishButton, Strings.publish)
                        publishButton.isEnabled = true
                    }
                }
            }

            // The publish button's isEnabled is written both here and by the publishState binding
            // above, so whichever fires last wins. This check reads work when actionEnabled
            // changes, not when bind swaps in a new work.
            actionEnabled.bind { _, enabled -> publishButton.isEnabled = enabled && work?.isPublished != true }

            publishButton.setOnClickHandler { onPublishActionClick(it) }
            a_2.a.c(reviewRow, publishButton)
            reviewRow.a(publishButton, p0_2.b(), s0_2.c(reviewRow.context, 56))

            a_2.a.c(reviewBar, reviewRow)
            val reviewRowParams = FrameLayout.LayoutParams(p0_2.b(), p0_2.b())
            reviewRowParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            reviewRow.layoutParams = reviewRowParams

            a_2.a.c(reviewFrame, reviewBar)
            val reviewBarParams = FrameLayout.LayoutParams(p0_2.a(), s0_2.c(reviewFrame.context, 88))
            p0_2.c(reviewBarParams, s0_2.c(reviewFrame.context, 24))
            reviewBar.layoutParams = reviewBarParams

            a_2.a.c(root, reviewFrame)
            val reviewFrameParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b())
            // These negative values have the opposite sign of the 10 applied to scrollParams, so
            // the bar reaches past the margins the scroll view keeps.
            p0_2.c(reviewFrameParams, -s0_2.c(root.context, 10))
            reviewFrameParams.bottomMargin = -s0_2.c(root.context, 10)
            reviewFrameParams.gravity = Gravity.BOTTOM
            reviewFrame.layoutParams = reviewFrameParams
        }

        a_2.a.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        rootView = root
    }

    /**
     * Returns the same instance built in init on every call.
     */
    override fun createView(): View {
        return rootView
    }

    /**
     * Locking disables only the review and publish buttons. Rating, image, avatar and link clicks
     * are unaffected.
     */
    fun setLocked(locked: Boolean) {
        this.locked = locked
        actionEnabled.set(!locked)
    }

    /**
     * A null item clears texts, the avatar, the rating and all three URLs, and hides
     * lytRatePublish. publishState is left as it was, so the publish button keeps its previous
     * label and enabled state.
     */
    fun bind(item: Work?, allowRate: Boolean) {
        work = item

        if (item == null) {
            // Empty State
            imgAvatar.setImageDrawable(null)
            txtName.text = null
            txtDate.text = null
            txtRateScore.text = null
            ratingBar.setMyRate(0)
            ratingBar.setRatingEnabled(false)

            mainUrl.set(null)
            photoUrl.set(null)
            linkUrl.set(null)
            lytRatePublish.visibility = View.GONE
            return
        }

        publishState.set(item.publishState)
        // Type 0 shows url as the main image. Type 1 shows pic as the main image and puts url
        // behind the photo button. Type 2 has no main image and puts url behind the link button.
        // Any other type clears all three, which hides both buttons.
        when (item.type) {
            0 -> { mainUrl.set(item.url); photoUrl.set(null); linkUrl.set(null) }
            1 -> { photoUrl.set(item.url); mainUrl.set(item.pic); linkUrl.set(null) }
            2 -> { linkUrl.set(item.url); photoUrl.set(null); mainUrl.set(null) }
            else -> { mainUrl.set(null); photoUrl.set(null); linkUrl.set(null) }
        }

        val user = item.user
        val avatarView = imgAvatar
        D_2.a(avatarView.context)
        l_2.v(g_2.a_2(avatarView.context).d(user.avatar), avatarView)
        error(user.workLabelRes())
    }

    /**
     * A null rate shows "0" and clears the user's own rating. A null myRate inside a rate is also
     * shown as 0.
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

    override fun onChangedRating(isRating: Boolean) {
        ratingBar.applyRating(isRating)
    }

    /**
     * The transition name includes the work id, so each work gets its own shared-element name
     * before the listener is called. Types other than 0 and 1, or a null url or pic, do nothing.
     */
    private fun bindClickOnImage(image: RoundedImageView) {
        val base = work ?: return
        image.transitionName = "ImageWork" + base.id
        when (base.type) {
            0 -> base.url?.let { listener.onFieldClick(image, it) }
            1 -> base.pic?.let { listener.onFieldClick(image, it) }
        }
    }

    private fun onAvatarClick(context: Context, avatarView: View) {
        val base = work ?: return
        // Nothing opens if the work has no user or the user has no avatar.
        val avatar = base.user?.avatar ?: return
        ActivityGallery.start(context, avatar, avatarView)
    }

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
        val base = work ?: return
        base.url?.let { listener.showError(it) }
    }

    /**
     * What to do when the rating changes
     *
     * @param rate rate as retrieved by rating bar
     */
    private fun onRatingChanged(rate: Int) {
        val base = work ?: return
        listener.onItemAction(rate, base)
    }

    private fun onPublishClick(v: View) {
        val base = work ?: return
        listener.onWorkClicked(base)
    }

    /**
     * Sends action code 3 for review. The publish button sends 2.
     */
    private fun onReviewClick(v: View) {
        val base = work ?: return
        listener.onWorkAction(base, 3)
    }

    private fun onPublishActionClick(v: View) {
        val base = work ?: return
        listener.onWorkAction(base, 2)
    }

    /**
     * Card style. styleRippleBackgroundTop below is the same apart from a white fill instead of
     * the card color.
     */
    private fun RoundedDrawable.styleRoundWithStroke(context: Context, cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        setFillColorRes(Colors.cardBackground)
        shadowRadius = s0_2.d(context, 6f)
        shadowDx = 0f
        shadowDy = s0_2.d(context, 2f)
    }

    private fun RoundedDrawable.styleRippleBackgroundTop(context: Context, cornerRadius: Float) {
        this.cornerRadius = cornerRadius
        setFillColor(Color.WHITE)
        shadowRadius = s0_2.d(context, 6f)
        shadowDx = 0f
        shadowDy = s0_2.d(context, 2f)
    }

    private fun RoundedDrawable.styleRoundButton(context: Context) {
        cornerRadius = s0_2.d(context, 30f)
        setFillColor(Color.WHITE)
    }

    private fun RoundedDrawable.styleCircleBadge(context: Context) {
        setFillColor(Color.WHITE)
        shadowRadius = s0_2.d(context, 5f)
        shadowDx = 0f
        shadowDy = s0_2.d(context, 3f)
    }

    private fun RoundedDrawable.styleItemBackgroundInfo(context: Context) {
        cornerRadius = s0_2.d(context, 30f)
    }

    private fun RoundedDrawable.styleRatePublishBg(context: Context) {
        cornerRadius = s0_2.d(context, 50f)
        setFillColorStateListRes(Colors.publishButton)
        shadowRadius = s0_2.d(context, 6f)
        shadowDx = 0f
        shadowDy = s0_2.d(context, 2f)
    }

    /**
     * Only the start side is rounded. Shadow offsets of zero spread the 10 radius shadow evenly on
     * all sides.
     */
    private fun RoundedDrawable.styleRippleCircle(context: Context) {
        setFillColor(Color.WHITE)
        setStartCornerRadius(s0_2.d(context, 25f))
        shadowRadius = s0_2.d(context, 10f)
        shadowDx = 0f
        shadowDy = 0f
    }

    private fun RoundedDrawable.styleRippleBackgroundText(context: Context) {
        cornerRadius = s0_2.d(context, 30f)
        setFillColorStateListRes(Colors.actionButton)
    }

}
