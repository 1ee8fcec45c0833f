package app.text;

import kotlin.jvm.internal.Intrinsics;

import yh.a_2;

public abstract class TextUtil {
   // Returns the index of the first character in [start, end) that is neither whitespace nor a tab.
   public static final int skipSpacesAndTabs(TextSource text, int start, int end) {
      Intrinsics.checkNotNullParameter(text, "text");
      int index;
      // Returns end if every character in range is skipped; start >= end returns start unchanged.
      for (index = start; index < end; index++) {
         char c = text.charAt(index);
         if (!a_2.c(c) && c != '\t')
            break;
      }
      return index;
   }
}
