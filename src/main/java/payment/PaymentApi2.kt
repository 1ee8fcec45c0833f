package payment

import Fe.Q_2

// URL blocks used by the request builders; each gets the URL builder as receiver and argument.
class UrlBlockFirst: Function2<Q_2, Q_2, Unit> {
    /**
     * Only the receiver is used here; the builder returned by url.k() is not kept.
     */
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    /**
     * Forwarding p1 and p2 in order lets the block be passed wherever a two-argument function on
     * Q_2 is expected.
     */
    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockSecond: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockThird: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockFourth: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockFifth: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockSixth: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

/**
 * page_1 fills "limit" and version fills "offset", so PaginationUrlBlock(20, 40) adds limit=20 and
 * offset=40.
 */
class PaginationUrlBlock(private val page_1: Int, private val version: Int): Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        // Both values are set on the builder returned by k(), written as plain decimal strings
        // with no range check.
        val parameters = url.k()
        parameters.f("limit", page_1.toString())
        parameters.f("offset", version.toString())
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockSeventh: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockEighth: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockNinth: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}

class UrlBlockTenth: Function2<Q_2, Q_2, Unit> {
    fun configureUrl(url: Q_2, destination: Q_2) {
        url.k()
    }

    override fun invoke(p1: Q_2, p2: Q_2) = configureUrl(p1, p2)
}
