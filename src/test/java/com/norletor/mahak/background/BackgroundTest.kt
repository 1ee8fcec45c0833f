package com.norletor.mahak.background

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import androidx.media3.common.Player
import app.exoplayer.CachedExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaLibraryService
import com.norletor.mahak.service.MediaPlayService
import com.norletor.mahak.view.content.ActivityContent
import androidx.core.app.JobIntentService
import androidx.test.core.app.ApplicationProvider
import app.helpers.StudySync
import android.os.Handler
import android.os.Looper
import com.norletor.mahak.view.other.ActivityCrash
import com.norletor.mahak.start.tap
import app.data.AppPrefsObject
import app.data.MediaStorage
import app.database.migrations.DataRepository
import com.norletor.mahak.service.ServiceBgMusic
import extensions.md5
import java.io.File
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.ContentStudy
import kotlinx.coroutines.flow.first
import androidx.work.WorkManager
import com.norletor.mahak.App
import com.norletor.mahak.core.data.task.WorkerApp
import com.norletor.mahak.service.ServiceMessaging
import com.norletor.mahak.service.ServiceNotification
import com.google.firebase.messaging.FirebaseMessaging
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.splash.ActivitySplash
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import java.net.URL
import android.hardware.Sensor
import android.hardware.SensorManager
import app.network.ApiSession
import com.norletor.mahak.core.ui.weblog.ActivityWeblog
import com.norletor.mahak.core.ui.weblog.ShakeButton
import com.norletor.mahak.start.next
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import stubserver.posted

