package app.remote

import app.lms.model.ExamMasterCourse
import app.lms.model.LiteCourse
import app.lms.model.Quiz
import app.logging.AppLogging
import app.network.ApiSession
import app.network.exception.ClientException
import app.network.exception.NetworkException
import app.network.exception.NetworkException2
import app.network.exception.TimeoutException
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

/**
 * Each call turns every failure into a Respond instead of throwing, so callers branch on its code.
 * Only NetworkException2 gives 500; every other failure gives 1.
 */
class CourseService : ApiBase() {

    /**
     * Get master course exam questions
     */
    suspend fun getMasterCourseExam(masterCourseId: Long, examId: Long): Respond<ExamMasterCourse?> {
        return try {
            val response = ApiSession.client.get(apiUrl("lms/master-courses/${masterCourseId}/exams/$examId")) {
                applyDefault()
            }
            // A 204 response has no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                // The body is decoded straight into Respond, so the server's own code and message
                // reach the caller.
                response.body<Respond<ExamMasterCourse?>>()
            }
        } catch (e: NetworkException) {
            Respond(1, null, null)

        } catch (e: ClientException) {
            // This gets code 1 like a network failure, but the exception message is passed
            // through.
            Respond(1, e.message, null)

        } catch (e: NetworkException2) {
            // This is the only failure reported as 500, and its message is kept for the caller.
            Respond(500, e.message, null)

        } catch (e: TimeoutException) {
            Respond(1, null, null)

        } catch (ex: Throwable) {
            // This is the last resort and also covers a body that fails to decode. It has to stay
            // after the specific catches, or they would never be reached.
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

    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

    /**
     * Get lms quizzes of a lesson
     */
    suspend fun getLessonQuiz(lessonId: Long): Respond<Quiz?> {
        return try {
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

        } catch (ex: Throwable) {
            Respond(1, null, null)

        }

    }

}
