/*
 * readWaveform runs a MediaExtractor into a MediaCodec decoder, which turns the audio into PCM
 * buffers. It records one peak per decoded buffer and then folds those peaks into a fixed number
 * of bars. Any exception inside runCatching turns the result into null. exists and delete just
 * wrap the File calls.
 */
package util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder
import kotlin.math.abs

/** File helpers of the comment and recording screens. */
object FileUtils {

    /**
     * The waveform of a recorded audio file: the file is decoded to 16-bit PCM and cut into
     * [bars] equal parts; each part's peak becomes one byte (0..127). Null when it cannot be read.
     */
    @JvmStatic
    fun readWaveform(file: File, bars: Int = 100): ByteArray? {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        // A missing audio track, a codec that cannot be created or a read error all end as null
        // through getOrNull.
        return runCatching {
        extractor.setDataSource(file.absolutePath)
        // The first track whose MIME type starts with "audio/" is used; with none, first throws
        // and the result is null.
        val track = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }
        extractor.selectTrack(track)
        val format = extractor.getTrackFormat(track)
        // The decoder is kept outside the lambda so that the trailing also block can still reach
        // it after a failure.
        val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!).also { decoder = it }
        codec.configure(format, null, null, 0)
        codec.start()
        val peaks = ArrayList<Int>()
        val info = MediaCodec.BufferInfo()
        var inputDone = false
        var outputDone = false
        while (!outputDone) {
            if (!inputDone) {
                // Each dequeue waits at most 10,000 µs, so neither side blocks the loop for long.
                val inIndex = codec.dequeueInputBuffer(10_000)
                if (inIndex >= 0) {
                    val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                    // A negative size means the extractor has no samples left, so an empty buffer
                    // flagged end of stream is queued once.
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            // Output is polled on every pass, even while input is still pending, so the decoder
            // keeps draining.
            val outIndex = codec.dequeueOutputBuffer(info, 10_000)
            if (outIndex >= 0) {
                // The buffer is read as little-endian 16-bit samples, so each value's absolute
                // size is at most 32768.
                val samples = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                var peak = 0
                // One peak is kept per output buffer, not per sample, so peaks.size depends on the
                // decoder's buffer size.
                while (samples.hasRemaining()) peak = maxOf(peak, abs(samples.get().toInt()))
                peaks.add(peak)
                codec.releaseOutputBuffer(outIndex, false)
                // The loop ends only on a buffer flagged end of stream; negative indices, such as
                // a timeout or a format change, are skipped.
                outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
            }
        }
        codec.stop()
        codec.release()
        extractor.release()
        // When no buffer was decoded the result is null.
        if (peaks.isEmpty()) return@runCatching null
        // Bars cover equal runs of peaks: with 250 peaks and 100 bars, bar 0 takes [0,2) and bar 1
        // takes [2,5). With fewer peaks than bars, a run is widened to at least one peak, so peaks
        // repeat across bars.
        ByteArray(bars) { bar ->
            val from = bar * peaks.size / bars
            val to = maxOf(from + 1, (bar + 1) * peaks.size / bars).coerceAtMost(peaks.size)
            (peaks.subList(from.coerceAtMost(peaks.size - 1), to).maxOrNull() ?: 0).shr(8).toByte()
        }
        }.getOrNull().also {
            // also runs on success and on failure alike, so the decoder and extractor are released
            // either way.
            decoder?.release()
            extractor.release()
        }
    }

    /** Whether the file is on disk. */
    @JvmStatic
    fun exists(file: File): Boolean = file.exists()

    /** Deletes the file (a directory with what it holds). */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()
}
