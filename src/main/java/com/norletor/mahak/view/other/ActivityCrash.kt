/*
 * Shows the crash screen in the stored app language and starts a crash-report upload call when it
 * opens. The language is applied twice: attachBaseContext wraps the base context on API 24 and up,
 * and applyLocale updates the resources' configuration on every version in onCreate, before the UI
 * is built. start opens the screen as the only activity of a fresh task.
 */
package com.norletor.mahak.view.other

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.data.AppPrefsObject as AppPrefs
import kotlinx.coroutines.launch
import app.sync.CrashReportUploader
import java.util.Locale

class ActivityCrash : AppCompatActivity() {
    private var ui: ActivityCrashUI? = null

    private fun applyLocale() {
        val locale = Locale(AppPrefs.getLang())
        Locale.setDefault(locale)

        val resources = getResources()
        val conf = resources.getConfiguration()
        conf.setLocale(locale)
        conf.setLayoutDirection(locale)

        resources.updateConfiguration(conf, resources.getDisplayMetrics())
    }

    override fun attachBaseContext(context: Context) {
        var base = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = Locale(AppPrefs.getLangFrom(base))
            Locale.setDefault(locale)

            val config = base.getResources().getConfiguration()
            config.setLocale(locale)
            config.setLayoutDirection(locale)

            base = base.createConfigurationContext(config)
        }
        super.attachBaseContext(base)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyLocale()
        ui = ActivityCrashUI(this).bindView() as ActivityCrashUI

        // lifecycleScope ties the upload coroutine to this activity, so it is cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            CrashReportUploader().uploadCrashReportsIfEnabled()
        }
    }

    companion object {
        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK removes every
         * other activity from that task.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, ActivityCrash::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
