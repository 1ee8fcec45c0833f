package app.serial;

import java.io.IOException;

/**
 * Writes a value together with an object; it may throw IOException.
 */
public interface ValueWriter {
    void write(Object value, Object object) throws IOException;

}
