package com.norletor.mahak.start

import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's start, as the launcher starts it: App, then the splash, against the stub server. */
class StartTest : AppTest() {
    @Test fun launcherStartsTheSplashWhichOpensTheMainScreen() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals(ActivitySplash::class.java.name, launch?.component?.className)
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, launch).setup().get()
        val content = splash.findViewById<ViewGroup>(android.R.id.content)!!
        assertTrue("the splash shows no view", content.childCount > 0)
        // The splash fetches the app config, page config and media guides from the stub server, then opens the
        // main screen 1 s after its progress bar hides.
        val next = settleUntil { shadowOf(splash).nextStartedActivity }
        assertEquals(ActivityMain::class.java.name, next?.component?.className)
    }
}
