// Stand-in for org.readium.r2.shared.publication.Metadata (readium is not served), written from the app's calls:
// the publication's title, description and languages as its package document gives them.
package org.readium.r2.shared.publication

data class Metadata(
    val title: String? = null,
    val description: String? = null,
    val languages: List<String> = emptyList()
)
