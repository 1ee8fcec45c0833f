package callback

import com.norletor.mahak.model.Message

/** The actions of a chat message's options dialog. */
interface MessageCallback {
    fun onReply(message: Message)
    fun onEdit(message: Message)
    fun onDelete(messageId: Long)
    fun onSaveFile(message: Message)
    fun onSaveToGallery(message: Message)
}
