package com.norletor.mahak.community

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import stubserver.posted

/** The report sheet (module/report), as a comment's options button opens it: the app config's first reason picked and
 *  the report sent to the server. */
class ReportTest : SignedInTest() {
    @Test fun aCommentIsReportedWithAReasonOfTheConfig() {
        val main = signIn()
        SheetComment.start(main, 103, 1)
        val sheet = opened(main, SheetComment::class.java)
        settleUntil { sheet.find(EditText::class.java) { true } }!!.setText("Report me")
        sheet.find(ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() }!!.performClick()
        settleUntil { ShadowToast.getTextOfLatestToast() }
        ActivityComments.startActivity(main, 103, 1, 2)
        val comments = opened(main, ActivityComments::class.java)
        val text = settleUntil { comments.find(TextView::class.java) { it.text == "Report me" } }!!
        // the comment's options button: the last of its row's buttons (after the like button)
        fun buttons(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
            else listOfNotNull(v.takeIf { it is ImageView && it.hasOnClickListeners() && it.isShown })
        var item: View = text
        while (buttons(item).isEmpty()) item = item.parent as View
        buttons(item).last().performClick()

        val report = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { d -> find(d, CheckBox::class.java) { true } != null } }!!
        val submit = find(report, TextView::class.java) { it.text.toString() == main.getString(R.string.report_submit) }!!
        assertEquals("nothing to send before a reason is picked", false, (submit.parent as View).isEnabled)
        // the config's first reason (its row: a check box and the reason's title)
        (find(report, CheckBox::class.java) { true }!!.parent as View).performClick()
        (submit.parent as View).performClick()
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == main.getString(R.string.report_sent) } })
        // the server holds the report of this comment (section 1), for the config's first reason
        val sent = synchronized(server) { server.posted["report/potentialviolating/byuser"]?.singleOrNull() }!!.jsonObject
        assertEquals(listOf("1", "1"), listOf("report_id", "section").map { (sent[it] as JsonPrimitive).content })
    }
}
