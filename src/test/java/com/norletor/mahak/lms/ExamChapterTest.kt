package com.norletor.mahak.lms

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.AppTest
import com.norletor.mahak.R
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.exam.chapter.ActivityExamChapter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.lmsAnswers

@Config(shadows = [Microphone::class])
class ExamChapterTest : LmsTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The exam of the chapter [chapter], opened from the course screen: its chapters, the chapter, its "Exam" label. */
    private fun openExam(course: ActivityCourse, chapter: String): ActivityExamChapter {
        tapText(course, app.getString(R.string.show_chapters))
        tapText(course, chapter)
        tapText(course, app.getString(R.string.exam))
        val intent = settleUntil { shadowOf(course).nextStartedActivity }
        assertEquals(ActivityExamChapter::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(ActivityExamChapter::class.java, intent).setup().get()
    }

    @Test fun aChapterExamIsAnsweredOnItsScreenAndAFailedOneWaitsItsCooldown() {
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/502")).setup().get()
        val exam = openExam(course, "Rhythm")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val sent = server.lmsAnswers.size
        tapText(exam, app.getString(R.string.exam_start_text))
        // a wrong choice, then the oral question recorded on the screen's recorder
        tapText(exam, "Two")
        tapText(exam, app.getString(R.string.next_question))
        tapText(exam, app.getString(R.string.start_recording))
        tapText(exam, app.getString(R.string.stop_recording))
        tapText(exam, app.getString(R.string.finish_exam))
        val stored = settleUntil { server.lmsAnswers.drop(sent).lastOrNull { it["exam_id"]?.jsonPrimitive?.content == "802" } }
        assertNotNull("the exam's answers reach the server", stored)
        val answers = stored!!["answers"]!!.jsonArray.associateBy { it.jsonObject["question_id"]!!.jsonPrimitive.content }
        assertEquals("1311", answers["1301"]?.jsonObject?.get("choice_id")?.jsonPrimitive?.content)
        assertRecorded(answers["1302"]?.jsonObject)
        // failed (one of two right, the exam asks for all): the result, and the cooldown before the next try
        assertNotNull(settleUntil { shows(exam, app.getString(R.string.exam_result_failed)).takeIf { it } })
        assertTrue(shows(exam, app.getString(R.string.exam_right_answers, 1)) && shows(exam, app.getString(R.string.exam_wrong_answers, 1)))
        assertTrue(shows(exam, app.getString(R.string.next_exam_timer_title)))
        assertFalse(shows(exam, app.getString(R.string.exam_retake)))
        // opened again, the exam waits its cooldown: no start
        tapText(course, app.getString(R.string.exam))
        val again = Robolectric.buildActivity(ActivityExamChapter::class.java, settleUntil { shadowOf(course).nextStartedActivity }).setup().get()
        assertNotNull(settleUntil { shows(again, app.getString(R.string.next_exam_timer_title)).takeIf { it } })
        assertFalse(shows(again, app.getString(R.string.exam_start_text)))
    }
}

/** [answer] is a voice answer whose voice, as the server stored it, is the screen's recording (the microphone's WAV). */
fun assertRecorded(answer: JsonObject?) {
    val url = answer?.get("voice")?.jsonPrimitive?.content
    assertNotNull("a voice answer naming its stored voice: $answer", url)
    val voice = AppTest.server.files[url!!.removePrefix(AppTest.server.url + "files/")]
    assertEquals("RIFF", voice?.copyOf(4)?.decodeToString())
}
