package com.norletor.mahak.lms

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.Intent
import com.norletor.mahak.module.payment.model.PostableUserAddress
import payment.PaymentApi
import java.net.URL
import answers.viewmodel.SurveyViewModel
import app.lms.model.Reply
import app.remote.CourseApi
import app.storage.LmsStorage
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.certificate.master.ActivityCertificateMasterCourse
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse
import com.norletor.mahak.module.lms.ui.view.exam.master.ActivityExamMasterCourse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MasterCertificateTest : LmsTest() {
    /** The master course's page: bought in the store, its course registered and studied, its final exam passed: "Get
     *  certificate" opens its certificate screen. */
    private fun openCertificates(): ActivityCertificateMasterCourse {
        // the master course bought and its free course registered, then studied as the course screen sends it
        val intent = boughtMasterCourse()
        runBlocking {
            CourseApi.saveLectureProgress(501, 601, 701, 901, 20, 20)
            CourseApi.saveLectureProgress(501, 601, 701, 902, 20, 20)
            CourseApi.saveLectureProgress(501, 601, 702, 903, 20, 20)
        }
        // its final exam passed (the exam's screens have their own tests)
        ActivityExamMasterCourse.start(app, 301, 851)
        val exam = follow(ActivityExamMasterCourse::class.java)
        val vm = SurveyViewModel.provide(exam, 301, 851)
        tapText(exam, exam.getString(R.string.exam_start_text))
        assertEquals("ongoing", settleUntil { vm.detail.value?.status?.takeIf { it != "first" } })
        vm.submitAnswers(vm.detail.value!!.examAnswerId, listOf(Reply.TimedReply(1401, 1412)))
        assertEquals("success", settleUntil { vm.submitResult.value?.status })
        val again = Robolectric.buildActivity(ActivityMasterCourse::class.java, intent).setup().get()
        tapText(again, app.getString(R.string.get_certificate))
        return follow(ActivityCertificateMasterCourse::class.java)
    }

    @Test fun getCertificateOpensTheMasterCourseCertificateWithItsSteps() {
        val screen = openCertificates()
        // the digital certificate is free: requested, issued and downloaded to the master course's file
        tapText(screen, app.getString(R.string.disable))
        assertNotNull("no certificate file", settleUntil { LmsStorage.INSTANCE.getMasterCertificate(app, 301).takeIf { it.exists() } })

        // the printed one asks for the address first; a new address can't be sent with its fields empty
        tapText(screen, app.getString(R.string.certificate_pay))
        // the user has no address yet: the footer's button adds one, its label readable on the footer's button
        assertReadableOnPrimary(screen, app.getString(R.string.add_address))
        tapText(screen, app.getString(R.string.add_new_address))
        val submit = settleUntil { nodes(screen).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == app.getString(R.string.submit) } == true } }
        assertNotNull("the empty address is refused", submit?.config?.getOrNull(SemanticsProperties.Disabled))
    }

    @Test fun printedCertificateIsPaidThroughTheMasterCourseAtTheGateway() {
        val screen = openCertificates()
        runBlocking { PaymentApi.saveAddress(PostableUserAddress(name = "Sara", state = "Tehran", city = "Tehran", address = "12 Rose Street")) }
        tapText(screen, app.getString(R.string.certificate_pay))
        tapText(screen, "12 Rose Street")
        tapText(screen, app.getString(R.string.next_step))
        // the order of the printed certificate: its payment goes to the bank's page (no store purchase for it)
        tapText(screen, app.getString(R.string.pay))
        val browser = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertNotNull("the gateway's page opens", browser)
        val printed = { runBlocking { CourseApi.getCourseCertificates(301) }.data!!.single { it.type == "physical" } }
        assertEquals("unpaid until the bank's page is paid", 1, printed().status)
        URL(browser!!.dataString).readBytes()
        assertEquals(8, printed().status)
    }
}
