/*
 * Holds a reading order together with a suspend function that yields locator lists, one per item.
 * The second constructor builds that function from the publication's services.
 */
package reader.positions

import org.readium.r2.shared.publication.PublicationServicesHolder
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Locator

open class ReadingOrderPositions : PositionsProvider {

    private val readingOrder: List<Link>
    private val positionsProvider: suspend () -> List<List<Locator>>

    constructor(readingOrder: List<Link>, positionsProvider: suspend () -> List<List<Locator>>) {
        this.readingOrder = readingOrder
        this.positionsProvider = positionsProvider
    }

    /**
     * The service lookup runs each time the provider is called, and gives an empty list when no
     * PositionsPublication is registered.
     */
    constructor(readingOrder: List<Link>, services: PublicationServicesHolder) : this(readingOrder, {
        services.findService(PositionsPublication::class)?.loadPositions() ?: emptyList()
    })

}
