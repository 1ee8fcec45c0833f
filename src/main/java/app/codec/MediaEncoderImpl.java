/*
 * Wraps an Android MediaCodec encoder behind MediaEncoder, keeping running and released flags so
 * that start, stop and release skip repeated work. configure fills defaults into video formats,
 * then builds the codec through CodecFactory with no output surface. MediaCodec requires that
 * createInputSurface, if used, come after configure and before start. Buffers move as CodecBuffer
 * objects keyed by codec index, and output buffers are always released without rendering.
 */
package app.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.exception.CodecException;
import app.util.CodecFactory;

public class MediaEncoderImpl implements MediaEncoder {
    private MediaCodec codec;
    private boolean running;
    /**
     * Starts true so that release() does nothing until configure produces a codec.
     */
    private boolean released = true;

    /**
     * One BufferInfo reused by every dequeueOutputBuffer call, and CodecBuffers from
     * getOutputBuffer share it, so their info changes on the next dequeue.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private void startCodec() {
        // This guard lets start be called more than once, since calling start on a running
        // MediaCodec would throw.
        if (!running) {
            codec.start();
            running = true;
        }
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
    public void configure(MediaFormat format) throws CodecException {
        // A format without a MIME key is passed on untouched.
        if (format.containsKey(MediaFormat.KEY_MIME)) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) { // 视频
                // A missing color format defaults to COLOR_FormatSurface, which means input
                // arrives through createInputSurface rather than byte buffers.
                if (!format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                }
                // A missing frame rate defaults to 30, so a video/avc format with only size and
                // bitrate gets 30.
                if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                }
            }
        }
        codec = CodecFactory.createCodec(format, null, true,
                CodecException.ErrorCode.ENCODER_NOT_FOUND,
                CodecException.ErrorCode.ENCODER_FORMAT_NOT_FOUND,
                CodecException.ErrorCode.ENCODER_CONFIGURATION_ERROR);
        // A null codec leaves released true, so release() skips the codec call.
        released = (codec == null);
    }

    @Override
    public String getName() throws CodecException {
        try {
            return codec.getName();
        } catch (IllegalStateException e) {
            throw new CodecException(CodecException.ErrorCode.CODEC_IN_RELEASED_STATE, e);
        }
    }

    @Override
    public Surface createInputSurface() {
        return codec.createInputSurface();
    }


    @Override
    public void signalEndOfInputStream() {
        codec.signalEndOfInputStream();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void releaseOutputBuffer(int index) {
        // Encoder output is never rendered, so render is always false.
        codec.releaseOutputBuffer(index, false);
    }

    @Override
    public void release() {
        if (!released) {
            codec.release();
            released = true;
        }
    }

    @Override
    public void start() throws CodecException {
        try {
            startCodec();
        } catch (Exception e) {
            throw new CodecException(CodecException.ErrorCode.INTERNAL_CODEC_ERROR, e);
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
