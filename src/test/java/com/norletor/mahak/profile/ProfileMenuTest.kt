/*
 * Signs in, opens the profile menu through its own start call and builds the activity it started.
 * It then taps the edit-profile row and checks which activity that row starts. Last, it taps
 * delete account, confirms in the latest dialog, waits for the menu to finish and checks that the
 * test server holds one user fewer.
 */
package com.norletor.mahak.profile

import android.view.View
import android.widget.TextView
import app.data.ResourceIds
import com.norletor.mahak.view.profile.ActivityProfileMenu
import com.norletor.mahak.view.user.ActivityProfileEdit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** ActivityProfileMenu, as the user tab's menu button opens it: its edit-profile row, and the account deleted. */
class ProfileMenuTest : SignedInTest() {
    @Test fun menuOpensProfileEditAndDeletesTheAccount() {
        val main = signIn()
        ActivityProfileMenu.start(main)
        // opened also asserts that the menu was the activity started last, so the start call above
        // has to come first.
        val menu = opened(main, ActivityProfileMenu::class.java)
        val edit = settleUntil { menu.find(TextView::class.java) { it.text == menu.getString(ResourceIds.editProfile) } }!!
        // Walks from the label up its parents to the first view that has a click listener, the
        // label itself included. first throws if no view on that chain has a listener.
        generateSequence(edit as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(ActivityProfileEdit::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)

        // The count is read just before the deletion, so the check below is relative to it and not
        // to a fixed number of users.
        val count = server.users.size
        menu.find(TextView::class.java) { it.text == menu.getString(ResourceIds.deleteAccount) }!!.performClick()
        // The confirmation is looked up in the last dialog Robolectric saw, so the delete tap must
        // have opened it.
        val dialog = ShadowDialog.getLatestDialog()
        find(dialog.window!!.decorView, TextView::class.java) { it.text == menu.getString(ResourceIds.confirmDelete) }!!.performClick()
        // takeIf turns false into null, which keeps settleUntil waiting. The message is shown when
        // the menu never finishes.
        assertNotNull("the menu stays open", settleUntil { menu.isFinishing.takeIf { it } })
        assertEquals(count - 1, server.users.size)
    }
}
