package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.notice.NoticeDiffCallback
import com.norletor.mahak.model.Notice
import com.norletor.mahak.view.other.notice.ItemNoticeUI

/** The notices list (written from ActivityNotices' calls): one ItemNoticeUI row a notice; a tap hands it to [onClick]. */
@Suppress("UNCHECKED_CAST")
class NoticeAdapter(private val onClick: (Notice) -> Unit) :
    ContentAdapter<Notice>(NoticeDiffCallback() as DiffUtil.ItemCallback<Notice>) {

    class Holder(val ui: ItemNoticeUI) : RecyclerView.ViewHolder(ui.createView())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(ItemNoticeUI(parent.context, onClick))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).ui.setNotice(getItem(position))
    }
}
