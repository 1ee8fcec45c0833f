package com.norletor.mahak.profile

import android.widget.TextView
import com.norletor.mahak.view.profile.p2.ActivityProfile2
import com.norletor.mahak.view.user.ActivityProfileEdit
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import app.database.migrations.DataRepository
import app.remote.ApiUser
import app.sync.MemberSync
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull

/** ActivityProfile2, as the main screen's profile button opens it: the profile fetched from the server, its name opening the editor. */
class Profile2Test : SignedInTest() {
    @Test fun profileShowsTheServersNameAndOpensTheEditor() {
        val main = signIn()
        synchronized(server) { server.users.values.last()["first_name"] = JsonPrimitive("Dara") }
        ActivityProfile2.start(main)
        val screen = opened(main, ActivityProfile2::class.java)
        settleUntil { screen.find(TextView::class.java) { it.text.startsWith("Dara") } }!!.performClick()
        assertEquals(ActivityProfileEdit::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    /** The profile lists the family's other accounts: a child tapped becomes the account in use (the app sends its
     *  token: the child's profile as the server has it now is fetched and shown), and the parent, listed then, back. */
    @Test fun theAppSwitchesToAChildAndBackToTheParent() {
        val main = signIn()
        val parent = runBlocking { DataRepository.findAllAccounts() }!!.userId
        val child = runBlocking { ApiUser().addChild("Ali", null, 1, "2", 0, null, null, null, null).also { MemberSync().fetchMembers() } }
            .data!!.userId
        synchronized(server) { server.users.getValue(child)["first_name"] = JsonPrimitive("Ali Reza") }
        ActivityProfile2.start(main)
        val screen = opened(main, ActivityProfile2::class.java)
        settleUntil { screen.find(TextView::class.java) { it.text == "Ali" && it.hasOnClickListeners() } }!!.performClick()
        assertNotNull(settleUntil { screen.find(TextView::class.java) { it.text.startsWith("Ali Reza") } })
        assertEquals(child, runBlocking { DataRepository.findAllAccounts() }!!.userId)
        val username = server.users.getValue(parent)["username"]!!.toString().trim('"')
        settleUntil { screen.find(TextView::class.java) { it.text == username && it.hasOnClickListeners() } }!!.performClick()
        assertNotNull(settleUntil { runBlocking { DataRepository.findAllAccounts() }!!.userId.takeIf { it == parent } })
    }
}
