package com.norletor.mahak.lms

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import app.remote.CertificateApi
import com.norletor.mahak.R
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import com.norletor.mahak.module.lms.ui.view.exam.master.ActivityExamMasterCourse
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.lmsAnswers

@Config(shadows = [Microphone::class])
class ExamMasterCourseTest : LmsTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test fun theFinalExamIsTakenFromTheMasterCoursePageAndScored() {
        val link = openLink("https://deeplink.example/master-courses/301")
        // its course studied, as the lecture screen saves it: the page offers the final exam
        runBlocking {
            for ((lesson, lecture) in listOf(701L to 901L, 701L to 902L, 702L to 903L))
                assertEquals(true, CertificateApi.syncCertificateRecords(501, 601, lesson, lecture, 20, 20).isSuccess)
        }
        val page = Robolectric.buildActivity(ActivityMasterCourse::class.java, link).setup().get()
        tapText(page, app.getString(R.string.take_exam))
        val intent = settleUntil { shadowOf(page).nextStartedActivity }
        assertEquals(ActivityExamMasterCourse::class.java.name, intent?.component?.className)
        val exam = Robolectric.buildActivity(ActivityExamMasterCourse::class.java, intent).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val sent = server.lmsAnswers.size
        tapText(exam, app.getString(R.string.exam_start_text))
        tapText(exam, "Green")
        tapText(exam, app.getString(R.string.next_question))
        tapText(exam, app.getString(R.string.start_recording))
        tapText(exam, app.getString(R.string.stop_recording))
        tapText(exam, app.getString(R.string.finish_exam))
        val stored = settleUntil { server.lmsAnswers.drop(sent).lastOrNull { it["exam_id"]?.jsonPrimitive?.content == "851" } }
        assertNotNull("the exam's answers reach the master course's answer sheet", stored)
        val answers = stored!!["answers"]!!.jsonArray.associateBy { it.jsonObject["question_id"]!!.jsonPrimitive.content }
        assertEquals("1412", answers["1401"]?.jsonObject?.get("choice_id")?.jsonPrimitive?.content)
        assertRecorded(answers["1402"]?.jsonObject)
        assertNotNull(settleUntil { shows(exam, app.getString(R.string.exam_result_passed)).takeIf { it } })
        assertTrue(shows(exam, app.getString(R.string.exam_right_answers, 2)))
    }
}
