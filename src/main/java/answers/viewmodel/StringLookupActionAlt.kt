package answers.viewmodel

import app.remote.CertificateApi

class StringLookupActionAlt(
    private val query: String
) {
    suspend operator fun invoke(): String? {
        val certificateNote = CertificateApi.sendCertificateRequest(query)
        return certificateNote?.trim()
    }
}
