package com.norletor.mahak.lms

import android.content.Intent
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
        val main = Robolectric.buildActivity(ActivityMain::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        return settleUntil { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className != ActivitySplash::class.java.name } }!!
    }
}
