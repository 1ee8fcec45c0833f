/*
 * Builds one chat message row in code with Anko and redraws its parts from observable values set
 * by bindMessage. The row is a horizontal layout: an avatar, a weighted middle column and, for
 * other senders, an avatar on the far end. Each view in the row registers an observer while init
 * builds it, so a later setValue on the matching observable updates that view. With a frame, the
 * column holds a reply strip, a sender-name line for other senders, the subclass content and a
 * rounded overlay drawn on top; without one, it holds only the content. Subclasses add their body
 * through bindContent and read the protected observables.
 */
package com.norletor.mahak.view.message.adult

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import coil3.load
import coil3.request.error
import com.norletor.mahak.R
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.ItemMessageUI
import com.norletor.mahak.view.message.MessageListener
import ui.ripple.RoundedDrawable
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import observable.ObservableReportPost
import observable.ObservableText
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.helpers.AppUtils
import profile.getMessageLabelRes
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF

/**
 * hasFrame chooses between the stroked bubble with reply strip and overlay, and a bare content
 * column; it defaults to true.
 */
abstract class ItemMessageAdultUI(
        context: Context,
        isMyMessage: Boolean,
        callback: MessageListener,
        hasFrame: Boolean = true
) : ItemMessageUI(context, isMyMessage, callback) {

    /**
     * Holds the bound message; the avatar, reply-strip visibility and user-name views all observe
     * it, so one setValue updates all three.
     */
    protected val messageHolder = ObservableReportPost<Message?>(null)

    /**
     * The reply thumbnail source is either a URL string or a drawable resource id; bindImage
     * passes both straight to Coil's load.
     */
    private val image = ObservableReportPost<Any?>(null)
    private val description = ObservableText()
    protected val text = ObservableText()

    protected val date = ObservableText()

    /**
     * bindMessage fills these for the subclass's content views and clears them on a null message;
     * secondaryText is never set in this class.
     */
    protected val attachmentUrl = ObservableText()
    protected val attachmentName = ObservableText()
    protected val secondaryText = ObservableText()

    private val title = ObservableText()
    /**
     * Built once in init; createView returns this same instance on every call.
     */
    private val rootView: View
    override fun createView(): View = rootView

    init {
        val padding = context.dip(16)
        val avatarSize = context.dip(40)
        val replyImageSize = context.dip(44)
        val frameRadius = context.dipF(20f)

        val root = context.linearLayout {
            backgroundColorResource = R.color.colorItemBackground


            // The message is looked up through getMessage() when the click happens, and a null
            // result means the click does nothing.
            setDebouncedClickListener {
                callback.let { callback ->
                    getMessage()?.let {
                        callback.setMessageSelected(it, isMyMessage)
                    }
                }

            }
            // Own messages put the avatar first, at the start; other senders' avatar is added
            // after the column, at the end.
            if (isMyMessage) {
                ankoView({ RoundedImageView(it) }, 0) {
                    circle = true

                    messageHolder.observe { oldValue, newValue ->
                        bindSenderAvatar(this, oldValue, newValue)
                    }
                }.lparams(avatarSize, avatarSize) {
                    setMarginEnd(padding)
                }
            }
            frameLayout {
                if (hasFrame) {
                    background = roundDrawable {
                        // applyFrameBackground chooses the corner pattern and stroke colour from
                        // isMyMessage.
                        applyFrameBackground(isMyMessage, frameRadius, context)
                    }
                    verticalLayout {
                        setPadding(padding, padding, padding, padding)
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            // The strip starts hidden; bindReplyVisibility shows it only when the
                            // bound message has a reply.
                            visibility = View.GONE
                            messageHolder.observe { oldValue, newValue ->
                                bindReplyVisibility(this, oldValue, newValue)

                            }

                            view {
                                backgroundResource = R.color.colorReplyAccent
                            }.lparams(context.dip(3), matchParent) {
                                marginEnd = context.dip(8)
                            }


                            ankoView({ RoundedImageView(it) }, 0) {
                                radius = context.dipF(8f)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                // Hidden until the image observable holds a non-null value.
                                visibility = View.GONE
                                image.observe { oldValue, newValue ->
                                    bindImage(this, oldValue, newValue)
                                }

                            }.lparams(replyImageSize, replyImageSize) {
                                marginEnd = context.dip(8)
                            }

                            verticalLayout {
                                verticalPadding = context.dip(4)
                                ankoView({ AppCompatTextView(it) }, 0) {
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                    includeFontPadding = false
                                    textColorResource = R.color.colorReplyAccent
                                    title.observe { oldValue, newValue ->
                                        bindTitle(this, oldValue, newValue)
                                    }

                                }.lparams(wrapContent, wrapContent)

                                ankoView({ AppCompatTextView(it) }, 0) {
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                    includeFontPadding = false
                                    textColorResource = R.color.colorReplyText
                                    description.observe { oldValue, newValue ->
                                        bindDescription(this, oldValue, newValue)
                                    }
                                }.lparams(wrapContent, wrapContent)
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, wrapContent) {
                            bottomMargin = context.dip(8)
                        }

                        // The sender name is shown only on other senders' messages, and only once
                        // a non-empty name arrives.
                        if (!isMyMessage) {
                            ankoView({ AppCompatTextView(it) }, 0) {
                                visibility = View.GONE
                                textSize = 15f
                                textColorResource = R.color.colorUserName
                                messageHolder.observe { oldValue, newValue ->
                                    bindUserName(this, oldValue, newValue)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                bottomMargin = context.dip(8)
                            }
                        }


                        // Subclass content goes last in the padded column, below the reply strip
                        // and the name line.
                        bindContent(this)
                    }.lparams(matchParent, wrapContent)
                    // لایه‌ی گرد روی محتوای حباب
                    view{
                        // Added after the content column, so it draws above it; it uses the same
                        // corner pattern as the frame.
                        background = roundDrawable {
                            applyBubbleShape(isMyMessage, frameRadius)
                        }
                    }.lparams(matchParent, matchParent)
                }else{
                    verticalLayout {
                        bindContent(this)
                    }.lparams(wrapContent){
                        // Without a frame, own messages align to the start and others to the end.
                        gravity=if (isMyMessage) Gravity.START else Gravity.END
                        horizontalMargin = context.dip(5)
                    }
                }
            }.lparams(0, wrapContent, 1f)
            if (!isMyMessage) {
                ankoView({ RoundedImageView(it) }, 0) {
                    circle = true

                    messageHolder.observe { oldValue, newValue ->
                        bindAvatarImage(this, oldValue, newValue)
                    }
                }.lparams(avatarSize, avatarSize) {
                    setMarginStart(padding)
                }
            }
        }
        rootView = root
        // Margin params on the root give every row 16dp side margins and 10dp top and bottom
        // margins inside its parent.
        rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
            horizontalMargin = root.context.dip(16)
            verticalMargin = root.context.dip(10)
        }
    }

    /**
     * Called from this class's init, so an override runs before the subclass's own property
     * initializers; fields it reads must not depend on them.
     */
    abstract fun bindContent(parent: _LinearLayout)
    /**
     * On null, the message, text, date and attachment observables are cleared; the reply preview
     * observables are left as they are.
     */
    override fun bindMessage(message: Message?) {
        if (message == null) {
            messageHolder.setValue(null)
            text.setValue(null)
            date.setValue(null)
            attachmentUrl.setValue(null)
            attachmentName.setValue(null)
            return
        }
        messageHolder.setValue(message)
        // The preview is rebuilt only when there is a reply; whether the strip shows depends on
        // messageHolder alone.
        message.reply?.let { bindReplyPreview(it) }
        text.setValue(message.text)
        // createdAt is in seconds; multiplying by 1000 gives the milliseconds the formatter
        // expects, so 60 becomes 60000.
        date.setValue(AppUtils.formatJalaliDateTime(message.createdAt * 1000L))
        attachmentUrl.setValue(message.attachment?.url)
        attachmentName.setValue(message.attachment?.name)
    }
    private fun bindReplyPreview(it: Message) {
        // An unknown message or attachment type shows only the sender name, with no thumbnail or text.
        when (it.type) {

            "message" -> {
                // For plain messages, the attachment type picks the preview: none shows the reply
                // text, pic or gif show the URL, video shows its thumb, and voice or file show a
                // local icon with a label.
                when (it.attachment?.type) {
                    null -> setReplyPreview(null,it.user.name, it.text)
                    "pic", "gif" -> setReplyPreview(it.attachment?.url,it.user.name, context.getString(R.string.txtPhoto))
                    "video" -> setReplyPreview(it.attachment?.thumb,it.user.name, context.getString(R.string.txtVideo))
                    "voice" -> setReplyPreview(R.drawable.i_microphone,it.user.name, context.getString(R.string.txtVoice))
                    "file" -> setReplyPreview(R.drawable.i_document,it.user.name, context.getString(R.string.txtFile))
                    else -> setReplyPreview(null,it.user.name, null)
                }
            }

            "sticker" -> setReplyPreview(it.attachment?.url,it.user.name, context.getString(R.string.txtPhoto))
            else -> setReplyPreview(null,it.user.name, null)
        }
    }

    /**
     * Each of the three observables drives its own view, so the order of these calls does not
     * matter.
     */
    private fun setReplyPreview(uri: Any?, title: String?, text: String?) {
        image.setValue(uri)
        this.title.setValue(title)
        description.setValue(text)

    }

    private fun bindImage(
        view: RoundedImageView,
        oldValue: Any?,
        newValue: Any?
    ): RoundedImageView {
        view.apply {
            // A null source hides the thumbnail, so the title and description move to the strip's
            // start.
            if (newValue == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                load(newValue)
            }

        }
        return view
    }
    /**
     * The avatar for the own-message side; if loading fails, Coil shows the label drawable from
     * getMessageLabelRes, and with no user the image is cleared.
     */
    private fun bindSenderAvatar(
        view: RoundedImageView,
        oldValue: Message?,
        newValue: Message?
    ) {
        view.apply {
            val user = newValue?.user
            if (user != null) {
                load(user.avatar) {
                    error(getMessageLabelRes(user))
                }
            } else {
                setImageDrawable(null)
            }
        }
    }

    /**
     * Same logic as bindSenderAvatar, used for the avatar beside other senders' messages.
     */
    private fun bindAvatarImage(
        view: RoundedImageView,
        oldValue: Message?,
        newValue: Message?
    ) {
        view.apply {
            val user = newValue?.user
            if (user != null) {
                load(user.avatar) {
                    error(getMessageLabelRes(user))
                }
            } else {
                setImageDrawable(null)
            }
        }
    }
    private fun bindTitle(
        view: AppCompatTextView,
        oldValue: String?,
        newValue: String?
    ): AppCompatTextView {

        view.apply {

            text = newValue
        }
        return view
    }
private fun bindDescription(
    view: AppCompatTextView,
    oldValue: String?,
    newValue: String?
): AppCompatTextView {
    view.apply {

        text = newValue
    }
    return view
}
    private fun bindReplyVisibility(
        view: _LinearLayout,
        oldValue: Message?,
        newValue: Message?
    ) {
        view.apply {
            // Depends only on whether the bound message has a reply; a null message hides the
            // strip.
            visibility = if (newValue?.reply == null) {

                View.GONE
            } else {

                View.VISIBLE
            }
        }

    }

    private fun bindUserName(
        view: AppCompatTextView,
        oldValue: Message?,
        newValue: Message?
    ) {
        view.apply {
            // A null or empty name is still assigned, but it hides the line so it takes no space.
            newValue?.user?.name.also { name ->
                text = name
                visibility = if (name.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }


    /** شکل گرد حباب با رنگ پرکننده */
    private fun RoundedDrawable.applyBubbleShape(isMyMessage:Boolean,
                                                 radius: Float) {
        // Own messages zero the second radius and others the first, so the single square corner
        // changes with the sender.
        setCornerRadii(
            if (isMyMessage) floatArrayOf(radius,0f,radius,radius)
            else floatArrayOf(0f,radius,radius,radius)
        )

        // The fill colour comes from a colour state list resource.
        setFillColorStateListRes(R.color.colorBubbleOverlay)

    }
    /** قاب گرد با خط دور؛ رنگ خط بسته به فرستنده */
    private fun RoundedDrawable.applyFrameBackground(isMyMessage:Boolean,
                                                     radius: Float,
                                                     context: Context) {
        setCornerRadii(
            if (isMyMessage) floatArrayOf(radius,0f,radius,radius)
            else floatArrayOf(0f,radius,radius,radius)
        )


        // The stroke is 3dp wide; its colour resource differs between own and other senders'
        // messages.
        setStrokeWidth(context.dipF(3f))
        setStrokeColorRes(if (isMyMessage) R.color.colorMyStroke else R.color.colorOtherStroke)

    }
}
