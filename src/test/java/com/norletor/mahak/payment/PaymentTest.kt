package com.norletor.mahak.payment

import com.norletor.mahak.start.clickableAround
import com.norletor.mahak.start.reachable
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.database.migrations.DataRepository
import app.sync.AccountLogin
import app.sync.AccountSyncer
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.core.data.model.JWT
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Base of the payment part's tests: a signed-in user, the screens as the app's openers start them, their texts. */
abstract class PaymentTest : AppTest() {
    val context: App get() = ApplicationProvider.getApplicationContext()

    /** Signs in as the app does (a session from the stub server), as a registered user (not a guest). */
    fun signIn(): Long = runBlocking {
        val a = AccountLogin("2").login().data!!
        synchronized(server) { server.users.getValue(a.userId)["user_level"] = JsonPrimitive(1) }
        DataRepository.saveJwt(JWT(a.userId, 1, a.token, a.expire, a.refreshToken))
        AccountSyncer().syncAccount()
        a.userId
    }

    /** What the user does on the bank's page: opening the payment url pays. */
    fun pay(url: String) = String(URL(url).readBytes())

    /** Runs the app's opener, then builds the activity it started with that intent. */
    fun <T : Activity> open(type: Class<T>, opener: () -> Unit): T {
        opener()
        val intent = shadowOf(context).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    fun texts(v: View) = views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    fun texts(a: Activity) = texts(a.window.decorView)
    fun click(root: View, text: String) = views(root).filterIsInstance<TextView>().first { it.text.toString() == text && it.reachable() }.performClick()
    /** Clicks the nearest view holding [text] that takes clicks (a card around its title). */
    fun clickCard(root: View, text: String) {
        clickableAround(views(root).filterIsInstance<TextView>().first { it.text.toString() == text && it.reachable() }).performClick()
    }
    fun dialogTexts() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }.orEmpty()

    /** The texts that a Compose screen shows (its semantics nodes). */
    fun composeNodes(a: Activity) = views(a.window.decorView).filterIsInstance<RootForTest>()
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    fun composeTexts(a: Activity) = composeNodes(a).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    fun composeClick(a: Activity, text: String) = composeNodes(a).first { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.contains(SemanticsActions.OnClick) && n.reachable()
    }.config[SemanticsActions.OnClick].action!!.invoke()
}
