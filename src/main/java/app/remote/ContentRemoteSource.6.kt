package app.remote

import app.logging.AppLogging
import app.network.ApiSession
import app.payload.AddressBody
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.WinnersData
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Every method returns a Respond and never throws: any failure becomes an error Respond.
 */
class ContentRemoteSource : ApiBase() {

    suspend fun getCampaign(id: Long): Respond<Campaign> = try {
        val call = ApiSession.client.get(UrlBuilder.build("campaign-v2/$id")) {
            s { }
        }
        // A 204 response has no body to decode, so an empty Respond() is returned instead of
        // calling body(), which would fail on the empty payload.
        if (call.status == HttpStatusCode.NoContent) {
            AppLogging.info("response is ok and not has content")
            Respond()
        } else call.body<Respond<Campaign>>()
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // Only ServerResponseException maps to code 500, keeping its message; every other failure except ClientRequestException yields
        // code 1 with no message.
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: Throwable) {
        // The catch-all must stay last; catch clauses are checked in order, so it would otherwise
        // swallow the specific cases above.
        Respond(1, null, null)
    }

    suspend fun getBarcodeAction(code: String): Respond<AddressBody> = try {
        val call = ApiSession.client.get(UrlBuilder.build("barcode/get/action/$code")) {
            s { }
        }
        if (call.status == HttpStatusCode.NoContent) {
            AppLogging.info("response is ok and not has content")
            Respond()
        } else call.body<Respond<AddressBody>>()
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

    suspend fun getCampaignWinners(id: Long): Respond<WinnersData> = try {
        val call = ApiSession.client.get(UrlBuilder.build("campaign/winners/$id")) {
            s { }
        }
        if (call.status == HttpStatusCode.NoContent) {
            AppLogging.info("response is ok and not has content")
            Respond()
        } else call.body<Respond<WinnersData>>()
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
