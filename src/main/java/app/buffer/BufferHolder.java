/*
 * Wraps a ByteBuffer for the e_2 interface: a() rewinds the buffer to position 0 and returns the
 * same instance each time, and b() does nothing. The nested factory reports ByteBuffer.class and
 * wraps given data.
 */
package app.buffer;

import A5.e_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferHolder implements e_2 {
    private final ByteBuffer buffer;

    public BufferHolder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** {@inheritDoc} */
    @Override
    public ByteBuffer a() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /** {@inheritDoc} */
    @Override
    public void b() {
        // Do nothing.
    }

    public static class BufferHolderFactory implements e_2.a_2 {
        @Override
        public Class<?> a() {
            return ByteBuffer.class;
        }

        @Override
        public e_2 b(Object data) {
            // data must be a ByteBuffer; any other type throws ClassCastException.
            return wrap((ByteBuffer) data);
        }

        public e_2 wrap(ByteBuffer data) {
            return new BufferHolder(data);
        }
    }
}
