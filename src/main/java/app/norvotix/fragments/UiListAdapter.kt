package app.norvotix.fragments

import android.content.Context
import app.ui.base.BaseAnkoView
import callbacks.SelfExamPageCallback
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.learning.norvotix.ItemNorvoTixPageUI
import exam.SelfExamCallbacks

/**
 * The pages of a self exam (NorvoTix), one ItemNorvoTixPageUI a question. Submitting a page tells
 * the host screen which page was answered, so it moves on (or ends the exam after the last).
 */
class UiListAdapter(
    questions: List<Question>,
    private val host: SelfExamCallbacks,
) : app.ui.base.UiListAdapter<Question>(questions), SelfExamPageCallback {

    override fun createViewHolder(context: Context, viewType: Int): BaseAnkoView = ItemNorvoTixPageUI(context, this)

    override fun bindItem(ui: BaseAnkoView, item: Question?, position: Int) {
        val page = ui as ItemNorvoTixPageUI
        page.pageIndex = position
        page.pageCount = itemCount
        page.question = item
    }

    override fun getStableId(item: Question?): Long = item?.id ?: 0L

    override fun onSubmit(pageIndex: Int) = host.onPageChanged(pageIndex)
}
