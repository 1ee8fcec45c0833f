package slides

import app.select.SelectPageContentsFragment
import app.viewmodel.UserPostsViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Slide

/** The slides tab of the select-page-contents screen (written from ActivitySelectPageContents and CampaignFragment). */
class SlidesFragment : SelectPageContentsFragment<Slide, UserPostsViewModel>() {
    override fun getPageId() = Action.SLIDE.id

    // The app has no slide editor screen (ActivitySetSlideUI has no activity): nothing to create here.
    override fun createContent() {}

    override fun createViewModel(pageId: Long, classId: Long) =
        UserPostsViewModel.FACTORY.obtain(this, pageId, classId)
}
