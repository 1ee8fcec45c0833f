package app.remote

import app.lms.model.Comment2
import app.lms.model.ExamAnswer
import app.lms.model.ExamChapterAnswerStartResult
import app.lms.model.ExamResult
import app.network.ApiSession
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.File
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

class CourseService : ApiBase() {

    suspend fun postComment(
        courseId: Long,
        comment: String,
        replyId: Long?,
    ): Respond<Comment2> {
        // reply_to is left out entirely when replyId is null, rather than sent as a JSON null.
        val body = buildJsonObject {
            replyId?.let { put("reply_to", it) }
            put("comment", comment)
        }
        val path = "lms/courses/$courseId/comments"
        return try {
            val response = ApiSession.client.post(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            // A 204 has no body to decode, so an empty Respond() is returned instead of parsing.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Comment2>>()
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

    suspend fun submitExamAnswer(
        courseId: Long,
        chapterId: Long,
        answers: List<ExamAnswer>,
    ): Respond<ExamResult> {
        // Each answer is encoded with the session's Json, so the body is a JSON array; an empty
        // list sends [].
        val body = buildJsonArray {
            answers.forEach {
                add(ApiSession.json.encodeToJsonElement(it))
            }
        }
        val path = "lms/courses/$courseId/chapters/$chapterId/exam/answer"
        return try {
            // This endpoint takes PUT, unlike postComment and startExam.
            val response = ApiSession.client.put(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<ExamResult>>()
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
     * The file goes as the multipart part "voice" with type audio/m4a, and the question id is sent
     * as a text field.
     */
    suspend fun uploadExamVoice(
        courseId: Long,
        chapterId: Long,
        questionId: Long,
        voice: File,
    ): Respond<Nothing?> =
        postMultipart(
            path = "lms/courses/$courseId/chapters/$chapterId/exam/voice",
            files = listOf(FilePart("voice", voice, "audio/m4a")),
            fields = mapOf("question_id" to questionId.toString()),
        )

    suspend fun startExam(
        courseId: Long,
        chapterId: Long,
    ): Respond<ExamChapterAnswerStartResult> {
        // The start request is a POST with no body.
        val path = "lms/courses/$courseId/chapters/$chapterId/exam/start"
        return try {
            val response = ApiSession.client.post(apiUrl(path)) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<ExamChapterAnswerStartResult>>()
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
