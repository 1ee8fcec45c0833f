package com.norletor.mahak.lms

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.net.Uri
import app.database.migrations.DataRepository
import app.remote.ApiUser
import app.sync.SessionCommand
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The LMS tests' start: the launcher's splash signs in (as a guest) against the stub server, then the main screen
 *  opens an app link to a course page, as a page item or a scanned code does. */
abstract class LmsTest : AppTest() {
    fun signIn() {
        startToMainIntent()
    }

    /** Signs in (as a guest, or [registered]: a new user registered through the app's register call), then [link] is
     *  opened as Android opens it: resolved through the manifest to the screen that takes it (the main screen); returns
     *  the intent of the screen that it opens. */
    fun openLink(link: String, registered: Boolean = false): Intent {
        signIn()
        if (registered) runBlocking {
            val jwt = ApiUser().register("user${System.nanoTime()}", "secret", "2", null).data!!
            DataRepository.resetSession()
            SessionCommand.saveSession(null, jwt)
        }
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo
        val controller = Robolectric.buildActivity(Class.forName(handler.name).asSubclass(Activity::class.java),
            view.setClassName(handler.packageName, handler.name)).setup()
        val main = controller.get()
        val opened = settleUntil { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className != ActivitySplash::class.java.name } }!!
        // the opened screen is in front now: the main screen goes to the background (its page list stops laying out)
        controller.pause().stop()
        return opened
    }

    /** Taps the Compose node showing [text] on [activity]'s screen (its window and the sheets or dialogs it shows), once
     *  it is shown and enabled (as a user does; the Compose test rule isn't used: its wait for idle never ends while a screen runs an
     *  endless animation). */
    fun tapText(activity: Activity, text: String) {
        unstickCompose()
        fun nodes() = screenNodes(activity)
        val click = settleUntil {
            nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                n.config.getOrNull(SemanticsProperties.Disabled) == null && n.config.getOrNull(SemanticsActions.OnClick) != null }
                ?.config?.getOrNull(SemanticsActions.OnClick)?.action
        }
        assertNotNull("no \"$text\" to tap among " + nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }, click)
        click!!.invoke()
    }

    /** The Compose nodes (merged) on [activity]'s screen: its window and the sheets or dialogs it shows. */
    fun screenNodes(activity: Activity): List<SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        return (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs()
            .filter { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
            .map { it.window!!.decorView }).flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    /** Whether [activity]'s screen shows [text] now. */
    fun shows(activity: Activity, text: String) = screenNodes(activity).any { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
}
