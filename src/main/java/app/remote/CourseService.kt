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

// Fetches course data (certificates, chapter exams and lesson lectures) from the remote server.
class CourseService : ApiBase() {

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
            val response = ApiSession.client.get(
                resolveUrl("lms/courses/$courseId/certificates")
            ) {
                url { }
            }

            // A 204 reply has no body to decode, so an empty Respond is returned instead of
            // reading it.
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            // Reached for every status except 204. A decoding failure lands in the catch clauses
            // below.
            response.body<Respond<List<Certificate>>>()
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
            val response = ApiSession.client.get(
                resolveUrl("lms/courses/$courseId/chapters/$chapterId/exam")
            ) {
                url { }
            }

            // Same 204 handling as getCertificates, returning an empty Respond without decoding.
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
            val response = ApiSession.client.get(
                resolveUrl("lms/v2/courses/$courseId/chapters/$chapterId/lessons/$lessonId/lectures")
            ) {
                url { }
            }

            // Same 204 handling as getCertificates, returning an empty Respond without decoding.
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
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

}
