/*
 * Holds a volatile static log sink, initially a NoOpLogSink.
 */
package app.adid;

public abstract class LogRouter {

  private static volatile LogSink sink = new NoOpLogSink();

  public static void flush() {

  }

  public static void setLevel(int level) {

  }
}
