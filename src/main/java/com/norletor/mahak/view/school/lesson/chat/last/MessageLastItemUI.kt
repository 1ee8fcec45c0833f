/*
 * Builds one row of a last-messages list in code with Anko and refreshes it whenever lastMessage
 * is assigned. Construction lays out the picture, a title and message column, and a date and
 * unread column, storing each view in a lateinit field. Assigning lastMessage stores the value,
 * then bind pushes it into those views and queues the picture load. A tap reads lastMessage at
 * that moment, so the row reports the message it is bound to then. The child flag only picks the
 * text colour, the rounded card background and the outer margins.
 */
package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.message.MessageLast
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * One row of the last messages: the chat's picture, title, its last message (or hint), the date
 * prepareDate formatted and the unread count; a tap hands the row's message to [onClick].
 */
abstract class MessageLastItemUI(context: Context, private val onClick: (MessageLast) -> Unit, child: Boolean) : BaseAnkoView(context) {

    /**
     * The field is set before bind runs, so the click listener and the views agree on one value.
     * Assigning null still binds and blanks the row. The initial null does not pass through this
     * setter.
     */
    var lastMessage: MessageLast? = null
        set(value) {
            field = value
            bind(value)
        }

    /**
     * These are assigned inside the root builder during construction, so bind works only once the
     * object is fully built.
     */
    private lateinit var picView: ImageView
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var dateView: TextView
    private lateinit var unreadView: TextView

    private val root: View = context.linearLayout {
        val padding = dip(8)
        val textColor = if (child) Color.WHITE else Color.BLACK
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)
        if (child) background = roundDrawable { cornerRadius(dip(16f).toFloat()); color(0x33000000) }
        // A 48dp square with center crop fills pictures of any aspect ratio without distortion.
        picView = imageView { scaleType = ImageView.ScaleType.CENTER_CROP }.lparams(dip(48), dip(48))
        verticalLayout {
            titleView = textView { setTextColor(textColor); textSize = 16f; setSingleLine(true); ellipsize = TextUtils.TruncateAt.END }
            messageView = textView { setTextColor(textColor); textSize = 14f; setSingleLine(true); ellipsize = TextUtils.TruncateAt.END }
        }.lparams(0, wrapContent, 1f) { marginStart = padding; marginEnd = padding }
        verticalLayout {
            gravity = Gravity.END
            dateView = textView { setTextColor(textColor); textSize = 12f }
            unreadView = textView {
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                background = roundDrawable { cornerRadius(dip(10f).toFloat()); color(Color.RED) }
            }.lparams(wrapContent, wrapContent)
        }
        // A tap on a row with no message bound does nothing.
        setDebouncedClickListener { lastMessage?.let(onClick) }
    }.apply {
        // Only child cards get outer margins, which space them apart; adult rows span the full
        // width.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
            if (child) setMargins(dip(8), dip(4), dip(8), dip(4))
        }
    }

    override fun createView(): View = root

    private fun bind(message: MessageLast?) {
        titleView.text = message?.title
        // The hint is used only when text is null, not when text is blank.
        messageView.text = message?.text ?: message?.hint
        dateView.text = message?.formattedDate
        // A null message or null count counts as 0, which hides the badge. For example, 3 shows
        // "3", while 0 or a negative count is GONE.
        val unread = message?.unreadMessageCount ?: 0
        unreadView.text = unread.toString()
        unreadView.visibility = if (unread > 0) View.VISIBLE else View.GONE
        // Each bind queues a new request on the shared Coil loader with picView as its target,
        // even when pic is null.
        SingletonImageLoader.get(context).enqueue(ImageRequest.Builder(context).data(message?.pic).target(picView).build())
    }
}

/** The rows of child mode: light text on a rounded translucent card. */
class MessageLastChildItemUI(context: Context, onClick: (MessageLast) -> Unit) : MessageLastItemUI(context, onClick, true)

/** The rows of adult mode: plain rows, the screen draws dividers between them. */
class MessageLastAdultItemUI(context: Context, onClick: (MessageLast) -> Unit) : MessageLastItemUI(context, onClick, false)
