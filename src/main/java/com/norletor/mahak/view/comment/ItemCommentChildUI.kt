/*
 * Builds a reply-comment row entirely in code and fills it from a Comment. The init block creates
 * a vertical root holding a hidden reply-preview box above a horizontal row. That row has the
 * avatar and a body column with a title line (flag, name, rating), a voice player row, the text,
 * and a footer with date, report and reply buttons. The init block keeps the views that
 * bindComment later changes in fields. Click handlers read getComment() when they fire, so they
 * act on whatever comment was bound last; a long press on the text goes through onTextLongClick in
 * the companion.
 */
package com.norletor.mahak.view.comment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.UserData
import com.norletor.mahak.module.player.VoiceItemControlView
import com.norletor.mahak.module.widget.CircleImageView
import com.norletor.mahak.view.general.AlertPresenter
import com.norletor.mahak.view.other.gallery.ActivityGallery
import config.AppConfig
import date.DateFormatter
import drawables.DrawableFactory
import g8.a2_2
import ir.yadgirinovin.R
import java.util.Locale
import listener.CommentCallback
import style.TextColorUtils
import util.ClickBinder
import util.ColorResolver
import util.DurationFormatter
import util.ResourceUtils
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

/**
 * Child-row variant of ItemCommentUI: it relies on the base for getComment, getUserData,
 * getContext, getBaseTextColor and the voice control holder it fills through setVoiceControlView.
 */
