package payment

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import app.network.ApiSession
import app.remote.ApiBase
import app.remote.resolveUrl
import app.remote.NoOpUrlCustomizer5
import app.remote.NoOpUrlCustomizer6
import app.remote.NoOpUrlCustomizer7
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.Subscription
import com.norletor.mahak.module.payment.model.Transaction
import com.norletor.mahak.module.payment.model.UserAddress

import kotlin.reflect.typeOf

/**
 * All three calls share one sequence and differ only in path, request setup and element type.
 */
class PaymentApi2 : ApiBase() {

    /**
     * View subscriptions list
     */
    suspend fun fetchSubscriptions(): Respond<List<Subscription>> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("subscription/list")
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url(NoOpUrlCustomizer5())
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            // On this status the body is never read, and an empty Respond comes back.
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Type of the decoded body; left null when it cannot be built
                val type = try {
                    typeOf<Respond<List<Subscription>>>()
                } catch (e: Throwable) {
                    null
                }
                // The cast checks only Respond at runtime, because list element types are erased.
                // A body of the wrong shape fails only when its elements are read. A failed cast
                // here falls to the Throwable catch as code 1.
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Subscription>>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            // This catch must stay last: Kotlin takes the first matching catch, so an earlier
            // Throwable would hide the specific cases.
            Respond(1, null, null)
        }
    }

    /**
     * View transactions list
     */
    suspend fun fetchTransactions(): Respond<List<Transaction>> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("user/transactions")
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url(NoOpUrlCustomizer6())
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Type of the decoded body; left null when it cannot be built
                val type = try {
                    typeOf<Respond<List<Transaction>>>()
                } catch (e: Throwable) {
                    null
                }
                // The same erasure rule applies here: the cast checks only Respond.
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Transaction>>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * User addresses
     */
    suspend fun fetchUserAddresses(): Respond<List<UserAddress>> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("user/addresses")
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url(NoOpUrlCustomizer7())
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Type of the decoded body; left null when it cannot be built
                val type = try {
                    typeOf<Respond<List<UserAddress>>>()
                } catch (e: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<UserAddress>>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }
}
