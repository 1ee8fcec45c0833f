/*
 * Acts as a single entry point that forwards course, chapter, exam, quiz, comment and certificate
 * requests to one shared CourseService. Nearly every method passes its arguments straight through
 * and returns the service's result. The two certificate downloads do more: they format a request
 * path, fetch it through the service with a progress callback, and on a 2xx status write the body
 * beside the target file from LmsStorage before renaming it into place. Any other status yields a
 * Respond carrying the status code and description instead of a file.
 */
package app.remote

import io.ktor.client.statement.readRawBytes
import app.data.NetworkMonitor
import app.lms.model.ExamAnswer
import app.lms.model.QuizAnswer
import app.storage.LmsStorage
import com.norletor.mahak.core.data.model.Respond
import java.io.File
import java.util.Locale

object CourseApi {
    /**
     * The first placeholder takes the course id and the second the certificate id, so course 12
     * with certificate 5 gives "lms/courses/12/certificates/5/download/" before resolveUrl is
     * applied.
     */
    private val pathFormat: String = "lms/courses/%s/certificates/%s/download/"
    /**
     * Holds the same text as pathFormat, so both download methods currently request the same raw
     * path and differ only in where the file is stored.
     */
    private val altPathFormat: String = "lms/courses/%s/certificates/%s/download/"
    /**
     * Every method in the object goes through this one instance.
     */
    private var service = CourseService()

    /**
     * Uploads a voice file for a chapter exam question, keyed by course, chapter and question;
     * uploadVoiceAnswer and uploadVoice cover master-course exams and lesson quizzes.
     */
    suspend fun uploadExamVoice(courseId: Long, chapterId: Long, questionId: Long, voice: File) = service.uploadExamVoice(courseId, chapterId, questionId, voice)

    suspend fun startExam(courseId: Long, chapterId: Long) = service.startExam(courseId, chapterId)

    suspend fun saveLectureProgress(courseId: Long, chapterId: Long, lessonId: Long, lectureId: Long, timeSec: Long, durationSec: Long) = service.saveLectureProgress(courseId, chapterId, lessonId, lectureId, timeSec, durationSec)

    /**
     * Targets a master-course exam attempt by answerId, whereas submitExamAnswer at the end
     * targets a chapter exam by course and chapter.
     */
    suspend fun submitExamAnswers(masterCourseId: Long, examId: Long, answerId: Long, answers: List<ExamAnswer>) = service.submitExamAnswers(masterCourseId, examId, answerId, answers)

    suspend fun uploadVoiceAnswer(masterCourseId: Long, examId: Long, answerId: Long, questionId: Long, file: File) = service.uploadVoiceAnswer(masterCourseId, examId, answerId, questionId, file)

    suspend fun startMasterCourseExam(courseId: Long, moduleId: Long) = service.startMasterCourseExam(courseId, moduleId)

    suspend fun submitAnswers(quizId: Long, answers: List<QuizAnswer>) = service.submitAnswers(quizId, answers)

    suspend fun uploadVoice(quizId: Long, questionId: Long, voiceFile: File) = service.uploadVoice(quizId, questionId, voiceFile)

    suspend fun addCertificateAddress(courseId: Long, certificateId: Long, userAddressId: Long) = service.addCertificateAddress(courseId, certificateId, userAddressId)

    suspend fun addMasterCourseCertificateAddress(masterCourseId: Long, certificateId: Long, addressId: Long) = service.addMasterCourseCertificateAddress(masterCourseId, certificateId, addressId)

    suspend fun getPhysicalCertificate(courseId: Long) = service.getPhysicalCertificate(courseId)

    suspend fun getVirtualCertificate(courseId: Long) = service.getVirtualCertificate(courseId)

    suspend fun getMasterCoursePhysicalCertificate(id: Long) = service.getMasterCoursePhysicalCertificate(id)

    suspend fun getMasterCourseVirtualCertificate(id: Long) = service.getMasterCourseVirtualCertificate(id)

