/*
 * Binds a date separator row by passing a possibly null JalaliDate to its UI.
 */
package app.chat

import date.JalaliDate
import com.norletor.mahak.view.message.ItemMessageSeparatorUI

class MessageSeparatorPresenter(ui: ItemMessageSeparatorUI) : BaseMessageHolder(ui) {

    fun bindSeparator(data: JalaliDate?) {
        (ui as ItemMessageSeparatorUI).setSeparatorData(data)
    }
}
