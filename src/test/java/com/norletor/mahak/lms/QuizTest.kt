package com.norletor.mahak.lms

import android.Manifest
import app.remote.CourseApi
import com.norletor.mahak.R
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.quiz.ActivityQuiz
import kotlinx.coroutines.runBlocking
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
    @Test fun aStudiedLessonsQuizIsAnsweredOnItsScreenAndStoredByTheServer() {
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/501") { signUp() }).setup().get()
        // the free course registered from its page, its lesson's lectures studied as the lecture screen saves them: the
        // lesson's quiz can be started
        registerFree(course, 501)
        runBlocking { for (lecture in listOf(901L, 902L)) assertEquals(true, CourseApi.saveLectureProgress(501, 601, 701, lecture, 20, 20).isSuccess) }
        tapText(course, app.getString(R.string.show_chapters))
        tapText(course, "Lines and shapes")
        tapText(course, "Straight lines")
        // the selected lecture shows its attachment: the quiz's row is below the fold
        tapText(course, app.getString(R.string.start_quiz), scroll = true)
        val quiz = follow(ActivityQuiz::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val sent = server.lmsAnswers.size
        // two choices, each checked before the next question, then the oral one recorded on the screen's recorder
        val next = app.getString(R.string.quiz_next_question)
        for ((i, choice) in listOf("A ruler's edge", "Two").withIndex()) {
            tapText(quiz, choice)
            tapText(quiz, app.getString(R.string.quiz_check_answer))
            tapText(quiz, next)
            // the quiz scrolls its pager on a background thread (the app's launchInScope runs on Dispatchers.Default):
            // under load a scroll was lost (the reviewed question stayed, "next" still offered); a user taps it again
            var turns = 0
            assertNotNull("question ${i + 2}", settleUntil { texts(quiz).takeIf { "${i + 2}/3" in it } ?: null.also { if (++turns % 10 == 0) clickOf(quiz, next)?.invoke() } })
        }
        tapText(quiz, app.getString(R.string.quiz_start_recording))
        tapText(quiz, app.getString(R.string.quiz_stop_recording))
        tapText(quiz, app.getString(R.string.quiz_finish))
        val answers = storedAnswers(sent, "quiz_id", 1001)
        assertEquals(listOf("1112", "1121"), listOf("1101", "1102").map { answers[it]?.get("choice_id")?.jsonPrimitive?.content })
        assertRecorded(answers["1103"])
        // the server took them: the quiz closes
        assertNotNull(settleUntil { quiz.isFinishing.takeIf { it } })
    }
}
