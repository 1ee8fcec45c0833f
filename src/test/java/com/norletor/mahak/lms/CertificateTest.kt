/*
 * Walks course 501's certificates link end to end. It passes the course's chapter exam through its
 * view model, then gets the digital certificate's file. Then it orders the printed certificate to
 * a saved address and checks the server's record before and after the bank page's URL is fetched.
 */
package com.norletor.mahak.lms

import android.content.Intent
import answers.viewmodel.AnswersViewModel
import app.lms.model.Reply
import app.remote.CourseApi
import app.storage.LmsStorage
import com.norletor.mahak.R
import com.norletor.mahak.module.lms.ui.view.certificate.course.ActivityCertificateCourse
import com.norletor.mahak.module.lms.ui.view.exam.chapter.ActivityExamChapter
import com.norletor.mahak.module.payment.model.PostableUserAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import payment.PaymentApi
import java.net.URL

class CertificateTest : LmsTest() {
    @Test fun theCourseCertificatesDigitalIsDownloadedAndThePrintedIsIssuedOncePaid() {
        val intent = openLink("https://deeplink.example/courses/501/certificates")
        assertEquals(ActivityCertificateCourse::class.java.name, intent.component?.className)
        // the course's exam passed, its two choices right (the exam's screens have their own tests)
        ActivityExamChapter.start(app, 501, 601)
        val exam = AnswersViewModel.obtain(follow(ActivityExamChapter::class.java), 501, 601)
        settleUntil { exam.dataState.value }
        // takeIf turns any other status into null, so settleUntil keeps waiting until the exam
        // reports "ongoing" before answers are submitted.
        exam.loadDetails(); settleUntil { exam.dataState.value?.status?.takeIf { it == "ongoing" } }
        exam.submitAnswers(listOf(Reply.TimedReply(1201, 1212), Reply.TimedReply(1202, 1221)))
        assertEquals("success", settleUntil { exam.submitData.value }?.status)

        val screen = Robolectric.buildActivity(ActivityCertificateCourse::class.java, intent).setup().get()
        // the digital certificate is free: requested, issued and downloaded to the course's certificate file
        tapText(screen, app.getString(R.string.certificate_virtual_status_default))
        // takeIf on exists() keeps waiting until the file is actually written, not just until a
        // File is returned.
        assertNotNull("no certificate file", settleUntil { LmsStorage.INSTANCE.getCourseCertificate(app, 501).takeIf { it.exists() } })

        // the printed one goes to an address of the user's, then is paid at the bank's page
        runBlocking { PaymentApi.saveAddress(PostableUserAddress(name = "Sara", state = "Tehran", city = "Tehran", address = "12 Rose Street")) }
        tapText(screen, app.getString(R.string.certificate_physical_status_default))
        tapText(screen, "12 Rose Street")
        tapText(screen, app.getString(R.string.next_step))
        tapText(screen, app.getString(R.string.pay))
        // Drains started intents until an ACTION_VIEW one; the others are discarded, and the
        // sequence ends when none is left.
        val bank = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        assertNotNull("the bank's page opens", bank)
        // A lambda so that each call fetches the server's current record; single also asserts
        // there is exactly one physical certificate.
        val printed = { runBlocking { CourseApi.getCertificates(501) }.data!!.single { it.type == "physical" } }
        assertEquals("Tehran, Tehran, 12 Rose Street", printed().address?.address)
        assertEquals("unpaid until the bank's page is paid", 1, printed().status)
        // Fetching the bank page's URL is what changes the status from 1 to 8, as checked next.
        URL(bank!!.dataString).readBytes()
        assertEquals(8, printed().status)
    }
}
