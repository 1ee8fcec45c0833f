package app.remote

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.school.contact.SchoolContact
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import logging.Logger
import network.HttpClientProvider
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource : ApiBase() {
    /**
     * limit, offset and from travel in the URL path in that order, and from defaults to 0. Only
     * pageId is sent as a form field, under the key "pageid".
     */
    suspend fun getCampaignWorks(pageId:Long , campaignId:Long, limit:Int,
                                 offset:Int, from:Int = 0) : Respond<List<Work>>  {

        return try {
            val client = HttpClientProvider.getDSClient()
            val param = Parameters.build {
                putParam("pageid" , pageId)
            }
            // submitForm sends the parameters as a form-encoded POST body.
            val response = client.submitForm(
                buildUrl("campaign/works/$campaignId/$limit/$offset/$from"),
                formParameters = param,
            )
            // A 204 reply has no body to decode, so a default Respond is returned here instead of
            // calling body().
            if (response.status == HttpStatusCode.NoContent) {
                Logger.AppLogging.log("response is ok and not has content")
                return Respond()
            }
            return response.body<Respond<List<Work>>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only this exception type maps to result 500. The other catches report 1, and only
            // ClientRequestException and ServerResponseException pass their message on.
            Respond(500, e.message, null)

        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun getSchoolContacts() : Respond<List<SchoolContact>>  {
        return try {
            val client = HttpClientProvider.getDSClient()
            val response = client.get(buildUrl("school/contacts")) {
                url { }
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.AppLogging.log("response is ok and not has content")
                return Respond()
            }
            return response.body<Respond<List<SchoolContact>>>()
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

    suspend fun getCampaigns(pageId: Long?, limit: Int, offset: Int) : Respond<List<Campaign>>  {
        return try {
            val client = HttpClientProvider.getDSClient()
            val param = Parameters.build {
                // Here the key is "page_id", and limit and offset go in the form body, not the
                // path.
                putParam("page_id" , pageId)
                putParam("limit" , limit)
                putParam("offset" , offset)
            }
            val response = client.submitForm(
                buildUrl("campaign"),
                formParameters = param,
            )
            if (response.status == HttpStatusCode.NoContent) {
                Logger.AppLogging.log("response is ok and not has content")
                return Respond()
            }
            return response.body<Respond<List<Campaign>>>()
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
