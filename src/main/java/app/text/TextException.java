package app.text;

import fg.t_2;

import java.io.IOException;

/**
 * Extends IOException, so callers that handle I/O failures also catch text errors.
 */
public final class TextException extends IOException {
   public TextException(String message) {
      super(message);
      t_2.i(message, "message");
   }
}
