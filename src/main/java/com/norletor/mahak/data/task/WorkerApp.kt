/*
 * Runs the app's background job as a WorkManager coroutine worker. It logs when it fired and stops
 * if no account is stored. Otherwise it runs loading, refresh and update for any account. For
 * non-guest accounts only, it goes on to clean, sync, initialize, then fetch notifications and
 * display each one.
 */
package com.norletor.mahak.data.task

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.norletor.mahak.data.db.AppDatabase2
import com.norletor.mahak.model.Notif
import helper.Cleaner
import helper.Initializer
import helper.Loader
import helper.NotifDisplayer
import logging.AppLogger
import repository.NotifFetcher
import repository.Refresher
import repository.Syncer
import repository.Updater
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WorkerApp(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    companion object{
        /**
         * Yields "WorkerAppYadovin"; tag exposes it read-only.
         */
        private val TAG = WorkerApp::class.java.simpleName + "Yadovin"

        val tag: String get() = TAG
    }

    override suspend fun doWork(): Result {
        try {
            val df: DateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS", Locale.US)
            val date = Date()
            AppLogger.log("notif worker fired in date: ${df.format(date)}")

            // With no stored account there is nothing to do, and success is returned so the job is
            // not retried.
            val account = AppDatabase2.getAccount()
                ?: return Result.success()

            Loader.load()

            Refresher().refresh()

            Updater().update()

            if (account.isGuest){
                AppLogger.log("is guest account")
                //if guest user, do not fetch notifications
                return Result.success()
            }

            Cleaner.clean()

            Syncer.sync()

            Initializer.initialize()

            val items: List<Notif> = NotifFetcher().fetch()
                ?: return Result.success()

            // Each fetched Notif is shown separately, and an empty list shows nothing.
            for (noti in items) {
                NotifDisplayer.show(applicationContext, noti)
            }
            return Result.success()
        }catch (e: Throwable){
            AppLogger.error("Error: $e")
        }
        return Result.success()
    }
}
