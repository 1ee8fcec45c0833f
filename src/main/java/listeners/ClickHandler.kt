package listeners

import app.book.DownloadSession
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.view.custom.ButtonActionUI

/**
 * Hears a tap on a content's action button (download, open, pay): the button's state, the content
 * and its set, the attachment, and the button itself to report the download's progress to.
 */
fun interface ClickHandler {
    fun onClick(
        state: ButtonActionUI.ButtonState,
        content: ContentBase,
        setId: Long,
        attachment: Attachment,
        callback: DownloadSession.DownloadCallback
    )
}
