// Stand-in for com.linkedin.android.litr.MediaTransformer (LiTr is not served), written from the app's calls: a plain
// stand-in that cuts the source range out of a video by copying its samples into an MP4 (MediaExtractor and
// MediaMuxer) without re-encoding, so the target formats are recorded but not applied. Runs on its own thread and
// reports to the listener on the main thread.
package com.linkedin.android.litr

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import java.nio.ByteBuffer

class MediaTransformer(context: Context) {

    private val context = context.applicationContext
    private val main = Handler(Looper.getMainLooper())
    private val running = HashMap<String, Thread>()

    fun transform(
        requestId: String,
        inputUri: Uri,
        outputFilePath: String,
        targetVideoFormat: MediaFormat?,
        targetAudioFormat: MediaFormat?,
        listener: TransformationListener,
        options: TransformationOptions?
    ) {
        val thread = Thread {
            main.post { listener.onStarted(requestId) }
            val infos = ArrayList<TrackTransformationInfo?>()
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(context, inputUri, null)
                val muxer = MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                val tracks = IntArray(extractor.trackCount) { index ->
                    val format = extractor.getTrackFormat(index)
                    val video = format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
                    infos.add(TrackTransformationInfo(format, if (video) targetVideoFormat else targetAudioFormat))
                    extractor.selectTrack(index)
                    muxer.addTrack(format)
                }
                val start = options?.sourceMediaRange?.start ?: 0L
                val end = options?.sourceMediaRange?.end ?: Long.MAX_VALUE
                extractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                muxer.start()
                val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
                val info = MediaCodec.BufferInfo()
                while (!Thread.currentThread().isInterrupted) {
                    val size = extractor.readSampleData(buffer, 0)
                    val time = extractor.sampleTime
                    if (size < 0 || time > end) break
                    info.set(0, size, (time - start).coerceAtLeast(0), extractor.sampleFlags)
                    muxer.writeSampleData(tracks[extractor.sampleTrackIndex], buffer, info)
                    // Progress is posted once per copied sample, and only when the range has an
                    // end; LiTr instead limits updates to the granularity in its options, which
                    // defaults to a hundred steps.
                    if (end != Long.MAX_VALUE) {
                        val percent = ((time - start).toFloat() / (end - start)).coerceIn(0f, 1f)
                        main.post { listener.onProgress(requestId, percent) }
                    }
                    extractor.advance()
                }
                muxer.stop()
                muxer.release()
                val cancelled = Thread.currentThread().isInterrupted
                main.post { if (cancelled) listener.onCancelled(requestId, infos) else listener.onCompleted(requestId, infos) }
            } catch (e: Exception) {
                main.post { listener.onError(requestId, e, infos) }
            } finally {
                extractor.release()
                synchronized(running) { running.remove(requestId) }
            }
        }
        synchronized(running) { running[requestId] = thread }
        thread.start()
    }

    /** Stops every transformation still running. */
    fun release() {
        synchronized(running) { running.values.forEach { it.interrupt() } }
    }
}
