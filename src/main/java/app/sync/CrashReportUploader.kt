/*
 * Uploads stored crash reports in batches of up to 20 while the device is online, deleting each
 * batch only after the sender reports success. A failed send stops the loop and leaves the
 * remaining reports stored. Exceptions are logged, not rethrown.
 */
package app.sync

import app.crash.CrashReportSender
import app.data.NetworkMonitor
import app.database.migrations.CrashReportStore
import com.norletor.mahak.model.CrashReport
import logging.Logger

class CrashReportUploader {

    suspend fun uploadCrashReportsIfEnabled() {
        try {
            if (NetworkMonitor.isOnline()) {
                uploadCrashReports()
            }
        } catch (e: Throwable) {
            Logger.error("error: ", e)
        }
    }

    private suspend fun uploadCrashReports() {
        @Suppress("UNCHECKED_CAST")
        var crashes = CrashReportStore.INSTANCE.getReport(20) as List<CrashReport>
        Logger.info("first load crash count: ${crashes.size}")
        while (crashes.isNotEmpty()) {
            crashes.forEach {
                Logger.info("crash message: ${it.message}")
            }
            val result = CrashReportSender.send(crashes)
            // Deleting only on success keeps unsent reports for a later run. The refetch that
            // follows picks up the next 20.
            if (result.isSuccess) {
                crashes.forEach {
                    CrashReportStore.INSTANCE.deleteReport(it.id)
                }
                @Suppress("UNCHECKED_CAST")
                crashes = CrashReportStore.INSTANCE.getReport(20) as List<CrashReport>
            } else {
                break
            }
        }
    }
}
