package com.norletor.mahak.start

import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    @Test fun launcherStartsTheSplashOnTheAppWithItsScreen() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals(ActivitySplash::class.java.name, launch?.component?.className)
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()
        assertFalse("the splash finished at once", splash.isFinishing)
        val content = splash.findViewById<ViewGroup>(android.R.id.content)!!
        assertTrue("the splash shows no view", content.childCount > 0)
    }
}
