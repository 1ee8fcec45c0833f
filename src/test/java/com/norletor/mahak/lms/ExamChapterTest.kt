package com.norletor.mahak.lms

import android.content.Intent
import answers.viewmodel.AnswersViewModel
import app.lms.model.Reply
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.lms.ui.view.exam.chapter.ActivityExamChapter
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ExamChapterTest : LmsTest() {
    private fun <T> done(state: StateFlow<T>) =
        settleUntil { state.value.takeIf { it !is FetchState.Loading && it !is FetchState.Idle } }

    @Test fun answersBeforeTheStartAreRefusedAndAFailedExamWaitsItsCooldown() {
        signIn()
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        ActivityExamChapter.start(app, 502, 602)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val vm = AnswersViewModel.obtain(Robolectric.buildActivity(ActivityExamChapter::class.java, intent).setup().get(), 502, 602)
        assertEquals("first", settleUntil { vm.dataState.value }?.status)
        vm.submitAnswers(listOf(Reply.TimedReply(1301, 1312)))
        assertEquals("Start the exam first", (done(vm.submitState) as FetchState.Error).message)
        vm.resetSubmitState()
        vm.loadDetails()
        assertTrue(done(vm.detailStateView) is FetchState.Success)
        assertEquals("ongoing", vm.dataState.value?.status)
        vm.submitAnswers(listOf(Reply.TimedReply(1301, 1311)))
        val sent = done(vm.submitState)
        assertTrue("${(sent as? FetchState.Error)?.message}", sent is FetchState.Success)
        assertEquals("failed", vm.submitData.value?.status)
        assertEquals("${vm.submitData.value}", 1, vm.submitData.value?.wrongAnswerCount)
        assertTrue(vm.submitData.value!!.nextTime!! > System.currentTimeMillis() / 1000)
        vm.loadDetails()
        assertEquals("Wait until the next try", settleUntil { vm.detailStateView.value as? FetchState.Error }?.message)
    }
}
