package certificate.address

import app.lms.model.Certificate

/**
 * What the certificate screens show for one kind of certificate: its order (info, null when none
 * was placed) and the price and date lines built for it (written from CertificateViewModel and
 * the certificate screens).
 */
sealed class DisplayMode {
    abstract val info: Certificate?
    abstract val messages: List<String>

    data class Physical(override val info: Certificate?, override val messages: List<String>) : DisplayMode()

    data class Virtual(override val info: Certificate?, override val messages: List<String>) : DisplayMode()
}
