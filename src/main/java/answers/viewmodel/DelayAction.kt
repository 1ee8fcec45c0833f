package answers.viewmodel

import app.course.LmsDatabase

class DelayAction(
    private val id: Long
) {
    /**
     * Loads the HLS key stored under this lecture id in LmsDatabase.
     */
    suspend operator fun invoke() = LmsDatabase.loadHlsKey(id)
}
