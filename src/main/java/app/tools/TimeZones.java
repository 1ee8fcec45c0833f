/*
 * Holds a fixed +03:30 time zone and a replaceable current zone that starts as the JVM default
 * when the class loads. setCurrentZone stores any value without checks.
 */
package app.tools;



import java.util.TimeZone;

public final class TimeZones {

    public static final TimeZones instance = new TimeZones();
    private static TimeZone currentZone = TimeZone.getDefault();

    private static final TimeZone iranZone = TimeZone.getTimeZone("GMT+0330");

    private TimeZones() {
    }

    public final TimeZone getIranZone() {
        return this.iranZone;
    }

    public final TimeZone getCurrentZone() {
        return this.currentZone;
    }

    public final void setCurrentZone(TimeZone timeZone) {
        currentZone = timeZone;
    }
}
