package app.remote

import app.lms.model.Certificate
import app.lms.model.Lesson2
import app.lms.model.MasterCourse
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

// Fetches chapter lessons, a master course and its certificates from the remote API.
class CourseService :ApiBase() {

    suspend fun getChapterLessons(masterCourseId:Long, chapterId:Long): Respond<List<Lesson2>?> {
        return safeCallG<List<Lesson2>?> {
            val response = ApiSession.client.get(buildUrl("lms/v2/courses/${masterCourseId}/chapters/${chapterId}/lessons")) {
                this.s { }
            }
            // On 204 the body is not parsed; an empty Respond is returned instead.
            if (response.status == HttpStatusCode.NoContent){
                Timber.d("response is ok and not has content")
                // Because safeCallG is inline, this returns straight from getChapterLessons,
                // skipping the body call below.
                return Respond()
            }
            response.body<Respond<List<Lesson2>?>>()
        }
    }
    suspend fun getMasterCourse(masterCourseId:Long): Respond<MasterCourse?> {
        return safeCallG<MasterCourse?> {
            val response = ApiSession.client.get(buildUrl("lms/master-courses/${masterCourseId}")) {
                this.s { }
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
            val response = ApiSession.client.get(buildUrl("lms/master_course/${masterCourseId}/certificates")) {
                this.s { }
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
        return try {
            getData()
        }catch (ex:RedirectResponseException){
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
}
