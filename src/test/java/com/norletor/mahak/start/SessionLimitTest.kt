package com.norletor.mahak.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.data.ResourceIds
import app.database.migrations.DataRepository
import com.norletor.mahak.core.ui.auth.ActivityTerminateSession
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.auth.ActivityAuth
import com.norletor.mahak.view.auth.ActivityAuthSms
import com.norletor.mahak.view.auth.ActivityAuthUsername
import com.norletor.mahak.view.auth.AuthLauncher
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Sign-in past the server's limit of open sessions (two an account): the sign-in answer lists the open ones and the
 *  username and sms screens open ActivityTerminateSession, whose ended session (auth/sessions/{id}) lets the sign-in
 *  through: the account is stored and the ended session's token is refused. */
class SessionLimitTest : SignedInTest() {
    /** A call to the stub server from another device (its model in the app's device-model header): the reply. */
    private fun call(path: String, form: String, device: String? = null, token: String? = null): JsonObject {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = if (form.isEmpty()) "GET" else "POST"
        device?.let { c.setRequestProperty("device-model", it) }
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (form.isNotEmpty()) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        return Json.parseToJsonElement((if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().decodeToString()).jsonObject
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun JsonObject.token() = (this["data"] as JsonObject)["token"]!!.jsonPrimitive.content

    /** Taps the Compose node of any window showing [text] (the terminate sheet is a window of its own). */
    private fun tapNode(text: String) {
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        val click = settleUntil {
            WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && n.reachable() }
                ?.config?.getOrNull(SemanticsActions.OnClick)?.action
        }
        assertNotNull("no \"$text\" to tap", click)
        click!!.invoke()
    }

    /** On the terminate screen [from] opened: the session of [device] picked and ended; its result handed back. */
    private fun endSession(from: Activity, device: String) {
        val terminate = next(ActivityTerminateSession::class.java).get()
        tapNode(device)
        tapNode(terminate.getString(ResourceIds.terminateSessionAction))
        assertNotNull("the terminate screen closes", settleUntil { terminate.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(terminate).resultCode)
        shadowOf(from).receiveResult(terminate.intent, shadowOf(terminate).resultCode, shadowOf(terminate).resultIntent)
    }

    private fun openAuth(): ActivityAuth {
        startMain()
        AuthLauncher.start(ApplicationProvider.getApplicationContext())
        // its form stays hidden while the screen fetches the location
        return next(ActivityAuth::class.java).get().also { auth -> settleUntil { auth.window.decorView.shown("Alternative login") } }
    }

    private fun signedInAs(userId: Long) =
        settleUntil { runBlocking { DataRepository.findAllAccounts() }?.takeIf { it.userId == userId && !it.isGuest } }

    @Test fun usernameSignInPastTheLimitEndsAListedSession() {
        val name = "reader${System.nanoTime() % 1000000}"
        val tablet = call("auth/register", "username=$name&password=secret", "Tablet A")
        call("auth/login", "username=$name&password=secret", "Phone B")
        val auth = openAuth()
        auth.tap("Alternative login")
        val screen = next(ActivityAuthUsername::class.java).get()
        screen.tap("Login") // the header's link to the login form
        screen.type("Username hint", name)
        screen.type("Password hint", "secret")
        views(screen.window.decorView).filterIsInstance<TextView>().last { it.text.toString() == "Login" && it.hasOnClickListeners() }.performClick()
        endSession(screen, "Tablet A")
        val userId = (tablet["data"] as JsonObject)["user_id"]!!.jsonPrimitive.content.toLong()
        assertNotNull("the account is stored", signedInAs(userId))
        assertNotNull("the screen closes", settleUntil { screen.isFinishing.takeIf { it } })
        assertEquals(401, call("profile/getfull", "", token = tablet.token())["status"]!!.jsonPrimitive.content.toInt())
    }

    /** ActivityAuthSms, as ActivityAuth's sms launcher opens it (nothing in the app launches that launcher). */
    @Test fun smsSignInPastTheLimitEndsAListedSession() {
        val mobile = "09125550101"
        val phone = listOf("Tablet A", "Phone B").map { device ->
            call("auth/verification", "mobile=$mobile")
            call("auth/verify", "value=$mobile&code=${server.smsCode(mobile)}", device)
        }.last()
        val auth = openAuth()
        @Suppress("UNCHECKED_CAST")
        (ActivityAuth::class.java.getDeclaredField("smsLauncher").apply { isAccessible = true }.get(auth) as ActivityResultLauncher<Void?>).launch(null)
        val sms = next(ActivityAuthSms::class.java).get()
        // its fields show a text of their own before one is typed: found by their hints
        fun field(hint: String) = settleUntil { views(sms.window.decorView).filterIsInstance<EditText>().find { it.isShown && it.hint?.toString() == hint } }!!
        field("Mobile hint").setText(mobile)
        sms.tap("Submit")
        field("Pin code hint").setText(server.smsCode(mobile)!!)
        sms.tap("Verify")
        endSession(sms, "Phone B")
        val userId = (phone["data"] as JsonObject)["user_id"]!!.jsonPrimitive.content.toLong()
        assertNotNull("the account is stored", signedInAs(userId))
        assertEquals(Activity.RESULT_OK, settleUntil { shadowOf(sms).resultCode.takeIf { sms.isFinishing } })
        assertEquals(401, call("profile/getfull", "", token = phone.token())["status"]!!.jsonPrimitive.content.toInt())
    }
}
