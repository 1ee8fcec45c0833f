package app.remote

import io.ktor.client.statement.readRawBytes
import app.data2.NetworkMonitor
import app.lms.model.ExamAnswer
import app.lms.model.QuizAnswer
import app.storage.LmsStorage
import com.norletor.mahak.core.data.model.Respond
import java.io.File
import java.util.Locale

object CertificateApi {
    /**
     * Both placeholders take the ids in order: course first, then certificate.
     */
    private val pathFormat: String = "lms/courses/%s/certificates/%s/download/"
    private val altPathFormat: String = "lms/courses/%s/certificates/%s/download/"
    /**
     * One service instance is shared by every call made through this object.
     */
    private var service = CourseService()

    suspend fun uploadExamVoice(courseId: Long, moduleId: Long, itemId: Long, file: File) = service.uploadExamVoice(courseId, moduleId, itemId, file)

    suspend fun startExam(courseId: Long, moduleId: Long) = service.startExam(courseId, moduleId)

    suspend fun saveLectureProgress(courseId: Long, moduleId: Long, certId: Long, vendorCertId: Long, userId: Long, itemId: Long) = service.saveLectureProgress(courseId, moduleId, certId, vendorCertId, userId, itemId)

    suspend fun submitExamAnswers(courseId: Long, moduleId: Long, userId: Long, speakers: List<ExamAnswer>) = service.submitExamAnswers(courseId, moduleId, userId, speakers)

    suspend fun uploadVoiceAnswer(courseId: Long, moduleId: Long, userId: Long, itemId: Long, file: File) = service.uploadVoiceAnswer(courseId, moduleId, userId, itemId, file)

    suspend fun startMasterCourseExam(courseId: Long, moduleId: Long) = service.startMasterCourseExam(courseId, moduleId)

    suspend fun submitAnswers(courseId: Long, speakers: List<QuizAnswer>) = service.submitAnswers(courseId, speakers)

    suspend fun uploadVoice(courseId: Long, moduleId: Long, file: File) = service.uploadVoice(courseId, moduleId, file)

    suspend fun addCertificateAddress(courseId: Long, moduleId: Long, userId: Long) = service.addCertificateAddress(courseId, moduleId, userId)

    suspend fun addMasterCourseCertificateAddress(courseId: Long, moduleId: Long, userId: Long) = service.addMasterCourseCertificateAddress(courseId, moduleId, userId)

    suspend fun getPhysicalCertificate(certId: Long) = service.getPhysicalCertificate(certId)

    suspend fun getVirtualCertificate(certId: Long) = service.getVirtualCertificate(certId)

    suspend fun getMasterCoursePhysicalCertificate(certId: Long) = service.getMasterCoursePhysicalCertificate(certId)

    suspend fun getMasterCourseVirtualCertificate(certId: Long) = service.getMasterCourseVirtualCertificate(certId)

    /**
     * Writes the certificate to the course's certificate file from LmsStorage and returns that
     * file. On a non-2xx status no file is written and only the status code and message are
     * returned.
     */
    suspend fun downloadCertificate(courseId: Long, certId: Long, onProgress: suspend (Long, Long?) -> Unit): Respond<File> {
        val path: String = buildDownloadPath(courseId, certId)
        val certFile: File = LmsStorage.INSTANCE.getCourseCertificate(NetworkMonitor.context, courseId)
        // The body is written to a temporary file first and then moved into place.
        val tempFile = File(certFile.parent, "${certFile.name}.temp")
        // The temp file sits in the same directory as the target, so the rename stays within one
        // directory.
        val response = service.fetchByKey(path, onProgress)
        val status: Int = response.status.value
        // Only 2xx statuses count as success. A redirect or error status skips the write, and any
        // existing certificate file is left as it was.
        if (status in 200..299) {
            // The whole body is held in memory before anything is written to disk.
            val content: ByteArray = response.readRawBytes()
            tempFile.writeBytes(content)
            tempFile.renameTo(certFile)
            return Respond(data = certFile)
        }
        // Data stays null here, so callers have to check the code rather than the file.
        return Respond(response.status.value, response.status.description)
    }

    /**
     * Mirrors downloadCertificate but uses the alternate path and the master certificate file from
     * LmsStorage. The success and failure rules are the same.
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

    suspend fun getChapter(courseId: Long, moduleId: Long) = service.getChapter(courseId, moduleId)

    suspend fun fetchChapters(courseId: Long) = service.fetchChapters(courseId)

    suspend fun fetchComments(courseId: Long, page: Int, perPage: Int) = service.fetchComments(courseId, page, perPage)

    suspend fun fetchCourse(courseId: Long) = service.fetchCourse(courseId)

    /**
     * Returns the path after resolveUrl, not the raw relative form.
     */
    fun buildDownloadPath(courseId: Long, certId: Long): String {
        // Locale.ENGLISH keeps the ids as ASCII digits whatever the device locale, so courseId 12
        // and certId 5 give "lms/courses/12/certificates/5/download/" before resolveUrl runs.
        val rawPath: String = String.format(Locale.ENGLISH, pathFormat, courseId, certId)
        return resolveUrl(rawPath)
    }

    suspend fun getCertificates(courseId: Long) = service.getCertificates(courseId)

    suspend fun getChapterExam(courseId: Long, moduleId: Long) = service.getChapterExam(courseId, moduleId)

    suspend fun getLessonLectures(courseId: Long, moduleId: Long, speakerId: Long) = service.getLessonLectures(courseId, moduleId, speakerId)

    suspend fun getChapterLessons(courseId: Long, moduleId: Long) = service.getChapterLessons(courseId, moduleId)

    suspend fun getMasterCourse(courseId: Long) = service.getMasterCourse(courseId)

    /**
     * Formatted the same way as buildDownloadPath, also with Locale.ENGLISH, so the ids come out
     * as plain digits.
     */
    fun buildAltDownloadPath(courseId: Long, certId: Long): String {
        val rawPath: String = String.format(Locale.ENGLISH, altPathFormat, courseId, certId)
        return resolveUrl(rawPath)
    }

    suspend fun getCourseCertificates(courseId: Long) = service.getCourseCertificates(courseId)

    suspend fun getMasterCourseExam(courseId: Long, moduleId: Long) = service.getMasterCourseExam(courseId, moduleId)

    suspend fun getCourses() = service.getCourses()

    suspend fun getLessonQuiz(courseId: Long) = service.getLessonQuiz(courseId)

    suspend fun requestText(text: String): String? = service.requestText(text)

    suspend fun payCourseCertificate(moduleId: Long, courseId: Long) = service.payCourseCertificate(moduleId, courseId)

    suspend fun payMasterCourseCertificate(moduleId: Long, courseId: Long) = service.payMasterCourseCertificate(moduleId, courseId)

    suspend fun postComment(courseId: Long, examId: String, score: Long?) = service.postComment(courseId, examId, score)

    suspend fun submitExamAnswer(courseId: Long, moduleId: Long, answers: List<ExamAnswer>) = service.submitExamAnswer(courseId, moduleId, answers)
}
