package answers.viewmodel

import app.course.LmsDatabase

class HlsKeyLoadAction(
    private val id: Long
) {
    /**
     * Loads the HLS key stored under this lecture id in LmsDatabase.
     */
    suspend operator fun invoke() = LmsDatabase.loadHlsKey(id)
}
