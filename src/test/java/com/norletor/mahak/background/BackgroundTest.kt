package com.norletor.mahak.background

import androidx.test.core.app.ApplicationProvider
import app.crashreport.CrashReporter
import androidx.work.WorkManager
import com.norletor.mahak.App
import com.norletor.mahak.core.data.task.WorkerApp
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.splash.ActivitySplash
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.posted

/** The app's background jobs, started the way the app starts them, with their results on the stub server. */
class BackgroundTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /** The launcher's splash signs in a guest and opens the main screen, whose view model starts the background work. */
    private fun openMain(): ActivityMain {
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val next = settleUntil { shadowOf(splash).nextStartedActivity }!!
        return Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
    }

    private fun postedTo(path: String, key: String, value: String): JsonElement? = settleUntil {
        synchronized(server) { server.posted[path]?.find { (it.jsonObject[key] as? JsonPrimitive)?.content == value } }
    }

    @Test fun mainScreenQueuesItsVisitAndPostsItToTheServer() {
        openMain()
        val event = postedTo("user/entity-activities", "entity_title", "Yadovin")
        assertEquals("3", event?.jsonObject?.get("entity")?.toString())
    }

    @Test fun crashStoredByTheCrashHandlerIsSentAtTheNextStart() {
        runBlocking { CrashReporter.sendReport(IllegalStateException("stored crash")) }
        CrashReporter.start()
        assertNotNull(postedTo("crash-reports", "message", "stored crash"))
    }

    @Test fun workerScheduledByTheMainScreenRunsAndSendsStoredCrashReports() {
        runBlocking { CrashReporter.sendReport(IllegalStateException("worker crash")) }
        openMain()
        // A periodic run that has ended is next due a period (15 min) later
        val ran = settleUntil {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkerApp.TAG).get().singleOrNull()
                ?.takeIf { it.nextScheduleTimeMillis > System.currentTimeMillis() + 600_000 }
        }
        assertNotNull(ran)
        assertNotNull(postedTo("crash-reports", "message", "worker crash"))
    }
}
