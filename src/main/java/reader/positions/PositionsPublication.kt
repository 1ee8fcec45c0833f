/*
 * A publication service that exposes locators grouped per reading-order item. Implementers supply
 * loadPositions; the flat list, the link list and a JSON resource are all derived from it. The
 * JSON holds a total count and the positions array.
 */
package reader.positions

import org.readium.r2.shared.publication.toJSON
import org.readium.r2.shared.fetcher.Resource
import org.readium.r2.shared.fetcher.StringResource
import org.json.JSONObject
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

interface PositionsPublication : Publication.Service {

    /**
     * Flattens the groups in order, so [[a, b], [c]] becomes [a, b, c].
     */
    suspend fun loadReadingPositions(): List<Locator> = loadPositions().flatten()

    suspend fun loadPositions(): List<List<Locator>>

    override fun links(): List<Link> = listOf(readingOrderLink())

    override fun get(link: Link): Resource? {
        // Only the reading-order link's href is served. Any other link returns null.
        if (link.href != readingOrderLink().href) {
            return null
        }
        // The JSON is built when the resource is read, not when get is called.
        return StringResource(readingOrderLink()) {
            val positions = loadReadingPositions()
            JSONObject().apply {
                put("total", positions.size)
                put("positions", positions.toJSON())
            }.toString()
        }
    }
}
