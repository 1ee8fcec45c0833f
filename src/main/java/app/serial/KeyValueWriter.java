package app.serial;

import java.io.IOException;

/**
 * Writes one key and its value; it may throw IOException.
 */
public interface KeyValueWriter {

    void write(Object key, Object value) throws IOException;
}
