package app.crash

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.CrashReport

/**
 * Stand-in for the app's crash-report service (no such service is reachable here): nothing is
 * sent, and the answer is a failure, so CrashReportUploader keeps the reports stored.
 */
object CrashReportSender {
    fun send(reports: List<CrashReport>): Respond<Any?> = Respond(1, "crash reports are not sent (${reports.size} kept)")
}
