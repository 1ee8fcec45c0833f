package app.remote

import app.network.ApiSession
import io.ktor.client.HttpClient

/** Base of the app's remote sources (ContentRemoteSource, ApiUser, CommentApi, PaymentApi2 ...). */
abstract class ApiBase {
    /** The current API client; its default request resolves relative paths against the API url. */
    protected val apiClient: HttpClient
        get() = ApiSession.client
}
