/*
 * Builds one chat message row in code and binds a Message to it. The constructor assembles a
 * horizontal root with one avatar, placed before the content for the user's own messages and after
 * it otherwise. Between them sits a weighted frame holding either a rounded bubble with a reply
 * preview row or a plain container, which the subclass fills through attachContent. After
 * construction, bindMessage only writes observable fields, and observers registered in init update
 * the avatar, the reply row visibility, the thumbnail and the texts.
 */
package com.norletor.mahak.view.message.child

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.ItemMessageUI
import com.norletor.mahak.view.message.MessageListener
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.getColorFromView
import extensions.onClick
import coil3.SingletonImageLoader as ImageLoaders
import coil3.load
import coil3.request.error
import coil3.request.ImageRequest as LoadRequest
import imagerequest.target
import internals.ViewInternals
import layout.LinearContainer
import layout.PlainViews
import layout.VerticalLayouts
import layout.ViewBuilders
import layout.dp
import layout.dpFloat
import layout.applyLayoutParams
import layout.applyWeightedLayoutParams
import layout.matchParent
import layout.setMargin
import layout.setSingleLine
import layout.setSpacing
import layout.setTextColorResource
import layout.setTintColorRes
import layout.setVerticalMargin
import layout.wrapContentSize
import observable.ObservableReportPost
import observable.ObservableText
import res.Colors
import res.Drawables
import strings.Strings
import app.helpers.AppUtils
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import profile.getMessageLabelRes

/**
 * hasFrame chooses between the bubble with its reply row and a bare content container. isMyMessage
 * decides the avatar side, the avatar and bubble shadows, the corner shape and the bubble gravity.
 */
abstract class ItemMessageChildUI(context: Context, isMyMessage: Boolean, callback: MessageListener, hasFrame: Boolean = true) : ItemMessageUI(context, isMyMessage, callback) {


    /**
     * Holds the currently bound message. Observers in init read its user for the avatar and its
     * reply to show or hide the reply row. It becomes null after bindMessage(null).
     */
    protected val messageState = ObservableReportPost<Message?>(null)

    /**
     * Formatted creation time for subclasses to display. It is set to null when no message is
     * bound.
     */
    protected val timeText = ObservableText()

    protected val senderName = ObservableText()

    private val replyTitle = ObservableText()

    private val replyText = ObservableText()

    /**
     * Thumbnail source for the reply row, and null hides the thumbnail view. It receives drawable
     * references for voice and file replies, and attachment thumb or url values for media replies.
     */
    private val replyImage = ObservableReportPost<Any?>(null)

    /**
     * Built once in init and returned by createView, so every call yields the same view tree.
     */
    private val rootView: View

    init {

        val marginSmall = dp(context, 8)

        val smallImageSize = dp(context, 54)

        val replyImageSize = dp(context, 44)

        val bubbleRadius = dpFloat(context, 32f)

        val contentRadius = dpFloat(context, 27f)

        val root = ViewBuilders.linearContainerFactory().invoke(ViewInternals.wrapContext(context, 0))

        // Tapping the row reports the message together with the side flag. Nothing happens if
        // getMessage() returns null.
        root.onClick {
            val message = getMessage()
            if (message != null) {
                callback.setMessageSelected(message, isMyMessage)
            }
        }

        if (isMyMessage) {

            val image = RoundedImageView(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))

            image.background = image.circleDrawable {
                setFillColor(Color.WHITE)
                setShadowType(2)
                setShadowColor(0x80000000.toInt())
                setShadowDx(dpFloat(image.context, 1f))
                setShadowDy(dpFloat(image.context, 2f))
                setShadowRadius(dpFloat(image.context, 1f))
                setPaddingLeft(dp(image.context, 5))
                setPaddingTop(dp(image.context, 5))
                setPaddingRight(dp(image.context, 5))
                setPaddingBottom(dp(image.context, 5))
            }

            image.setCircle(true)

            // Reloads the avatar whenever the bound message changes. If loading fails, the
            // drawable from getMessageLabelRes(user) is shown instead. A message without a user
            // clears the image so a previous avatar isn't left in place.
            messageState.observe { _, message ->
                val user = message?.user
                if (user != null) {
                    val avatar = user.avatar
                    image.load(avatar) { error(getMessageLabelRes(user)) }
                } else
                image.setImageDrawable(null)
            }

            ViewInternals.addView(root, image)

            // The own-side avatar is 2dp larger than the other side's, 54 + 2 = 56dp square
            // against 54dp. Its margin is on the end side, facing the content.
            val imageParams = LinearLayout.LayoutParams(smallImageSize + dp(root.context, 2), smallImageSize + dp(root.context, 2))
            imageParams.marginEnd = marginSmall
            image.layoutParams = imageParams

        }

