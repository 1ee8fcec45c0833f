package app.serial;

import java.io.IOException;

/**
 * Adds strings or booleans and returns an encoder for chaining.
 */
public interface PrimitiveEncoder {
    PrimitiveEncoder addString(String value) throws IOException;

    PrimitiveEncoder addBoolean(boolean value) throws IOException;
}
