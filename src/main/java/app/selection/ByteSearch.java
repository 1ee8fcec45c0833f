/*
 * Finds the position of a byte sequence in a source between start and end, or returns -1 when
 * there is none; an empty sequence throws IllegalArgumentException.
 */
package app.selection;

import qi.g_2;
import qi.h_2;

public abstract class ByteSearch {

    public static final long indexOf(g_2 source,
                                    h_2 bytes,
                                    long start,
                                    long end) {
        if (bytes.size() <= 0) {
            throw new IllegalArgumentException("bytes is empty");
        }
        long index = start;
        // Last start at which the sequence still fits before end: with end 10 and size 3, limit is
        // 8, so starts run up to 7.
        long limit = end - bytes.size() + 1;

        // Find each occurrence of the first byte, then compare the whole sequence there.
        byte go = bytes.l(0);
        while (index < limit) {
            long i = source.O(go, index, limit);
            if (i == -1) {
                return i;
            }
            if (source.D1(i, bytes)) {
                return i;
            }
            index = i + 1;
        }
        return -1L;
    }
}
