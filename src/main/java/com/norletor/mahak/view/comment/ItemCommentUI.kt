/*
 * Builds one comment list row as an Anko view tree and fills it from a Comment object. The
 * constructor builds the whole tree once and keeps each changing child in a lateinit field.
 * setComment stores the comment, and bindComment then shows or hides the reply, voice, text, flag,
 * like and publish-state parts. Click handlers read the stored comment, position and current user
 * only when they fire, and pass events to the ItemCommentListener. The current user must be set
 * before setComment, because bindComment reads it to decide whether the publish state is shown.
 */
package com.norletor.mahak.view.comment

import androidx.media3.common.MediaItem
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import base.textColorRes
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.module.comment.view.CommentPublishStateUI
import app.data.NetworkMonitor as AppLocale
import common.R as CommonR
import androidx.core.content.ContextCompat
import design.R
import ui.itemBackground
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.formatMs
import extensions.getColorFromView
import extensions.getDrawableId
import extensions.includeUI
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import app.comment.adapter.ItemCommentListener
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import player.R as PlayerR
import app.tools.DateFormatting
import app.ui.widget.RoundedImageView
import java.util.Locale
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

/**
 * The callback is used in two ways: its player is read once while the tree is built, and its other
 * methods are called later from click handlers.
 */
class ItemCommentUI(context: Context, callback: ItemCommentListener): BaseAnkoView(context) {
    private var comment: Comment? = null
    /**
     * Binding through this setter matters because the click handlers act on this.comment. Calling
     * bindComment directly would show new data while taps still act on the comment stored earlier.
     */
    fun setComment(comment: Comment?) {
        this.comment = comment
        bindComment(this.comment)
    }

    /**
     * This value is passed to likeComment when the like button is tapped. It stays -1 until a
     * position is set.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Setting the user does not rebind. Changing it after setComment only affects the publish
     * state on the next bind, though the long-click check reads it at click time.
     */
    fun setCurrentUser(currentUser: UserData?) {
        this.currentUser = currentUser
    }

    private var currentUser: UserData? = null
    private var canInteract: Boolean = true
    private var position: Int = -1
    /**
     * Assigned once in init and returned unchanged by createView.
     */
    private val root: View

    init {
        // Pixel sizes are worked out once from the screen density and reused across the builder.
        val dp6 = context.dip(6)
        val dp8 = context.dip(8)
        val dp20 = context.dip(20)
        val dp24 = context.dip(24)
        val dp62 = context.dip(62)

        root = context.verticalLayout {
            //parent
            lytReply = verticalLayout {
                // The reply block starts hidden. bindComment makes it visible only when the
                // comment has a parent.
                background = roundDrawable {
                    radius = dip(5f)
                    setFillColorRes(R.color.reply_background)
                }
                visibility = View.GONE
                horizontalPadding = dp8
                verticalPadding = dp8
                txtReplyTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.title_text_appearance
                    textSize = 12f
                    textColor = primaryTextColor
                    singleLine = true
                }.lparams(wrapContent, wrapContent)

                // Long parent text is cut to a single line with an ellipsis at the end, so the
                // quoted reply never grows taller than one line.
                txtReply = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.body_text_appearance
                    textSize = 12f
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                marginEnd = dip(16)
                marginStart = dip(24)
            }

            linearLayout {
                verticalPadding = dp8

                // The avatar is a 62dp square drawn as a circle, with a 3dp stroke and 5dp padding
                // on the circle background.
                imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                    background = circleDrawable {
                        setFillColor(-1)
                        strokeWidth = dip(3f)
                        val avatarPadding = dip(5)
                        setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                    }
                    setCircle(true)
                }.lparams(dp62, dp62) {
                    marginEnd = dp8
                }
                verticalLayout {
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        // The flag is 24dp. Its image and visibility are set only in bindComment,
                        // from the user's country.
                        imgFlag = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        }.lparams(dp24, dp24) {
                            marginEnd = dp6
                        }
                        txtName = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.title_text_appearance
                            textColor = primaryTextColor
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = dp6
                        }
                        // Display only: with setIsIndicator the user cannot change the stars. Five
                        // stars with a step of 1 show whole-number ratings.
                        rateBar = ankoView({ AppCompatRatingBar(it) }, theme = R.style.rating_bar_theme) {
                            stepSize = 1f
                            numStars = 5
                            setIsIndicator(true)
                        }.lparams(wrapContent, wrapContent)

