/*
 * Prepares media items from the given lectures using the tag's subTag and weekTag, then starts the
 * lecture progress job, in that order.
 */
package answers.viewmodel

import app.lms.model.Tag2
import com.norletor.mahak.module.lms.model.Lecture

class LectureSaveAction(
    private val viewModel: LecturePlayerViewModel,
    private val list: List<Lecture>,
    private val tag: Tag2,
) {
    suspend operator fun invoke() {
        viewModel.invokePrepareMediaItems(
            lectures = list,
            subTag = tag.subTag,
            weekTag = tag.weekTag
        )
        viewModel.invokeStartLectureProgressJob()
    }
}
