package app.remote

import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.school.EvaluationForm
import com.norletor.mahak.model.school.EvaluationReport
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

// Remote datasource for the class evaluations and the FCM token update
class ContentRemoteSource : ApiBase() {

    /**
     * Fetches the evaluation forms of one class. Every failure is returned as a Respond instead of
     * being thrown, so callers only have to inspect the code.
     */
    suspend fun getClassEvaluationForms(classId:Long): Respond<EvaluationForm>{
        return try {
            val client= ApiSession.client

            val response=client.get(resolveUrl("classes/${classId}/evaluations")) {
                url { }
            }

            // A 204 has no body to decode, so a default Respond is returned before body() is
            // reached.
            if(response.status.value == HttpStatusCode.NoContent.value){
                Logger.appLogging.log("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<EvaluationForm>>()
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            // Only this case keeps the exception message; the others return code 1 without one.
            Respond(1, ex.message, null)
        } catch (e: ServerResponseException) {
            // This is the only failure reported with code 500 rather than 1.
            Respond(500, e.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Same status and failure mapping as getClassEvaluationForms, but scoped to one user in the
     * class.
     */
    suspend fun getUserClassEvaluations(userId:Long,classId:Long): Respond<EvaluationReport>{
        return try {
            val client= ApiSession.client

            val response=client.get(resolveUrl("users/${userId}/classes/${classId}/evaluations")) {
                url { }
            }

            if(response.status.value == HttpStatusCode.NoContent.value){
                Logger.appLogging.log("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<EvaluationReport>>()
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun updateFcmToken(token:String): Respond<Any>{
        return try {
            val client= ApiSession.client

            // submitForm sends the token as a URL-encoded form field named "fcm".
            val response=client.submitForm(
                resolveUrl("user/update/fcm"),
                Parameters.build {
                    append("fcm", token)
                }
            )

            if(response.status.value == HttpStatusCode.NoContent.value){
                Logger.appLogging.log("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<Any>>()
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }
}
