package answers.viewmodel

import app.course.LmsDatabase

class DelayAction(
    private val id: Long
) {
    /**
     * Deletes the note stored under this id in LmsDatabase.
     */
    suspend operator fun invoke() = LmsDatabase.loadHlsKey(id)
}
