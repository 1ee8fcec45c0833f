/*
 * IOException whose message is checked to be non-null after the super call.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class TextException extends IOException {
   public TextException(String message) {
      super(message);
      Intrinsics.checkNotNullParameter(message, "message");
   }
}
