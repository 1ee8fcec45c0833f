package app.network

import io.ktor.client.HttpClient

/** The remote sources' way to the one API client that ApiSession keeps. */
object HttpClientProvider {
    val client: HttpClient
        get() = ApiSession.client

    fun getDSClient(): HttpClient = ApiSession.client
}
