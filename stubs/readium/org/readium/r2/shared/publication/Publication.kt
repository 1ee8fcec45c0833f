// Stand-in for org.readium.r2.shared.publication.Publication (readium is not served), written from the app's calls:
// an opened publication (its metadata, reading order, table of contents and writing direction) whose resources are
// read from its container, and the Service contract, a service of a publication that serves resources under its own
// links.
package org.readium.r2.shared.publication

import org.readium.r2.shared.fetcher.Resource
import org.readium.r2.shared.fetcher.StringResource

class Publication(
    val metadata: Metadata,
    val readingOrder: List<Link>,
    val tableOfContents: List<Link>,
    /** "rtl" or "ltr", from the spine's page progression or else the book's language. */
    val cssStyle: String?,
    val baseUrl: String?,
    private val read: (path: String) -> ByteArray?
) {

    /** The resource of [link], its text read from the publication's container. */
    fun get(link: Link): Resource =
        StringResource(link) { read(link.href.removePrefix("/"))?.toString(Charsets.UTF_8) ?: "" }

    interface Service {
        /** The links this service serves. */
        fun links(): List<Link>

        /** The resource for [link], or null when this service does not serve it. */
        fun get(link: Link): Resource?
    }
}
