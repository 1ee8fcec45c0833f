package com.norletor.mahak.lms

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import app.remote.CertificateApi
import com.norletor.mahak.R
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.quiz.ActivityQuiz
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.lmsAnswers

@Config(shadows = [Microphone::class])
class QuizTest : LmsTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test fun aStudiedLessonsQuizIsAnsweredOnItsScreenAndStoredByTheServer() {
        val link = openLink("https://deeplink.example/courses/501", registered = true)
        val course = Robolectric.buildActivity(ActivityCourse::class.java, link).setup().get()
        // a course not yet the user's (a free one) is registered from its page first
        settleUntil { shows(course, app.getString(R.string.show_chapters)).takeIf { it } }
        if (shows(course, app.getString(R.string.register_free))) {
            tapText(course, app.getString(R.string.register_free))
            settleUntil { (!shows(course, app.getString(R.string.register_free))).takeIf { it } }
        }
        tapText(course, app.getString(R.string.show_chapters))
        // the lesson's lectures studied, as the lecture screen saves them: its quiz can be started
        runBlocking { for (lecture in listOf(901L, 902L)) assertEquals(true, CertificateApi.syncCertificateRecords(501, 601, 701, lecture, 20, 20).isSuccess) }
        tapText(course, "Lines and shapes")
        tapText(course, "Straight lines")
        tapText(course, app.getString(R.string.start_quiz))
        val intent = settleUntil { shadowOf(course).nextStartedActivity }
        assertEquals(ActivityQuiz::class.java.name, intent?.component?.className)
        val quiz = Robolectric.buildActivity(ActivityQuiz::class.java, intent).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val sent = server.lmsAnswers.size
        // two choices, each checked before the next question, then the oral one recorded on the screen's recorder
        for (choice in listOf("A ruler's edge", "Two")) {
            tapText(quiz, choice)
            tapText(quiz, app.getString(R.string.quiz_check_answer))
            tapText(quiz, app.getString(R.string.quiz_next_question))
        }
        tapText(quiz, app.getString(R.string.quiz_start_recording))
        tapText(quiz, app.getString(R.string.quiz_stop_recording))
        tapText(quiz, app.getString(R.string.quiz_finish))
        val stored = settleUntil { server.lmsAnswers.drop(sent).lastOrNull { it["quiz_id"]?.jsonPrimitive?.content == "1001" } }
        assertNotNull("the quiz's answers reach the server", stored)
        val answers = stored!!["answers"]!!.jsonArray.associateBy { it.jsonObject["question_id"]!!.jsonPrimitive.content }
        assertEquals(listOf("1112", "1121"), listOf("1101", "1102").map { answers[it]?.jsonObject?.get("choice_id")?.jsonPrimitive?.content })
        assertRecorded(answers["1103"]?.jsonObject)
        // the server took them: the quiz closes
        assertNotNull(settleUntil { quiz.isFinishing.takeIf { it } })
    }
}
