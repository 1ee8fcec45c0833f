package com.norletor.mahak.other

import com.norletor.mahak.start.clickableAround
import androidx.lifecycle.Lifecycle
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import app.data.AppPrefsObject as AppPrefs
import app.data.ResourceIds
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norletor.mahak.model.FetchState
import android.widget.ImageView
import app.database.migrations.DataRepository
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import stubserver.donations
import com.norletor.mahak.model.Action
import com.norletor.mahak.view.other.donate.ActivityDonate
import com.norletor.mahak.view.other.donate.SheetDonate
import androidx.lifecycle.viewModelScope
import app.viewmodel.LogViewModel
import kotlinx.coroutines.job
import playback.PlayerHolder
import androidx.media3.common.util.ListenerSet
import androidx.media3.ui.PlayerView
import app.exoplayer.ForwardingExoPlayer
import app.exoplayer.SharedPlayer
import com.norletor.mahak.view.lang.ActivitySelectLang
import com.norletor.mahak.view.other.notice.ActivityNotice
import com.norletor.mahak.view.other.settings.ActivitySettings
import com.norletor.mahak.view.other.notice.ActivityNotices
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.norletor.mahak.view.main.ActivityMain
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import androidx.core.app.JobIntentService
import com.google.firebase.messaging.FirebaseMessaging
import com.norletor.mahak.background.JobWorkShadow
import com.norletor.mahak.service.ServiceMessaging
import com.norletor.mahak.service.ServiceNotification
import com.norletor.mahak.view.other.notif.SheetNewVersionApp
import org.robolectric.annotation.Config

/** The other screens' jobs, reached the way the app's own code reaches them, on the stub server's data. */
class OtherScreensTest : AppTest() {
    private val started = mutableListOf<ActivityController<*>>()

