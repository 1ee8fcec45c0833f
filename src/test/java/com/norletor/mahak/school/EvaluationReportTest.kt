package com.norletor.mahak.school

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.Spinner
import app.database.migrations.DataRepository
import app.remote.MahakApi
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.school.evaluation.ActivityEvaluationHistory
import com.norletor.mahak.view.school.evaluation.ActivityEvaluationReport
import com.norletor.mahak.view.school.evaluation.SheetSubmitEvaluation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A student's evaluation report in classroom 31 (seed-classroom.json's form; nothing in the app opens the report:
 *  started by its own start) and the history and submit sheet it opens. */
class EvaluationReportTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }

    /** The student's report as its own start opens it, after two values given to the form's first field. */
    private fun openReport(): Pair<ActivityEvaluationReport, Long> {
        val main = signIn()
        val student = runBlocking { DataRepository.observeAccounts().first() }!!.userId
        runBlocking { MahakApi.submitAnswer(student, 31, 401, "12", "slow"); MahakApi.submitAnswer(student, 31, 401, "17", "good") }
        ActivityEvaluationReport.start(main, student, 31, "Class 2A")
        return opened(main, ActivityEvaluationReport::class.java) to student
    }

    /** The report lists the values the server holds for the student (latest value and the total); a tapped evaluation
     *  opens its history, every value given with its description, which its print button shares as a picture; a
     *  history row opens the submit sheet for the same student and classroom. */
    @Test fun theReportListsTheEvaluationsAndOneOpensItsHistory() {
        val (report, student) = openReport()
        assertNotNull(report.sees("Reading"))
        assertNotNull(report.sees("17"))
        report.tap("Reading")
        val history = opened(report, ActivityEvaluationHistory::class.java)
        assertNotNull(history.sees("Reading"))
        assertNotNull(history.sees("12"))
        assertNotNull(history.sees("slow"))
        history.find(ImageView::class.java) { shadowOf(it.drawable).createdFromResId == R.drawable.ic_print }!!.performClick()
        val share = settleUntil { shadowOf(history).nextStartedActivity }!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/jpeg", share.type) // the history drawn to a JPEG and shared
        history.tap("good")
        val sheet = shadowOf(history).nextStartedActivity
        assertEquals(SheetSubmitEvaluation::class.java.name, sheet.component?.className)
        assertEquals(student to 31L, sheet.getLongExtra("extra.USER_ID", 0) to sheet.getLongExtra("extra.CLASS_ID", 0))
    }

    /** The report's add button opens the submit sheet for the student: an emptied value is refused with the server's
     *  message and the sheet stays; a value sent closes it with OK and the report, loaded again, shows it. */
    @Test fun theAddButtonsSheetSendsAValueTheReportShows() {
        val (report, _) = openReport()
        assertNotNull(report.sees("17"))
        report.find(FloatingActionButton::class.java) { true }!!.performClick()
        val request = shadowOf(report).nextStartedActivityForResult.intent
        val sheet = Robolectric.buildActivity(SheetSubmitEvaluation::class.java, request).setup().get()
        // the classroom's evaluation fields from the server; nothing to send before a value is given
        assertNotNull(settleUntil { sheet.find(Spinner::class.java) { it.adapter?.count == 2 && it.adapter.getItem(0) == "Reading" } })
        assertFalse(settleUntil { sheet.window.decorView.shown("Send") }!!.isEnabled)
        val field = settleUntil { sheet.window.decorView.shown("Evaluation value hint") }!!
        field.text = "5"
        field.text = ""
        settleUntil { sheet.window.decorView.shown("Send")?.takeIf { it.isEnabled } }!!.performClick()
        assertEquals("value is required", settleUntil { ShadowToast.getTextOfLatestToast() })
        field.text = "9"
        settleUntil { sheet.window.decorView.shown("Send")?.takeIf { it.isEnabled } }!!.performClick()
        assertEquals(Activity.RESULT_OK, settleUntil { shadowOf(sheet).resultCode.takeIf { it == Activity.RESULT_OK } })
        shadowOf(report).receiveResult(request, Activity.RESULT_OK, null)
        assertNotNull(report.sees("9"))
    }

    /** Picking the descriptive field shows its first choice and allows sending; picking the number field again, its
     *  box still empty, leaves nothing to send (the descriptive choice is not sent as the number field's value). */
    @Test fun theNumberFieldPickedAfterTheDescriptiveOneHasNothingToSend() {
        val (report, _) = openReport()
        report.find(FloatingActionButton::class.java) { true }!!.performClick()
        val sheet = Robolectric.buildActivity(SheetSubmitEvaluation::class.java, shadowOf(report).nextStartedActivityForResult.intent).setup().get()
        val fields = settleUntil { sheet.find(Spinner::class.java) { it.adapter?.count == 2 && it.adapter.getItem(0) == "Reading" } }!!
        assertNotNull(settleUntil { sheet.window.decorView.shown("Evaluation value hint") })
        fields.setSelection(1) // "Behaviour", a descriptive field
        assertNotNull(sheet.sees("Very good"))
        assertNotNull(settleUntil { sheet.window.decorView.shown("Send")?.takeIf { it.isEnabled } })
        fields.setSelection(0) // "Reading" again, its number box empty
        assertNotNull(settleUntil { sheet.window.decorView.shown("Evaluation value hint") })
        assertFalse(sheet.window.decorView.shown("Send")!!.isEnabled)
    }
}
