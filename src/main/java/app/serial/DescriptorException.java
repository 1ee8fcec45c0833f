/*
 * Runtime exception with a message and an optional cause for descriptor errors.
 */
package app.serial;

public final class DescriptorException extends RuntimeException {
    public DescriptorException(String message) {
        super(message);
    }
    public DescriptorException(String message, Exception cause) {
        super(message, cause);
    }
}