class ItemCommentChildUI(
    context: Context,
    callback: CommentCallback,
) : ItemCommentUI(context, callback) {

    /**
     * Assigned once, as the last step of init, and handed out unchanged by getRootView.
     */
    private val rootView: View
    /**
     * All lateinit views are assigned inside init, so bindComment can use them on any instance
     * without an UninitializedPropertyAccessException.
     */
    private lateinit var txtReplyTitle: TextView
    private lateinit var txtReply: TextView
    private lateinit var lytReply: ViewGroup
    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var imgFlag: AppCompatImageView
    private lateinit var txtName: TextView
    private lateinit var imgRate: AppCompatImageView
    private lateinit var txtVoiceLength: TextView
    private lateinit var lytVoice: ViewGroup
    private lateinit var txtComment: TextView
    private lateinit var txtDate: TextView

    init {
        // Dimensions are converted from dp to pixels once and reused; interval62, for example, is
        // both the width and the height of the avatar.
        val interval6 = context.dip(6)
        val interval8 = context.dip(8)
        val interval20 = context.dip(20)
        val interval24 = context.dip(24)
        val interval62 = context.dip(62)
        val internals = AnkoInternals
        // Each view is created with wrapContextIfNeeded(..., 0); theme 0 keeps the parent's
        // context, while the report button below passes a real style.
        val mainLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0))

        // Reply preview box
        val container = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(mainLayout), 0))
        // Rounded background with a 5dp radius, coloured with comment_reply_bg.
        container.background = DrawableFactory.roundDrawable(container) {
            radius = container.context.dipF(5f)
            backgroundColorRes = R.color.comment_reply_bg
        }
        // Starts hidden; bindComment shows it only when the comment has a parent.
        container.visibility = View.GONE
        container.horizontalPadding = interval8
        container.verticalPadding = interval8
        val replyTitleView = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        replyTitleView.textAppearance = R.style.TextViewAppearance_Bold
        replyTitleView.textSize = 12f
        replyTitleView.textColor = getBaseTextColor()
        replyTitleView.singleLine = true
        internals.addView(container, replyTitleView)
        // lparams applies wrap_content sizes and returns the same view, so the field holds the
        // title TextView itself.
        txtReplyTitle = container.lparams(replyTitleView, wrapContent, wrapContent)
        val replyTextView = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        replyTextView.textAppearance = R.style.TextViewAppearance_Medium
        replyTextView.textSize = 12f
        replyTextView.singleLine = true
        // Single line plus END ellipsizing keeps a long parent text to one truncated line.
        replyTextView.ellipsize = TextUtils.TruncateAt.END
        internals.addView(container, replyTextView)
        txtReply = container.lparams(replyTextView, wrapContent, wrapContent)
        internals.addView(mainLayout, container)
        // These params replace those set by addView, so the box sits 24dp from the start edge and
        // 16dp from the end edge.
        container.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).also { params ->
            params.marginEnd = mainLayout.context.dip(16)
            params.marginStart = mainLayout.context.dip(24)
        }
        lytReply = container

        val imgMainContainer = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(mainLayout), 0))
        imgMainContainer.verticalPadding = interval8
        // Avatar drawn as a circle inside a white 3dp stroke with 5dp padding.
        val imgAvatarView = CircleImageView(internals.wrapContextIfNeeded(internals.getContext(imgMainContainer), 0))
        imgAvatarView.background = DrawableFactory.circleDrawable(imgAvatarView) {
            strokeColor = Color.WHITE
            strokeWidth = imgAvatarView.context.dipF(3f)
            padding = imgAvatarView.context.dip(5)
        }
        imgAvatarView.isCircle = true
        // The handler is attached only when AppConfig allows it. Avatar, comment and user are read
        // on each click, so a row without an avatar ignores the tap. The transition name joins
        // "avatar" and the comment id (id 42 gives "avatar42"), giving each row its own
        // shared-element name.
        if (AppConfig.isAvatarClickEnabled()) {
            ClickBinder.onViewClick(imgAvatarView) {
                val avatar = getComment()?.user?.avatar ?: return@onViewClick
                imgAvatarView.transitionName = "avatar" + getComment()!!.id
                ActivityGallery.start(context, avatar, imgAvatarView)
            }
        }
        internals.addView(imgMainContainer, imgAvatarView)
        // Square of interval62 pixels with an 8dp margin on both sides.
        imgAvatarView.layoutParams =
            LinearLayout.LayoutParams(interval62, interval62).also { params ->
                params.horizontalMargin = interval8
            }
        imgAvatar = imgAvatarView

        val layoutBody = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(imgMainContainer), 0))
        val layoutTitle = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(layoutBody), 0))
        // Vertically centres flag, name and rating within the title line.
        layoutTitle.gravity = Gravity.CENTER_VERTICAL
        val imgFlagView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(layoutTitle), 0), null, 0)
        internals.addView(layoutTitle, imgFlagView)
        // Flag is 24dp square, with a 6dp gap before the name.
        imgFlagView.layoutParams =
            LinearLayout.LayoutParams(interval24, interval24).also { params ->
                params.marginEnd = interval6
            }
        imgFlag = imgFlagView
        val txtTitle = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(layoutTitle), 0))
        txtTitle.textAppearance = R.style.TextViewAppearance_Bold
        txtTitle.textColor = getBaseTextColor()
        internals.addView(layoutTitle, txtTitle)
        txtTitle.layoutParams =
            LinearLayout.LayoutParams(wrapContent, wrapContent).also { params ->
                params.marginEnd = interval6
            }
        txtName = txtTitle
        val imgRateView = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(layoutTitle), 0), null, 0)
        internals.addView(layoutTitle, imgRateView)
        // Rating icon fixed at 20dp square.
        imgRate = layoutTitle.lparams(imgRateView, interval20, interval20)
        internals.addView(layoutBody, layoutTitle)
        layoutTitle.layoutParams =
            LinearLayout.LayoutParams(wrapContent, wrapContent).also { param ->
                param.topMargin = interval6
            }

        val voiceContainer = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(layoutBody), 0))
        // Voice row stays hidden until bindComment finds a voice on the comment.
        voiceContainer.visibility = View.GONE
        val inflater = internals.wrapContextIfNeeded(internals.getContext(voiceContainer), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so voiceContainer only supplies layout params and addView below
        // attaches the view; the cast throws if the layout's root is not a VoiceItemControlView.
        val voiceView = inflater.inflate(
            R.layout.player_voice_item_child_controlview,
            voiceContainer,
            false
        ) as VoiceItemControlView
        // progressWave is nullable, so the colours (pink inner, base text colour for outer and
        // selected) apply only when it exists.
        voiceView.progressWave?.let { progressWave ->
            progressWave.innerColor = ColorResolver.resolveColor(progressWave, R.color.btn_pink_normal)
            progressWave.outerColor = getBaseTextColor()
            progressWave.selectedColor = getBaseTextColor()
        }
        internals.addView(voiceContainer, voiceView)
        // Zero width with weight 1 gives the player all the row width that the duration text does
        // not use.
        voiceView.layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1f).also { params ->
            params.gravity = Gravity.CENTER_VERTICAL
        }
        // The view must be registered with the base first, because getVoiceControlView() on the
        // next line reads it back to attach the callback's player.
        setVoiceControlView(voiceView)
        getVoiceControlView().player = callback.getPlayer()
        val txtVoiceLength2 = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(voiceContainer), 0))
        txtVoiceLength2.textColorResource = R.color.blueGray3
        txtVoiceLength2.horizontalPadding = interval8
        internals.addView(voiceContainer, txtVoiceLength2)
        txtVoiceLength = voiceContainer.lparams(txtVoiceLength2, wrapContent, wrapContent)
        internals.addView(layoutBody, voiceContainer)
        lytVoice = layoutBody.lparams(voiceContainer, matchParent, wrapContent)

        val txtCommentView = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(layoutBody), 0))
        // Returns whatever onTextLongClick decides; false leaves the long click unconsumed.
        txtCommentView.setOnLongClickListener {
            onTextLongClick(this, txtCommentView, callback)
        }
        internals.addView(layoutBody, txtCommentView)
        txtComment = layoutBody.lparams(txtCommentView, wrapContent, wrapContent)

        val commentFoot = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(layoutBody), 0))
        commentFoot.gravity = Gravity.CENTER_VERTICAL
        val txtDateView = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(commentFoot), 0))
        txtDateView.textColorResource = R.color.blueGray2
        txtDateView.textSize = 12f
        internals.addView(commentFoot, txtDateView)
        txtDate = commentFoot.lparams(txtDateView, wrapContent, wrapContent)
        // Spacer pushing the buttons to the end of the row
        commentFoot.lparams(commentFoot.space(), 0, 1, 1f)
        // The report button is themed with ButtonTheme_Gray, tinted blueGray1 and hidden; this
        // class keeps no field for it and never makes it visible again.
        val imgBtnReportView = AppCompatImageView(
            internals.wrapContextIfNeeded(internals.getContext(commentFoot), R.style.ButtonTheme_Gray),
            null,
            R.style.ButtonTheme_Gray
        )
        imgBtnReportView.imageResource = R.drawable.ic_vector_outlined_flag
        imgBtnReportView.supportImageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    imgBtnReportView.context,
                    R.color.blueGray1
                )
            )
        imgBtnReportView.visibility = View.GONE
        // Reads the comment when tapped and does nothing if none is bound.
        ClickBinder.onClick(imgBtnReportView) {
            val comment = getComment() ?: return@onClick
            callback.onReportClick(comment)
        }
        internals.addView(commentFoot, imgBtnReportView)
        imgBtnReportView.layoutParams = LinearLayout.LayoutParams(interval20, interval20)
            .also { params ->
                params.marginEnd = commentFoot.context.dip(16)
            }
        val txtBtnReplyView = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(commentFoot), 0))
        txtBtnReplyView.background = AlertPresenter.buttonBackground(context)
        txtBtnReplyView.textResource = R.string.comment_replay
        TextColorUtils.setTextColorStateRes(txtBtnReplyView, R.color.text_state_color)
        txtBtnReplyView.includeFontPadding = false
        txtBtnReplyView.textSize = 14f
        txtBtnReplyView.horizontalPadding = interval8
        // With includeFontPadding off, the 2dp top and 6dp bottom padding set the reply label's
        // vertical spacing.
        txtBtnReplyView.topPadding = txtBtnReplyView.context.dip(2)
        txtBtnReplyView.bottomPadding = txtBtnReplyView.context.dip(6)
        // Like the report button, it passes the currently bound comment and ignores taps when none
        // is bound.
        ClickBinder.onClick(txtBtnReplyView) {
            val comment = getComment() ?: return@onClick
            callback.onReplyClick(comment)
        }
        internals.addView(commentFoot, txtBtnReplyView)
        commentFoot.lparams(txtBtnReplyView, wrapContent, wrapContent)
        internals.addView(layoutBody, commentFoot)
        // Leaves a 14dp gap between the comment content and the footer.
        commentFoot.layoutParams =
            LinearLayout.LayoutParams(matchParent, wrapContent).also { param ->
                param.topMargin = layoutBody.context.dip(14)
            }

        internals.addView(imgMainContainer, layoutBody)
        layoutBody.layoutParams =
            LinearLayout.LayoutParams(matchParent, wrapContent).also { param ->
                param.marginEnd = interval8
            }
        internals.addView(mainLayout, imgMainContainer)
        mainLayout.lparams(imgMainContainer, matchParent, wrapContent)
        internals.addView(context, mainLayout)
        // The root gets match_parent width and wrap_content height as plain MarginLayoutParams,
        // which are not tied to any one parent layout type.
        mainLayout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = mainLayout
    }

    /**
     * Always the same instance built in init, so callers reuse one view tree per object.
     */
    override fun getRootView(): View {
        return rootView
    }

    /**
     * A null comment clears the avatar, duration and media item and hides the reply box, then
     * returns early; name, text, flag, rating and date keep their earlier values.
     */
    override fun bindComment(comment: Comment?) {
        if (comment == null) {
            imgAvatar.setImageDrawable(null)
            txtVoiceLength.text = null
            getVoiceControlView().setMediaItem(null)
            lytReply.visibility = View.GONE
            return
        }

        // The reply title formats comment_replay_to with the parent user's fullName, or an empty
        // string when the user or the name is null.
        comment.parent?.let {
            txtReplyTitle.text = getContext().getString(R.string.comment_replay_to, it.user?.fullName ?: "")
            txtReply.text = it.text
            lytReply.visibility = View.VISIBLE
        } ?: run {
            lytReply.visibility = View.GONE
        }
        // Voice wins over text: when voice is set, the text view is hidden even if the comment
        // also has text. A null voiceLength leaves the duration blank.
        comment.voice?.let {
            getVoiceControlView().setMediaItem(comment.voice?.let { m ->
                a2_2.c_2().d(m).i(
                    comment.voice
                ).a()
            })
            txtVoiceLength.text = comment.voiceLength?.let { l -> DurationFormatter.format(l) }
            txtComment.visibility = View.GONE
            lytVoice.visibility = View.VISIBLE
        } ?: run {
            // Without a voice, any non-null text is shown, even an empty one. When both are null,
            // both areas are hidden and the row has no body content.
            if (comment.text != null) {
                lytVoice.visibility = View.GONE
                txtComment.text = comment.text
                txtComment.visibility = View.VISIBLE
                txtVoiceLength.text = null
            } else {
                txtComment.visibility = View.GONE
                lytVoice.visibility = View.GONE
                txtVoiceLength.text = null
            }
        }
        // The avatar request targets imgAvatar with the user's avatar URL and also receives the
        // user's defaultIconResId.
        comment.user?.let {
            txtName.text = it.fullName
            val imgAvatarUrl = it.avatar
            k2.a_2.a(imgAvatar.context)
                .a(
                    u2.h_2.a_2(imgAvatar.context)
                        .e(imgAvatarUrl)
                        .u(imgAvatar).apply {
                            h(it.defaultIconResId)
                            j(it.defaultIconResId)
                        }.b()
                )
            // Builds a drawable name from the country code lowercased under Locale.ENGLISH, so
            // case mapping doesn't depend on the device locale ("IR" becomes "flag_ir"). A
            // positive id shows the flag; otherwise the flag is hidden.
            it.country?.let { c ->
                val imgFlagUrl = ResourceUtils.getDrawableId(
                    getContext(),
                    "flag_" + c.lowercase(Locale.ENGLISH)
                )
                if (imgFlagUrl > 0) {
                    imgFlag.imageResource = imgFlagUrl
                    imgFlag.visibility = View.VISIBLE
                } else {
                    imgFlag.visibility = View.GONE
                }
            } ?: run {
                imgFlag.visibility = View.GONE
            }
        } ?: run {
            txtName.text = null
            imgAvatar.setImageDrawable(null)
            imgFlag.visibility = View.GONE
        }
        // toInt drops any fraction of the rate before building the name (4 gives
        // ic_vector_rate_4). getIdentifier returns 0 when no such drawable exists, yet the id is
        // still loaded and the view shown.
        comment.rate?.let {
            val imgRateIcon = getContext().resources.getIdentifier(
                "ic_vector_rate_" + it.toInt(),
                "drawable",
                getContext().packageName
            )
            k2.a_2.a(imgRate.context)
                .a(u2.h_2.a_2(imgRate.context).e(imgRateIcon).u(imgRate).b())
            imgRate.visibility = View.VISIBLE
        } ?: run {
            imgRate.visibility = View.GONE
        }
        // createdAt is multiplied by 1000 before formatting, so a value of 90 is passed to the
        // formatter as 90000.
        txtDate.text = DateFormatter.format(comment.createdAt.times(1000))
    }

    /**
     * Holds the long-click handler; init passes the row itself as itemCommentUI.
     */
    companion object {
        // Long click on the user's own text comment
        private fun onTextLongClick(
            itemCommentUI: ItemCommentChildUI,
            txtComment: TextView,
            callback: CommentCallback
        ): Boolean {
            // Only the author of the comment may long-press it, judged by userId; a comment with
            // no user never passes. Returning false leaves the long click unconsumed, so it
            // reaches any other handling.
            if (itemCommentUI.getComment()?.user == null || itemCommentUI.getComment()?.user?.userId != itemCommentUI.getUserData()?.userId) {
                return false
            }
            // An empty text leaves the long press unconsumed, so nothing is offered for a blank
            // comment.
            if (txtComment.text.isEmpty()) {
                return false
            }
            // If no comment is bound by this point, the elvis branch consumes the press without
            // calling the callback.
            callback.onCommentLongClick(itemCommentUI.getComment() ?: return true)
            return true
        }
    }

    /**
     * Intentionally empty here; onTextLongClick still reads the user through the base's
     * getUserData.
     */
    override fun bindUserData(data: UserData?) {}
}
