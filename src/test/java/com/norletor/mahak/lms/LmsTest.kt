package com.norletor.mahak.lms

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.net.Uri
import app.database.migrations.DataRepository
import kotlinx.coroutines.runBlocking
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.main.ActivityMain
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

    /** Signs in, then the main screen handles [link]; returns the intent of the screen it opens. */
    fun openLink(link: String): Intent {
        signIn()
        val controller = Robolectric.buildActivity(ActivityMain::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        val main = controller.get()
        val opened = settleUntil { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className != ActivitySplash::class.java.name } }!!
        // the opened screen is in front now: the main screen goes to the background (its page list stops laying out)
        controller.pause().stop()
        return opened
    }

    /** Taps the Compose node showing [text] on [activity]'s screen, once it is shown (as a user does; the Compose test
     *  rule isn't used: its wait for idle never ends while a screen runs an endless animation). */
    fun tapText(activity: Activity, text: String) {
        unstickCompose()
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        val click = settleUntil {
            roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?.config?.getOrNull(SemanticsActions.OnClick)?.action
        }
        assertNotNull("no \"$text\" to tap among " + roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }, click)
        click!!.invoke()
    }
}
