// Stand-in for org.readium.r2.shared.publication.Publication (readium is not served), written from the app's calls:
// only the Service contract, a service of a publication that serves resources under its own links.
package org.readium.r2.shared.publication

import org.readium.r2.shared.fetcher.Resource

class Publication private constructor() {

    interface Service {
        /** The links this service serves. */
        fun links(): List<Link>

        /** The resource for [link], or null when this service does not serve it. */
        fun get(link: Link): Resource?
    }
}