    private fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent)
            .also { started += it }.setup().get()
    }

    /** The app's singletons outlive a test: its screens are closed so that their work stops with them. */
    @After fun closeScreens() = started.asReversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** The launcher's splash signs in as a guest and opens the main screen. */
    private fun main(): Activity {
        return start(startToMainIntent())
    }

    /** Starts what [open] starts from [from] (an opener of the app's own code). */
    private fun <A : Activity> opened(from: Activity, open: (Activity) -> Unit): A {
        open(from)
        return start(shadowOf(from).nextStartedActivity)
    }

    private fun find(v: View, text: String, exact: Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && (if (exact) v.text.toString() == text else text in v.text.toString())) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text, exact)?.let { return it }
        return null
    }

    private fun shows(a: Activity, text: String, exact: Boolean = false) =
        settleUntil { find(a.window.decorView, text, exact) } ?: error("\"$text\" not in ${ScreenDump.dump(a.window.decorView)}")

    private fun click(a: Activity, text: String) {
        clickableAround(settleUntil { a.window.decorView.shown(text) } ?: error("no \"$text\" to tap in ${ScreenDump.dump(a.window.decorView)}")).performClick()
    }

    private fun clickText(a: Activity, text: String): Intent {
        click(a, text)
        return settleUntil { shadowOf(a).nextStartedActivity }!!
    }

    @Test fun settingsStoreTheChosenLanguageAndShowIt() {
        val main = main()
        // Nothing in the app opens the settings screen: it is started as its manifest entry allows.
        val settings = start<ActivitySettings>(Intent(main, ActivitySettings::class.java))
        val pick = clickText(settings, "en")
        assertEquals(ActivitySelectLang::class.java.name, pick.component?.className)
        click(start(pick), "فارسی")
        settleUntil { AppPrefs.lang.takeIf { it == "fa" } }
        assertEquals("fa", AppPrefs.lang)
        shows(start<ActivitySettings>(Intent(main, ActivitySettings::class.java)), "fa", exact = true)
    }

    @Test fun nightStoryActionOpensTheServersStories() {
        val main = main()
        PlayerHolder.get().clearMediaItems() // the stories player outlives a test's App in this JVM: empty, as in a new process
        Action.prepareAction(main, Action.NIGHT_STORY.id.toString() to "")
        shows(start(shadowOf(main).nextStartedActivity), "The Sleepy Moon")
    }

    @Test fun donateAsksForThePaymentOfTheChosenAmount() {
        val main = main()
        Action.prepareAction(main, Action.DONATE.id.toString() to "")
        val donate = start<ActivityDonate>(shadowOf(main).nextStartedActivity)
        shows(donate, "Support new stories")
        val pay = donate.getString(ResourceIds.pay)
        // With no amount chosen, the pay button can't be pressed.
        assertFalse(shows(donate, pay, exact = true).isEnabled)
        click(donate, "50,000")
        val browser = clickText(donate, pay)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("1 50000 ${browser.dataString}", askedDonations().last())
    }

    /** A donate action naming its campaign (a push's or a page item's "23:1") shows that campaign once the server's
     *  answer is stored: the screen waits for it on the still empty store. */
    @Test fun donateActionOfACampaignShowsThatCampaign() {
        val main = main()
        Action.prepareAction(main, Action.DONATE.id.toString() to "1")
        shows(start<ActivityDonate>(shadowOf(main).nextStartedActivity), "Support new stories")
    }

    /** How many listeners an app-wide player (it outlives every screen) holds. */
    private fun listeners(player: ForwardingExoPlayer): Int {
        val exo = ForwardingExoPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player)
        return (exo.javaClass.getDeclaredField("listeners").apply { isAccessible = true }.get(exo) as ListenerSet<*>).size()
    }

    /** The night stories opened again leave no more listeners at the players, which outlive the screen, than the
     *  first time: a closed screen's story pages are let go. */
    @Test fun nightStoriesOpenedAgainLeaveNoMoreListenersAtThePlayers() {
        val main = main()
        PlayerHolder.get().clearMediaItems()
        fun openAndClose(): Int {
            Action.prepareAction(main, Action.NIGHT_STORY.id.toString() to "")
            val stories = start<Activity>(shadowOf(main).nextStartedActivity)
            settleUntil { views(stories.window.decorView).filterIsInstance<PlayerView>().takeIf { it.isNotEmpty() } } ?: error("no story page")
            started.removeLast().pause().stop().destroy()
            return listeners(PlayerHolder.get()) + listeners(SharedPlayer.instance)
        }
        assertEquals(openAndClose(), openAndClose())
    }

    /** The night story that the stories player holds shows its player on its page. */
    @Test fun nightStoriesShowThePlayerOfTheStoryThatPlays() {
        val main = main()
        PlayerHolder.get().clearMediaItems()
        Action.prepareAction(main, Action.NIGHT_STORY.id.toString() to "")
        val stories = start<Activity>(shadowOf(main).nextStartedActivity)
        assertNotNull(settleUntil { views(stories.window.decorView).filterIsInstance<PlayerView>().find { it.isShown && it.player === PlayerHolder.get() } })
    }

    /** The donations the server was asked for: campaign (did), amount and the payment page it answered. */
    private fun askedDonations() = synchronized(server) { server.donations.map { d ->
        listOf("did", "amount", "id").map { (d[it] as JsonPrimitive).content }.let { (did, amount, id) -> "$did $amount ${server.url}site/pay/donation/$id" } } }

    /** Nothing in the app opens the donation sheet: it is started as its manifest entry allows. Without an amount its
     *  pay button stays off; a chosen amount asks the server for its payment page (left unpaid), opened in the browser. */
    @Test fun donateSheetAsksForThePaymentOfTheChosenAmount() {
        val sheet = start<SheetDonate>(Intent(main(), SheetDonate::class.java))
        val pay = sheet.getString(com.norletor.mahak.R.string.donate_pay)
        assertFalse(shows(sheet, pay, exact = true).isEnabled)
        click(sheet, "200,000")
        assertTrue(shows(sheet, pay, exact = true).isEnabled)
        val browser = clickText(sheet, pay)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("0 200000 ${browser.dataString}", askedDonations().last())
    }

    /** Nothing in the app opens the night-stories screen: it is started as its manifest entry allows. With no story
     *  chosen it opens its picker, which lists the server's stories; the picked one is stored as the account's night
     *  story and queued in the stories player. */
    @Test fun nightStoriesPickerStoresThePickedStoryAndQueuesIt() {
        val main = main()
        PlayerHolder.get().clearMediaItems()
        val stories = start<FragmentActivity>(Intent().setClassName(main, "com.norletor.mahak.view.other.fenrania.ActivityFenraNia"))
        // the second of the server's two stories, each with its own file
        click(stories, "Stars Count Sheep")
        val user = runBlocking { DataRepository.findAllAccounts() }!!.userId
        assertNotNull(settleUntil { runBlocking { ContentRepository.getFenraNia(user, 602) } })
        assertNull(runBlocking { ContentRepository.getFenraNia(user, 601) })
        val queued = settleUntil { PlayerHolder.get().takeIf { it.mediaItemCount > 0 }?.getMediaItemAt(0)?.mediaId }
        assertEquals(server.url + "files/story/stars.mp3", queued)
    }

    /** The night-stories screen opened again leaves no more listeners at the stories player, which outlives it, than
     *  the first time: a closed screen's story cards are let go. */
    @Test fun nightStoriesScreenOpenedAgainLeavesNoMoreListenersAtThePlayer() {
        val main = main()
        PlayerHolder.get().clearMediaItems()
        fun openAndClose(): Int {
            val stories = start<FragmentActivity>(Intent().setClassName(main, "com.norletor.mahak.view.other.fenrania.ActivityFenraNia"))
            if (PlayerHolder.get().mediaItemCount == 0) click(stories, "Stars Count Sheep")
            settleUntil { views(stories.window.decorView).filterIsInstance<PlayerView>().takeIf { it.isNotEmpty() } } ?: error("no story card")
            started.removeLast().pause().stop().destroy()
            return listeners(PlayerHolder.get())
        }
        assertEquals(openAndClose(), openAndClose())
    }

    /** The night-stories picker recreated (a rotation, as a user turns the phone) lists the server's stories again
     *  from the stories it had loaded. */
    @Test fun nightStoriesPickerListsTheStoriesAgainWhenRecreated() {
        val main = main()
        PlayerHolder.get().clearMediaItems()
        start<FragmentActivity>(Intent().setClassName(main, "com.norletor.mahak.view.other.fenrania.ActivityFenraNia"))
        shows(started.last().get() as Activity, "Stars Count Sheep")
        started.last().recreate()
        shows(started.last().get() as Activity, "Stars Count Sheep")
    }

    /** The debug toolbar's log button (shown when the server's config turns debug on) opens the log dialog through
     *  ActivityMain.showLog. This host has no logcat program: the dialog's reader ends in its error handling instead
     *  of throwing from its background work. Its toolbar's close button closes the dialog, not the main screen behind it. */
    @Test fun debugToolbarsLogButtonShowsTheLogDialog() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
        synchronized(server) { server.baseConfig["debug"] = JsonPrimitive(true) } // the splash's config load stores it
        try {
            val main = settledMain()
            val fm = main.supportFragmentManager
            fun logButton() = settleUntil { views(main.window.decorView).filterIsInstance<ImageView>().firstOrNull { it.isShown && it.drawable != null &&
                shadowOf(it.drawable).createdFromResId == com.norletor.mahak.R.drawable.ic_notification_black2 } } ?: error("no log button")
            val dialog = shownUntil(main, { logButton().performClick(); fm.executePendingTransactions(); fm.findFragmentByTag("LOG_DIALOG")!! }) {
                it.takeIf { it.isResumed && it.view != null } } ?: error("no log dialog")
            val reader = LogViewModel.getInstance(dialog).viewModelScope.coroutineContext.job
            settleUntil { reader.children.none().takeIf { it } }
            assertEquals(emptyList<String>(), synchronized(crashes) { crashes.map { it.toString() }.filter { "logcat" in it } })
            views(dialog.requireView()).first { it is ImageView && it.drawable != null &&
                shadowOf(it.drawable).createdFromResId == com.norletor.mahak.R.drawable.ic_close }.performClick()
            assertNotNull(settleUntil { (fm.findFragmentByTag("LOG_DIALOG") == null).takeIf { it } })
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            // the flag outlives the test in the server and in the app's preferences object
            synchronized(server) { server.baseConfig.remove("debug") }
            AppPrefs.setDb(false)
        }
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test fun blogActionOpensTheFeedOfTheContent() {
        val main = main()
        Action.prepareAction(main, Action.BLOG.id.toString() to "101")
        shows(start(shadowOf(main).nextStartedActivity), "The Little Fox")
    }

    /** The main screen once its start has settled: the one that stays (a recreated one replaces the first), with the
     *  server's footer stored (each footer reload removes every fragment of the main screen, a sheet too). */
    private fun settledMain(): ActivityMain {
        main()
        repeat(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val main = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).filterIsInstance<ActivityMain>().last()
        var footer: FetchState? = null
        main.viewModel.bindFooterFetchState(main) { footer = it }
        settleUntil { footer?.takeIf { it.status != FetchState.Status.LOADING } }
        return main
    }

    /** Shows [show]'s fragment on [main] until [ready] gives a value for it. A later footer reload (the stored footer
     *  read back) can still remove it: the user opens it again. A removed fragment's lifecycle starts over at
     *  INITIALIZED, so its removal is seen by the manager's callbacks. */
    private fun <F : Fragment, T> shownUntil(main: ActivityMain, show: () -> F, ready: (F) -> T?): T? {
        var shown = show()
        var removed = false
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) { if (f === shown) removed = true }
        }, false)
        return settleUntil {
            if (removed) { removed = false; shown = show() }
            ready(shown)
        }
    }

    /** The add-child form's city field opens the city picker (its cities bundled); the picked city is stored with the
     *  child by the server. */
    @Test fun cityPickerOfTheAddChildFormGivesTheChildsCity() {
        main()
        // nothing in the app opens the form: built as its manifest entry allows
        val form = start<FragmentActivity>(Intent().setClassName(ApplicationProvider.getApplicationContext<App>(), "com.norletor.mahak.view.auth.ActivityAuthAddChild"))
        form.type("Hint first name", "Sara")
        form.tap("Store") // no age group yet: the picker opens
        val age = next(ActivitySelectAgeGroup::class.java).get()
        age.tap("Children")
        shadowOf(form).receiveResult(age.intent, shadowOf(age).resultCode, shadowOf(age).resultIntent)
        form.tap("City picker title")
        val row = settleUntil { form.supportFragmentManager.fragments.firstNotNullOfOrNull { f -> f.view?.let { find(it, "Kashan", exact = true) } } }
            ?: error("no Kashan in the city picker")
        var v: View = row
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        assertNotNull(settleUntil { form.window.decorView.shown("Kashan") })
        form.tap("Store")
        assertNotNull(settleUntil { form.isFinishing.takeIf { it } })
        val me = runBlocking { DataRepository.findAllAccounts() }!!.userId
        assertEquals(listOf("Sara Kashan"), synchronized(server) { server.users.values.filter { it["parent_id"] == JsonPrimitive(me) }
            .map { "${(it["first_name"] as JsonPrimitive).content} ${(it["city"] as? JsonPrimitive)?.content}" } })
    }

    @Test fun winnersActionShowsTheCampaignsWinners() {
        val main = main()
        Action.prepareAction(main, Action.CAMPAIGN_WINNERS.id.toString() to "7")
        val winners = start<Activity>(shadowOf(main).nextStartedActivity)
        shows(winners, "Painting week winners", exact = true)
        shows(winners, "Sara Amini", exact = true)
    }

    @Test fun noticesListTheServersNoticesAndOpenOne() {
        val notices = opened<ActivityNotices>(main()) { ActivityNotices.start(it) }
        shows(notices, "Night stories")
        val open = clickText(notices, "Welcome")
        assertEquals(ActivityNotice::class.java.name, open.component?.className)
        shows(start(open), "arrive every week")
    }

    /** A push whose action is NEW_VERSION is stored as the account's notice; the main screen then opens its sheet. */
    @Test @Config(shadows = [JobWorkShadow::class])
    fun aNewVersionPushOpensTheNewVersionSheet() {
        val main = main()
        val app = main.application
        shadowOf(app).clearStartedServices()
        FirebaseMessaging.getInstance().deliver(app, "m25", mapOf("id" to "2501", "title" to "Version 3 is here",
            "desc" to "New games and stories", "action" to "${Action.NEW_VERSION.id}:30000"))
        Robolectric.buildService(ServiceMessaging::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // the handler enqueues the notice for ServiceNotification: run that job as JobScheduler would
        val service = Robolectric.buildService(ServiceNotification::class.java).create().get()
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, JobWorkShadow.items.last().second.intent)
        val sheet = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == SheetNewVersionApp::class.java.name } } ?: error("no new-version sheet opened")
        shows(start(sheet), "Version 3 is here", exact = true)
    }
}
