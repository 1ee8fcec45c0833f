package app.remote

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import logging.Logger
import app.network.ApiSession
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Every call here turns any failure into a Respond instead of throwing, so callers check apiCode
 * and exception rather than catching.
 */
class ContentRemoteSource : BaseRemoteSource() {
    suspend fun fetchListServay(page: Int, categoryId: Int): Respond<PageWithElements> {
        return try {
            val client = ApiSession.client
            client.get("interactive/get/listservay/12/$categoryId/$page".resolveUrl) {
                s { }
            }.apply {
                // A 204 response has no body, so this returns straight out of fetchListServay and
                // skips body(). Decoding empty content would throw and end up in a catch below.
                if (status == HttpStatusCode.NoContent) {
                    Logger.e("response is ok and not has content")
                    return Respond()
                }
            }.body()
        } catch (ex: RedirectResponseException) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        } catch (ex: ClientRequestException) {
            Respond(
                apiCode = 1,
                exception = ex.message,
                null
            )
        } catch (ex: ServerResponseException) {
            // Only this branch reports apiCode 500. It and ClientRequestException keep the message; the other
            // branches use apiCode 1 with no message.
            Respond(
                apiCode = 500,
                exception = ex.message,
                null
            )
        } catch (ex: HttpRequestTimeoutException) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        } catch (ex: Throwable) {
            // This catch must stay last, because a catch placed after Throwable would never run.
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        }
    }

    /**
     * This is sent as a GET, with all five values placed in the path in parameter order.
     */
    suspend fun removeShelfItem(
        shelfId: Long,
        itemId: Long,
        type: Int,
        pageId: Long,
        position: Int
    ): Respond<Any> {
        return try {
            val client = ApiSession.client
            client.get("mng/shelf/item/remove/$shelfId/$itemId/$type/$pageId/$position".resolveUrl) {
                s { }
            }.apply {
                // As in fetchListServay, a 204 returns an empty Respond before body() is reached.
                if (status == HttpStatusCode.NoContent) {
                    Logger.e("response is ok and not has content")
                    return Respond()
                }
            }.body()
        } catch (ex: RedirectResponseException) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        } catch (ex: ClientRequestException) {
            Respond(
                apiCode = 1,
                exception = ex.message,
                null
            )
        } catch (ex: ServerResponseException) {
            Respond(
                apiCode = 500,
                exception = ex.message,
                null
            )
        } catch (ex: HttpRequestTimeoutException) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        } catch (ex: Throwable) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        }
    }

    suspend fun fetchSeason(
        seasonId: Long,
        page: Int,
        gradeId: Int
    ): Respond<PageWithElements> {
        return try {
            val client = ApiSession.client
            // The path puts gradeId before page, which differs from the parameter order.
            client.get("interactive/get/season/$seasonId/$gradeId/$page".resolveUrl) {
                s { }
            }.apply {
                if (status == HttpStatusCode.NoContent) {
                    Logger.e("response is ok and not has content")
                    return Respond()
                }
            }.body()
        } catch (ex: RedirectResponseException) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        } catch (ex: ClientRequestException) {
            Respond(
                apiCode = 1,
                exception = ex.message,
                null
            )
        } catch (ex: ServerResponseException) {
            Respond(
                apiCode = 500,
                exception = ex.message,
                null,
            )
        } catch (ex: HttpRequestTimeoutException) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        } catch (ex: Throwable) {
            Respond(
                apiCode = 1,
                exception = null,
                null
            )
        }
    }
}
