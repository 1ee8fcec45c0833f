/*
 * Renders a plain text chat item: the message text over a small, end-aligned time. Both views
 * observe inherited properties that bindMessage sets, so rebinding a Message updates them.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.AppUtils
import com.norletor.mahak.model.message.Message
import ir.yadgirinovin.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ItemMessageTextUI(
    context: Context,
    isOwn: Boolean,
    callback: ItemMessageCallback
) : ItemMessageUI(
    context,
    isOwn,
    callback
) {
    override fun buildContent(parent: _LinearLayout) {
        with(parent) {
            verticalLayout {
                // The text uses wrapContent width, so the bubble shrinks to fit short messages.
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textProperty.observe { _, value -> text = value }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 10f
                    textColorResource = R.color.blueGray4
                    timeProperty.observe { _, time -> text = time }
                }.lparams(wrapContent, wrapContent) {
                    // END places the time at the trailing edge in the current layout direction.
                    gravity = Gravity.END
                }
            }.lparams(matchParent, wrapContent)
        }
    }

    /**
     * A null message clears both the text and the time.
     */
    override fun bindMessage(message: Message?) {
        textProperty.value = message?.text
        // createdAt times 1000L, calculated as a Long, gives AppUtils.formatJalaliDateTime its
        // input: 1700000000 becomes 1700000000000.
        timeProperty.value = message?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) }
    }
}
