/*
 * Filters a byte stream through its own look-ahead buffer, which is filled from the wrapped
 * source. It scans that buffer for a fixed byte pattern and copies everything up to each match
 * into the caller's sink. When the bytes that follow a match pass two checks, it writes
 * replacement values in their place. findNextFrame, ensureBuffered and copyFrame all work on the
 * shared buffer field, and U drives them in a loop until no further match is found.
 */
package app.gif;

import Pf.E_2;

import lg.m_2;

import qi.c0_2;
import qi.e_2;
import qi.h_2;
import qi.o_2;

public final class GifFrameSource extends o_2 {
    private static final ConstructorMarker marker = new ConstructorMarker();
    private static final h_2 graphicControlHeader = h_2.B.a("0021F904");
    private final e_2 buffer;

    private static final class ConstructorMarker {
        private ConstructorMarker() {
        }

    }

    public GifFrameSource(c0_2 delegate) {
        super(delegate);
        this.buffer = new e_2();
    }

    /**
     * Returns -1 once the pattern's first byte no longer occurs. Otherwise it keeps searching from
     * one past each candidate, and accepts a candidate only when the whole pattern can be buffered
     * and matches at that index.
     */
    private final long findNextFrame(h_2 pattern) {
        long index = -1;
        do {
            index = this.buffer.f0(pattern.l(0), index + 1);
            if (index == -1) {
                return index;
            }
        } while (!ensureBuffered(pattern.size()) || !this.buffer.D1(index, pattern));
        return index;
    }

    private final long copyFrame(e_2 sink, long end) {
        return m_2.f(buffer.U(sink, end), 0L);
    }

    /**
     * Tops the buffer up to byteCount by reading only the shortfall through the superclass. For
     * example, asking for 5 with 2 already buffered reads 3, and the method succeeds only if all 3
     * arrive.
     */
    private final boolean ensureBuffered(long byteCount) {
        boolean hasEnoughData = this.buffer.t1() >= byteCount;
        if (hasEnoughData) {
            return true;
        }

        long missing = byteCount - this.buffer.t1();
        long bytesRead = super.U(this.buffer, missing);

        return bytesRead == missing;
    }

    @Override
    public long U(e_2 sink, long byteCount) {
        ensureBuffered(byteCount);

        // An empty buffer after topping up means the input is exhausted, so the method returns -1,
        // except that a request for zero bytes returns 0.
        if (this.buffer.t1() == 0) {
            return byteCount == 0L ? 0L : -1L;
        }

        long bytesRead = 0;
        long index;
        while ((index = findNextFrame(graphicControlHeader)) != -1L) {
            // Each copy is added to the count, so the final return reflects every byte handed to
            // the sink across all matches.
            bytesRead += copyFrame(sink, index + 4);

            // If five more bytes cannot be buffered, the rewrite is skipped and the search resumes
            // from the next match.
            if (!ensureBuffered(5L))
                continue;

            long headerMark = this.buffer.d0(4L);

            if (headerMark != 0)
                continue;

            // Frame delay stored little-endian in the two bytes after the packed field
            int value = (E_2.g(this.buffer.d0(2L)) & 0xFF) << 8 | (E_2.g(
                    this.buffer.d0(1L)
            ) & 0xFF);

            // Only a value of 0 or 1 takes this branch; for example, 1 is rewritten and 2 passes
            // through untouched. Three values go to the sink and three bytes are skipped from the
            // buffer, so scanning continues past them.
            if (value < 2) {
                sink.S0(this.buffer.d0(0L));
                sink.S0(10);
                sink.S0(0);

                this.buffer.skip(3);
            }
        }

        // Any shortfall left after the last match is filled from the remaining buffered bytes, up
        // to the requested count.
        if (bytesRead < byteCount) {
            bytesRead += copyFrame(sink, byteCount - bytesRead);
        }

        // Returns -1 instead of 0 when nothing was copied, so callers read an empty pass as end of
        // input.
        return bytesRead == 0L ? -1L : bytesRead;
    }
}
