// Stand-in for org.readium.r2.shared.publication.Link (readium is not served), written from the app's calls: a link
// to a resource of a publication, with its media type, title and the links nested under it (table of contents).
package org.readium.r2.shared.publication

data class Link(
    val href: String,
    val type: String? = null,
    val title: String? = null,
    val children: List<Link> = emptyList()
)
