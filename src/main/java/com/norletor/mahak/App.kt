/*
 * Sets up the application process: the base context is first wrapped in the stored language, then
 * onCreate initializes the network and API layers, forces the light theme, installs crash handling
 * and analytics, and wires lifecycle and playback listeners. Coil gets its singleton image loader
 * from this class through the Factory interface. The companion keeps a foreground flag and a
 * callback list that the process lifecycle observer drives. A change to the "db" preference
 * re-runs openStartActivity, which registers or unregisters the shake button depending on whether
 * the API session is initialized. An uncaught exception is reported, the splash screen is
 * restarted and the process is killed.
 */
package com.norletor.mahak

import app.helpers.StudySync
import app.helpers.UserActivityTracker
import app.helpers.AppUtils
import android.app.Activity
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.disk.directory
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.crossfade
import coil3.svg.SvgDecoder
import com.norletor.mahak.core.ui.weblog.ShakeButton
import com.norletor.mahak.view.splash.ActivitySplash
import com.google.firebase.crashlytics.FirebaseCrashlytics
import components.ComponentRegistry
import app.crashreport.CrashReporter

import app.data.AppPrefsObject as AppPrefs
import app.data.MediaStorage
import app.data.NetworkMonitor
import app.data.ServerUrls
import drawable.ComponentFactory
import extensions.withMainContext
import app.guide.GuidePlayer
import app.exoplayer.CachedExoPlayer
import exoplayer.ExoPlayerHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.network.ApiSession
import okhttp3.OkHttpClient
import app.tools.TimeZones
import util.ConnectivityUtil
import java.io.File
import java.util.Locale
import java.util.TimeZone

class App : Application(), SingletonImageLoader.Factory {
    companion object {
        /**
         * Last value passed to notifyListeners; it stays false until the process lifecycle first
         * reaches onStart.
         */
        private var inForeground = false
        /**
         * Not synchronized; listeners run in insertion order, and a lambda added twice is called
         * twice.
         */
        private val callbacks = mutableListOf<(Boolean) -> Unit>()

        /**
         * Falls back to an empty list when no report items are stored, so this supplier never
         * returns null.
         */
        private fun getStoredList(): List<Any?> = AppPrefs.reportItems ?: emptyList()

        private fun getStoredString(app: App): String = AppPrefs.getLangFrom(app)

        /**
         * The thread argument is ignored; every uncaught exception, from any thread, goes to
         * reportCrash.
         */
        private fun handleUncaughtException(
            app: App,
            thread: Thread,
            e: Throwable,
        ) {
            app.reportCrash(e)
        }

        private fun createDiskCache(imageDir: File): DiskCache =
            DiskCache
                .Builder()
                .directory(imageDir)
                .maxSizePercent(0.05)
                .build()

        /**
         * Values are read once, when onCreate builds the map, so later changes to the language or
         * display size preferences do not show up in these headers.
         */
        private fun buildHeaders(): HashMap<String, String> =
            hashMapOf(
                "device-id" to AppUtils.getDeviceId(),
                "device-model" to AppUtils.getDeviceName(),
                "display-size" to AppPrefs.ds.toString(),
                "lang" to AppPrefs.langH,
                "os-version" to Build.VERSION.SDK_INT.toString(),
                "app-version" to "2.8.31",
                "app-version-code" to "20831",
                "market" to "myket",
                "app-id" to ServerUrls.appId,
                "app-scheme" to "yadovin",
                "app-key" to "yadovin",
                "agent-type" to "1",
            )

        /**
         * Stores the flag, then calls every listener synchronously on the caller's thread, which
         * is the main thread for the process lifecycle.
         */
        private fun notifyListeners(flag: Boolean) {
            inForeground = flag
            callbacks.forEach { it(flag) }
        }

        fun addListener(listener: (Boolean) -> Unit) {
            callbacks.add(listener)
        }

        /**
         * Removal matches by equality, so callers must pass the same lambda instance they added;
         * only the first match is removed.
         */
        fun removeListener(listener: (Boolean) -> Unit) {
            callbacks.remove(listener)
        }
    }

    /**
     * Coil calls this when its singleton loader is first needed, and every image request in the
     * app then goes through it.
     */
    override fun newImageLoader(context: Context): ImageLoader = createImageLoader(context)

