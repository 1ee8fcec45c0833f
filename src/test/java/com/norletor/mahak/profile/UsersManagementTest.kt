package com.norletor.mahak.profile

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.ResourceIds
import app.database.migrations.DataRepository
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.auth.ActivityAuthAddChild
import kotlinx.serialization.json.JsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.remote.ApiUser
import app.sync.MemberSync
import com.norletor.mahak.view.user.ActivityUsersManagement
import com.norletor.mahak.view.user.SheetPickCountry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The family's children: one added on the add-child form (its name checked, its country picked in SheetPickCountry),
 *  stored by the server and listed in ActivityUsersManagement, where a child is removed (dialog confirmed) on the server and from the list. */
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
        // the server keeps the children of every test's user: this user's are checked
        val me = JsonPrimitive(runBlocking { DataRepository.findAllAccounts() }!!.userId)
        assertEquals(listOf("Mina"), synchronized(server) { server.users.values.filter { it["parent_id"] == me }.map { it["first_name"].toString().trim('"') } })
    }

    @Test fun aChildAddedOnTheFormIsStoredAndListed() {
        val main = signIn()
        // nothing in the app opens the form: built as its manifest entry allows
        val form = Robolectric.buildActivity(ActivityAuthAddChild::class.java).setup().get()
        form.tap("Store")
        assertNotNull("an empty name is refused", form.window.decorView.shown("Warning first name"))
        form.type("Hint first name", "Sara")
        form.tap("Store") // no age group yet: the picker opens
        val age = next(ActivitySelectAgeGroup::class.java).get()
        age.tap("Children")
        shadowOf(form).receiveResult(age.intent, shadowOf(age).resultCode, shadowOf(age).resultIntent)
        form.tap("Hint country") // the country field opens the picker (its list seeded from the app's countries asset)
        val countries = next(SheetPickCountry::class.java).get()
        assertNotNull(settleUntil { countries.window.decorView.shown("Germany") })
        countries.tap("Germany")
        shadowOf(form).receiveResult(countries.intent, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertNotNull("the picked country is shown", form.window.decorView.shown("Germany"))
        form.tap("Store")
        assertNotNull(settleUntil { form.isFinishing.takeIf { it } })
        val me = runBlocking { DataRepository.findAllAccounts() }!!.userId
        assertEquals(listOf("Sara DE"), synchronized(server) { server.users.values.filter { it["parent_id"] == JsonPrimitive(me) }.map { "${it["first_name"]} ${it["country"]}".replace("\"", "") } })
        ActivityUsersManagement.start(main)
        val screen = opened(main, ActivityUsersManagement::class.java)
        assertNotNull(settleUntil { screen.find(TextView::class.java) { it.text == "Sara" } })
    }

    /** The stored account of a parent, as the main screen asks for it by the user's id, is the parent's own, not one of
     *  its children's. */
    @Test fun aParentsStoredAccountIsItsOwn() {
        signIn()
        runBlocking {
            ApiUser().addChild("Ali", null, 1, "2", 0, null, null, null, null)
            MemberSync().fetchMembers()
        }
        val me = runBlocking { DataRepository.findAllAccounts() }!!.userId
        val account = ContentRepository.getUserPrefs(me).apply { observeForever {} }
        assertEquals(me, settleUntil { account.value }?.userId)
    }
}
