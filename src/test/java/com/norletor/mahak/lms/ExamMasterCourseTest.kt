package com.norletor.mahak.lms

import androidx.test.core.app.ApplicationProvider
import answers.viewmodel.SurveyViewModel
import app.lms.model.Reply
import com.norletor.mahak.R
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.lms.ui.view.exam.master.ActivityExamMasterCourse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ExamMasterCourseTest : LmsTest() {
    @Test fun theFinalExamIsStartedOnItsScreenThenScored() {
        signIn()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ActivityExamMasterCourse.start(app, 301, 851)
        val activity = Robolectric.buildActivity(ActivityExamMasterCourse::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val vm = SurveyViewModel.provide(activity, 301, 851)
        assertEquals("first", settleUntil { vm.detail.value }?.status)
        tapText(activity, activity.getString(R.string.exam_start_text))
        assertEquals("ongoing", settleUntil { vm.detail.value?.status?.takeIf { it != "first" } })
        vm.submitAnswers(vm.detail.value!!.examAnswerId, listOf(Reply.TimedReply(1401, 1412)))
        val sent = settleUntil { vm.submitState.value.takeIf { it !is FetchState.Loading && it !is FetchState.Idle } }
        assertEquals("${(sent as? FetchState.Error)?.message}", true, sent is FetchState.Success)
        assertEquals("success", vm.submitResult.value?.status)
        assertEquals(1, vm.submitResult.value?.rightAnswerCount)
    }
}
