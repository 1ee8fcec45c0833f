package answers.viewmodel

import app.remote.CertificateApi

class StringLookupActionAlt(
    private val query: String
) {
    suspend operator fun invoke(): String? {
        val certificateNote = CertificateApi.requestText(query)
        return certificateNote?.trim()
    }
}
