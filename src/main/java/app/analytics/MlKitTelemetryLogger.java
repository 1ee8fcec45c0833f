/*
 * create builds a logger whose client is bound to the "mlkit:vision" API. reportTelemetry sends
 * one MethodInvocation per call unless a send was confirmed within the last 30 minutes. The time
 * of the last confirmed send lives in an AtomicLong that only the success listener updates, so a
 * failed send does not start a new window.
 */
package app.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLogging;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Logs a method invocation as telemetry, at most once every 30 minutes.
 */
public final class MlKitTelemetryLogger {
    /**
     * Holds the SystemClock.elapsedRealtime value, in milliseconds, of the last send that
     * succeeded; -1 means nothing has succeeded yet.
     */
    private final AtomicLong lastReportTime;
    private final TelemetryLoggingClient client;

    MlKitTelemetryLogger(Context context, String str) {
        this.lastReportTime = new AtomicLong(-1L);
        this.client = TelemetryLogging.getClient(context, TelemetryLoggingOptions.builder().setApi("mlkit:vision").build());
    }

    public static MlKitTelemetryLogger create(Context context) {
        return new MlKitTelemetryLogger(context, "mlkit:vision");
    }

    /**
     * For example, with a last success at 1,000,000 ms, a call at 2,800,000 ms differs by exactly
     * 1,800,000 ms (30 minutes) and is dropped because the test is <=, while a call at 2,800,001
     * ms is sent.
     */
    public final synchronized void reportTelemetry(int methodKey, int resultStatusCode, long startTimeMillis, long endTimeMillis) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (this.lastReportTime.get() != -1) {
            long sinceLastReport = elapsedRealtime - this.lastReportTime.get();
            if (sinceLastReport <= TimeUnit.MINUTES.toMillis(30L)) {
                return;
            }
        }
        TelemetryLoggingClient telemetryLoggingClient = this.client;
        // Each TelemetryData sent here wraps exactly one invocation, built from the caller's key,
        // status and start and end times.
        List invocations = Arrays.asList(new MethodInvocation(methodKey, resultStatusCode, 0, startTimeMillis, endTimeMillis, null, null, 0, -1));
        telemetryLoggingClient.log(new TelemetryData(0, invocations)).addOnSuccessListener(result -> {
            // The listener stores the elapsedRealtime captured when the call began, not the time
            // the send completed.
            this.lastReportTime.set(elapsedRealtime);
        });
    }
}
