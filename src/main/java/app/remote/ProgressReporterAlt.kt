package app.remote

import io.ktor.client.content.ProgressListener
import app.ui.extensions.withMainContext
import com.norletor.mahak.model.UploadCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Forwards the upload progress of a multipart upload to [callback] on the main context.
 */
class ProgressReporterAlt(
    private val callback: UploadCallback): ProgressListener {

    val started = AtomicBoolean()

    /**
     * Progress callback
     * @param progress is sent so far
     * @param total is total bytes to be sent
     */
    override suspend fun onProgress(progress: Long, total: Long?) {
        // For example, 512 of 2048 bytes gives 0.25. A null or zero total reports 0 rather than
        // NaN or Infinity.
        withMainContext {
            // onUploadStarted fires once, before the first onUploadProgress. The flag is checked
            // and set inside withMainContext.
            if (!started.get()) {
                started.set(true)
                callback.onUploadStarted()
            }
            // total may be missing or zero when the size is unknown
            callback.onUploadProgress(
                if (total != null && total > 0) progress.toFloat() / total.toFloat()
                else 0f
            )
        }
    }
}
