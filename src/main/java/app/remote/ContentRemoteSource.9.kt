package app.remote

import app.network.Api
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Category
import com.norletor.mahak.model.Tip
import com.norletor.mahak.model.school.Student
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

class ContentRemoteSource : ApiBase() {

    /**
     * Sends the paging values as form fields in a POST. Failures never escape to the caller; they
     * come back as a Respond.
     */
    suspend fun loadStudents(studentId: Long, limit: Int, offset: Int): Respond<List<Student>> {
        // Failures map as follows: ServerResponseException gives code 500 with its message, ClientRequestException gives code 1 with its
        // message, and anything else gives code 1 with no message. The Throwable clause must stay
        // last, or the more specific clauses become unreachable.
        return try {
            val response = Api.client.submitForm(
                url = resolveUrl("school/member/get"),
                formParameters = Parameters.build {
                    // The student id travels under the "page_id" field.
                    addParam("page_id", studentId)
                    addParam("limit", limit)
                    addParam("offset", offset)
                }
            )

            // A 204 reply carries no body to decode.
            return if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond<List<Student>>()
            } else {
                response.call.body<Respond<List<Student>>>()
            }
        } catch (e: RedirectResponseException) {
            Respond<List<Student>>(1, null, null)
        } catch (e: ClientRequestException) {
            Respond<List<Student>>(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond<List<Student>>(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond<List<Student>>(1, null, null)
        } catch (e: Throwable) {
            Respond<List<Student>>(1, null, null)
        }
    }

    /**
     * Uses the same 204 handling and error mapping as loadStudents. themeId is sent under the
     * "type" field.
     */
    suspend fun loadCategories(themeId: String, limit: Int, offset: Int): Respond<List<Category>> {
        return try {
            val response = Api.client.submitForm(
                url = resolveUrl("get/tags"),
                formParameters = Parameters.build {
                    f("type", themeId)
                    addParam("limit", limit)
                    addParam("offset", offset)
                }
            )

            // A 204 reply carries no body to decode.
            return if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond<List<Category>>()
            } else {
                response.call.body<Respond<List<Category>>>()
            }
        } catch (e: RedirectResponseException) {
            Respond<List<Category>>(1, null, null)
        } catch (e: ClientRequestException) {
            Respond<List<Category>>(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond<List<Category>>(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond<List<Category>>(1, null, null)
        } catch (e: Throwable) {
            Respond<List<Category>>(1, null, null)
        }
    }

    suspend fun loadTips(): Respond<List<Tip>> {
        try {
            // This is a plain GET with no paging fields, unlike the form POSTs above.
            val response = Api.client.get(resolveUrl("school/tips/get")) {
                s { }
            }

            // A 204 reply carries no body to decode.
            return if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond<List<Tip>>()
            } else {
                response.call.body<Respond<List<Tip>>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond<List<Tip>>(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond<List<Tip>>(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond<List<Tip>>(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond<List<Tip>>(1, null, null)
        } catch (e: Throwable) {
            return Respond<List<Tip>>(1, null, null)
        }
    }
}
