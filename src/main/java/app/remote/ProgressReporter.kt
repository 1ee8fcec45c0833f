package app.remote

import io.ktor.client.content.ProgressListener
import app.ui.extensions.withMainContext
import com.norletor.mahak.model.UploadCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Forwards the upload progress of a request to [callback] on the main context.
 */
class ProgressReporter(
    private val callback: UploadCallback
): ProgressListener {

    val started = AtomicBoolean()

    /**
     * Progress callback
     * @param progress is sent so far
     * @param total is total bytes to be sent
     */
    override suspend fun onProgress(progress: Long, total: Long?) {
        // For example, 512 of 2048 bytes gives 0.25. A null or zero total gives 0 instead of NaN
        // or Infinity.
        withMainContext {
            if (!started.get()) {
                // set returns Unit, so also runs onUploadStarted once, before the first progress
                // value.
                started.set(true).also { callback.onUploadStarted() }
            }
            // total may be missing or zero when the size is unknown
            callback.onUploadProgress(
                if (total != null && total > 0) progress.toFloat() / total.toFloat()
                else 0f
            )
        }
    }
}
