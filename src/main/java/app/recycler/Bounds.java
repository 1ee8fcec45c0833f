/*
 * Immutable pair of int start and end values; nothing checks that start is at most end.
 */
package app.recycler;

public final class Bounds {
   private final int end;
   private final int start;

   public Bounds(int start, int end) {
      this.start = start;
      this.end = end;
   }

   public final int getEnd() {
      return this.end;
   }

   public final int getStart() {
      return this.start;
   }
}
