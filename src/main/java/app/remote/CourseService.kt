/*
 * Wraps the remote endpoints for courses, master courses, chapters, lessons, lectures, quizzes,
 * exams, comments, certificates and certificate payments. Most methods put ids into a path, send
 * one request through a client taken from ApiSession, and return the no-argument Respond on a 204.
 * Otherwise they decode the body as a Respond of the expected type. Ktor failures become a Respond
 * with code 500 for ServerResponseException and code 1 for the rest, while coroutine cancellation
 * is rethrown. Voice uploads and fetchByKey hand their work to postMultipartWithFields and
 * sendRequest instead of doing it here. requestText returns plain text or null rather than a
 * Respond.
 */
package app.remote

import app.lms.model.Certificate
import app.lms.model.ExamChapter
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.lms.model.Lecture
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber
import app.lms.model.CourseLesson
import app.lms.model.MasterCourse
import app.lms.model.ExamMasterCourse
import app.lms.model.LiteCourse
import app.lms.model.Quiz
import app.logging.AppLogging
import io.ktor.client.plugins.ClientRequestException as ClientException
import io.ktor.client.plugins.RedirectResponseException as NetworkException
import io.ktor.client.plugins.ServerResponseException as NetworkException2
import io.ktor.client.plugins.HttpRequestTimeoutException as TimeoutException
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import com.norletor.mahak.module.payment.model.PaymentResponse
import io.ktor.client.request.accept
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import app.lms.model.CourseComment
import app.lms.model.ExamAnswer
import app.lms.model.ExamChapterAnswerStartResult
import app.lms.model.ExamResult
import com.norletor.mahak.core.data.model.FilePart
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.contentType
import java.io.File
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import app.ui.extensions.asObjectOrNull
import kotlinx.serialization.json.JsonElement
import app.lms.model.ExamMasterCourseAnswerStartResult
import app.lms.model.QuizAnswer
import app.lms.model.QuizResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import app.lms.model.Chapter
import io.ktor.client.HttpClient
import kotlinx.serialization.json.JsonObject
import app.lms.model.Comment
import app.lms.model.Course
import logging.Logger
import kotlin.coroutines.cancellation.CancellationException


// Fetches course data (certificates, chapter exams and lesson lectures) from the remote server.
class CourseService : MultipartUploader() {

    /**
     * Get certificates for a specific course
     *
     * @param courseId Course ID
     *
     * @return Certificates
     */
    suspend fun getCertificates(courseId: Long): Respond<List<Certificate>> {
        // Never throws to the caller. Every failure becomes a Respond whose first value is 1,
        // except ServerResponseException, which gives 500. Only ClientRequestException and ServerResponseException keep the exception message.
        return try {
            // With courseId 12 the path given to resolveUrl is "lms/courses/12/certificates", and
            // the GET goes through ApiSession.client.
            val response = ApiSession.client.get(
                resolveUrl("lms/courses/$courseId/certificates")
            ) {
                // The empty url block changes nothing, so the request URL is exactly what
                // resolveUrl returned.
                url { }
            }

            // A 204 has no body, so this check must come before decoding. Without it the decode
            // would fail and the Throwable branch would report code 1 instead of the empty Respond
            // returned here.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            // The whole envelope is decoded as Respond<List<Certificate>>, so the server's own
            // status, message and data reach the caller unchanged. A body that does not fit that
            // shape falls into the Throwable branch as code 1.
            response.body<Respond<List<Certificate>>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            // Rethrowing lets a cancelled coroutine stop instead of being reported as a failed
            // call. This catch must stay ahead of the Throwable catch, which would otherwise
            // swallow it.
            throw e
        } catch (e: Throwable) {
            // Everything not caught above ends here with code 1 and no message, including
            // connection errors and decode failures.
            Respond(1, null, null)
        }
    }

