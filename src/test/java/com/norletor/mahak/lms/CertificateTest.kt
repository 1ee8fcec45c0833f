package com.norletor.mahak.lms

import answers.viewmodel.AnswersViewModel
import answers.viewmodel.CertificateViewModel
import app.lms.model.Certificate
import app.lms.model.Reply
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.norletor.mahak.module.lms.ui.view.certificate.course.ActivityCertificateCourse
import com.norletor.mahak.module.lms.ui.view.exam.chapter.ActivityExamChapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CertificateTest : LmsTest() {
    private fun <T> call(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        return settleUntil { result }!!
    }

    @Test fun examPassedThenCertificateSteps() {
        val intent = openLink("https://deeplink.example/courses/501/certificates")
        assertEquals(ActivityCertificateCourse::class.java.name, intent.component?.className)
        val vm = CertificateViewModel.get(Robolectric.buildActivity(ActivityCertificateCourse::class.java, intent).setup().get(), 501)
        // the course's exam passed: 2 of 2 right
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        ActivityExamChapter.start(app, 501, 601)
        val examIntent = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        val exam = AnswersViewModel.obtain(Robolectric.buildActivity(ActivityExamChapter::class.java, examIntent).setup().get(), 501, 601)
        settleUntil { exam.dataState.value }
        exam.loadDetails(); settleUntil { exam.dataState.value?.status?.takeIf { it == "ongoing" } }
        exam.submitAnswers(listOf(Reply.TimedReply(1201, 1212), Reply.TimedReply(1202, 1221)))
        assertEquals(2, settleUntil { exam.submitData.value }?.rightAnswerCount)
        assertEquals("success", exam.submitData.value?.status)

        // the virtual certificate is free: requested, then downloaded
        val virtual = call<Respond<Certificate>> { vm.fetchCertificateDetails(it) }.data!!
        assertTrue(call<Respond<*>> { vm.verifyCertificate(virtual, it) }.isSuccess)
        vm.downloadCertificate(virtual.id)
        val downloaded = settleUntil { runBlocking { vm.downloadStateFlow.first() }.takeIf { !it.isRunning() && it !is DownloadState.Idle } }
        assertTrue("download ended as ${downloaded?.javaClass?.simpleName} ${(downloaded as? DownloadState.Failed)?.message}", downloaded is DownloadState.Success)
        // the screen lists the course's certificates as the server holds them: the digital one issued
        assertEquals(8, settleUntil { runBlocking { vm.certificateCheckFlow.first() }?.info?.status?.takeIf { it == 8 } })

        // the physical one needs the address, then its payment (unpaid: the gateway's link)
        val physical = call<Respond<Certificate>> { vm.fetchCertificateInfo(it) }.data!!
        assertEquals(20000, physical.price.price)
        val withAddress = call<Certificate?> { vm.fetchValidityRange(physical.id, 5, it) }!!
        assertEquals(5L, withAddress.address?.id)
        val pay = call<Respond<*>> { vm.verifyCertificate(withAddress, it) }
        assertTrue(pay.isSuccess)
    }
}
