package answers.viewmodel

import app.course.LmsDatabase
import com.norletor.mahak.module.lms.model.Lecture

class HlsKeySaveAction(
    private val id: Long,
    private val hlsKey: Lecture.Media.HlsKey,
) {
    suspend operator fun invoke() {
        // Stores both parts of the HLS key under this lecture id.
        LmsDatabase.saveHlsKey(id, hlsKey.hlsFirst, hlsKey.hlsSecond)
    }
}
