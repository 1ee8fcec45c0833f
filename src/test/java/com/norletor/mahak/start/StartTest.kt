package com.norletor.mahak.start

import android.content.Intent
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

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

    @Test fun launcherStartsTheSplashWhichOpensTheMainScreen() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals(ActivitySplash::class.java.name, launch?.component?.className)
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, launch).setup().get()
        val content = splash.findViewById<ViewGroup>(android.R.id.content)!!
        assertTrue("the splash shows no view", content.childCount > 0)
        // The splash fetches the app config, page config and media guides from the stub server, then opens the
        // main screen 1 s after its progress bar hides: run the looper with its clock until a screen is started.
        var next: Intent? = null
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
            Thread.sleep(50)
        }
        assertEquals(ActivityMain::class.java.name, next?.component?.className)
    }
}
