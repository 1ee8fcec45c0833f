package answers.viewmodel

import app.remote.CertificateApi

class StringLookupAction(
    private val query: String
) {
    suspend operator fun invoke(): String? {
        val certificateNote = CertificateApi.requestText(query)
        // A null response stays null; otherwise surrounding whitespace is stripped.
        return certificateNote?.trim()
    }
}
