package com.norletor.mahak.lms

import androidx.lifecycle.ViewModelProvider
import answers.viewmodel.QuizViewModel
import app.lms.model.Reply
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.lms.ui.view.quiz.ActivityQuiz
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class QuizTest : LmsTest() {
    @Test fun aLessonsQuizLoadsAndItsAnswersAreSent() {
        signIn()
        val intent = android.content.Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), ActivityQuiz::class.java)
            .putExtra("extra.courseId", 501L).putExtra("extra.lessonId", 701L)
        val activity = Robolectric.buildActivity(ActivityQuiz::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity)["501_701", QuizViewModel::class.java]
        val quiz = settleUntil { vm.quiz.value }!!
        assertEquals(listOf(1101L, 1102L), quiz.questions.map { it.id })
        assertEquals(1112L, quiz.questions.first().rightChoiceId)
        vm.postAnswers(quiz.id, quiz.questions.map { Reply.TimedReply(it.id, it.rightChoiceId!!) })
        assertTrue(settleUntil { vm.postStateFlow.value.takeIf { it !is FetchState.Loading && it !is FetchState.Idle } } is FetchState.Success)
    }
}
