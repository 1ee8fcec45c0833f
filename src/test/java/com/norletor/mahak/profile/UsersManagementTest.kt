package com.norletor.mahak.profile

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data2.ResourceIds
import app.remote.ApiUser
import app.sync.MemberSync
import com.norletor.mahak.view.user.ActivityUsersManagement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** ActivityUsersManagement: the family's accounts listed, a child removed (dialog confirmed) on the server and from the list. */
class UsersManagementTest : SignedInTest() {
    @Test fun childrenAreListedAndOneIsRemoved() {
        val main = signIn()
        runBlocking { // children added by the app's add-child call, stored by its member sync
            for (name in listOf("Ali", "Mina")) ApiUser().addChild(name, null, 1, "2", 0, null, null, null, null)
            MemberSync().fetchMembers()
        }
        ActivityUsersManagement.start(main)
        val screen = opened(main, ActivityUsersManagement::class.java)
        val ali = settleUntil { screen.find(TextView::class.java) { it.text == "Ali" } }!!
        assertNotNull(screen.find(TextView::class.java) { it.text == "Mina" })
        val row = generateSequence(ali.parent as View) { it.parent as? View }.first { it is LinearLayout && it.childCount == 4 }
        find(row, ImageView::class.java) { it.isClickable && it.visibility == View.VISIBLE }!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        find(dialog.window!!.decorView, TextView::class.java) { it.text == screen.getString(ResourceIds.deleteUserConfirm) }!!.performClick()
        assertNotNull("Ali stays listed", settleUntil { (screen.find(TextView::class.java) { it.text == "Ali" } == null).takeIf { it } })
        assertNotNull(screen.find(TextView::class.java) { it.text == "Mina" })
        assertEquals(listOf("Mina"), server.users.values.filter { it["parent_id"] != null }.map { it["first_name"].toString().trim('"') })
    }
}
