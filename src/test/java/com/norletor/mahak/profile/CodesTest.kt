package com.norletor.mahak.profile

import com.norletor.mahak.start.clickableAround
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.database.migrations.DataRepository
import com.norletor.mahak.R
import com.norletor.mahak.view.profile.p2.ActivityProfile2
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** ActivityProfile2's code banner opens the code sheet: a teacher's school code (M...) joins the user to its
 *  classroom at the server, an unknown code is refused with the server's message. */
class CodesTest : SignedInTest() {
    @Test fun aSchoolCodeJoinsItsClassroomAndAnUnknownOneIsRefused() {
        val main = signIn()
        ActivityProfile2.start(main)
        val screen = opened(main, ActivityProfile2::class.java)
        val banner = settleUntil { screen.find(TextView::class.java) { it.text == screen.getString(R.string.presenter_btn_text) } }!!
        (banner.parent as View).performClick()
        val sheet = settleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        fun send(code: String) {
            find(sheet.window!!.decorView, EditText::class.java) { true }!!.setText(code)
            find(sheet.window!!.decorView, TextView::class.java) { it.text == screen.getString(R.string.submit) }!!.let { v ->
                clickableAround(v).performClick()
            }
        }
        send("M0000")
        assertNotNull(settleUntil { find(sheet.window!!.decorView, TextView::class.java) { "This code is not valid" in it.text } })
        send("M7310")
        assertNotNull("the sheet closes", settleUntil { (!sheet.isShowing).takeIf { it } })
        val user = server.users.getValue(runBlocking { DataRepository.findAllAccounts() }!!.userId)
        assertEquals(JsonArray(listOf(JsonPrimitive(32))), user["class_ids"])
    }

    /** The profile screen recreated (the phone turned) while its code sheet is open: the screen comes back without the
     *  sheet, whose settings and callbacks went with the screen it was opened from. */
    @Test fun profileWithItsCodeSheetOpenIsRecreated() {
        val main = signIn()
        ActivityProfile2.start(main)
        val screen = Robolectric.buildActivity(ActivityProfile2::class.java, shadowOf(main).nextStartedActivity).setup()
        val banner = settleUntil { screen.get().find(TextView::class.java) { it.text == screen.get().getString(R.string.presenter_btn_text) } }!!
        (banner.parent as View).performClick()
        assertNotNull(settleUntil { screen.get().supportFragmentManager.findFragmentByTag("SHEET_DIALOG") })
        screen.recreate()
        assertNotNull(settleUntil { screen.get().find(TextView::class.java) { it.text == screen.get().getString(R.string.presenter_btn_text) } })
        assertNotNull(settleUntil { (screen.get().supportFragmentManager.findFragmentByTag("SHEET_DIALOG") == null).takeIf { it } })
    }
}