    suspend fun downloadCertificate(courseId: Long, certId: Long, onProgress: suspend (Long, Long?) -> Unit): Respond<File> {
        val path: String = buildDownloadPath(courseId, certId)
        // The destination is chosen by course id alone, so downloading a second certificate for
        // the same course writes to the same file.
        val certFile: File = LmsStorage.INSTANCE.getCourseCertificate(NetworkMonitor.context, courseId)
        // The body is written to a temporary file first and then moved into place.
        val tempFile = File(certFile.parent, "${certFile.name}.temp")
        // The progress callback is passed through unchanged.
        val response = service.fetchByKey(path, onProgress)
        val status: Int = response.status.value
        // Any 2xx code counts as success, so a 204 still writes whatever body arrives, possibly
        // empty, and returns the file.
        if (status in 200..299) {
            // The whole body is held in memory before anything is written to disk.
            val content: ByteArray = response.readRawBytes()
            tempFile.writeBytes(content)
            tempFile.renameTo(certFile)
            return Respond(data = certFile)
        }
        // On this path no temporary file has been created and the Respond carries no data.
        return Respond(response.status.value, response.status.description)
    }

    /**
     * Follows the same fetch, write and rename steps as downloadCertificate, but stores the result
     * at LmsStorage's master certificate location for the given id.
     */
    suspend fun downloadCertificateAlt(courseId: Long, certId: Long, onProgress: suspend (Long, Long?) -> Unit): Respond<File> {
        val path: String = buildAltDownloadPath(courseId, certId)
        val certFile: File = LmsStorage.INSTANCE.getMasterCertificate(NetworkMonitor.context, courseId)
        val tempFile = File(certFile.parent, "${certFile.name}.temp")
        val response = service.fetchByKey(path, onProgress)
        val status: Int = response.status.value
        if (status in 200..299) {
            val content: ByteArray = response.readRawBytes()
            tempFile.writeBytes(content)
            tempFile.renameTo(certFile)
            return Respond(data = certFile)
        }
        return Respond(response.status.value, response.status.description)
    }

    suspend fun getChapter(courseId: Long, chapterId: Long) = service.getChapter(courseId, chapterId)

    suspend fun fetchChapters(courseId: Long) = service.fetchChapters(courseId)

    suspend fun fetchComments(courseId: Long, page: Int, pageSize: Int) = service.fetchComments(courseId, page, pageSize)

    suspend fun fetchCourse(courseId: Long) = service.fetchCourse(courseId)

    /**
     * Formatting with Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale
     * is, and the returned string is the output of resolveUrl on the formatted path.
     */
    fun buildDownloadPath(courseId: Long, certId: Long): String {
        val rawPath: String = String.format(Locale.ENGLISH, pathFormat, courseId, certId)
        return resolveUrl(rawPath)
    }

    suspend fun getCertificates(courseId: Long) = service.getCertificates(courseId)

    suspend fun getChapterExam(courseId: Long, chapterId: Long) = service.getChapterExam(courseId, chapterId)

    suspend fun getLessonLectures(courseId: Long, chapterId: Long, lessonId: Long) = service.getLessonLectures(courseId, chapterId, lessonId)

    suspend fun getChapterLessons(masterCourseId: Long, chapterId: Long) = service.getChapterLessons(masterCourseId, chapterId)

    suspend fun getMasterCourse(masterCourseId: Long) = service.getMasterCourse(masterCourseId)

    /**
     * Pairs with downloadCertificateAlt exactly as buildDownloadPath pairs with
     * downloadCertificate.
     */
    fun buildAltDownloadPath(courseId: Long, certId: Long): String {
        val rawPath: String = String.format(Locale.ENGLISH, altPathFormat, courseId, certId)
        return resolveUrl(rawPath)
    }

    suspend fun getCourseCertificates(masterCourseId: Long) = service.getCourseCertificates(masterCourseId)

    suspend fun getMasterCourseExam(masterCourseId: Long, examId: Long) = service.getMasterCourseExam(masterCourseId, examId)

    suspend fun getCourses() = service.getCourses()

    suspend fun getLessonQuiz(lessonId: Long) = service.getLessonQuiz(lessonId)

    /**
     * The nullable result from the service is returned as is, without any check.
     */
    suspend fun requestText(url: String): String? = service.requestText(url)

    suspend fun payCourseCertificate(courseId: Long, certificateId: Long) = service.payCourseCertificate(courseId, certificateId)

    suspend fun payMasterCourseCertificate(masterCourseId: Long, certificateId: Long) = service.payMasterCourseCertificate(masterCourseId, certificateId)

    /**
     * The nullable replyId is forwarded without checking, so null and non-null values reach the
     * service alike.
     */
    suspend fun postComment(courseId: Long, comment: String, replyId: Long?) = service.postComment(courseId, comment, replyId)

    suspend fun submitExamAnswer(courseId: Long, chapterId: Long, answers: List<ExamAnswer>) = service.submitExamAnswer(courseId, chapterId, answers)
}
