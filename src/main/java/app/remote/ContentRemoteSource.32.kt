package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.MediaGuideEntity
import com.norletor.mahak.model.school.Student
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import logging.Logger

/**
 * Every method here follows one shape: resolve the endpoint, make the call, treat 204 as an empty
 * success, and turn failures into Respond codes instead of throwing.
 */
class ContentRemoteSource : ApiBase() {

    /**
     * Posts data as JSON to mng/item/set/{type}/{id}.
     */
    suspend fun setMngItem(type: Int, id: Long, data: JsonElement?): Respond<JsonElement> {
        return try {
            val client = ApiSession.client
            val endpoint = "mng/item/set/$type/$id"
            val url = resolveUrl(endpoint)
            val response = client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(data)
            }
            // A 204 reply has no body to parse, so an empty Respond is returned for it.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.i("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<JsonElement>>()
            }
        } catch (ex: RedirectResponseException){
            Respond(1, null, null)
        }catch (ex: ClientRequestException){
            Respond(1, ex.message, null)
        }
        catch (ex: ServerResponseException){
            // Only ServerResponseException is reported as code 500. Every other failure is reported as code 1, and
            // only ClientRequestException and ServerResponseException keep their message.
            Respond(500, ex.message, null)
        }
        catch (ex: HttpRequestTimeoutException){
            Respond(1, null, null)
        }
        catch (ex: Throwable){
            Respond(1, null, null)
        }
    }


    /**
     * Submits the page id and mobile as a form and fetches the resulting student
     */
    suspend fun fetchStudent(
        schoolId: Long,
        userMobile: String
    ): Respond<Student> {
        return try {
            val client = ApiSession.client
            val endpoint = "school/set/member/1"
            val url = resolveUrl(endpoint)
            val response = client.submitForm(
                url = url,
                formParameters = Parameters.build {
                    // The school id is sent under the form key page_id.
                    appendValue("page_id", schoolId)
                    append("mobile", userMobile)
                }
            )
            if (response.status == HttpStatusCode.NoContent) {
                Logger.i("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Student>>()
            }
        } catch (ex: RedirectResponseException){
            Respond(1, null, null)
        }catch (ex: ClientRequestException){
            Respond(1, ex.message, null)
        }
        catch (ex: ServerResponseException){
            Respond(500, ex.message, null)
        }
        catch (ex: HttpRequestTimeoutException){
            Respond(1, null, null)
        }
        catch (ex: Throwable){
            Respond(1, null, null)
        }
    }

    /**
     * Fetch remote media guides list
     */
    suspend fun fetchMediaGuides(): Respond<List<MediaGuideEntity>> {
        return try {
            val client = ApiSession.client
            val endpoint = "media-guides"
            val url = resolveUrl(endpoint)
            val response = client.get(url) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.i("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<MediaGuideEntity>>>()
            }
        } catch (ex: RedirectResponseException){
            Respond(1, null, null)
        }catch (ex: ClientRequestException){
            Respond(1, ex.message, null)
        }
        catch (ex: ServerResponseException){
            Respond(500, ex.message, null)
        }
        catch (ex: HttpRequestTimeoutException){
            Respond(1, null, null)
        }
        catch (ex: Throwable){
            Respond(1, null, null)
        }
    }
}
