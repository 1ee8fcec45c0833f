/*
 * Builds the content of a plain text message: the message text with a small date aligned to the
 * end beneath it. Both sit in a full-width vertical layout inside the parent passed to
 * bindContent. Each TextView is rewritten through bind whenever its observable emits a new value.
 */
package com.norletor.mahak.view.message.adult

import com.norletor.mahak.R
import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.MessageListener
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ItemMessageTextUI(
    context: Context,
    isMyMessage: Boolean,
    callback: MessageListener
) : ItemMessageAdultUI(context, isMyMessage, callback) {
    override fun bindContent(parent: _LinearLayout) {
        with(parent) {
            verticalLayout {
                with(this) {


                    // Message text
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        bindPrimaryText()
                    }.lparams(wrapContent, wrapContent)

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

    private fun AppCompatTextView.bindPrimaryText() {
        // Qualified because a bare text here would mean this TextView's own property, not the
        // outer observable.
        this@ItemMessageTextUI.text.bind { _, new ->
            text = new
        }
    }

    private fun AppCompatTextView.bindCaptionText() {
        // Shows the date observable in the 10sp view that bindContent sets up with the date color.
        date.bind { _, new ->
            text = new
        }
    }
}
