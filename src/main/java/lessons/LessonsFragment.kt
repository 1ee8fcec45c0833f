package lessons

import app.select.SelectPageContentsFragment
import app.viewmodel.AccountSummaryViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Lesson

/** The lessons tab of the select-page-contents screen (written from ActivitySelectPageContents and CampaignFragment). */
class LessonsFragment : SelectPageContentsFragment<Lesson, AccountSummaryViewModel>() {
    override fun getPageId() = Action.LESSON.id

    // The lesson editor (ActivitySetLesson) is not in the build: nothing to create here.
    override fun createContent() {}

    override fun createViewModel(pageId: Long, classId: Long) =
        AccountSummaryViewModel.FACTORY.obtain(this, pageId, classId)
}
