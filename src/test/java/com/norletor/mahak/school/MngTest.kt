package com.norletor.mahak.school

import com.norletor.mahak.ScreenDump
import com.norletor.mahak.start.reached
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.school.mng.ActivityClassManagement
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Class management of the teacher's classroom page (303, class 33), opened from its page editor's edit button:
 *  its students tab lists the classroom's students (seed-classroom-mng.json), adds one by mobile, removes one. */
class MngTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }

    /** The page editor of the teacher's classroom (as the code sheet opens it), then its edit button. */
    private fun open(): ActivityClassManagement {
        ActivityPageEdit.start(signIn(), 303, 33)
        next(ActivityPageEdit::class.java).get().tap("Action label")
        return next(ActivityClassManagement::class.java).get()
    }

    private fun ActivityClassManagement.tab(title: String) {
        var tab: View? = sees(title) // a tab takes its tap in TabView.performClick (no click listener)
        while (tab !is TabLayout.TabView) tab = tab!!.parent as View
        tab.reached().performClick()
    }

    private fun openStudents() = open().apply { tab("Students") }

    /** A form post to the stub server as a guest; gives the reply's body. */
    private fun call(path: String, form: String, token: String? = null): String {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.readBytes().decodeToString()
    }

    /** The page's students as the server lists them now. */
    private fun serverStudents(): String {
        val token = Json.parseToJsonElement(call("auth/guest", "age_group=2")).jsonObject["data"]!!.jsonObject["token"]!!.jsonPrimitive.content
        return call("school/member/get", "page_id=303", token)
    }

    @Test fun studentsTabListsTheClassroomsStudents() {
        val mng = openStudents()
        assertNotNull(mng.sees("Sara Karimi"))
        assertNotNull(mng.sees("9121110001"))
    }

    /** The other tabs list the page's elements, campaigns, contents and slides from the server. */
    @Test fun tabsListThePagesItems() {
        val mng = open()
        assertNotNull(mng.sees("Stories"))
        for ((tab, item) in listOf("Campaigns" to "Draw your pet", "Contents" to "Counting Stars", "Slides" to "Morning circle")) {
            mng.tab(tab)
            assertNotNull(item, mng.sees(item))
        }
    }

    /** An unknown mobile shows the server's message; a known one is added, stored by the server and listed. */
    @Test fun addedStudentIsStoredAndListed() {
        val mng = openStudents()
        assertNotNull(mng.sees("Sara Karimi"))
        mng.type("Hint mobile", "09121119999")
        mng.tap("Add")
        assertEquals("No user has this mobile number", settleUntil { ShadowToast.getTextOfLatestToast() })

        mng.type("09121119999", "09121110003")
        mng.tap("Add")
        assertNotNull(mng.sees("Nika Azadi"))
        assertTrue(serverStudents().contains("9121110003"))
    }

    /** A student removed (the row's icon, then the dialog's confirm) leaves the list and the server's list. */
    @Test fun removedStudentLeavesTheList() {
        val mng = openStudents()
        val row = mng.sees("Omid Rahimi")!!.parent.parent as ViewGroup
        row.getChildAt(row.childCount - 1).performClick()
        val dialog = settleUntil { ShadowDialog.getLatestDialog() }!!
        var confirm: View? = dialog.window!!.decorView.shown("Delete student confirm")
        while (!confirm!!.hasOnClickListeners()) confirm = confirm.parent as View
        confirm.performClick()
        assertNotNull(settleUntil { true.takeIf { "Omid Rahimi" !in ScreenDump.texts(mng.window.decorView) } })
        assertFalse(serverStudents().contains("9121110002"))
    }
}
