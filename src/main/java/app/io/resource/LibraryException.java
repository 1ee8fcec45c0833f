/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package app.io.resource;

public final class LibraryException extends RuntimeException {
  public LibraryException(String message) {
    super(message);
  }

}
