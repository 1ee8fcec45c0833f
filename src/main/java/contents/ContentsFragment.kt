package contents

import app.select.SelectPageContentsFragment
import app.viewmodel.AccountHistoryViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.page.mng.content.ActivitySetContent

/** The contents tab of the select-page-contents screen (written from ActivitySelectPageContents and CampaignFragment). */
class ContentsFragment : SelectPageContentsFragment<Content, AccountHistoryViewModel>() {
    override fun getPageId() = Action.CONTENT.id

    /** A new content, in the content editor (as CampaignFragment opens the campaign editor). */
    override fun createContent() = ActivitySetContent.start(requireContext(), viewModel.firstId, viewModel.secondId)

    override fun createViewModel(pageId: Long, classId: Long) =
        AccountHistoryViewModel.FACTORY.obtain(this, pageId, classId)
}
