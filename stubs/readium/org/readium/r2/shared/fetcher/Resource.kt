// Stand-in for org.readium.r2.shared.fetcher.Resource and StringResource (readium is not served), written from the
// app's calls: a resource of a publication, and one whose text is made on demand.
package org.readium.r2.shared.fetcher

import org.readium.r2.shared.publication.Link

interface Resource {
    val link: Link

    suspend fun readAsString(): String
}

class StringResource(override val link: Link, private val text: suspend () -> String) : Resource {
    override suspend fun readAsString(): String = text()
}
