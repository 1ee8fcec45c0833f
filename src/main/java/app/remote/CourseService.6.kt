package app.remote

import Vh.i0_2
import app.lms.model.ExamAnswer
import app.lms.model.ExamResult
import app.network.ApiSession
import app.ui.extensions.asObjectOrNull
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import java.io.File
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

/**
 * Request failures come back as a Respond with an error status rather than being thrown.
 */
class CourseService : ApiBase() {

    /**
     * ثبت پیشرفت تماشای درس:
     * lms/v2/courses/{id}/chapters/{id}/lessons/{id}/lectures/{id}/save-progress
     * body: { time_sec: Long, duration_sec: Long }
     */
    suspend fun saveLectureProgress(
        courseId: Long, chapterId: Long, lessonId: Long, lectureId: Long,
        timeSec: Long, durationSec: Long,
    ): Respond<LongArray?> {
        val path = "lms/v2/courses/$courseId/chapters/$chapterId/lessons/$lessonId/lectures/$lectureId/save-progress"
        val body = buildJsonObject { put("time_sec", timeSec); put("duration_sec", durationSec) }
        // خطاهای درخواست به Respond با کد خطا تبدیل می‌شوند
        val r: Respond<JsonElement> = try {
            val response = ApiSession.httpClient.request(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Companion.f()
            }
            // A 204 reply has no body to decode, so an empty Respond is returned instead of
            // reading one.
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<JsonElement>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only this exception type maps to status 500 with its message. Every other failure
            // maps to status 1, some keeping their message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
        // Only the "studied_lectures" field of an object payload is kept. A null payload, a
        // non-object payload or a missing key all give null data.
        val studied: LongArray? = r.data?.let { el ->
            val studiedElem = el.asObjectOrNull()?.get("studied_lectures") ?: return@let null
            ApiSession.json.decodeFromJsonElement(
                Sh.a_2.u(i0_2.c),
                studiedElem,
            ) as LongArray?
        }
        // Status, message and errors pass through unchanged even when the extracted data is null.
        return Respond(status = r.status, message = r.message, errors = r.errors, data = studied)
    }

    /** ارسال پاسخ‌های آزمون */
    suspend fun submitExamAnswers(
        masterCourseId: Long,
        examId: Long,
        answerId: Long,
        answers: List<ExamAnswer>,
    ): Respond<ExamResult> {
        val path = "lms/master-courses/$masterCourseId/exams/$examId/answers/$answerId"
        // ارسال مستقیم لیست JSON (نه wrapped در object)
        val listBody = buildJsonArray {
            answers.forEach { add(ApiSession.json.encodeToJsonElement(ExamAnswer.serializer(), it)) }
        }
        return try {
            val response = ApiSession.httpClient.request(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(listBody)
                method = HttpMethod.Companion.g()
            }
            // As with lecture progress, a 204 reply yields an empty Respond without decoding.
            if (response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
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
     * ارسال پاسخ صوتی برای یک سؤال.
     */
    suspend fun uploadVoiceAnswer(
        masterCourseId: Long,
        examId: Long,
        answerId: Long,
        questionId: Long,
        file: File,
    ) = postUpload(
        url = "lms/master-courses/$masterCourseId/exams/$examId/answers/$answerId/voice",
        files = listOf(
            FilePart("voice", file, "audio/m4a")
        ),
        fields = mapOf(
            "question_id" to questionId.toString()
        ),
    )
}
