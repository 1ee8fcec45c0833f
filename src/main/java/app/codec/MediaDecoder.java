package app.codec;

import android.media.MediaFormat;
import android.view.Surface;

import app.exception.CodecException;

/**
 * Call order: configure, then start, then the dequeue, get, queue and release buffer calls, then
 * stop and release.
 */
public interface MediaDecoder {

    /**
     * 配置Decoder
     *
     * @param format  The MediaFormat of the stream to decode.
     * @param surface The surface for rendering.
     * @throws CodecException 解码器异常
     */
    void configure(MediaFormat format, Surface surface) throws CodecException;

    /**
     * May throw CodecException once the underlying codec has been released.
     */
    String getName() throws CodecException;

    /**
     * Starts the decoder.
     */
    void start() throws CodecException;

    /**
     * 停止
     */
    void stop();

    /**
     * Releases the decoder.
     */
    void release();

    /**
     * Return true if method start was already called.
     */
    boolean isRunning();

    /**
     * Get the index of the next available input buffer.
     *
     * @param timeoutUs the timeout of the operation in microseconds
     */
    int dequeueInputBuffer(long timeoutUs);

    /**
     * Get the input buffer.
     */
    CodecBuffer getInputBuffer(int index);

    /**
     * Queue the filled buffer to the decoder.
     */
    void queueInputBuffer(CodecBuffer inputBuffer);

    /**
     * Get the decoder output format.
     */
    MediaFormat getOutputFormat();

    /**
     * Get the index of the next available output buffer.
     *
     * @param timeoutUs the timeout of the operation in microseconds
     */
    int dequeueOutputBuffer(long timeoutUs);

    /**
     * Get the output buffer.
     */
    CodecBuffer getOutputBuffer(int index);

    /**
     * Release the buffer back to the decoder.
     *
     * @param render True if it should be rendered to the surface.
     */
    void releaseOutputBuffer(int index, boolean render);
}
