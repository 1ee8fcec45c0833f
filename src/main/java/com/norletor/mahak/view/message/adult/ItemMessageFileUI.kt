/*
 * Fills the layout passed to bindContent with a file message. It shows a row holding a
 * ButtonMessageUI and a single-line file name, then a text line, then a small date aligned to the
 * end. Each view is tied to an observable of ItemMessageAdultUI through bind, and each callback
 * writes only the new value. The button is kept in a field because the messageHolder listener
 * needs a reference to push each message into it.
 */
package com.norletor.mahak.view.message.adult

import com.norletor.mahak.R
import com.norletor.mahak.view.message.ButtonMessageUI
import com.norletor.mahak.view.message.MessageListener
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import extensions.addToLinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ItemMessageFileUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageAdultUI(context, isMyMessage, callback) {
    /**
     * Assigned in bindContent before bindButtonMessage runs, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buttonMessageUI: ButtonMessageUI

    override fun bindContent(parent: _LinearLayout) {
        with(parent) {

            // One 8dp value serves as both the name padding and the top margin of the label below
            // the row.
            val iconSize = dip(8)

            verticalLayout {
                with(this) {
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL

                        // The field is assigned first because the listener registered on the next
                        // line writes to it.
                        buttonMessageUI = addToLinearLayout(
                            ButtonMessageUI(context, getCallback()::onButtonClicked)
                        )
                        bindButtonMessage()

                        // File name
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textColorResource = R.color.fileNameText
                            padding = iconSize
                            maxLines = 1
                            // Middle truncation keeps both the start and the end of a long name,
                            // such as its extension, visible on the single line.
                            ellipsize = TextUtils.TruncateAt.MIDDLE
                            bindNameText()
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        bindTopLabelText()
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = iconSize
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSize = 10f
                        textColorResource = R.color.dateText
                        bindCaptionText()
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.END
                    }
                }
            }.lparams(matchParent, wrapContent)

        }
    }

    private fun bindButtonMessage() {
        messageHolder.bind { _, new ->
            buttonMessageUI.message = new
        }
    }

    private fun AppCompatTextView.bindNameText() {
        attachmentName.bind { _, new ->
            text = new
        }
    }

    private fun AppCompatTextView.bindTopLabelText() {
        // Qualified because inside this TextView extension a bare text would mean the view's own
        // text, not the outer class's observable.
        this@ItemMessageFileUI.text.bind { _, new ->
            text = new
        }
    }

    private fun AppCompatTextView.bindCaptionText() {
        date.bind { _, new ->
            text = new
        }
    }
}
