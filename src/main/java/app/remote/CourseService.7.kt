package app.remote

import app.lms.model.Certificate
import app.lms.model.ExamMasterCourseAnswerStartResult
import app.lms.model.QuizAnswer
import app.lms.model.QuizResult
import app.logging.Logger
import app.network.ApiSession
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import java.io.File

/**
 * Each call below maps every failure to a Respond with a code instead of throwing, so callers
 * check the code rather than catching.
 */
class CourseService : ApiBase() {

    suspend fun startExam(masterCourseId: Long, examId: Long): Respond<ExamMasterCourseAnswerStartResult> {
        val path = "lms/master-courses/$masterCourseId/exams/$examId/start"
        return try {
            val response = ApiSession.getClient().request(RequestUrls.build(path)) {
                url { }
                method = HttpMethod.Post
            }
            // This check comes before body(): a 204 carries no content to decode, so the caller
            // gets an empty Respond() instead of a decode failure landing in a catch.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<ExamMasterCourseAnswerStartResult>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only this case reports 500; the others report 1.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun submitAnswers(quizId: Long, answers: List<QuizAnswer>): Respond<QuizResult> {
        // Answers are encoded one by one with the session's Json, so the client's serializer
        // settings apply; an empty list sends [].
        val json = buildJsonArray {
            answers.forEach { answer ->
                add(ApiSession.getJson().encodeToJsonElement(answer))
            }
        }

        val path = "lms/quizzes/$quizId/answer"
        return try {
            val response = ApiSession.getClient().request(RequestUrls.build(path)) {
                contentType(ContentType.Application.Json)
                setBody(json)
                method = HttpMethod.Post
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<QuizResult>>()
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
     * Multipart form fields are text, so a question id of 42 is sent as "42" beside the "voice"
     * file part.
     */
    suspend fun uploadVoice(
        quizId: Long,
        questionId: Long,
        voiceFile: File
    ): Respond<QuizResult> =
        postMultipart(
            path = "lms/quizzes/$quizId/voice",
            files = listOf(FilePart("voice", voiceFile, "audio/m4a")),
            fields = mapOf("question_id" to questionId.toString())
        )

    suspend fun addCertificateAddress(
        courseId: Long,
        certificateId: Long,
        userAddressId: Long
    ): Respond<Certificate> {
        // Sends {"user_address_id": 7} for an address id of 7.
        val body = buildJsonObject {
            put("user_address_id", userAddressId)
        }
        val path = "lms/courses/$courseId/certificates/$certificateId/add-address"
        return try {
            val response = ApiSession.getClient().request(RequestUrls.build(path)) {
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Put
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<Certificate>>()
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