/** The app's background jobs, started the way the app starts them, with their results on the stub server. */
class BackgroundTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /** The app's databases outlive each test's App in this JVM: start signed out, as a fresh install does. */
    @Before fun signOut() = runBlocking { DataRepository.resetSession() }

    /** The launcher's splash signs in a guest and gives the main screen's intent. */
    private fun signIn(): Intent {
        return startToMainIntent()
    }

    /** The main screen, whose view model starts the background work. */
    private fun openMain(): ActivityMain = Robolectric.buildActivity(ActivityMain::class.java, signIn()).setup().get()

    private fun postedTo(path: String, key: String, value: String): JsonElement? = settleUntil {
        synchronized(server) { server.posted[path]?.find { (it.jsonObject[key] as? JsonPrimitive)?.content == value } }
    }

    @Test fun mainScreenQueuesItsVisitAndPostsItToTheServer() {
        openMain()
        val event = postedTo("user/entity-activities", "entity_title", "Yadovin")
        assertEquals("3", event?.jsonObject?.get("entity")?.toString())
    }

    @Test fun tappedPageItemIsQueuedThenPostedAsAnActionActivity() {
        val main = openMain()
        fun item(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == "The Little Fox" -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { item(v.getChildAt(it)) }
            else -> null
        }
        var tapped = settleUntil { item(main.window.decorView) }!!
        while (!tapped.hasOnClickListeners()) tapped = tapped.parent as View
        tapped.performClick()
        // the tap's action (open content 101) is queued, then posted by the analytics upload
        val event = postedTo("user/action-activities", "action_title", "The Little Fox")
        assertEquals("101", event?.jsonObject?.get("action_id")?.toString())
    }

    /** An exception that ends the main thread goes, as Android's runtime hands it on, to the app's handler (App): it
     *  stores the report, starts the splash with the crash extra in a new task and kills the process (here the kill
     *  reaches [ProcessKill], and the test's handler, in place of App's once App's has run, takes what follows). */
    @Test @Config(shadows = [ProcessKill::class])
    fun aCrashOnTheMainThreadOpensTheCrashScreenWhichSendsItsReportAndRestarts() {
        openMain()
        val crash = runCatching {
            Handler(Looper.getMainLooper()).post { throw IllegalStateException("crash on the main thread") }
            shadowOf(Looper.getMainLooper()).idle()
        }.exceptionOrNull()!!
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        val ended = mutableListOf<Throwable>()
        try {
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), crash)
            Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(ended) { ended += e } }
            val restart = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }.find { it.getBooleanExtra("extra.CRASH_ACTIVITY", false) } }!!
            assertEquals(ActivitySplash::class.java.name, restart.component?.className)
            assertTrue(restart.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            assertNotNull("the process is killed", settleUntil { synchronized(ended) { ended.find { it is ProcessKill.Killed } } })
            // the new process's splash opens the crash screen, which sends the stored report
            Robolectric.buildActivity(ActivitySplash::class.java, restart).create()
            val screen = next(ActivityCrash::class.java).get()
            assertNotNull(postedTo("crash-reports", "message", "crash on the main thread"))
            screen.tap("Crash restart")
            val splash = shadowOf(screen).nextStartedActivity
            assertEquals(ActivitySplash::class.java.name, splash?.component?.className)
            assertFalse(splash.getBooleanExtra("extra.CRASH_ACTIVITY", false))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appHandler)
        }
    }

    @Test fun workerScheduledByTheMainScreenLoadsTheServersConfig() {
        // WorkManager outlives each test's App in this JVM: start with no work, as a fresh install does
        WorkManager.getInstance(app).run { cancelAllWork().result.get(); pruneWork().result.get() }
        val main = signIn()
        // the report items the splash stored are gone: the worker's config load stores the server's again
        AppPrefsObject.setReportItems(null)
        Robolectric.buildActivity(ActivityMain::class.java, main).setup()
        assertEquals(listOf("Inappropriate content", "Spam"), settleUntil { AppPrefsObject.reportItems?.map { it.title } })
    }

    @Test fun mainScreenSyncsTheAccountsProfileFromTheServer() {
        val main = signIn()
        val id = runBlocking { DataRepository.findAllAccounts() }!!.userId
        synchronized(server) { server.users.getValue(id)["first_name"] = JsonPrimitive("Sara") }
        Robolectric.buildActivity(ActivityMain::class.java, main).setup()
        assertNotNull(settleUntil { runBlocking { DataRepository.observeUser(id).first() }?.takeIf { it.firstName == "Sara" } })
    }

    @Test fun studyProgressIsStoredThenPostedByTheMainScreensSync() {
        val main = signIn()
        StudySync.submitStudy(ContentStudy(0, contentId = 5, audioTime = 30, videoTime = 0))
        assertNotNull(settleUntil { runBlocking { ContentRepository.getCount(20) }.ifEmpty { null } })
        Robolectric.buildActivity(ActivityMain::class.java, main).setup()
        assertNotNull(postedTo("profile/set/userstudytable", "content_id", "5"))
        assertEquals(listOf<ContentStudy>(), settleUntil { runBlocking { ContentRepository.getCount(20) }.takeIf { it.isEmpty() } })
    }

    @Test fun mainScreenStartsTheBackgroundMusicWhichIsDownloadedForThePlayerAndStopsItWhenLeft() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, signIn()).setup()
        // ActivityMain asks the music to resume; its view model asks it to play a second later
        val play = settleUntil { generateSequence { shadowOf(app).nextStartedService }.find { it.action == "mahak.action.play" } }
        val music = Robolectric.buildService(ServiceBgMusic::class.java, play).create().startCommand(0, 1)
        val file = File(MediaStorage.INSTANCE.audioDir(), md5(AppPrefsObject.bgMusic!!))
        assertNotNull(settleUntil { file.takeIf { it.length() > 0 } })
        // leaving the main screen (its view model cleared) stops the music and its service
        main.pause().stop().destroy()
        val stop = settleUntil { generateSequence { shadowOf(app).nextStartedService }.find { it.action == "mahak.action.stop" } }
        music.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(music.get()).isStoppedBySelf)
    }

    @Test fun anInterruptedDownloadResumesFromThePartOnDisk() {
        signIn()
        val url = AppPrefsObject.bgMusic!!
        val whole = URL(url).readBytes()
        // an earlier run stopped after 100 bytes: they wait in the cache file named for the url
        val partial = File(app.externalCacheDir ?: app.cacheDir, md5(url)).apply { writeBytes(whole.copyOf(100)) }
        val file = File(MediaStorage.INSTANCE.audioDir(), md5(url)).apply { delete() }
        ServiceBgMusic.sendPlay(app)
        val play = generateSequence { shadowOf(app).nextStartedService }.find { it.action == "mahak.action.play" }
        Robolectric.buildService(ServiceBgMusic::class.java, play).create().startCommand(0, 1)
        assertArrayEquals(whole, settleUntil { file.takeIf { it.length() >= whole.size }?.readBytes() })
        assertFalse(partial.exists())
    }

    @Test fun shakeInDebugModeShowsTheWeblogButtonWhichOpensTheWeblog() {
        val main = signIn()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        // the server's base config turns the debug tools on (ConfigLoader stores its flag): App registers the shake detector
        AppPrefsObject.setDb(true)
        assertNotNull(settleUntil { sensors.listeners.firstOrNull() })
        Robolectric.buildActivity(ActivityMain::class.java, main).setup()
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(30f, 0f, 30f)).build())
        val popup = ShakeButton.getPopupWindow()!!
        try {
            assertTrue(popup.isShowing)
            (popup.contentView as ViewGroup).getChildAt(0).performClick()
            next(ActivityWeblog::class.java)
        } finally {
            // the shake's interceptor is the HTTP session's, and the flag the app's preferences object's: both outlive the test
            ApiSession.INSTANCE.setAppConfig(null)
            AppPrefsObject.setDb(false)
        }
    }

    @Test fun contentsPlaylistPlaysInTheMediaSessionWithItsNotificationAndPausesFromItsController() {
        signIn()
        // the app's shared player lives as long as its process: an earlier test's ended with that test's threads
        CachedExoPlayer.setCurrentInstance(null)
        // Android binds the app's media browser to the service that the manifest names
        val service = Robolectric.buildService(MediaPlayService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaPlayService::class.java),
            service.get().onBind(Intent(MediaLibraryService.SERVICE_INTERFACE)))
        // the content screen hands the content's playlist to the service's session
        Robolectric.buildActivity(ActivityContent::class.java, ActivityContent.createIntent(app, 1701)).setup()
        val session = settleUntil { service.get().sessions.firstOrNull()?.takeIf { it.player.mediaItemCount == 1 } }!!
        assertEquals("1702", session.player.currentMediaItem?.mediaId)
        // a controller of the session (the notification's, a headset's) plays and pauses it
        val connecting = MediaController.Builder(app, session.token).buildAsync()
        val controller = settleUntil { connecting.takeIf { it.isDone } }!!.get()
        var played = false
        session.player.addListener(object : Player.Listener { override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying } })
        controller.play()
        assertNotNull("state ${session.player.playbackState}, ${session.player.playerError}, play when ready " +
            "${session.player.playWhenReady}, suppressed ${session.player.playbackSuppressionReason}",
            settleUntil { (played || session.player.isPlaying).takeIf { it } })
        // the service shows the playing track's notification
        assertNotNull(settleUntil { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .find { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Fox Lullaby" } })
        controller.pause()
        assertNotNull(settleUntil { (!session.player.playWhenReady && !session.player.isPlaying).takeIf { it } })
        controller.release()
        service.destroy()
    }

    @Test fun mainScreenStoresThePushTokenAndPostsIt() {
        openMain()
        assertNotNull(postedTo("user/update/fcm", "fcm", FirebaseMessaging.getInstance().token.result))
    }

    @Test @Config(shadows = [JobWorkShadow::class])
    fun pushMessageIsShownAsTheAppsNotification() {
        signIn()
        shadowOf(app).clearStartedServices()
        FirebaseMessaging.getInstance().deliver(app, "m1", mapOf("id" to "41", "title" to "New story", "desc" to "Tonight's story", "action" to "1:5"))
        Robolectric.buildService(ServiceMessaging::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The handler enqueues the notice for ServiceNotification; run that job as JobScheduler would
        val (job, work) = JobWorkShadow.items.last()
        assertEquals(ServiceNotification::class.java.name, job.service.className)
        val service = Robolectric.buildService(ServiceNotification::class.java).create().get()
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, work.intent)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New story", shown.extras.getString(Notification.EXTRA_TITLE))
        // its action 1:5 (content 5) is what a tap opens
        assertEquals(5L, shadowOf(shown.contentIntent).savedIntent.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
    }
}

/** JobScheduler as Robolectric shadows it, keeping each enqueued work item so a test can run it. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class JobWorkShadow : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    companion object { val items = mutableListOf<Pair<JobInfo, JobWorkItem>>() }

    @Implementation override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        items += job to work
        return super.enqueue(job, work)
    }
}
