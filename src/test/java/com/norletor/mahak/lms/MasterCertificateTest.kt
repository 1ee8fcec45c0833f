package com.norletor.mahak.lms

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.content.Intent
import android.view.View
import com.norletor.mahak.module.payment.model.PostableUserAddress
import payment.PaymentApi
import java.net.URL
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import answers.viewmodel.SurveyViewModel
import app.lms.model.Reply
import app.remote.CertificateApi
import app.storage.LmsStorage
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.certificate.master.ActivityCertificateMasterCourse
import com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse
import com.norletor.mahak.module.lms.ui.view.exam.master.ActivityExamMasterCourse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MasterCertificateTest : LmsTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The master course's page, its course studied and its final exam passed: "Get certificate" opens its certificate screen. */
    private fun openCertificates(): ActivityCertificateMasterCourse {
        val intent = openLink("https://deeplink.example/master-courses/301")
        // its course studied, as the course screen sends it, and its final exam passed on its screen
        runBlocking {
            CertificateApi.syncCertificateRecords(501, 601, 701, 901, 20, 20)
            CertificateApi.syncCertificateRecords(501, 601, 701, 902, 20, 20)
            CertificateApi.syncCertificateRecords(501, 601, 702, 903, 20, 20)
        }
        ActivityExamMasterCourse.start(app, 301, 851)
        val exam = Robolectric.buildActivity(ActivityExamMasterCourse::class.java, started(ActivityExamMasterCourse::class.java)).setup().get()
        val vm = SurveyViewModel.provide(exam, 301, 851)
        if (settleUntil { vm.detail.value }?.status == "first") {
            tapText(exam, exam.getString(R.string.exam_start_text))
            settleUntil { vm.detail.value?.status?.takeIf { it != "first" } }
            vm.submitAnswers(vm.detail.value!!.examAnswerId, listOf(Reply.TimedReply(1401, 1412)))
            assertEquals("success", settleUntil { vm.submitResult.value?.status })
        }
        val page = Robolectric.buildActivity(ActivityMasterCourse::class.java, intent).setup().get()
        tapText(page, app.getString(R.string.get_certificate))
        val opened = started(ActivityCertificateMasterCourse::class.java)
        return Robolectric.buildActivity(ActivityCertificateMasterCourse::class.java, opened).setup().get()
    }

    @Test fun getCertificateOpensTheMasterCourseCertificateWithItsSteps() {
        val screen = openCertificates()
        // the digital certificate is free: requested, issued and downloaded to the master course's file
        tapText(screen, app.getString(R.string.disable))
        assertNotNull("no certificate file", settleUntil { LmsStorage.INSTANCE.getMasterCertificate(app, 301).takeIf { it.exists() } })

        // the printed one asks for the address first; a new address can't be sent with its fields empty
        tapText(screen, app.getString(R.string.certificate_pay))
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
        val printed = { runBlocking { CertificateApi.requestCertificate(301) }.data!!.single { it.type == "physical" } }
        assertEquals("unpaid until the bank's page is paid", 1, printed().status)
        URL(browser!!.dataString).readBytes()
        assertEquals(8, printed().status)
    }

    private fun started(cls: Class<*>) = settleUntil {
        generateSequence { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }
    }!!

    private fun nodes(activity: android.app.Activity): List<androidx.compose.ui.semantics.SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        return roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }
}
