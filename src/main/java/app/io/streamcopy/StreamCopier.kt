/*
 * Copies this byte channel into a new channel filled by a writer coroutine and reports the running
 * byte total to the listener after each chunk. Each pass reads whatever bytes are available into
 * one pooled buffer, writes them all to the output, then adds them to the count. When the source
 * closes, its close cause is passed on to the output channel. The buffer is returned to the pool
 * however the coroutine ends.
 */
package app.io.streamcopy

import io.ktor.client.content.ProgressListener as ClassroomSettings
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.pool.ByteArrayPool
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope

fun ByteReadChannel.copyWithProgress(
    context: CoroutineContext,
    limit: Long?,
    listener: ClassroomSettings
): ByteReadChannel {
    return GlobalScope.writer(
        context,
        autoFlush = true
    ) {

        var bytesCopied: Long = 0

        val buffer = ByteArrayPool.borrow()

        try {
            @Suppress("EXPERIMENTAL_API_USAGE")
            while (!this@copyWithProgress.isClosedForRead) {

                val rc =
                    this@copyWithProgress.readAvailable(
                        buffer,
                        0,
                        buffer.size
                    )

                if (
                    rc <= 0
                ) {
                    // A zero or negative count writes nothing; the loop then checks again whether
                    // the source has closed.
                    continue
                }

                channel.writeFully(
                    buffer,
                    0,
                    rc
                )
                // Two reads of 4096 and 100 bytes produce reports of 4096, then 4196.
                bytesCopied += rc

                listener.onProgress(
                    bytesSentTotal = bytesCopied,
                    contentLength = limit
                )
            }

            val cause = this@copyWithProgress.closedCause

            // A non-null cause closes the output as failed, so readers see the source's error; a
            // null cause closes it normally.
            channel.close(
                cause = cause
            )

            // Report once even when nothing was copied
            if (
                cause == null &&
                bytesCopied == 0L
            ){
                listener.onProgress(
                    bytesSentTotal = bytesCopied,
                    contentLength = limit
                )
            }


        } finally {
            // This runs in finally so the buffer goes back to the pool even on failure or
            // cancellation.
            ByteArrayPool.recycle(
                buffer
            )
        }
    }.channel
}
