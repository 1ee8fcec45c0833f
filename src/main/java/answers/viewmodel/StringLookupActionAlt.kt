/*
 * Requests the query's text from CourseApi and trims it, leaving a null result as null.
 */
package answers.viewmodel

import app.remote.CourseApi

class StringLookupActionAlt(
    private val query: String
) {
    suspend operator fun invoke(): String? {
        val certificateNote = CourseApi.requestText(query)
        return certificateNote?.trim()
    }
}
