/*
 * Binds a chat message row by handing user data, then position, then the message to the
 * ItemMessageUI it wraps.
 */
package app.chat

import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.ItemMessageUI

open class MessagePresenter(ui: ItemMessageUI) : BaseMessageHolder(ui) {

    open fun bind(message: Message?, position: Int, data: UserData?) {
        with(ui as ItemMessageUI) {
            setUserData(data)
            setPosition(position)
            setMessage(message)
        }
    }
}
