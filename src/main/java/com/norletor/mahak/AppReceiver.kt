package com.norletor.mahak

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.norletor.mahak.core.data.task.WorkerApp
import java.util.concurrent.TimeUnit

/**
 * The app's own receiver. The main screen sends it "ir.yadgirinovin.action.INITIAL" when it
 * starts, which schedules the app's background sync (WorkerApp) once, as periodic unique work.
 */
class AppReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "ir.yadgirinovin.action.INITIAL") return
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WorkerApp.TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<WorkerApp>(15, TimeUnit.MINUTES).build()
        )
    }
}