    /**
     * Get exam information for a specific chapter
     *
     * @param courseId Course ID
     * @param chapterId Chapter ID
     *
     * @return Exam information
     */
    suspend fun getChapterExam(courseId: Long, chapterId: Long): Respond<ExamChapter> {
        // Same error mapping as getCertificates: 500 for ServerResponseException, otherwise 1.
        return try {
            // With courseId 3 and chapterId 8 the path is "lms/courses/3/chapters/8/exam". The
            // result is a single ExamChapter, not a list.
            val response = ApiSession.client.get(
                resolveUrl("lms/courses/$courseId/chapters/$chapterId/exam")
            ) {
                url { }
            }

            // The early return leaves the try before any decoding, exactly as in getCertificates.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<ExamChapter>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Get a list of all course lectures for a lesson
     *
     * @param courseId Course ID
     * @param chapterId Chapter ID
     * @param lessonId Lesson ID
     *
     * @return Lectures
     */
    suspend fun getLessonLectures(
        courseId: Long,
        chapterId: Long,
        lessonId: Long
    ): Respond<List<Lecture>> {
        // Same error mapping as getCertificates: 500 for ServerResponseException, otherwise 1.
        return try {
            // This path carries the v2 prefix. With ids 1, 2 and 3 it becomes
            // "lms/v2/courses/1/chapters/2/lessons/3/lectures".
            val response = ApiSession.client.get(
                resolveUrl("lms/v2/courses/$courseId/chapters/$chapterId/lessons/$lessonId/lectures")
            ) {
                url { }
            }

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<List<Lecture>>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    // Fetches chapter lessons, a master course and its certificates from the remote API.

    suspend fun getChapterLessons(masterCourseId:Long, chapterId:Long): Respond<List<CourseLesson>?> {
        // safeCallG is inline, so the return inside this lambda is a non-local return from
        // getChapterLessons itself. The reified type argument has to match the Respond type that
        // the lambda decodes.
        return safeCallG<List<CourseLesson>?> {
            // The master course id fills the courses segment. With masterCourseId 5 and chapterId
            // 2, buildUrl receives "lms/v2/courses/5/chapters/2/lessons".
            val response = ApiSession.client.get(buildUrl("lms/v2/courses/${masterCourseId}/chapters/${chapterId}/lessons")) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent){
                Timber.d("response is ok and not has content")
                return Respond()
            }
            // Because the data type is nullable, an envelope whose data is null decodes without
            // error.
            response.body<Respond<List<CourseLesson>?>>()
        }
    }
    suspend fun getMasterCourse(masterCourseId:Long): Respond<MasterCourse?> {
        return safeCallG<MasterCourse?> {
            // With masterCourseId 7 the path is "lms/master-courses/7", hyphenated, unlike the
            // master_course segment used for certificates below.
            val response = ApiSession.client.get(buildUrl("lms/master-courses/${masterCourseId}")) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent){
                Timber.d("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<MasterCourse?>>()
        }
    }
    suspend fun getCourseCertificates(masterCourseId:Long): Respond<List<Certificate>?> {
        return safeCallG<List<Certificate>?>  {
            // This path uses the master_course segment. With masterCourseId 7 it is
            // "lms/master_course/7/certificates".
            val response = ApiSession.client.get(buildUrl("lms/master_course/${masterCourseId}/certificates")) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent){
                Timber.d("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<List<Certificate>?>>()
        }
    }

    /**
     * Never throws: every Throwable becomes a failed Respond. ServerResponseException maps to code 500 with its
     * message, ClientRequestException to code 1 with its message, and all others to code 1 with no message. The
     * Throwable catch must stay last.
     */
    private suspend inline fun <reified T> safeCallG(getData:()->Respond<T>): Respond<T> {
        // getData runs inside the try, so an exception from the request or from body decoding
        // lands in the catches below.
        return try {
            getData()
        }catch (ex:RedirectResponseException){
            // message is passed by name, so the other Respond parameters keep their defaults.
            Respond(1, message = null)
        }catch (ex:ClientRequestException){
            Respond(1, message = ex.message)
        }catch (ex:ServerResponseException){
            Respond(500, message = ex.message)
        }catch (ex: HttpRequestTimeoutException){
            Respond(1, message = null)
        }catch (ex:Throwable){
            Respond(1, message = null)
        }
    }


    /**
     * Get master course exam questions
     */
    suspend fun getMasterCourseExam(masterCourseId: Long, examId: Long): Respond<ExamMasterCourse?> {
        return try {
            // apiUrl and applyDefault take the place of resolveUrl and the empty url block. With
            // ids 4 and 9 the path is "lms/master-courses/4/exams/9".
            val response = ApiSession.client.get(apiUrl("lms/master-courses/${masterCourseId}/exams/$examId")) {
                applyDefault()
            }
            // A 204 response has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                // Here the 204 result is the value of the if expression, which becomes the value
                // of the try, instead of an early return.
                Respond()
            } else {
                response.body<Respond<ExamMasterCourse?>>()
            }
        } catch (e: NetworkException) {
            Respond(1, null, null)

        } catch (e: ClientException) {
            Respond(1, e.message, null)

        } catch (e: NetworkException2) {
            Respond(500, e.message, null)

        } catch (e: TimeoutException) {
            Respond(1, null, null)

        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)

        }
    }

    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////// COURSE //////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * Get course list
     */
    suspend fun getCourses(): Respond<List<LiteCourse>?> = try {
        // The function has an expression body, so the try/catch below is its whole value. The
        // request takes no ids and always targets "lms/v2/courses".
        val response = ApiSession.client.get(apiUrl("lms/v2/courses")) {
            applyDefault()
        }

        // A 204 response has no body to decode
        if (response.status == HttpStatusCode.NoContent) {
            AppLogging.log("response is ok and not has content")
            Respond()
        } else {
            response.body<Respond<List<LiteCourse>?>>()
        }

    } catch (e: NetworkException) {
        Respond(1, null, null)

    } catch (e: ClientException) {
        Respond(1, e.message, null)

    } catch (e: NetworkException2) {
        Respond(500, e.message, null)

    } catch (e: TimeoutException) {
        Respond(1, null, null)

    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

    /**
     * Get lms quizzes of a lesson
     */
    suspend fun getLessonQuiz(lessonId: Long): Respond<Quiz?> {
        return try {
            // With lessonId 9 the path is "lms/lessons/9/quiz". The response holds at most one
            // Quiz.
            val response = ApiSession.client.get(apiUrl("lms/lessons/$lessonId/quiz")) {
                applyDefault()
            }
            // A 204 response has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Quiz?>>()
            }
        } catch (e: NetworkException) {
            Respond(1, null, null)

        } catch (e: ClientException) {
            Respond(1, e.message, null)

        } catch (e: NetworkException2) {
            Respond(500, e.message, null)

        } catch (e: TimeoutException) {
            Respond(1, null, null)

        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)

        }

    }



    suspend fun requestText(url: String): String? {
        return try {
            // This method uses ApiSession.apiClient rather than ApiSession.client.
            val customHttpClient = ApiSession.apiClient
            // The url argument goes to request as given, without resolveUrl or apiUrl. The request
            // asks for text/plain with GET.
            val response = customHttpClient.request(url) {
                accept(ContentType.Text.Plain)
                method = HttpMethod.Get
            }.body<HttpResponse>()
            // A 204 yields null, the same value as a failure, so a caller cannot tell empty
            // content from an error by the result alone.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                null
            } else {
                response.body<String?>()
            }
        } catch (error: Throwable) {
            // Every Throwable is logged through Timber and turns into null, so this method reports
            // no error codes.
            Timber.e(error)
            null
        }
    }

    suspend fun payCourseCertificate(courseId: Long, certificateId: Long): Respond<PaymentResponse?> {
        return try {
            // With courseId 4 and certificateId 11, UrlBuilder.resolveUrl receives
            // "lms/courses/4/certificates/11/pay".
            val customHttpClient = ApiSession.apiClient
            customHttpClient.request(
                UrlBuilder.resolveUrl(
                    path = "lms/courses/${courseId}/certificates/${certificateId}/pay",
                )
            ) {
                // A new CoursePayRequestConfig is passed to url, and only then is the method set
                // to GET.
                url(CoursePayRequestConfig())
                method = HttpMethod.Get
            }.also { response ->
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    return Respond()
                }
            }.body<Respond<PaymentResponse?>>()
        // Server errors are reported with code 500, every other failure with code 1.
        } catch (error: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (error: io.ktor.client.plugins.ClientRequestException) {
            // The fully qualified name refers to the same ClientRequestException imported at the
            // top, so the mapping matches the other methods.
            return Respond(1, error.message, null)
        } catch (error: ServerResponseException) {
            return Respond(500, error.message, null)
        } catch (error: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            return Respond(1, null, null)
        }
    }

    suspend fun payMasterCourseCertificate(masterCourseId: Long, certificateId: Long): Respond<PaymentResponse?> {
        return try {
            // This method differs from payCourseCertificate only in the master_course path and in
            // passing MasterCoursePayRequestConfig. With ids 7 and 11 the path is
            // "lms/master_course/7/certificates/11/pay".
            val customHttpClient = ApiSession.apiClient
            customHttpClient.request(
                UrlBuilder.resolveUrl(
                    path = "lms/master_course/${masterCourseId}/certificates/${certificateId}/pay",
                )
            ) {
                url(MasterCoursePayRequestConfig())
                method = HttpMethod.Get
            }.also { response ->
                if (response.status == HttpStatusCode.NoContent) {
                    Timber.d("response is ok and not has content")
                    return Respond()
                }
            }.body<Respond<PaymentResponse?>>()
        // Server errors are reported with code 500, every other failure with code 1.
        } catch (error: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (error: io.ktor.client.plugins.ClientRequestException) {
            return Respond(1, error.message, null)
        } catch (error: ServerResponseException) {
            return Respond(500, error.message, null)
        } catch (error: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            return Respond(1, null, null)
        }
    }



    suspend fun postComment(
        courseId: Long,
        comment: String,
        replyId: Long?,
    ): Respond<CourseComment> {
        // reply_to is added only when replyId is not null. For comment "hi", null gives
        // {"comment":"hi"} and 5 gives {"reply_to":5,"comment":"hi"}.
        val body = buildJsonObject {
            replyId?.let { put("reply_to", it) }
            put("comment", comment)
        }
        val path = "lms/courses/$courseId/comments"
        return try {
            // With courseId 12 the JSON object is POSTed to apiUrl("lms/courses/12/comments").
            val response = ApiSession.client.post(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<CourseComment>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun submitExamAnswer(
        courseId: Long,
        chapterId: Long,
        answers: List<ExamAnswer>,
    ): Respond<ExamResult> {
        // Each answer is encoded with ApiSession.json into one array element, in list order. An
        // empty list sends [].
        val body = buildJsonArray {
            answers.forEach {
                add(ApiSession.json.encodeToJsonElement(it))
            }
        }
        val path = "lms/courses/$courseId/chapters/$chapterId/exam/answer"
        return try {
            // The answers are sent with PUT. With ids 3 and 8 the path is
            // "lms/courses/3/chapters/8/exam/answer".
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * The result and any error handling come from postMultipartWithFields, not from the catch
     * chain used elsewhere here. The file goes as part "voice" with type audio/m4a, and questionId
     * 42 is sent as field question_id with value "42".
     */
    suspend fun uploadExamVoice(
        courseId: Long,
        chapterId: Long,
        questionId: Long,
        voice: File,
    ): Respond<JsonElement> =
        postMultipartWithFields(
            url = "lms/courses/$courseId/chapters/$chapterId/exam/voice",
            parts = listOf(FilePart("voice", voice, "audio/m4a")),
            fields = mapOf("question_id" to questionId.toString()),
        )

    /**
     * startExam sends a POST with no body to ".../chapters/{chapterId}/exam/start" and decodes an
     * ExamChapterAnswerStartResult.
     */
    suspend fun startExam(
        courseId: Long,
        chapterId: Long,
    ): Respond<ExamChapterAnswerStartResult> {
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }



    /**
     * ثبت پیشرفت تماشای درس:
     * lms/v2/courses/{id}/chapters/{id}/lessons/{id}/lectures/{id}/save-progress
     * body: { time_sec: Long, duration_sec: Long }
     */
    suspend fun saveLectureProgress(
        courseId: Long, chapterId: Long, lessonId: Long, lectureId: Long,
        timeSec: Long, durationSec: Long,
    ): Respond<LongArray?> {
        // With ids 1, 2, 3 and 4 the path is
        // "lms/v2/courses/1/chapters/2/lessons/3/lectures/4/save-progress".
        val path = "lms/v2/courses/$courseId/chapters/$chapterId/lessons/$lessonId/lectures/$lectureId/save-progress"
        // For timeSec 95 and durationSec 600 the body is {"time_sec":95,"duration_sec":600}.
        val body = buildJsonObject { put("time_sec", timeSec); put("duration_sec", durationSec) }
        // خطاهای درخواست به Respond با کد خطا تبدیل می‌شوند
        val r: Respond<JsonElement> = try {
            // The response is decoded only as a generic JsonElement, because the method needs just
            // one field from it.
            val response = ApiSession.httpClient.request(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Post
            }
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
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
        // If data is {"studied_lectures":[1,4,7]}, studied becomes longArrayOf(1,4,7). If data is
        // null, is not an object per asObjectOrNull, or lacks that key, studied is null.
        val studied: LongArray? = r.data?.let { el ->
            val studiedElem = el.asObjectOrNull()?.get("studied_lectures") ?: return@let null
            ApiSession.json.decodeFromJsonElement(
                kotlinx.serialization.builtins.LongArraySerializer(),
                studiedElem,
            ) as LongArray?
        }
        // The result keeps r's status, message and errors and swaps only the data, so a caller
        // sees the same outcome as the raw call.
        return Respond(status = r.status, message = r.message, errors = r.errors, data = studied)
    }

    /** ارسال پاسخ‌های آزمون */
    suspend fun submitExamAnswers(
        masterCourseId: Long,
        examId: Long,
        answerId: Long,
        answers: List<ExamAnswer>,
    ): Respond<ExamResult> {
        // With masterCourseId 4, examId 9 and answerId 30 the path is
        // "lms/master-courses/4/exams/9/answers/30".
        val path = "lms/master-courses/$masterCourseId/exams/$examId/answers/$answerId"
        // ارسال مستقیم لیست JSON (نه wrapped در object)
        val listBody = buildJsonArray {
            // Each answer is encoded with the explicit ExamAnswer serializer, one element per
            // answer in list order, so an empty list sends [].
            answers.forEach { add(ApiSession.json.encodeToJsonElement(ExamAnswer.serializer(), it)) }
        }
        return try {
            // The array is sent with PUT through ApiSession.httpClient.
            val response = ApiSession.httpClient.request(apiUrl(path)) {
                contentType(ContentType.Application.Json)
                setBody(listBody)
                method = HttpMethod.Put
            }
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
        } catch (e: CancellationException) {
            throw e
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
    ) = postMultipartWithFields(
        url = "lms/master-courses/$masterCourseId/exams/$examId/answers/$answerId/voice",
        parts = listOf(
            FilePart("voice", file, "audio/m4a")
        ),
        fields = mapOf(
            "question_id" to questionId.toString()
        ),
    )


    suspend fun startMasterCourseExam(masterCourseId: Long, examId: Long): Respond<ExamMasterCourseAnswerStartResult> {
        val path = "lms/master-courses/$masterCourseId/exams/$examId/start"
        return try {
            // The POST has no body and goes through ApiSession.getClient() with the path built by
            // RequestUrls.build. With ids 4 and 9 the path is
            // "lms/master-courses/4/exams/9/start".
            val response = ApiSession.getClient().request(RequestUrls.build(path)) {
                url { }
                method = HttpMethod.Post
            }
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
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun submitAnswers(quizId: Long, answers: List<QuizAnswer>): Respond<QuizResult> {
        // Answers are encoded with ApiSession.getJson(), one array element each, so no answers
        // gives [].
        val json = buildJsonArray {
            answers.forEach { answer ->
                add(ApiSession.getJson().encodeToJsonElement(answer))
            }
        }

        val path = "lms/quizzes/$quizId/answer"
        return try {
            // The array is POSTed to "lms/quizzes/{quizId}/answer". With quizId 6 the path is
            // "lms/quizzes/6/answer".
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * uploadVoice uses the same part name, media type and question_id field as the exam voice
     * uploads, but targets "lms/quizzes/{quizId}/voice".
     */
    suspend fun uploadVoice(
        quizId: Long,
        questionId: Long,
        voiceFile: File
    ): Respond<JsonElement> =
        postMultipartWithFields(
            url = "lms/quizzes/$quizId/voice",
            parts = listOf(FilePart("voice", voiceFile, "audio/m4a")),
            fields = mapOf("question_id" to questionId.toString())
        )

    suspend fun addCertificateAddress(
        courseId: Long,
        certificateId: Long,
        userAddressId: Long
    ): Respond<Certificate> {
        // With userAddressId 17 the body is {"user_address_id":17}.
        val body = buildJsonObject {
            put("user_address_id", userAddressId)
        }
        val path = "lms/courses/$courseId/certificates/$certificateId/add-address"
        return try {
            // The body is sent with PUT through getClient() to the path built by
            // RequestUrls.build.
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
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    // Certificate and address requests: each builds a request, sends it and turns
    // the response into a Respond.

    suspend fun addMasterCourseCertificateAddress(masterCourceId: Long, certificateId: Long, addressId: Long): Respond<Certificate> {

        // Only the address id is sent, for example {"user_address_id":17}.
        val address = buildJsonObject { put("user_address_id", addressId) }

        // With masterCourceId 7 and certificateId 11 the path is
        // "lms/master_course/7/certificates/11/add-address".
        val url = "lms/master_course/$masterCourceId/certificates/$certificateId/add-address"
        // No exception leaves this method: ServerResponseException becomes code 500 with its message, ClientRequestException becomes code
        // 1 with its message, and every other failure becomes code 1 with no message. The specific
        // catches must stay ahead of Throwable, or they would never be reached.
        try {
            val httpClient = ApiSession.client
            val urlString = resolveUrl(url)
            val requestBuilder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(ContentType.Application.Json)
                setBody(address)
                method = HttpMethod.Put
            }
            // The request is built by hand here. HttpRequestBuilder holds the URL, content type,
            // body and PUT method, HttpStatement pairs it with ApiSession.client, and execute
            // sends it.
            val call = HttpStatement(requestBuilder, httpClient)
            val response = call.execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Certificate>>()

        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * This method works like addMasterCourseCertificateAddress: same flow, 204 handling and error codes. It
     * sends an empty body to the physical certificate path.
     */
    suspend fun getPhysicalCertificate(courseId: Long): Respond<Certificate> {
        val address = buildJsonObject {}

        // With courseId 6 the path is "lms/courses/6/certificates/physical".
        val url = "lms/courses/$courseId/certificates/physical"
        try {
            val httpClient = ApiSession.client
            val urlString = resolveUrl(url)
            val requestBuilder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(ContentType.Application.Json)
                setBody(address)
                method = HttpMethod.Post
            }
            val call = HttpStatement(requestBuilder, httpClient)
            val response = call.execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Certificate>>()

        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * getVirtualCertificate follows the same flow as getPhysicalCertificate: an empty JSON object
     * is POSTed and the result is decoded as a Certificate. The only difference is the virtual
     * path, for example "lms/courses/6/certificates/virtual".
     */
    suspend fun getVirtualCertificate(courseId: Long): Respond<Certificate> {

        val address = buildJsonObject {}

        val url = "lms/courses/$courseId/certificates/virtual"
        try {
            val httpClient = ApiSession.client
            val urlString = resolveUrl(url)
            val requestBuilder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(ContentType.Application.Json)
                setBody(address)
                method = HttpMethod.Post
            }
            val call = HttpStatement(requestBuilder, httpClient)
            val response = call.execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            return response.body<Respond<Certificate>>()

        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }


    /**
     * Requests the physical certificate for course id. Failures come back as a Respond rather than
     * an exception: code 500 with the message for ServerResponseException, code 1 with the message for ClientRequestException, and code 1
     * with no message otherwise.
     */
    suspend fun getMasterCoursePhysicalCertificate(id: Long): Respond<Certificate> {
        // With id 3 the path is "lms/master_course/3/certificates/physical". It is built with
        // UrlBuilder.build and sent through ApiSession.getClient().
        val url : String = "lms/master_course/$id/certificates/physical";
        val body: JsonObject = buildJsonObject { };
        return try {
            val client: HttpClient = ApiSession.getClient()
            var res = client.post(UrlBuilder.build(url)) {
                contentType(ContentType.Application.Json);
                setBody(body);
            };
            if (res.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond();
            }
            res.body<Respond<Certificate>>();
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null);
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null);
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null);
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null);
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null);
        }
    }

    /**
     * Same request and error mapping as getMasterCoursePhysicalCertificate, on the virtual endpoint.
     */
    suspend fun getMasterCourseVirtualCertificate(id: Long): Respond<Certificate> {
        // With id 3 the path is "lms/master_course/3/certificates/virtual".
        val url : String = "lms/master_course/$id/certificates/virtual";
        val body: JsonObject = buildJsonObject { };
        return try {
            val client: HttpClient = ApiSession.getClient()
            var res = client.post(UrlBuilder.build(url)) {
                contentType(ContentType.Application.Json);
                setBody(body);
            };
            if (res.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond();
            }
            res.body<Respond<Certificate>>();
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null);
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null);
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null);
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null);
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null);
        }
    }

    /**
     * The key goes straight to sendRequest, and each (sent, total) progress pair is passed on to
     * clsSettings, where total may be null. The raw HttpResponse is returned with no 204 check and
     * no Respond mapping, and this method catches nothing.
     */
    suspend fun fetchByKey(key: String, clsSettings: suspend (Long, Long?) -> Unit): HttpResponse {
        return this.sendRequest(key) { sent, total -> clsSettings(sent, total) }
    }

    suspend fun getChapter(courseId: Long, chapterId: Long): Respond<Chapter> {
        // With courseId 2 and chapterId 5 the GET targets "lms/v2/courses/2/chapters/5" and
        // decodes one Chapter.
        val url : String = "lms/v2/courses/$courseId/chapters/$chapterId";
        return try {
            val client: HttpClient = ApiSession.getClient()
            var res = client.get(UrlBuilder.build(url)) {
                url { };
            };
            if (res.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond();
            }
            res.body<Respond<Chapter>>();
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null);
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null);
        } catch (ex: ServerResponseException) {
            Respond(500, ex.message, null);
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null);
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null);
        }
    }

    suspend fun fetchChapters(courseId: Long): Respond<List<Chapter>> {
        val path = "lms/v2/courses/$courseId/chapters"
        return try {
            val client = ApiSession.client
            // The request is sent as POST with no body to "lms/v2/courses/{courseId}/chapters" via
            // UrlBuilder.resolveUrl.
            val response = client.post(UrlBuilder.resolveUrl(path)) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                // 204 No Content
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // response.call.body decodes the same response that the status was read from.
            return response.call.body<Respond<List<Chapter>>>()
        } catch (exception: NetworkException) {
            Respond(1, null, null)
        } catch (exception: ClientException) {
            Respond(1, exception.message, null)
        } catch (exception: NetworkException2) {
            Respond(500, exception.message, null)
        } catch (exception: TimeoutException) {
            Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun fetchComments(courseId: Long, page: Int, pageSize: Int): Respond<List<Comment>> {
        val path = "lms/courses/$courseId/comments"
        return try {
            val client = ApiSession.client
            val response = client.post(UrlBuilder.resolveUrl(path)) {
                url {
                    // Paging goes in the query string. page 2 with pageSize 20 adds
                    // lms.comments_page_number=2 and lms.comments_page_size=20 to the URL.
                    parameters.append("lms.comments_page_number", page.toString())
                    parameters.append("lms.comments_page_size", pageSize.toString())
                }
            }
            if (response.status == HttpStatusCode.NoContent) {
                // 204 No Content
                Logger.log("response is ok and not has content")
                return Respond()
            }
            return response.call.body<Respond<List<Comment>>>()
        } catch (exception: NetworkException) {
            Respond(1, null, null)
        } catch (exception: ClientException) {
            Respond(1, exception.message, null)
        } catch (exception: NetworkException2) {
            Respond(500, exception.message, null)
        } catch (exception: TimeoutException) {
            Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }
    suspend fun fetchCourse(courseId: Long): Respond<Course> {
        val path = "lms/v2/courses/$courseId"
        return try {
            val client = ApiSession.client
            // With courseId 12 the request is POSTed to "lms/v2/courses/12", and the result is
            // decoded as one Course.
            val response = client.post(UrlBuilder.resolveUrl(path)) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                // 204 No Content
                Logger.log("response is ok and not has content")
                return Respond()
            }
            return response.call.body<Respond<Course>>()
        } catch (exception: NetworkException) {
            Respond(1, null, null)
        } catch (exception: ClientException) {
            Respond(1, exception.message, null)
        } catch (exception: NetworkException2) {
            Respond(500, exception.message, null)
        } catch (exception: TimeoutException) {
            Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }
}