    private fun createImageLoader(context: Context): ImageLoader {
        // The directory is resolved eagerly here, but the DiskCache itself is built only when Coil
        // first calls the lambda below.
        val imageDir = MediaStorage.INSTANCE.cacheImageDir()
        val builder =
            ImageLoader
                .Builder(context)
                .crossfade(400)
                .diskCache { createDiskCache(imageDir) }
        val components = coil3.ComponentRegistry.Builder()
        val clientBuilder = OkHttpClient.Builder()
        // A fresh default OkHttpClient is used, so image requests do not carry the headers from
        // buildHeaders.
        components.add(OkHttpNetworkFetcherFactory(clientBuilder.build()))
        components.add(SvgDecoder.Factory())
        // Android 9 and later decode animated images with the platform ImageDecoder; older
        // versions fall back to Coil's GIF-only decoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            components.add(AnimatedImageDecoder.Factory())
        } else {
            components.add(GifDecoder.Factory())
        }
        return builder.components(components.build()).build()
    }

    override fun attachBaseContext(base: Context) {
        // The locale is applied before super, so the Application's own resources and every context
        // derived from it use the stored language.
        super.attachBaseContext(base.applyLocale())
    }

    override fun onCreate() {
        super.onCreate()

        // Both suppliers are lambdas, so NetworkMonitor reads the stored report items and language
        // each time it calls them, not once here.
        NetworkMonitor.init(this, "Yadovin", "ir.yadgirinovin", ServerUrls.baseUrl, { getStoredList() }, { getStoredString(this) })
        // This must run before openStartActivity below, which reads
        // ApiSession.INSTANCE.isInitialized.
        ApiSession.init(ServerUrls.apiUrl, AppPrefs.isDbEnabled, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCL7gs84TADmrbSMM7ttvh/fNdhtjTtJwQqi2xgk/N/U5XcGrlwwYEcUuSVk8zYn/zS2P/GbgkTNtULP1W1fjpqoBVzNT4lxjrlMC7vZ3xVJZIrt72j1fqa4OWuV3PPR+GL5IzaGYwSGg5HrNkrrwSKa2LE0ObujArEua/IajZQgQIDAQAB", ServerUrls.secondaryUrl, buildHeaders(), ServerUrls.fallbackUrl)

        // Always use the light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // setApplicationNightMode exists only from Android 12 (API 31); older versions set the
            // mode through AppCompat instead.
            ConnectivityUtil.getUiModeManager(this).setApplicationNightMode(UiModeManager.MODE_NIGHT_NO)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Replaces the default handler for all threads, so every uncaught exception goes through
        // reportCrash.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> handleUncaughtException(this, thread, e) }

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        openStartActivity()
        UserActivityTracker.postAnalytics()
        CrashReporter.start()
        StudySync.startAnalytics()

        ComponentRegistry.install(ComponentFactory())
        registerActivityLifecycleCallbacks(ActivityCallbacks())

        // ProcessLifecycleOwner reports the foreground state of the whole app, not of one
        // activity, and its events drive the companion callbacks.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver())
        // Each of the three players gets a listener that stops the other two and the background
        // music service when it becomes ready, so the player that last reaches STATE_READY is the
        // one left playing.
        registerPlaybackListeners()

        // SharedPreferences holds change listeners weakly, so the listener is kept in a field to
        // stay registered for the life of the App.
        getSharedPreferences("Yadovin", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener)
    }

    private fun openStartActivity() {
        // prefsListener re-runs this whenever the "db" key changes, so the shake button follows
        // the current session state.
        if (ApiSession.INSTANCE.isInitialized)
            ShakeButton.INSTANCE.register(this)
        else
            ShakeButton.INSTANCE.unregister(this)
    }

    private fun registerPlaybackListeners() {
        ExoPlayerHolder.instance.addListener(ServiceStopListener())
        CachedExoPlayer.getInstance().addListener(MusicStopListener())
        GuidePlayer.INSTANCE.addListener(AllPlayersStopListener())
    }

    /**
     * Initialized during construction, before onCreate registers it; changes to any other key are
     * ignored.
     */
    private val prefsListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "db" -> openStartActivity()
            }
        }

    private fun killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
        // Exit status 10 applies if the process is still running after killProcess returns.
        System.exit(10)
    }

    /**
     * The handler returns at once; the kill waits until record finishes and then runs on the
     * coroutine's thread.
     */
    private fun reportCrash(e: Throwable) {
        e.printStackTrace()
        GlobalScope.launch {
            CrashReporter.sendReport(e)
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the Application
            // context; the boolean extra marks this splash launch as following a crash.
            startActivity(Intent(this@App, ActivitySplash::class.java).putExtra("extra.CRASH_ACTIVITY", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            killProcess()
        }
    }

    private fun Context.applyLocale(): Context {
        // Saves the zone in effect before any override, so the device zone stays known after the
        // default is changed below.
        TimeZones.instance.currentZone = TimeZone.getDefault()

        // Only the "fa" language switches the JVM default zone; any other language keeps the
        // device zone.
        if (AppPrefs.getLangFrom(this) == "fa") {
            TimeZone.setDefault(TimeZones.instance.iranZone)
        }

        // The stored value is used as the language code as it stands; for example "fa" gives
        // Locale("fa"), whose right-to-left direction setLayoutDirection then applies to layouts.
        val locale = Locale(AppPrefs.getLangFrom(this))
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        // Returns a new context built from the copied configuration; the base context's own
        // configuration is left unchanged.
        return createConfigurationContext(config)
    }

    private class ForegroundObserver : DefaultLifecycleObserver {
        /**
         * Both onStart and onResume report true, so listeners can get true twice in a row; onStop
         * is not overridden, so going to the background is reported only from onPause.
         */
        override fun onStart(owner: LifecycleOwner) {
            notifyListeners(true)
        }

        override fun onResume(owner: LifecycleOwner) {
            notifyListeners(true)
        }

        override fun onPause(owner: LifecycleOwner) {
            notifyListeners(false)
        }

        override fun onDestroy(owner: LifecycleOwner) {}
    }

    private class ActivityCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?,
        ) {
            // localClassName is the class name relative to the package, and here it is used only
            // in the log banner.
            val name = activity.localClassName

            Logger.log(
                """
                //-----------------------------------------------------------
                // On create activity: $name
                //-----------------------------------------------------------
            """.trimIndent(),
            )

            // The block runs only when that flavor's appName equals "Yadovin"; FLAG_SECURE then
            // blocks screenshots and screen recording of activities created while the API session
            // is not initialized.
            if ("Yadovin" == NetworkMonitor.AppFlavor.JADOOYE_ZABAN.appName) {
                if (!ApiSession.INSTANCE.isInitialized)
                    // The flag is set once, at creation, and stays on the window even if the
                    // session becomes initialized later.
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE,
                    )
            }
        }

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        /**
         * Every activity pause also pauses the guide player, so guide audio does not carry over
         * when switching screens or leaving the app.
         */
        override fun onActivityPaused(activity: Activity) = GuidePlayer.INSTANCE.pause()

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle,
        ) {}
    }
}