                        // The publish-state view receives a state only when the current user wrote
                        // the comment. Otherwise it receives null.
                        publishStateUI = includeUI(CommentPublishStateUI(context)) {
                            margin = dip(12)
                        }

                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dp6
                    }
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColor = primaryTextColor
                        visibility = View.GONE
                    }
                    lytVoice = linearLayout {
                        visibility = View.GONE
                        // The wave control gets weight 1 with zero width, so it takes all the row
                        // width left after the voice-length text.
                        voiceControlView = include<VoiceItemControlView>(PlayerR.layout.voice_item_control) {
                            progressWave?.apply {
                                innerColor = getColorFromView(R.color.wave_inner)
                                outerColor = getColorFromView(R.color.wave_outer)
                                selectedColor = getColorFromView(R.color.wave_outer)
                            }
                        }.lparams(0, wrapContent, 1f) {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                        // The player comes from the callback once, when the row is built. Every
                        // media item bound later goes to this same player.
                        voiceControlView.setPlayer(callback.getPlayer())
                        txtVoiceLength = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textColorResource = R.color.voice_length_text
                            horizontalPadding = dp8
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)
                    txtComment = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        // Only the author of the comment gets the long-click action
                        setOnLongClickListener {
                            // Both ids are checked for null first. Without that, a comment with no
                            // user id and a missing current user would match, since null equals
                            // null. Returning false leaves the long click unconsumed.
                            if(text.isNotEmpty() && comment?.user?.userId != null && comment?.user?.userId == currentUser?.userId){
                                comment?.let {
                                    callback.displayComment(it)
                                }
                                return@setOnLongClickListener true
                            }else{
                                return@setOnLongClickListener false
                            }
                        }
                    }.lparams(wrapContent, wrapContent)
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        txtDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textColorResource = R.color.date_text
                            textSize = 12f
                        }.lparams(wrapContent, wrapContent)
                        // The weighted space pushes the action text to the end of the date row.
                        space().lparams(0, 1, 1f)
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = context.itemBackground()
                            textResource = CommonR.string.comment_action
                            textColorRes(R.color.action_text)
                            includeFontPadding = false
                            textSize = 14f
                            horizontalPadding = dp8
                            topPadding = dip(2)
                            bottomPadding = dip(6)
                            // Does nothing when no comment is stored.
                            setOnClickHandler {
                                comment?.let {
                                    callback.updateComment(it)
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            marginStart = dip(16)
                        }
                    }
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        btnLike = ankoView({ AppCompatImageView(it, null, R.style.icon_button) }, theme = R.style.icon_button) {
                            visibility = View.GONE
                            // Sends the position that is current at tap time, not the one at build
                            // time.
                            setOnClickHandler {
                                comment?.let {
                                    callback.likeComment(it, position)
                                }
                            }
                        }
                        txtLikeCount = ankoView({ AppCompatTextView(it) }, theme = 0) {
                            visibility = View.GONE
                            horizontalPadding = dip(4)
                            textColorResource = R.color.like_count_text
                        }.lparams(wrapContent, wrapContent)
                        view {
                            visibility = View.GONE
                        }.lparams(0, dp8, 1f)
                        ankoView({ AppCompatImageView(it, null, R.style.icon_button) }, theme = R.style.icon_button) {
                            imageResource = R.drawable.ic_options
                            supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.options_tint))
                            // Debounced, so fast repeated taps on the options icon do not start
                            // several loadReplies calls for the same comment.
                            setDebouncedClickListener {
                                comment?.let {
                                    callback.loadReplies(it)
                                }
                            }
                        }.lparams(dp20, dp20)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(4)
                    }
                }.lparams(matchParent, wrapContent) {
                    marginEnd = dp8
                }
            }.lparams(matchParent, wrapContent)
        }

        // The root gets full width and wraps its height. It uses MarginLayoutParams so a parent
        // list can apply margins to it.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View {
        return root
    }


    /**
     * With a null comment, this clears the avatar image, voice length, media item, reply block and
     * publish state, then returns. Other fields keep what the last bind showed.
     */
    fun bindComment(comment: Comment?) {
        if (comment == null) {
            imgAvatar.setImageDrawable(null)
            txtVoiceLength.text = null
            voiceControlView.setMediaItem(null)
            lytReply.visibility = View.GONE
            publishStateUI.bindPublishState(null)
            return
        }
        if (comment.parent != null) {
            // Falls back to an empty name when the parent comment has no user or no full name.
            txtReplyTitle.text = context.getString(CommonR.string.reply_to_format, comment.parent?.user?.fullName ?: "")
            txtReply.text = comment.parent?.text
            lytReply.visibility = View.VISIBLE
        }else
            lytReply.visibility = View.GONE

        // Voice takes priority over text. A comment with both voice and text shows only the voice
        // row and hides the text view.
        if (comment.voice != null) {
            // The voice string is used as both the media id and the URI of the item given to the
            // shared player.
            voiceControlView.setMediaItem(MediaItem.Builder().setMediaId(comment.voice!!).setUri(comment.voice).build())
            txtVoiceLength.text = comment.voiceLength?.formatMs()
            txtComment.visibility = View.GONE
            lytVoice.visibility = View.VISIBLE
        }else {
            // Reached only when there is no voice. If text is also null, the text view and the
            // voice row are both hidden, leaving just the header and action rows.
            if (comment.text != null) {
                lytVoice.visibility = View.GONE
                txtComment.text = comment.text
                txtComment.visibility = View.VISIBLE
                txtVoiceLength.text = null
            } else{
                txtComment.visibility = View.GONE
                lytVoice.visibility = View.GONE
                txtVoiceLength.text = null
            }
        }

        // When the comment has a user, the name, avatar and flag come from that user. The run
        // branch below resets all three when there is no user.
        comment.user?.let { user ->
            txtName.text = user.fullName
            val imageUrl = user.avatar

            // The avatar loads asynchronously through the singleton image loader, and the image is
            // placed straight into imgAvatar when it arrives.
            SingletonImageLoader.get(imgAvatar.context).enqueue(
                ImageRequest.Builder(imgAvatar.context).data(imageUrl).target(imgAvatar).build()
            )

            if (user.country != null) {
                // Try to get the flag drawable resource
                val flagName = "flag_${user.country!!.lowercase(Locale.ENGLISH)}"
                val flagResId = context.getDrawableId(flagName)

                // Any id that is not greater than zero counts as no matching drawable, and the
                // flag is hidden.
                if (flagResId > 0) {
                    imgFlag.imageResource = flagResId
                    imgFlag.visibility = View.VISIBLE
                } else {
                    imgFlag.visibility = View.GONE
                }
            } else {
                imgFlag.visibility = View.GONE
            }
        } ?: run {
            txtName.text = null
            // With no user, a request with null data is still sent to the avatar, so the avatar is
            // updated instead of being left alone.
            SingletonImageLoader.get(imgAvatar.context).enqueue(
                ImageRequest.Builder(imgAvatar.context).data(null).target(imgAvatar).build()
            )
            imgFlag.visibility = View.GONE
        }

        // A missing rating shows zero stars.
        rateBar.rating = comment.rate?.toFloat() ?: 0f
        // createdAt is multiplied by 1000 before formatting, so a stored 90 reaches the formatter
        // as 90000.
        txtDate.text = DateFormatting.instance.formatDate(comment.createdAt * 1000)
        // Only an iLiked value of exactly 1 shows the liked icon. A null value, or any other
        // value, shows the plain like icon.
        btnLike.imageResource = if (comment.iLiked?.toInt() == 1) R.drawable.ic_liked else R.drawable.ic_like
        // A null like count clears the text instead of showing "null".
        txtLikeCount.text = comment.likeCount?.toString()
        // The button stays disabled while a like request for this comment is marked as in
        // progress, and is enabled again on the next bind after isLiking clears.
        btnLike.isEnabled = !comment.isLiking
        // Ownership needs both users to be non-null and their ids to match. Non-owners get null,
        // the same state used when the row is cleared.
        val isOwner = currentUser != null &&
            comment.user != null &&
            currentUser?.userId == comment.user?.userId
        publishStateUI.bindPublishState(if (isOwner) comment.publishState else null)
    }

    /**
     * This and the views below are all assigned inside the init builder. lateinit lets them be
     * declared after init, and any access before the builder runs would throw.
     */
    private lateinit var btnLike: AppCompatImageView

    private lateinit var txtLikeCount: TextView

    private lateinit var txtVoiceLength: TextView

    private lateinit var txtDate: TextView
    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var imgFlag: AppCompatImageView
    private lateinit var rateBar: AppCompatRatingBar
    private lateinit var txtName: TextView
    private lateinit var txtReply: TextView
    private lateinit var txtReplyTitle: TextView
    private lateinit var lytReply: ViewGroup

    private lateinit var lytVoice: ViewGroup
    private lateinit var txtComment: TextView
    private lateinit var voiceControlView: VoiceItemControlView
    private lateinit var publishStateUI: CommentPublishStateUI


}
