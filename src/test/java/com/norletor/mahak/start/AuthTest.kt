/*
 * Drives the auth screen in Robolectric against the stub server, reaching it as a guest does: a
 * fresh main screen, then the drawer's "Login". Each test starts from a new main screen through
 * openAuth, which askCode and openUsername build on. The tests cover a wrong sms code, username
 * registration with an age group, and the username login form's checks. Outcomes are awaited with
 * settleUntil and asserted non-null.
 */
package com.norletor.mahak.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.database.migrations.DataRepository
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.auth.ActivityAuth
import com.norletor.mahak.view.auth.ActivityAuthUsername
import com.norletor.mahak.view.main.ActivityMain
import org.robolectric.Robolectric
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The auth screen, as the main screen's drawer opens it for a guest: sms and username sign-in, and what they check. */
class AuthTest : AppTest() {
    /**
     * The returned controller's form already shows "Mobile hint", since loginFromDrawer waits for
     * it.
     */
    private fun openAuth() = loginFromDrawer(Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup().get())

    private fun askCode(mobile: String) = openAuth().apply {
        get().type("Mobile hint", mobile)
        get().tap("Submit")
        // The pin field appears only after the code request is answered. The wait's result is
        // ignored, so a missing field shows up later as the !! in type failing.
        settleUntil { get().window.decorView.shown("Pin hint") }
    }

    /** The auth screen's "Alternative login" opens the username screen. */
    private fun openUsername() = openAuth().let { it.get().tap("Alternative login"); next(ActivityAuthUsername::class.java).get() }

    @Test fun wrongCodeShowsTheServersMessage() {
        val auth = askCode("09127654321")
        auth.get().type("Pin hint", "00000")
        auth.get().tap("Verify")
        assertNotNull(settleUntil { auth.get().window.decorView.shown("The code is not correct") })
    }

    @Test fun usernameRegistrationAsksTheAgeGroupAndSignsTheNewUserIn() {
        // The nanoTime remainder gives a suffix from 0 to 999999, such as kid482913, so each run
        // registers a different name.
        val name = "kid${System.nanoTime() % 1000000}"
        val screen = openUsername()
        screen.type("Username hint", name)
        screen.type("Password hint", "secret")
        screen.tap("Register submit")
        val age = next(ActivitySelectAgeGroup::class.java).get()
        age.tap("Children")
        // Hands the age screen's result to the username screen, as the system would when the age
        // screen finishes.
        shadowOf(screen).receiveResult(age.intent, shadowOf(age).resultCode, shadowOf(age).resultIntent)
        // Only an account whose userId maps, on the stub server, to this username counts.
        val account = settleUntil { runBlocking { DataRepository.findAllAccounts() }?.takeIf { server.users[it.userId]?.get("username") == JsonPrimitive(name) } }
        assertNotNull("the new user's account is stored", account)
        assertNotNull("the screen closes", settleUntil { screen.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test fun usernameLoginChecksTheNameThenShowsTheServersRefusal() {
        val screen = openUsername()
        screen.tap("Login") // the header's link to the login form
        val user = screen.window.decorView.shown("Username hint")!!
        user.requestFocus()
        // A two-letter name, followed by typing the password, brings up the length message.
        user.text = "ab"
        screen.type("Password hint", "secret")
        assertNotNull(screen.window.decorView.shown("Username too short"))
        user.text = "nobodyhere"
        // the form's submit button (the title above it shows "Login" too)
        views(screen.window.decorView).filterIsInstance<TextView>().last { it.text.toString() == "Login" && it.hasOnClickListeners() }.performClick()
        assertNotNull(settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown("Wrong username or password") })
    }

    /**
     * Depth-first, each view before its children, so last() picks the latest matching view in tree
     * order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
