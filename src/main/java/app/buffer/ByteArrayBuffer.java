/*
 * Holds the byte array returned by j_2.d: a() gives its length, get() returns that stored array
 * itself, d() reports byte[].class, and c() does nothing.
 */
package app.buffer;

import C5.v_2;

import W5.j_2;

public class ByteArrayBuffer implements v_2 {
    private final byte[] bytes;

    public ByteArrayBuffer(byte[] bytes) {
        this.bytes = (byte[]) j_2.d(bytes);
    }

    @Override
    public int a() {
        return bytes.length;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public void c() {
    }

    @Override
    public Class<?> d() {
        return byte[].class;
    }
}
