package contents

import app.select.SelectPageContentsFragment
import app.viewmodel.AccountHistoryViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Content

/** The contents tab of the select-page-contents screen (written from ActivitySelectPageContents and CampaignFragment). */
class ContentsFragment : SelectPageContentsFragment<Content, AccountHistoryViewModel>() {
    override fun getPageId() = Action.CONTENT.id

    // The app has no content editor screen (ActivitySetContentUI has no activity): nothing to create here.
    override fun createContent() {}

    override fun createViewModel(pageId: Long, classId: Long) =
        AccountHistoryViewModel.FACTORY.obtain(this, pageId, classId)
}
