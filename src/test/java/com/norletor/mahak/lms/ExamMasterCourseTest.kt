package com.norletor.mahak.lms

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import app.remote.CourseApi
import com.norletor.mahak.R
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse
import com.norletor.mahak.module.lms.ui.view.exam.master.ActivityExamMasterCourse
import kotlinx.coroutines.runBlocking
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
    /** The master course bought, studied and its final exam started from its page; gives the exam's screen and how
     *  many answers the server held before. */
    private fun startedFinalExam(): Pair<ActivityExamMasterCourse, Int> {
        // the master course bought and its free course registered; the course then studied as the lecture screen saves it
        val link = boughtMasterCourse()
        runBlocking {
            for ((lesson, lecture) in listOf(701L to 901L, 701L to 902L, 702L to 903L))
                CourseApi.saveLectureProgress(501, 601, lesson, lecture, 20, 20).let { assertEquals("$lecture: ${it.message}", true, it.isSuccess) }
        }
        // the page, opened again, offers the final exam
        val again = Robolectric.buildActivity(ActivityMasterCourse::class.java, link).setup().get()
        tapText(again, app.getString(R.string.take_exam))
        val exam = follow(ActivityExamMasterCourse::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val sent = server.lmsAnswers.size
        tapText(exam, app.getString(R.string.exam_start_text))
        return exam to sent
    }

    @Test fun theFinalExamIsTakenFromTheMasterCoursePageAndScored() {
        val (exam, sent) = startedFinalExam()
        tapText(exam, "Green")
        tapText(exam, app.getString(R.string.next_question))
        tapText(exam, app.getString(R.string.start_recording))
        tapText(exam, app.getString(R.string.stop_recording))
        tapText(exam, app.getString(R.string.finish_exam))
        val answers = storedAnswers(sent, "exam_id", 851)
        assertEquals("1412", answers["1401"]?.get("choice_id")?.jsonPrimitive?.content)
        assertRecorded(answers["1402"])
        assertNotNull(settleUntil { (app.getString(R.string.exam_result_passed) in texts(exam)).takeIf { it } })
        assertTrue(texts(exam).toString(), app.getString(R.string.exam_right_answers, 2) in texts(exam))
    }

    /** A recording deleted (its delete button, then the sheet's confirm) leaves its question unanswered. */
    @Test fun aDeletedRecordingIsNotSent() {
        val (exam, sent) = startedFinalExam()
        tapText(exam, "Green")
        tapText(exam, app.getString(R.string.next_question))
        tapText(exam, app.getString(R.string.start_recording))
        fun iconButtons() = nodes(exam).filter { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config }
        val shown = iconButtons().map { it.id }
        tapText(exam, app.getString(R.string.stop_recording))
        // the delete button, an icon alone, takes the stop button's place
        val delete = settleUntil { iconButtons().firstOrNull { it.id !in shown } }
        assertNotNull("a delete button", delete)
        delete!!.config[SemanticsActions.OnClick].action!!.invoke()
        tapText(exam, app.getString(R.string.confirm))
        tapText(exam, app.getString(R.string.finish_exam))
        assertEquals(setOf("1401"), storedAnswers(sent, "exam_id", 851).keys)
    }
}
