// Stand-in for org.readium.r2.streamer.parser.PubBox (readium is not served), written from the app's calls: a
// parsed publication together with the container it reads from.
package org.readium.r2.streamer.parser

import org.readium.r2.shared.publication.Publication
import org.readium.r2.streamer.container.Container

data class PubBox(val publication: Publication, val container: Container)
