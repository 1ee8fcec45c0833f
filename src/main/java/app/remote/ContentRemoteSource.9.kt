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
import se.O_2
import se.S_2
import se.W_2
import se.e_2
import timber.log.Timber

class ContentRemoteSource : ApiBase() {

    /**
     * Sends the paging values as form fields in a POST. Failures never escape to the caller; they
     * come back as a Respond.
     */
    suspend fun loadStudents(studentId: Long, limit: Int, offset: Int): Respond<List<Student>> {
        // Failures map as follows: W_2 gives code 500 with its message, e_2 gives code 1 with its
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
        } catch (e: O_2) {
            Respond<List<Student>>(1, null, null)
        } catch (e: e_2) {
            Respond<List<Student>>(1, e.message, null)
        } catch (e: W_2) {
            Respond<List<Student>>(500, e.message, null)
        } catch (e: S_2) {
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
        } catch (e: O_2) {
            Respond<List<Category>>(1, null, null)
        } catch (e: e_2) {
            Respond<List<Category>>(1, e.message, null)
        } catch (e: W_2) {
            Respond<List<Category>>(500, e.message, null)
        } catch (e: S_2) {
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
        } catch (e: O_2) {
            return Respond<List<Tip>>(1, null, null)
        } catch (e: e_2) {
            return Respond<List<Tip>>(1, e.message, null)
        } catch (e: W_2) {
            return Respond<List<Tip>>(500, e.message, null)
        } catch (e: S_2) {
            return Respond<List<Tip>>(1, null, null)
        } catch (e: Throwable) {
            return Respond<List<Tip>>(1, null, null)
        }
    }
}
