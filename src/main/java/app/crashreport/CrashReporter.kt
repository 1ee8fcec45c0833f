/*
 * Turns messages and exceptions into stored crash reports and prompts their upload. Each record
 * call builds a CrashReport, saves it through CrashReportStore, then sends the saved id on a
 * channel. The loop launched by start() receives each value and asks CrashReportUploader to
 * upload. The channel has no buffer, so a send waits until that loop takes it, and posts made
 * before start() stay suspended.
 */
package app.crashreport

import app.database.migrations.CrashReportStore
import app.sync.CrashReportUploader
import app.ui.extensions.launchInScopeIo
import com.norletor.mahak.model.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object CrashReporter: CoroutineScope {
    /**
     * Each send suspends until the upload loop receives it; the value is only logged.
     */
    private val channel = Channel<String>()

    override val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private fun postMessage(message: String, level: Int) {
        synchronized(this) {
            launchInScopeIo(this) {
                val report = CrashReport.getReport(message, level)
                val id = CrashReportStore.INSTANCE.saveReport(report)
                channel.send(id.toString())
            }
        }
    }

    private fun postException(exception: Throwable, level: Int) {
        synchronized(this) {
            launchInScopeIo(this) {
                val report = CrashReport.getReport(exception, level)
                val id = CrashReportStore.INSTANCE.saveReport(report)
                channel.send(id.toString())
            }
        }
    }

    /**
     * Saves the report but sends nothing on the channel, so this call triggers no upload.
     */
    suspend fun sendReport(exception: Throwable) {
        val report = CrashReport.getReport(exception, 0)
        CrashReportStore.INSTANCE.saveReport(report)
    }

    fun recordFatal(exception: Throwable) {
        postException(exception, level = 1)
    }

    fun recordMessage(message: String) {
        postMessage(message, level = 0)
    }

    fun recordNonFatal(exception: Throwable) {
        postException(exception, level = 0)
    }

    fun start() {
        Timber.d("started carash reporter")
        // Every message on the channel triggers an upload of the stored reports.
        launch {
            for (id in channel) {
                Timber.d("posting crash report: $id")
                CrashReportUploader().uploadCrashReportsIfEnabled()
            }
        }
        launch {
            Timber.d("sending start channel message")
            // The first message makes reports already in the store get an upload attempt at
            // startup.
            channel.send("start")
        }
    }

    fun cancel() {
        // Cancelling ends the loop in start(), and later sends fail.
        channel.cancel()
    }
}
