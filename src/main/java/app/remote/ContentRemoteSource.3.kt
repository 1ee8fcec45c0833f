package app.remote

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.AppConfig
import com.norletor.mahak.model.ElementItem
import com.norletor.mahak.model.PageElement
import kotlin.reflect.typeOf
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource : BaseRemoteSource() {

    suspend fun fetchShelfPages(
        id: Long,
        page: Int,
        pageSize: Int,
        type: Int,
    ): Respond<List<PageElement>> {
        // Failures come back as a Respond instead of being thrown: ServerResponseException gives code 500, every other
        // case gives 1, and only ClientRequestException and ServerResponseException keep the message.
        return try {
            // For example, id 5, page 1, pageSize 20, type 0 gives "mng/get/shelfs/5/1/20/0".
            val url = "mng/get/shelfs/$id/$page/$pageSize/$type"
            getRespond<List<PageElement>>(url)

        } catch (e: RedirectResponseException) {
            Respond(1, null, null)

        } catch (e: ClientRequestException) {
           Respond(1, e.message, null)
        } catch (e: ServerResponseException) {

            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
           Respond(1, null, null)
        }
        catch (e: Throwable) {
           Respond(1, null, null)
        }
    }

    suspend fun fetchShelfItems(
        shelfId: Long,
        listId: Long,
        pageSize: Int,
        page: Int,
    ): Respond<List<ElementItem>> {
        return try {
            // The path puts page before pageSize, the reverse of the parameter order: shelfId 3,
            // listId 7, pageSize 20, page 2 gives "mng/shelf/get/3/7/2/20".
            val url = "mng/shelf/get/$shelfId/$listId/$page/$pageSize"
            getRespond<List<ElementItem>>(url)

        } catch (e: RedirectResponseException) {
            Respond(1, null, null)

        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {

            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        }
        catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun fetchAppConfig(): Respond<AppConfig> {
        return try {
            val url = "app-config"
            getRespond<AppConfig>(url)

        } catch (e: RedirectResponseException) {
            Respond(1, null, null)

        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {

            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        }
        catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    // Sends a GET request for the given API path and reads the body as Respond<T>;
    // a response without content yields an empty Respond.
    private suspend inline fun <reified T> getRespond(path: String): Respond<T> {
        val client = ApiSession.httpClient()
        val url = apiUrl(path)
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.url { }
        builder.method = io.ktor.http.HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        // The body is not read in this case.
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            return Respond()
        }
        // If typeOf throws, null is passed and only Respond::class describes the type.
        val typeInfo = TypeInfo(
            Respond::class,
            try {
                typeOf<Respond<T>>()
            } catch (e: Throwable) {
                null
            },
        )
        return response.call.bodyNullable(typeInfo) as Respond<T>
    }
}
