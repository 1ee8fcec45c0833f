/*
 * Renders a chat item for a file attachment. buildContent builds a vertical stack: a row with an
 * action button and the file name, then the message text, then a small end-aligned time. Each view
 * registers an observer on an inherited property. bindMessage only writes those properties, and
 * the observers then update the views.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.AppUtils
import com.norletor.mahak.model.message.Message
import ir.yadgirinovin.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import views.add

class ItemMessageFileUI(
    context: Context,
    isOwn: Boolean,
    private val callback: ItemMessageCallback
) : ItemMessageUI(
    context,
    isOwn,
    callback
) {
    /**
     * Assigned in buildContent, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buttonMessageUI: ButtonMessageUI

    override fun buildContent(parent: _LinearLayout) {
        with(parent) {
            // One dip(8) value serves as both the file name's vertical padding and the text's top
            // margin.
            val verticalPadding = dip(8)

            verticalLayout {
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    // The bound reference means a click on the button goes to the callback's
                    // onClickFileMessageButton.
                    buttonMessageUI = add(ButtonMessageUI(context, callback::onClickFileMessageButton))
                    // The button gets the whole Message, while the other views get only derived
                    // strings.
                    messageProperty.observe { _, newMessage -> buttonMessageUI.bind(newMessage) }

                    textView {
                        textColorResource = R.color.blueGray3
                        this.verticalPadding = verticalPadding
                        maxLines = 1
                        // Middle ellipsizing keeps both ends of a long name, so a name's start and
                        // its extension both stay visible.
                        ellipsize = TextUtils.TruncateAt.MIDDLE
                        fileNameProperty.observe { _, fileName -> text = fileName }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textProperty.observe { _, value -> text = value }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = verticalPadding
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textSize = 10f
                    textColorResource = R.color.blueGray4
                    timeProperty.observe { _, time -> text = time }
                }.lparams(wrapContent, wrapContent) {
                    // END follows layout direction, so the time sits at the trailing edge in both
                    // LTR and RTL.
                    gravity = Gravity.END
                }
            }.lparams(matchParent, wrapContent)
        }
    }

    /**
     * A null message sets all four properties to null, which clears the item.
     */
    override fun bindMessage(message: Message?) {
        messageProperty.value = message
        fileNameProperty.value = message?.attachment?.name
        textProperty.value = message?.text
        // The 1000L literal makes the product a Long even if createdAt is an Int, so 1700000000
        // becomes 1700000000000 without Int overflow.
        timeProperty.value = message?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) }
    }
}