        val frame = ViewBuilders.frameContainerFactory().invoke(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))

        // Made non-clickable so the frame itself doesn't consume taps, which leaves the row click
        // to the root listener.
        frame.isClickable = false

        // -- bubble --//
        if (hasFrame) {

            val bubbleLayout = RoundedFrameLayout(ViewInternals.wrapContext(ViewInternals.contextOf(frame), 0))

            bubbleLayout.background = bubbleLayout.roundDrawable {
                if (isMyMessage) {
                    // Both sides use the same four-value shape, except that one corner is 15dp
                    // instead of 32dp. The reduced corner is the second value for own messages and
                    // the first value otherwise.
                    setCornerRadii(floatArrayOf(bubbleRadius, dpFloat(bubbleLayout.context, 15f), bubbleRadius, bubbleRadius))
                } else {
                    setCornerRadii(floatArrayOf(dpFloat(bubbleLayout.context, 15f), bubbleRadius, bubbleRadius, bubbleRadius))
                }
                setFillColor(Color.BLACK)
                setPaddingTop(dp(bubbleLayout.context, 5))
                setPaddingLeft(dp(bubbleLayout.context, 5))
                setPaddingRight(dp(bubbleLayout.context, 5))

                setPaddingBottom(dp(bubbleLayout.context, 5))

                if (isMyMessage) {
                    setShadowType(2)
                    setShadowColor(0x50000000)
                    setShadowDx(dpFloat(bubbleLayout.context, 1f))
                    setShadowDy(dpFloat(bubbleLayout.context, 2f))
                    setShadowRadius(dpFloat(bubbleLayout.context, 1f))

                }
            }

            bubbleLayout.setBackgroundColor(if (isMyMessage) Color.WHITE else bubbleLayout.getColorFromView(Colors.bubbleIncoming))

            // Eight values in pairs, with 27dp everywhere except one 10dp pair. That pair sits in
            // the same position as the 15dp corner of the bubble drawable: second for own
            // messages, first otherwise.
            val contentRadii = if (isMyMessage) {
                floatArrayOf(
                    contentRadius,
                    contentRadius,
                    dpFloat(bubbleLayout.context, 10f),
                    dpFloat(bubbleLayout.context, 10f),
                    contentRadius,
                    contentRadius,
                    contentRadius,
                    contentRadius
                )
            } else {
                floatArrayOf(
                    dpFloat(bubbleLayout.context, 10f),
                    dpFloat(bubbleLayout.context, 10f),
                    contentRadius,
                    contentRadius,
                    contentRadius,
                    contentRadius,
                    contentRadius,
                    contentRadius
                )
            }
            bubbleLayout.setRadiuses(contentRadii)

            val linearContentView = VerticalLayouts.verticalContainerFactory().invoke(ViewInternals.wrapContext(ViewInternals.contextOf(bubbleLayout), 0))

            val sideView = ViewBuilders.linearContainerFactory().invoke(ViewInternals.wrapContext(ViewInternals.contextOf(linearContentView), 0))

            sideView.gravity = Gravity.CENTER_VERTICAL

            sideView.visibility = View.GONE

            // The reply row is shown only while the bound message has a reply
            messageState.observe { _, message ->
                sideView.visibility = if (message?.reply == null) View.GONE else View.VISIBLE
            }

            // A 3dp-wide accent bar whose height follows the reply row through matchParent, with
            // an 8dp gap before the next view.
            val replyBar = PlainViews.viewFactory().invoke(ViewInternals.wrapContext(ViewInternals.contextOf(sideView), 0))
            setTintColorRes(replyBar, Colors.accent)
            ViewInternals.addView(sideView, replyBar)
            val barParams = LinearLayout.LayoutParams(dp(sideView.context, 3), matchParent())
            barParams.marginEnd = dp(sideView.context, 8)
            replyBar.layoutParams = barParams

            val replyImageView = RoundedImageView(ViewInternals.wrapContext(ViewInternals.contextOf(sideView), 0))

            replyImageView.setRadius(dpFloat(replyImageView.context, 8f))

            replyImageView.scaleType = ImageView.ScaleType.CENTER_CROP

            replyImageView.visibility = View.GONE

            // A null value hides the thumbnail. Otherwise the view is made visible and a request
            // targeting it is enqueued on the shared singleton loader. A video reply whose thumb
            // is null therefore shows no thumbnail.
            replyImage.observe { _, image ->

                if (image == null) {
                    replyImageView.visibility = View.GONE
                } else {

                    replyImageView.visibility = View.VISIBLE

                    ImageLoaders.get(replyImageView.context).enqueue(
                        LoadRequest.Builder(replyImageView.context).data(image).target(replyImageView).build()
                    )
                }
            }

            ViewInternals.addView(sideView, replyImageView)
            val replyImageParams = LinearLayout.LayoutParams(replyImageSize, replyImageSize)
            replyImageParams.marginEnd = dp(sideView.context, 8)
            replyImageView.layoutParams = replyImageParams

            val textsLayout = VerticalLayouts.verticalContainerFactory().invoke(ViewInternals.wrapContext(ViewInternals.contextOf(sideView), 0))

            setSpacing(textsLayout, dp(textsLayout.context, 4))

            val titleView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(textsLayout), 0))
            // Single line with an end ellipsis, so a long sender name is cut off instead of
            // wrapping.
            setSingleLine(titleView, true)
            titleView.ellipsize = TextUtils.TruncateAt.END
            titleView.includeFontPadding = false
            titleView.setTextColorResource(Colors.accent)

            replyTitle.observe { _, title ->
                titleView.text = title
            }
            ViewInternals.addView(textsLayout, titleView)
            textsLayout.applyLayoutParams(titleView, wrapContentSize(), wrapContentSize())

            val textView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(textsLayout), 0))
            // The reply text is also limited to one ellipsized line, so multi-line replies show
            // only their start.
            setSingleLine(textView, true)

            textView.ellipsize = TextUtils.TruncateAt.END
            textView.includeFontPadding = false
            textView.setTextColorResource(Colors.textSecondary)
            replyText.observe { _, text ->
                textView.text = text
            }
            ViewInternals.addView(textsLayout, textView)
            textsLayout.applyLayoutParams(textView, wrapContentSize(), wrapContentSize())

            ViewInternals.addView(sideView, textsLayout)
            sideView.applyLayoutParams(textsLayout, wrapContentSize(), wrapContentSize())

            ViewInternals.addView(linearContentView, sideView)
            val sideParams = LinearLayout.LayoutParams(matchParent(), wrapContentSize())
            // A uniform 16dp margin is applied first, then the bottom margin is narrowed to 8dp.
            // The topMargin line restates 16dp.
            setMargin(sideParams, dp(linearContentView.context, 16))
            sideParams.topMargin = dp(linearContentView.context, 16)
            sideParams.bottomMargin = dp(linearContentView.context, 8)
            sideView.layoutParams = sideParams

            // Subclass content is added after the reply row, so it appears below that row in the
            // vertical container. This call runs during the base constructor, before the
            // subclass's own property initializers have run.
            attachContent(linearContentView)

            ViewInternals.addView(bubbleLayout, linearContentView)
            bubbleLayout.applyLayoutParams(linearContentView, wrapContentSize(), wrapContentSize())

            ViewInternals.addView(frame, bubbleLayout)
            val bubbleParams = FrameLayout.LayoutParams(wrapContentSize(), wrapContentSize())
            // Pushes the bubble toward the avatar. It is START for own messages, whose avatar is
            // added before the frame, and END otherwise, where the avatar comes after the frame.
            bubbleParams.gravity = if (isMyMessage) Gravity.START else Gravity.END
            bubbleLayout.layoutParams = bubbleParams

        }
        else{

            // Without a frame there is no reply row or bubble. Content sits directly in the frame
            // with a 5dp margin and the same side gravity as the bubble.
            val contentView = VerticalLayouts.verticalContainerFactory().invoke(ViewInternals.wrapContext(ViewInternals.contextOf(frame), 0))

            attachContent(contentView)

            ViewInternals.addView(frame, contentView)
            val contentParams = FrameLayout.LayoutParams(wrapContentSize(), wrapContentSize())
            contentParams.gravity = if (isMyMessage) Gravity.START else Gravity.END
            setMargin(contentParams, dp(frame.context, 5))
            contentView.layoutParams = contentParams

        }

        ViewInternals.addView(root, frame)
        // Width 0 with weight 1 lets the frame take all the width left over by the single avatar.
        root.applyWeightedLayoutParams(frame, 0, wrapContentSize(), 1f)

        if (!isMyMessage) {


            // The other-side avatar uses the same white circle with 5dp padding but has no shadow.
            // It is loaded by the same observer logic as the own-side avatar.
            val image = RoundedImageView(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))

            image.background = image.circleDrawable {
                setFillColor(Color.WHITE)
                setPaddingLeft(dp(image.context, 5))
                setPaddingTop(dp(image.context, 5))
                setPaddingRight(dp(image.context, 5))
                setPaddingBottom(dp(image.context, 5))
            }

            image.setCircle(true)

            messageState.observe { _, message ->
                val user = message?.user
                if (user != null) {
                    val avatar = user.avatar
                    image.load(avatar) { error(getMessageLabelRes(user)) }
                } else
                image.setImageDrawable(null)
            }

            ViewInternals.addView(root, image)

            val imageParams = LinearLayout.LayoutParams(smallImageSize, smallImageSize)
            imageParams.marginStart = marginSmall
            image.layoutParams = imageParams

        }

        ViewInternals.attachView(context, root)

        val rootParams = ViewGroup.MarginLayoutParams(matchParent(), wrapContentSize())
        // A uniform 11dp margin is applied first, then the vertical margins are replaced with
        // 12dp.
        setMargin(rootParams, dp(root.context, 11))
        setVerticalMargin(rootParams, dp(root.context, 12))
        root.layoutParams = rootParams

        rootView = root

    }

    override fun createView(): View = rootView

    /**
     * Subclasses add their message body to parent. It is called once from init, either into the
     * bubble's vertical container after the reply row or into the bare container when hasFrame is
     * false.
     */
    abstract fun attachContent(parent: LinearContainer)

    override fun bindMessage(message: Message?) {

        // Unbinding clears only the message and the time. The reply observables keep their last
        // values, but the reply row is hidden because the messageState observer sees no reply.
        if (message == null) {

            messageState.set(null)


            timeText.set(null)


        } else {

            // When the new message has no reply, setReplyPreview isn't called. The reply row is
            // then hidden by this update while still holding the previous reply's values.
            messageState.set(message)


            val reply = message.reply

            // Reply types other than "message" and "sticker", and attachment types not matched
            // below, show only the sender name, with no thumbnail or text.
            if (reply != null) {

                when (reply.type) {
                    "message" -> {
                        // For a plain reply, the attachment type picks the thumbnail and label.
                        // Voice and file use a fixed icon, video uses its thumb, and pic and gif
                        // use the attachment url. With no attachment, the reply's own text is
                        // shown with no thumbnail.
                        when (reply.attachment?.type) {
                            "voice" -> {
                                setReplyPreview(
                                    Drawables.icVoice,
                                    reply.user.name,
                                    context.getString(Strings.labelVoice)
                                )
                            }

                            "video" -> {
                                setReplyPreview(
                                    reply.attachment?.thumb,
                                    reply.user.name,
                                    context.getString(Strings.labelVideo)
                                )
                            }

                            "file" -> {
                                setReplyPreview(
                                    Drawables.icFile,
                                    reply.user.name,
                                    context.getString(Strings.labelFile)
                                )
                            }

                            "pic", "gif" -> {
                                setReplyPreview(
                                    reply.attachment?.url,
                                    reply.user.name,
                                    context.getString(Strings.labelImage)
                                )
                            }

                            null -> {
                                setReplyPreview(null, reply.user.name, reply.text)
                            }

                            else -> setReplyPreview(null, reply.user.name, null)
                        }
                    }

                    "sticker" -> {
                        // A sticker reply is previewed like an image, showing its attachment url
                        // as the thumbnail under the image label.
                        setReplyPreview(
                            reply.attachment?.url,
                            reply.user.name,
                            context.getString(Strings.labelImage)
                        )
                    }

                    else -> setReplyPreview(null, reply.user.name, null)
                }

            }


            // createdAt is multiplied by 1000 to get milliseconds, so 1500 becomes 1,500,000. The
            // 1000L operand keeps the product in Long even if createdAt is an Int, where 2,147,484
            // seconds would otherwise exceed Int range.
            timeText.set(AppUtils.formatJalaliDateTime(message.createdAt * 1000L))

        }

    }

    /**
     * Writes the three reply observables together, so the thumbnail, title and text always come
     * from the same reply.
     */
    private fun setReplyPreview(image: Any?, title: String?, text: String?) {
        replyImage.set(image)
        replyTitle.set(title)
        replyText.set(text)
    }

}
