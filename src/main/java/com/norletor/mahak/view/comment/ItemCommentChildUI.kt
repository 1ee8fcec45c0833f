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

class ItemCommentChildUI(
    context: Context,
    callback: CommentCallback,
) : ItemCommentUI(context, callback) {

    private val rootView: View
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
        val interval6 = yn.i_2.c(context, 6)
        val interval8 = yn.i_2.c(context, 8)
        val interval20 = yn.i_2.c(context, 20)
        val interval24 = yn.i_2.c(context, 24)
        val interval62 = yn.i_2.c(context, 62)
        val internals = zn.a_2.a
        val mainLayout = yn.a_2.a_5.a().invoke(internals.e(context, 0))

        // Reply preview box
        val container = yn.a_2.a_5.a().invoke(internals.e(internals.d(mainLayout), 0))
        container.background = DrawableFactory.roundDrawable(container) {
            radius = yn.i_2.d(container.context, 5f)
            backgroundColorRes = R.color.comment_reply_bg
        }
        // The reply preview stays hidden until bindComment finds a parent comment.
        container.visibility = View.GONE
        yn.h_2.c(container, interval8)
        yn.h_2.j(container, interval8)
        val replyTitleView = yn.b_2.a_5.f().invoke(internals.e(internals.d(container), 0))
        yn.h_2.f(replyTitleView, R.style.TextViewAppearance_Bold)
        replyTitleView.textSize = 12f
        yn.k_2.g(replyTitleView, getBaseTextColor())
        yn.k_2.f(replyTitleView, true)
        internals.c(container, replyTitleView)
        txtReplyTitle = container.a(replyTitleView, yn.g_2.b(), yn.g_2.b())
        val replyTextView = yn.b_2.a_5.f().invoke(internals.e(internals.d(container), 0))
        yn.h_2.f(replyTextView, R.style.TextViewAppearance_Medium)
        replyTextView.textSize = 12f
        yn.k_2.f(replyTextView, true)
        // Long reply text is cut with an ellipsis at the end instead of wrapping the preview box
        // open.
        replyTextView.ellipsize = TextUtils.TruncateAt.END
        internals.c(container, replyTextView)
        txtReply = container.a(replyTextView, yn.g_2.b(), yn.g_2.b())
        internals.c(mainLayout, container)
        container.layoutParams = LinearLayout.LayoutParams(yn.g_2.a(), yn.g_2.b()).also { params ->
            params.marginEnd = yn.i_2.c(mainLayout.context, 16)
            params.marginStart = yn.i_2.c(mainLayout.context, 24)
        }
        lytReply = container

        val imgMainContainer = yn.c_2.a_5.c().invoke(internals.e(internals.d(mainLayout), 0))
        yn.h_2.j(imgMainContainer, interval8)
        val imgAvatarView = CircleImageView(internals.e(internals.d(imgMainContainer), 0))
        imgAvatarView.background = DrawableFactory.circleDrawable(imgAvatarView) {
            strokeColor = Color.WHITE
            strokeWidth = yn.i_2.d(imgAvatarView.context, 3f)
            padding = yn.i_2.c(imgAvatarView.context, 5)
        }
        imgAvatarView.isCircle = true
        // The config is read once at construction. Changing it later does not add or remove the
        // listener on existing items.
        if (AppConfig.isAvatarClickEnabled()) {
            ClickBinder.onViewClick(imgAvatarView) {
                // The click does nothing until a bound comment has an avatar.
                val avatar = getComment()?.user?.avatar ?: return@onViewClick
                // The transition name is set right before the gallery opens. It includes the
                // comment id so each row gets a distinct shared-element name.
                imgAvatarView.transitionName = "avatar" + getComment()!!.id
                ActivityGallery.start(context, avatar, imgAvatarView)
            }
        }
        internals.c(imgMainContainer, imgAvatarView)
        imgAvatarView.layoutParams =
            LinearLayout.LayoutParams(interval62, interval62).also { params ->
                yn.g_2.c(params, interval8)
            }
        imgAvatar = imgAvatarView

        val layoutBody = yn.a_2.a_5.a().invoke(internals.e(internals.d(imgMainContainer), 0))
        val layoutTitle = yn.c_2.a_5.c().invoke(internals.e(internals.d(layoutBody), 0))
        layoutTitle.gravity = Gravity.CENTER_VERTICAL
        val imgFlagView = AppCompatImageView(internals.e(internals.d(layoutTitle), 0), null, 0)
        internals.c(layoutTitle, imgFlagView)
        imgFlagView.layoutParams =
            LinearLayout.LayoutParams(interval24, interval24).also { params ->
                params.marginEnd = interval6
            }
        imgFlag = imgFlagView
        val txtTitle = yn.b_2.a_5.f().invoke(internals.e(internals.d(layoutTitle), 0))
        yn.h_2.f(txtTitle, R.style.TextViewAppearance_Bold)
        yn.k_2.g(txtTitle, getBaseTextColor())
        internals.c(layoutTitle, txtTitle)
        txtTitle.layoutParams =
            LinearLayout.LayoutParams(yn.g_2.b(), yn.g_2.b()).also { params ->
                params.marginEnd = interval6
            }
        txtName = txtTitle
        val imgRateView = AppCompatImageView(internals.e(internals.d(layoutTitle), 0), null, 0)
        internals.c(layoutTitle, imgRateView)
        imgRate = layoutTitle.a(imgRateView, interval20, interval20)
        internals.c(layoutBody, layoutTitle)
        layoutTitle.layoutParams =
            LinearLayout.LayoutParams(yn.g_2.b(), yn.g_2.b()).also { param ->
                param.topMargin = interval6
            }

        val voiceContainer = yn.c_2.a_5.c().invoke(internals.e(internals.d(layoutBody), 0))
        // The voice row starts hidden. bindComment shows it only for comments with a voice.
        voiceContainer.visibility = View.GONE
        val inflater = internals.e(internals.d(voiceContainer), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val voiceView = inflater.inflate(
            R.layout.player_voice_item_child_controlview,
            voiceContainer,
            false
        ) as VoiceItemControlView
        voiceView.progressWave?.let { progressWave ->
            progressWave.innerColor = ColorResolver.resolveColor(progressWave, R.color.btn_pink_normal)
            progressWave.outerColor = getBaseTextColor()
            progressWave.selectedColor = getBaseTextColor()
        }
        internals.c(voiceContainer, voiceView)
        // Zero width with weight 1 lets the player take all width left over after the length
        // label.
        voiceView.layoutParams = LinearLayout.LayoutParams(0, yn.g_2.b(), 1f).also { params ->
            params.gravity = Gravity.CENTER_VERTICAL
        }
        // The view must be registered before getVoiceControlView is used on the next line.
        setVoiceControlView(voiceView)
        getVoiceControlView().player = callback.getPlayer()
        val txtVoiceLength2 = yn.b_2.a_5.f().invoke(internals.e(internals.d(voiceContainer), 0))
        yn.h_2.g(txtVoiceLength2, R.color.blueGray3)
        yn.h_2.c(txtVoiceLength2, interval8)
        internals.c(voiceContainer, txtVoiceLength2)
        txtVoiceLength = voiceContainer.a(txtVoiceLength2, yn.g_2.b(), yn.g_2.b())
        internals.c(layoutBody, voiceContainer)
        lytVoice = layoutBody.a(voiceContainer, yn.g_2.a(), yn.g_2.b())

        val txtCommentView = yn.b_2.a_5.f().invoke(internals.e(internals.d(layoutBody), 0))
        // The listener's return value decides whether the long click is consumed; see
        // onTextLongClick.
        txtCommentView.setOnLongClickListener {
            onTextLongClick(this, txtCommentView, callback)
        }
        internals.c(layoutBody, txtCommentView)
        txtComment = layoutBody.a(txtCommentView, yn.g_2.b(), yn.g_2.b())

        val commentFoot = yn.c_2.a_5.c().invoke(internals.e(internals.d(layoutBody), 0))
        commentFoot.gravity = Gravity.CENTER_VERTICAL
        val txtDateView = yn.b_2.a_5.f().invoke(internals.e(internals.d(commentFoot), 0))
        yn.h_2.g(txtDateView, R.color.blueGray2)
        txtDateView.textSize = 12f
        internals.c(commentFoot, txtDateView)
        txtDate = commentFoot.a(txtDateView, yn.g_2.b(), yn.g_2.b())
        // Spacer pushing the buttons to the end of the row
        commentFoot.b(yn.m_2.a(commentFoot), 0, 1, 1f)
        val imgBtnReportView = AppCompatImageView(
            internals.e(internals.d(commentFoot), R.style.ButtonTheme_Gray),
            null,
            R.style.ButtonTheme_Gray
        )
        yn.k_2.e(imgBtnReportView, R.drawable.ic_vector_outlined_flag)
        imgBtnReportView.supportImageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    imgBtnReportView.context,
                    R.color.blueGray1
                )
            )
        imgBtnReportView.visibility = View.GONE
        // Clicks arriving while no comment is bound are ignored.
        ClickBinder.onClick(imgBtnReportView) {
            val comment = getComment() ?: return@onClick
            callback.onReportClick(comment)
        }
        internals.c(commentFoot, imgBtnReportView)
        imgBtnReportView.layoutParams = LinearLayout.LayoutParams(interval20, interval20)
            .also { params ->
                params.marginEnd = yn.i_2.c(commentFoot.context, 16)
            }
        val txtBtnReplyView = yn.b_2.a_5.f().invoke(internals.e(internals.d(commentFoot), 0))
        txtBtnReplyView.background = AlertPresenter.buttonBackground(context)
        yn.k_2.h(txtBtnReplyView, R.string.comment_replay)
        TextColorUtils.setTextColorStateRes(txtBtnReplyView, R.color.text_state_color)
        txtBtnReplyView.includeFontPadding = false
        txtBtnReplyView.textSize = 14f
        yn.h_2.c(txtBtnReplyView, interval8)
        yn.h_2.i(txtBtnReplyView, yn.i_2.c(txtBtnReplyView.context, 2))
        yn.h_2.b(txtBtnReplyView, yn.i_2.c(txtBtnReplyView.context, 6))
        // Clicks arriving while no comment is bound are ignored.
        ClickBinder.onClick(txtBtnReplyView) {
            val comment = getComment() ?: return@onClick
            callback.onReplyClick(comment)
        }
        internals.c(commentFoot, txtBtnReplyView)
        commentFoot.a(txtBtnReplyView, yn.g_2.b(), yn.g_2.b())
        internals.c(layoutBody, commentFoot)
        commentFoot.layoutParams =
            LinearLayout.LayoutParams(yn.g_2.a(), yn.g_2.b()).also { param ->
                param.topMargin = yn.i_2.c(layoutBody.context, 14)
            }

        internals.c(imgMainContainer, layoutBody)
        layoutBody.layoutParams =
            LinearLayout.LayoutParams(yn.g_2.a(), yn.g_2.b()).also { param ->
                param.marginEnd = interval8
            }
        internals.c(mainLayout, imgMainContainer)
        mainLayout.a(imgMainContainer, yn.g_2.a(), yn.g_2.b())
        internals.b(context, mainLayout)
        mainLayout.layoutParams = ViewGroup.MarginLayoutParams(yn.g_2.a(), yn.g_2.b())
        rootView = mainLayout
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun bindComment(comment: Comment?) {
        // A null comment resets only the avatar, the voice length, the media item and the reply
        // box. Name, text, flag, rate and date keep whatever the previous binding set.
        if (comment == null) {
            imgAvatar.setImageDrawable(null)
            txtVoiceLength.text = null
            getVoiceControlView().setMediaItem(null)
            lytReply.visibility = View.GONE
            return
        }

        comment.parent?.let {
            // A parent without a user or name still formats the title, with an empty string as the
            // name.
            txtReplyTitle.text = getContext().getString(R.string.comment_replay_to, it.user?.fullName ?: "")
            txtReply.text = it.text
            lytReply.visibility = View.VISIBLE
        } ?: run {
            lytReply.visibility = View.GONE
        }
        // Voice wins over text. A comment with both shows only the player and hides the text view.
        // A null voiceLength leaves the length label empty.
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
            // Neither voice nor text: both rows are hidden so the item shows only its header and
            // footer.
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
            it.country?.let { c ->
                val imgFlagUrl = ResourceUtils.getDrawableId(
                    getContext(),
                    "flag_" + c.lowercase(Locale.ENGLISH)
                )
                // A country with no matching drawable has id 0 and hides the flag instead of
                // showing a stale one.
                if (imgFlagUrl > 0) {
                    yn.k_2.e(imgFlag, imgFlagUrl)
                    imgFlag.visibility = View.VISIBLE
                } else {
                    imgFlag.visibility = View.GONE
                }
            } ?: run {
                imgFlag.visibility = View.GONE
            }
        }
        // The rate is truncated, not rounded: 4.7 looks up "ic_vector_rate_4". getIdentifier
        // returns 0 when no such drawable exists.
        comment.rate?.let {
            val imgRateIcon = getContext().resources.getIdentifier(
                "ic_vector_rate_" + it.toInt(),
                "drawable",
                getContext().packageName
            )
            k2.a_2.a(imgRate.context)
                .a(u2.h_2.a_2(imgRate.context).e(imgRateIcon).u(imgRate).b())
        }
        // createdAt is multiplied by 1000 before formatting, so 1700000000 is passed as
        // 1700000000000.
        txtDate.text = DateFormatter.format(comment.createdAt.times(1000))
    }

    companion object {
        // Long click on the user's own text comment
        private fun onTextLongClick(
            itemCommentUI: ItemCommentChildUI,
            txtComment: TextView,
            callback: CommentCallback
        ): Boolean {
            // Only the author of the comment may long-press it, judged by userId. If both ids are
            // null they compare equal and the check passes. Returning false leaves the long click
            // unconsumed, so it reaches any other handling.
            if (itemCommentUI.getComment()?.user?.userId != itemCommentUI.getUserData()?.userId) {
                return false
            }
            // An empty text view means there is nothing to act on, so the long click is not
            // consumed.
            if (txtComment.text.isEmpty()) {
                return false
            }
            // If the comment is gone by now, the event is still consumed (true) but the callback
            // is not called.
            callback.onCommentLongClick(itemCommentUI.getComment() ?: return true)
            return true
        }
    }

    /**
     * User data is not cached here. The long-click check reads getUserData at click time.
     */
    override fun bindUserData(data: UserData?) {}
}
