package reader.positions

import Vi.a
import Yi.k_2
import Yi.n_2
import org.json.JSONObject
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

interface PositionsPublication : Publication.c_2 {

    /**
     * The per-resource lists are joined into one list in reading order.
     */
    suspend fun loadReadingPositions(): List<Locator> = loadPositions().flatten()

    suspend fun loadPositions(): List<List<Locator>>

    override fun b(): List<Link> = listOf(readingOrderLink())

    /**
     * Only the link returned by b() is served; any other href gives null.
     */
    override fun c(link: Link): k_2? {
        if (link.href != readingOrderLink().href) {
            return null
        }
        return n_2(readingOrderLink()) {
            val positions = loadReadingPositions()
            JSONObject().apply {
                // total is the size of the flattened list, e.g. three resources with 10 positions
                // each give 30.
                put("total", positions.size)
                put("positions", a(positions))
            }.toString()
        }
    }
}
