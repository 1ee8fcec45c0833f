/*
 * Bundles a codec buffer index, its ByteBuffer contents and the BufferInfo that describes offset,
 * size, timestamp and flags.
 */
package app.codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class CodecBuffer {
    public final int index;
    public final ByteBuffer data;
    public final MediaCodec.BufferInfo info;

    public CodecBuffer(
            int index,
            ByteBuffer data,
            MediaCodec.BufferInfo info
    ) {
        this.index = index;
        this.data = data;
        // A null info is replaced by a fresh BufferInfo, so info is never null and callers can
        // read its fields directly.
        if (null == info) {
            // 创建一个默认的
            this.info = new MediaCodec.BufferInfo();
        } else {
            this.info = info;
        }
    }
}
