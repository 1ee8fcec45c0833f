/*
 * Fetches text for the query from CourseApi, returning it trimmed, or null when none came back.
 */
package answers.viewmodel

import app.remote.CourseApi

class StringLookupAction(
    private val query: String
) {
    suspend operator fun invoke(): String? {
        val certificateNote = CourseApi.requestText(query)
        return certificateNote?.trim()
    }
}
