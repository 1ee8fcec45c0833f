package lessons

import app.select.SelectPageContentsFragment
import app.viewmodel.AccountSummaryViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.view.page.mng.lesson.ActivitySetLesson

/** The lessons tab of the select-page-contents screen (written from ActivitySelectPageContents and CampaignFragment). */
class LessonsFragment : SelectPageContentsFragment<Lesson, AccountSummaryViewModel>() {
    override fun getPageId() = Action.LESSON.id

    /** A new lesson, in the lesson editor (as CampaignFragment opens the campaign editor). */
    override fun createContent() = ActivitySetLesson.start(requireContext(), viewModel.firstId, viewModel.secondId)

    override fun createViewModel(pageId: Long, classId: Long) =
        AccountSummaryViewModel.FACTORY.obtain(this, pageId, classId)
}
