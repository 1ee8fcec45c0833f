package slides

import app.select.SelectPageContentsFragment
import app.viewmodel.UserPostsViewModel
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Slide
import com.norletor.mahak.view.page.mng.slide.ActivitySetSlide

/** The slides tab of the select-page-contents screen (written from ActivitySelectPageContents and CampaignFragment). */
class SlidesFragment : SelectPageContentsFragment<Slide, UserPostsViewModel>() {
    override fun getPageId() = Action.SLIDE.id

    /** A new slide, in the slide editor (as CampaignFragment opens the campaign editor). */
    override fun createContent() = ActivitySetSlide.start(requireContext(), viewModel.firstId, viewModel.secondId)

    override fun createViewModel(pageId: Long, classId: Long) =
        UserPostsViewModel.FACTORY.obtain(this, pageId, classId)
}
