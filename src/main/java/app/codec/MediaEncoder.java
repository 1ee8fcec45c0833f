package app.codec;

import android.media.MediaFormat;
import android.view.Surface;

import app.exception.CodecException;

/**
 * Call order: configure, then createInputSurface if a surface is used, then start, then the buffer
 * calls or signalEndOfInputStream, then stop and release.
 */
public interface MediaEncoder {

    /**
     * Configure the encode
     *
     * @param format The MediaFormat of the stream to encode.
     * @throws CodecException 编码器异常
     */
    void configure(MediaFormat format) throws CodecException;

    /**
     * Get the codec name
     */
    String getName() throws CodecException;

    /**
     * Under MediaCodec rules this must be called after configure and before start.
     */
    Surface createInputSurface();

    /**
     * Starts the encode
     */
    void start() throws CodecException;

    /**
     * Return true if method start was already called
     */
    boolean isRunning();

    /**
     * Stops encoder
     */
    void stop();

    /**
     * Releases encoder
     */
    void release();

    /**
     * Get the index of the next available input buffer.
     *
     * @param timeoutUs the timeout of the operation in microseconds
     */
    int dequeueInputBuffer(long timeoutUs);

    /**
     * Get the input buffer
     */
    CodecBuffer getInputBuffer(int index);

    /**
     * Queues the input buffer
     */
    void queueInputBuffer(CodecBuffer inputBuffer);

    /**
     * Get the encoder output format.
     */
    MediaFormat getOutputFormat();

    /**
     * Get the index of the next available output buffer.
     *
     * @param timeoutUs the timeout of the operation in microseconds
     */
    int dequeueOutputBuffer(long timeoutUs);

    /**
     * Get the output buffer
     */
    CodecBuffer getOutputBuffer(int index);

    /**
     * Release the buffer back to the encoder
     */
    void releaseOutputBuffer(int index);

    /**
     * Marks the EOS
     */
    void signalEndOfInputStream();

}
