package com.norletor.mahak.school

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import app.database.migrations.DataRepository
import app.remote.MahakApi
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.type
import com.norletor.mahak.view.school.evaluation.SheetSubmitEvaluation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** The evaluation sheet (started by its own intent; the report and history screens open it too: EvaluationReportTest). */
class EvaluationTest : SignedInTest() {
    private fun spinners(v: View): List<Spinner> = (if (v is Spinner) listOf(v) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { spinners(g.getChildAt(it)) } } ?: emptyList())

    /** The sheet lists the classroom's evaluation fields from the server; nothing can be sent before a value is given;
     *  a value given to the first field is stored by the server and read back in the student's report. */
    @Test fun anEvaluationIsSubmittedAndReadBack() {
        val main = signIn()
        val student = runBlocking { DataRepository.observeAccounts().first() }!!.userId
        val sheet = Robolectric.buildActivity(SheetSubmitEvaluation::class.java, SheetSubmitEvaluation.createIntent(main, student, 31)).setup().get()
        assertNotNull(settleUntil { spinners(sheet.window.decorView).find { it.adapter?.count == 2 && it.adapter.getItem(0) == "Reading" } })
        val send = settleUntil { sheet.window.decorView.shown("Send") }!!
        assertFalse(send.isEnabled) // no value yet
        sheet.type("Evaluation value hint", "17")
        settleUntil { send.takeIf { it.isEnabled } }!!.performClick()
        val report = settleUntil { runBlocking { MahakApi.getUserVote(student, 31) }.data?.takeIf { it.evaluations.isNotEmpty() } }!!
        assertEquals("Reading" to "17", report.evaluations[0].title to report.evaluations[0].value)
    }
}
