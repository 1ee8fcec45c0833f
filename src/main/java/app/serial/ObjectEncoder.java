package app.serial;

import java.io.IOException;
import java.io.Writer;

/**
 * Encodes an object either to a returned String or into a Writer.
 */
public interface ObjectEncoder {

    String encode(Object o);

    void write(Object o, Writer writer) throws IOException;
}
