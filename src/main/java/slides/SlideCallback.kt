package slides

import com.norletor.mahak.model.Slide

/** A slide row of classroom management (ItemMngSlideUI): its row opens the slide's editor, its icon deletes it. */
interface SlideCallback {
    fun onSlideEdit(slide: Slide)
    fun onSlideDelete(slide: Slide, position: Int)
}
