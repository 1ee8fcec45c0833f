package payment

import io.ktor.http.URLBuilder

// URL blocks used by the request builders; each gets the URL builder as receiver and argument.
class UrlBlockFirst: Function2<URLBuilder, URLBuilder, Unit> {
    /**
     * Only the receiver is used here; the builder returned by url.parameters is not kept.
     */
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    /**
     * Forwarding p1 and p2 in order lets the block be passed wherever a two-argument function on
     * URLBuilder is expected.
     */
    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockSecond: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockThird: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockFourth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockFifth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockSixth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

/**
 * page_1 fills "limit" and version fills "offset", so PaginationUrlBlock(20, 40) adds limit=20 and
 * offset=40.
 */
class PaginationUrlBlock(private val page_1: Int, private val version: Int): Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        // Both values are set on the builder returned by k(), written as plain decimal strings
        // with no range check.
        val parameters = url.parameters
        parameters.f("limit", page_1.toString())
        parameters.f("offset", version.toString())
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockSeventh: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockEighth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockNinth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}

class UrlBlockTenth: Function2<URLBuilder, URLBuilder, Unit> {
    fun configureUrl(url: URLBuilder, destination: URLBuilder) {
        url.parameters
    }

    override fun invoke(p1: URLBuilder, p2: URLBuilder) = configureUrl(p1, p2)
}
