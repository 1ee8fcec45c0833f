package listeners

import app.book.DownloadSession
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.view.custom.ButtonActionUI

/** A header whose content action button reports its taps here (see ClickHandler). */
interface ButtonClickListener {
    fun onClickButton(
        state: ButtonActionUI.ButtonState,
        content: ContentBase,
        setId: Long,
        attachment: Attachment,
        callback: DownloadSession.DownloadCallback
    )
}
