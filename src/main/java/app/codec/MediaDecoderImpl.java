/*
 * Wraps an Android MediaCodec decoder behind the MediaDecoder interface, tracking running and
 * released state in two flags. configure must come first: it builds the codec through CodecFactory
 * with the rendering surface, and start, stop and release then check the flags so that repeated
 * calls do nothing. Buffers travel as CodecBuffer objects. A dequeue call returns an index,
 * getInputBuffer or getOutputBuffer wraps that index, and queueInputBuffer or releaseOutputBuffer
 * hands it back to the codec.
 */
package app.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.exception.CodecException;
import app.util.CodecFactory;

final public class MediaDecoderImpl implements MediaDecoder {
    private MediaCodec codec;
    private boolean running;
    private boolean released;

    /**
     * Shared BufferInfo that each dequeueOutputBuffer call fills and getOutputBuffer hands out, so
     * a CodecBuffer's info changes on the next dequeue rather than staying a snapshot.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private void startCodec() {
        codec.start();
        running = true;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return codec.getOutputFormat();
    }

    @Override
    public void queueInputBuffer(CodecBuffer buffer) {
        codec.queueInputBuffer(buffer.index, buffer.info.offset, buffer.info.size,
                buffer.info.presentationTimeUs, buffer.info.flags);
    }

    @Override
    public CodecBuffer getInputBuffer(int index) {
        // Negative indices, such as the try-again or format-changed codes returned by dequeue,
        // yield null instead of reaching MediaCodec.
        if (index >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(index);
            return new CodecBuffer(index, buffer, null);
        }
        return null;
    }

    @Override
    public int dequeueOutputBuffer(long timeoutUs) {
        return codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public CodecBuffer getOutputBuffer(int index) {
        if (index >= 0) {
            ByteBuffer buffer = codec.getOutputBuffer(index);
            return new CodecBuffer(index, buffer, bufferInfo);
        }
        return null;
    }

    @Override
    public void configure(MediaFormat format,
                          Surface surface) throws CodecException {
        codec = CodecFactory.createCodec(format, surface, false,
                CodecException.ErrorCode.DECODER_NOT_FOUND,
                CodecException.ErrorCode.DECODER_FORMAT_NOT_FOUND,
                CodecException.ErrorCode.DECODER_CONFIGURATION_ERROR);
        // released starts true when CodecFactory returns null, so release() then skips the codec
        // call.
        released = (codec == null);
    }

    @Override
    public String getName() throws CodecException {
        try {
            return codec.getName();
        } catch (IllegalStateException e) {
            // MediaCodec throws IllegalStateException from getName after release, and it is
            // rethrown here as a CodecException.
            throw new CodecException(CodecException.ErrorCode.CODEC_IN_RELEASED_STATE, e);
        }
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        codec.releaseOutputBuffer(index, render);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void release() {
        if (!released && codec != null) {
            codec.release();
            released = true;
        }
    }

    @Override
    public void start() throws CodecException {
        // Calling start before a successful configure fails here with IllegalStateException rather
        // than CodecException.
        if (codec == null) {
            throw new IllegalStateException("Codec is not initialized");
        }
        if (!running) {
            try {
                startCodec();
            } catch (Exception e) {
                throw new CodecException(CodecException.ErrorCode.INTERNAL_CODEC_ERROR, e);
            }
        }
    }

    @Override
    public void stop() {
        if (running) {
            codec.stop();
            running = false;
        }
    }

}
