package com.norletor.mahak.lms

import android.Manifest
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
    @Test fun aChapterExamIsAnsweredOnItsScreenAndAFailedOneWaitsItsCooldown() {
        // the course's chapters, the chapter, its "Exam" label
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/502")).setup().get()
        tapText(course, app.getString(R.string.show_chapters))
        tapText(course, "Rhythm")
        // the chapter's lessons page is titled with the chapter's description
        val description = server.byId("lms_chapters", "602").jsonObject["description"]?.jsonPrimitive?.content
        assertNotNull("the chapter has a description", description)
        assertNotNull(settleUntil { (texts(course).firstOrNull() == description).takeIf { it } })
        tapText(course, app.getString(R.string.exam))
        val exam = follow(ActivityExamChapter::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val sent = server.lmsAnswers.size
        tapText(exam, app.getString(R.string.exam_start_text))
        // a wrong choice, then the oral question recorded on the screen's recorder
        tapText(exam, "Two")
        tapText(exam, app.getString(R.string.next_question))
        tapText(exam, app.getString(R.string.start_recording))
        tapText(exam, app.getString(R.string.stop_recording))
        tapText(exam, app.getString(R.string.finish_exam))
        val answers = storedAnswers(sent, "exam_id", 802)
        assertEquals("1311", answers["1301"]?.get("choice_id")?.jsonPrimitive?.content)
        assertRecorded(answers["1302"])
        // failed (one of two right, the exam asks for all): the result, and the cooldown before the next try
        assertNotNull(settleUntil { (app.getString(R.string.exam_result_failed) in texts(exam)).takeIf { it } })
        val result = texts(exam)
        assertTrue(result.toString(), app.getString(R.string.exam_right_answers, 1) in result && app.getString(R.string.exam_wrong_answers, 1) in result)
        assertTrue(app.getString(R.string.next_exam_timer_title) in result)
        assertFalse(app.getString(R.string.exam_retake) in result)
        // opened again, the exam waits its cooldown: no start
        tapText(course, app.getString(R.string.exam))
        val again = follow(ActivityExamChapter::class.java)
        assertNotNull(settleUntil { (app.getString(R.string.next_exam_timer_title) in texts(again)).takeIf { it } })
        assertFalse(app.getString(R.string.exam_start_text) in texts(again))
    }

    @Test fun aOneLetterWrittenAnswerIsSent() {
        // course 501's chapter exam: two choices, then a written answer of one character
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/501")).setup().get()
        tapText(course, app.getString(R.string.show_chapters))
        tapText(course, "Lines and shapes")
        assertNotNull(settleUntil { (texts(course).firstOrNull() == "Start with a line").takeIf { it } })
        tapText(course, app.getString(R.string.exam))
        val exam = follow(ActivityExamChapter::class.java)
        val sent = server.lmsAnswers.size
        tapText(exam, app.getString(R.string.exam_start_text))
        tapText(exam, "Four")
        tapText(exam, app.getString(R.string.next_question))
        tapText(exam, "Yes")
        tapText(exam, app.getString(R.string.next_question))
        typeText(exam, "3")
        tapText(exam, app.getString(R.string.finish_exam))
        assertEquals("3", storedAnswers(sent, "exam_id", 801)["1203"]?.get("text")?.jsonPrimitive?.content)
    }
}

/** The answers (by question id) of the quiz or exam [key] [id] that the server stored after the first [sent]. */
fun AppTest.storedAnswers(sent: Int, key: String, id: Long): Map<String, JsonObject> {
    val stored = settleUntil { synchronized(AppTest.server) { AppTest.server.lmsAnswers.drop(sent).lastOrNull { it[key]?.jsonPrimitive?.content == "$id" } } }
    assertNotNull("the answers reach the server", stored)
    return stored!!["answers"]!!.jsonArray.map { it.jsonObject }.associateBy { it["question_id"]!!.jsonPrimitive.content }
}

/** [answer] is a voice answer whose voice, as the server stored it, is the screen's recording (the microphone's WAV). */
fun assertRecorded(answer: JsonObject?) {
    val url = answer?.get("voice")?.jsonPrimitive?.content
    assertNotNull("a voice answer naming its stored voice: $answer", url)
    val voice = AppTest.server.files[url!!.removePrefix(AppTest.server.url + "files/")]
    assertEquals("RIFF", voice?.copyOf(4)?.decodeToString())
}
