/*
 * A WorkManager coroutine job that syncs data for the stored account. Crash reports, page settings
 * and configs are sent or loaded for every account. The study, campaign, activity and classroom
 * syncs are skipped for guest accounts.
 */
package com.norletor.mahak.core.data.task

import app.helpers.StudySync
import app.helpers.UserActivityTracker
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.campaign.sync.CampaignSync
import app.database.migrations.DataRepository
import logging.Logger
import app.sync.ClassroomSync
import app.sync.ConfigLoader
import app.sync.CrashReportUploader
import app.sync.PageConfigSync
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WorkerApp(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        val TAG = WorkerApp::class.java.simpleName + "Yadovin"
    }

    override suspend fun doWork(): Result {
        try {
            val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS", Locale.US)
            Logger.info("notif worker fired in date: ${sdf.format(Date())}")

            val acc = DataRepository.findAllAccounts()

            // If no account is stored, nothing is synced and the job still ends as done.
            if (acc == null) {
                return Result.success()
            }

            CrashReportUploader().uploadCrashReportsIfEnabled()
            PageConfigSync().runSync()
            ConfigLoader().loadConfigsSafely()

            // A guest gets only the three calls above. The syncs below need a real user id.
            if (acc.isGuest) {
                Logger.info("is guest account")
                return Result.success()
            }

            StudySync.flushUploads()
            CampaignSync.runSyncSafely()
            UserActivityTracker.sendPing()

            ClassroomSync(acc.userId).runSync()

        } catch (t: Throwable) {
            // Any throwable is only logged, and control falls through to success. WorkManager
            // therefore never retries this job, and a throw partway through skips the syncs after
            // it.
            Logger.error("Error: $t")
        }

        return Result.success()
    }
}
