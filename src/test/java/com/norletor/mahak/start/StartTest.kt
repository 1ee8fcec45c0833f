package com.norletor.mahak.start

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.database.migrations.DataRepository
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.intro.ActivityIntro
import com.norletor.mahak.view.lang.ActivitySelectLang
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.other.ActivityCrash
import com.norletor.mahak.view.splash.ActivitySplash
import app.data.ThemeStore
import common.AnimIds
import observable.ObservableValue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's start, as the launcher starts it: App, then the splash, against the stub server. */
class StartTest : AppTest() {
    @Test fun freshStartAsksLanguageAndAgeGroupThenSignsInAndShowsTheMainPage() {
        runBlocking { DataRepository.resetSession() } // the app's databases outlive a test's App in this JVM
        val context = ApplicationProvider.getApplicationContext<App>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals(ActivitySplash::class.java.name, launch?.component?.className)
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, launch).setup()
        // The first start shows the intro; skipping it goes on with the app's config.
        val intro = next(ActivityIntro::class.java).get()
        intro.tap("Skip")
        shadowOf(splash.get()).receiveResult(intro.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        // The stub's app config asks to detect both: the splash opens the language picker (the choice recreates
        // the splash in that language), then the age group's.
        val lang = next(ActivitySelectLang::class.java).get()
        // the picker opens with the splash's animations as its opening transition (API 34 on)
        assertEquals(AnimIds.exit, shadowOf(splash.get()).getOverriddenActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN)?.exitAnim)
        settleUntil { lang.window.decorView.shown("English") } // its languages are listed after a load
        lang.tap("English")
        val age = next(ActivitySelectAgeGroup::class.java).get()
        age.tap("Children")
        shadowOf(splash.get()).receiveResult(age.intent, shadowOf(age).resultCode, shadowOf(age).resultIntent)
        // It signs in as a guest of that age group, fetches the page config and media guides, then opens main.
        val main = next(ActivityMain::class.java).get()
        assertTrue(runBlocking { DataRepository.findAllAccounts() }!!.isGuest)
        // The main screen's footer shows the stub's pages (the home page's own elements don't show yet).
        val shown = settleUntil { ScreenDump.texts(main.window.decorView).takeIf { it.containsAll(listOf("Home", "Stories", "Profile")) } }
        assertNotNull("the main page shows: " + ScreenDump.texts(main.window.decorView), shown)
    }

    @Test fun theIntroIsShownOnTheFirstStartOnly() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val first = Robolectric.buildActivity(ActivitySplash::class.java, launch).setup()
        val intro = next(ActivityIntro::class.java).get()
        intro.tap("Next") // its pages, then its last page's button closes it
        settleUntil { intro.window.decorView.shown("Next") }!!.performClick()
        settleUntil { intro.window.decorView.shown("Finish") }!!.performClick()
        assertTrue(intro.isFinishing)
        shadowOf(first.get()).receiveResult(intro.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        next(ActivitySelectLang::class.java)
        // a later start goes straight to the app's config (here: the language, not chosen yet)
        Robolectric.buildActivity(ActivitySplash::class.java, launch).setup()
        next(ActivitySelectLang::class.java)
    }

    @Test fun crashExtraOpensTheCrashScreen() {
        val context = ApplicationProvider.getApplicationContext<App>()
        val splash = Robolectric.buildActivity(ActivitySplash::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!.putExtra("extra.CRASH_ACTIVITY", true)).create().get()
        assertTrue(splash.isFinishing)
        assertEquals(ActivityCrash::class.java.name, shadowOf(context).nextStartedActivity?.component?.className)
    }

    /** The main screen recreated (the phone turned) lets its old screen go: the theme's colours, which outlive every
     *  screen, follow only the screen that shows. */
    @Test fun aRecreatedMainScreenLeavesNoListenerAtTheThemeColours() {
        val listeners = ObservableValue::class.java.getDeclaredField("listeners").apply { isAccessible = true }
        fun colorListeners() = (listeners.get(ThemeStore.colorChanges()) as List<*>).size
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup()
        val shown = colorListeners()
        main.recreate()
        assertEquals(shown, colorListeners())
    }
}
