package com.norletor.mahak.start

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.view.lang.ActivitySelectLang
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File

/** The app's start, as the launcher starts it: App, then the splash, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var server: StubServer

        /** Before Robolectric creates the application, so App.onCreate already sees the stub server. */
        @JvmStatic @BeforeClass fun startServer() {
            server = StubServer(File("stubs/server/seed.json")).start()
            System.setProperty("app.server.url", server.url)
        }

        @JvmStatic @AfterClass fun stopServer() = server.stop()
    }

    /** Runs the main looper and the app's background work until an activity is started, or gives up. */
    private fun nextStarted(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(100) {
            ShadowLooper.idleMainLooper()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test fun launcherStartsSplashThatAsksForTheLanguageFirst() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals(ActivitySplash::class.java.name, launch?.component?.className)
        Robolectric.buildActivity(ActivitySplash::class.java, launch).setup()
        val next = nextStarted()
        assertNotNull("the splash started no screen", next)
        assertEquals(ActivitySelectLang::class.java.name, next!!.component?.className)
    }
}
