package com.norletor.mahak

import android.content.Intent
import android.provider.Settings
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.graphics.ColorUtils
import ui.ripple.RoundedDrawable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import app.database.migrations.DataRepository
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.intro.ActivityIntro
import com.norletor.mahak.view.lang.ActivitySelectLang
import com.norletor.mahak.view.splash.ActivitySplash
import kotlinx.coroutines.runBlocking
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.BeforeClass
import org.junit.runner.RunWith
import androidx.startup.InitializationProvider
import androidx.core.content.FileProvider
import android.content.pm.Signature
import android.content.pm.SigningInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/** Base of the app's tests: the stub server runs on 127.0.0.1 before Robolectric creates App (so App.onCreate already
 *  sees it through the app.server.url setting); [settleUntil] lets the app's looper and background work run. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** One server for the whole run: the app's singletons (e.g. its HTTP session) keep the url they first read. */
        val server: StubServer by lazy {
            StubServer(File("stubs/server/seed.json")).start().also { System.setProperty("app.server.url", it.url) }
        }

        @JvmStatic @BeforeClass fun startServer() { server }
    }

    /** Robolectric doesn't start the manifest's androidx.startup provider (WorkManager, process lifecycle): start it. */
    @Before fun startProviders() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.norletor.mahak.androidx-startup")
        signPackage()
        unstickCompose()
        // the main page's story strip turns its rings forever (Compose infinite transitions) and Robolectric's frame clock
        // runs each frame they ask for at once, so the main looper never idles: animations off, as a device's scale 0
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // FileProvider keeps its roots per process, as absolute paths of the data dir it first saw: each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Compose's UI dispatcher is one per thread and outlives a test, while Robolectric clears the main looper after
     *  each test: a dispatch or frame it had posted then is lost, and it waits for it for good (nothing composes in
     *  the next test). Let it post them again. */
    fun unstickCompose() {
        val dispatcher = AndroidUiDispatcher.CurrentThread[ContinuationInterceptor] as AndroidUiDispatcher
        fun clear(owner: Any, cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }.setBoolean(owner, false)
        clear(dispatcher, AndroidUiDispatcher::class.java, "scheduledTrampolineDispatch")
        clear(dispatcher, AndroidUiDispatcher::class.java, "scheduledFrameDispatch")
        clear(dispatcher.choreographer, Choreographer::class.java, "mFrameScheduled")
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** Signs the installed package, as every installed app is (the sms request sends the app's signature hash). */
    fun signPackage() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo =
            SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature("a1b2c3d4"))) }
    }

    /** Robolectric leaves a test's activities alive, and the app's singletons (their live data) would still drive them
     *  in the next test: end them as Android would. */
    @After fun destroyActivities() {
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        val host = InstrumentationRegistry.getInstrumentation()
        for (stage in listOf(Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED)) {
            for (activity in monitor.getActivitiesInStage(stage).toList()) runCatching {
                if (stage == Stage.RESUMED) host.callActivityOnPause(activity)
                if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) host.callActivityOnStop(activity)
                host.callActivityOnDestroy(activity)
            }.onFailure { System.err.println("[AppTest] ending ${activity.javaClass.simpleName}: $it") }
        }
    }

    /** Compose measures and places what changed when its view draws, and Robolectric's windows don't draw: after a
     *  state change (a list's rows arriving) nothing would be laid out. Lay out every Compose root of every window, as
     *  Compose's own test rule does. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun layoutCompose() {
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }.forEach { runCatching { it.measureAndLayoutForTest() } }
    }

    /** Runs the main looper with its clock (delayed posts run) until [done] gives a value, for about 10 s of its clock
     *  at most; background work gets at least 10 s of real time (a loaded machine). */
    fun <T> settleUntil(done: () -> T?): T? {
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            layoutCompose()
            done()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    /** Settles until the stub server has answered all the app asked and nothing more for 1 s: a screen's refreshes
     *  write their answers when they come, over what a tap stored meanwhile, so a user taps a screen that has loaded. */
    fun settleUntilServerIdle() {
        var answered = -1
        var quiet = 0
        settleUntil {
            quiet = if (server.answered.get() == answered && server.inFlight.get() == 0) quiet + 1 else 0
            answered = server.answered.get()
            (quiet >= 10).takeIf { it }
        }
    }

    /** A fresh start as a user takes it (the app's databases outlive a test's App in this JVM, so the session is ended
     *  first): the launcher's splash, English and the age group ("Children" unless given) chosen, the splash signs in as a guest;
     *  gives the intent of the main screen it opens. */
    fun startToMainIntent(ageGroup: String = "Children"): Intent {
        runBlocking { DataRepository.resetSession() }
        val context = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(ActivitySplash::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).setup()
        val intro = next(ActivityIntro::class.java).get()
        intro.tap("Skip")
        shadowOf(splash.get()).receiveResult(intro.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        val lang = next(ActivitySelectLang::class.java).get()
        settleUntil { lang.window.decorView.shown("English") } // its languages are listed after a load
        lang.tap("English")
        val age = next(ActivitySelectAgeGroup::class.java).get()
        age.tap(ageGroup)
        shadowOf(splash.get()).receiveResult(age.intent, shadowOf(age).resultCode, shadowOf(age).resultIntent)
        val app = shadowOf(context)
        return generateSequence(settleUntil { app.nextStartedActivity }) { app.nextStartedActivity }.last()
    }

    /** Asserts that [what], drawn in [color], reads on [backdrop]: a contrast of 4.5 at least (WCAG's minimum for text). */
    fun assertReadable(what: String, color: Int, backdrop: Int) =
        assertTrue("$what in #%08X on #%08X".format(color, backdrop), ColorUtils.calculateContrast(color, backdrop) >= 4.5)

    /** Asserts that the View text [text] reads on what lies under it ([backdropOf]), in its state; gives its colour. */
    fun assertReadableOnWhatLiesUnder(text: TextView): Int =
        text.currentTextColor.also { assertReadable("\"${text.text}\"", it, backdropOf(text)) }

    /** What lies under [view]: the first opaque colour that its own background fills with, else its ancestors' (the
     *  window's last), each background read in its view's state (drawableState). */
    fun backdropOf(view: View): Int = generateSequence(view) { it.parent as? View }
        .firstNotNullOfOrNull { v -> v.background?.let { fillOf(it, v.drawableState) } }
        ?: error("nothing opaque under $view")

    /** The opaque colour that [drawable] fills with in [state], if it fills with one. */
    private fun fillOf(drawable: Drawable, state: IntArray): Int? = when (drawable) {
        is ColorDrawable -> drawable.color
        is GradientDrawable -> drawable.color?.let { it.getColorForState(state, it.defaultColor) }
        is RoundedDrawable -> drawable.fillColorStateList?.getColorForState(state, drawable.fillColor) ?: drawable.fillColor
        is StateListDrawable -> drawable.findStateDrawableIndex(state).takeIf { it >= 0 }?.let { fillOf(drawable.getStateDrawable(it)!!, state) }
        is LayerDrawable -> (drawable.numberOfLayers - 1 downTo 0).filter { drawable.getId(it) != android.R.id.mask }
            .firstNotNullOfOrNull { drawable.getDrawable(it)?.let { layer -> fillOf(layer, state) } } // the topmost layer first
        is DrawableWrapper -> drawable.drawable?.let { fillOf(it, state) }
        else -> null
    }?.takeIf { Color.alpha(it) == 255 }
}
