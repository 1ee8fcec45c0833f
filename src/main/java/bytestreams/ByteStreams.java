/*
 * Reads an InputStream to its end into one byte array. It collects a queue of growing buffers and
 * then joins them into a single array of the exact length read. Past a fixed size cap it probes
 * for one more byte and fails with OutOfMemoryError. A private output stream that discards all
 * writes is also kept.
 */
package bytestreams;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import com.google.common.math.IntMath;

public abstract class ByteStreams {
    private static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
        public String toString() {
            return "ByteStreams.nullOutputStream()";
        }

        @Override // java.io.OutputStream
        public void write(int b) {
        }

        @Override // java.io.OutputStream
        public void write(@NonNull byte[] b) {
            Preconditions.checkNotNull(b);
        }

        // Writes are discarded, but the arguments are still checked, so a bad range throws as a
        // real stream would.
        @Override // java.io.OutputStream
        public void write(@NonNull byte[] b, int off, int len) {
            Preconditions.checkNotNull(b);
            // Requires 0 <= off <= off + len <= b.length, otherwise IndexOutOfBoundsException.
            Preconditions.checkPositionIndexes(off, off + len, b.length);
        }
    };

    /**
     * When the first buffer is exactly totalLen it is returned uncopied. Otherwise it is copied or
     * truncated to totalLen and later buffers fill the rest: with buffers of 128 and 512 bytes and
     * totalLen 300, 128 bytes come from the first and 172 from the second.
     */
    private static byte[] concatBuffers(Queue<byte[]> bufs, int totalLen) {
        if (bufs.isEmpty()) {
            return new byte[0];
        }
        byte[] first = bufs.remove();
        if (first.length == totalLen) {
            return first;
        }
        byte[] result = Arrays.copyOf(first, totalLen);
        int remaining = totalLen - first.length;
        while (remaining > 0) {
            byte[] buf = bufs.remove();
            int bytesToCopy = Math.min(remaining, buf.length);
            System.arraycopy(buf, 0, result, totalLen - remaining, bytesToCopy);
            remaining -= bytesToCopy;
        }
        return result;
    }

    @NonNull
    public static byte[] toByteArray(@NonNull InputStream in) throws IOException {
        Preconditions.checkNotNull(in);
        // The queue starts with capacity 20 and nothing has been read yet.
        return readBuffers(in, new ArrayDeque(20), 0);
    }

    @NonNull
    private static byte[] readBuffers(@NonNull InputStream in, Queue<byte[]> buffers, int totalLen) throws IOException {
        // Buffers start small and grow, capped at the maximum array size
        int nextBufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));
        while (totalLen < 2147483639) {
            // At totalLen 0 the first buffer is 128 bytes, since highestOneBit(0) is 0.
            int bufferSize = Math.min(nextBufferSize, 2147483639 - totalLen);
            byte[] buffer = new byte[bufferSize];
            buffers.add(buffer);
            int offset = 0;
            // read may return fewer bytes than asked, so this loop keeps reading until the buffer
            // is full or the stream ends.
            while (offset < bufferSize) {
                int c = in.read(buffer, offset, bufferSize - offset);
                if (c == -1) {
                    return concatBuffers(buffers, totalLen);
                }
                offset += c;
                totalLen += c;
            }
            // Sizes grow 128, 512, 2048, 8192, then double; saturatedMultiply clamps at
            // Integer.MAX_VALUE instead of overflowing.
            nextBufferSize = IntMath.saturatedMultiply(nextBufferSize, nextBufferSize < 4096 ? 4 : 2);
        }
        // The cap was reached exactly, so one extra read decides between returning everything and
        // failing.
        if (in.read() == -1) {
            return concatBuffers(buffers, 2147483639);
        }
        throw new OutOfMemoryError("input is too large to fit in a byte array");
    }
}
