/*
 * Chat row for a child message with a file attachment. It adds a vertical block to the parent
 * layout provided by the base class. The block holds a row with an action button and the
 * attachment's file name, then the message text rendered as markdown with links, then a small time
 * caption. Each view registers its own observer on messageState or timeText when it is built, so
 * setting a new message on the base class updates every part of the row without another layout
 * pass. Button clicks go to the base class callback's onButtonClicked.
 */
package com.norletor.mahak.view.message.child

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.ButtonMessageUI
import com.norletor.mahak.view.message.MessageListener
import extensions.addToLinearLayout as mAddView
import markdown.setMarkdownTextWithLinks as markdownText
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import resources.R

class ItemMessageChildFileUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageChildUI(context, isMyMessage, callback) {

    private lateinit var buttonMessageUI: ButtonMessageUI

    /**
     * The parent is the layout provided by the base class. All sizes are in dp, and 8 dp is shared
     * as both the file name's side padding and the text's top margin.
     */
    override fun attachContent(parent: _LinearLayout) {
        with(parent) {
            val padding = dip(8)
            verticalLayout {
                verticalPadding = dip(10)
                horizontalPadding = dip(18)
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    // The button receives the whole message on each change, so it can adapt to the
                    // attachment itself.
                    buttonMessageUI = mAddView(ButtonMessageUI(context, getCallback()::onButtonClicked))
                    messageState.observe { _, message ->
                        buttonMessageUI.message = message
                    }
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.text_caption
                        textSize = 11f
                        textColor = Color.BLACK
                        horizontalPadding = padding
                        maxLines = 1
                        // A single line ellipsized in the middle keeps both the start and the file
                        // extension visible in long names.
                        ellipsize = TextUtils.TruncateAt.MIDDLE
                        messageState.observe { _, message ->
                            text = message?.attachment?.name
                        }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.text_body
                    textSize = 14f
                    textColor = Color.BLACK
                    // A null message or null text is passed straight to the markdown helper, so
                    // what appears then depends on how that helper handles null.
                    messageState.observe { _, message ->
                        markdownText(message?.text)
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = padding
                }
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.text_caption
                    textSize = 10f
                    textColor = Color.BLACK
                    // The time string is taken from the base class's timeText observable rather
                    // than from the message, so it updates on its own schedule.
                    timeText.observe { _, value ->
                        text = value
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent)
        }
    }
}
