/*
 * Writes debug, info, warn and error messages to logcat under tags prefixed with "TRuntime.". Each
 * method first builds the tag and asks Log.isLoggable whether that level is enabled, and only then
 * formats and writes the message.
 */
package app.log;

import android.os.Build;
import android.util.Log;

/**
 * Helper class for logging to logcat.
 */
public abstract class TLog {

    private static String truncateTag(String prefix, String name) {
        final String answer = prefix + name;
        // Keeps the first 23 characters. For example, "TRuntime." plus "ItemSetAdapterView" is 27
        // characters, which becomes "TRuntime.ItemSetAdapter".
        return answer.length() <= 23 ? answer : answer.substring(0, 23);
    }

    public static void debug(String tag, String format, Object arg1) {
        final String finalTag = buildTag(tag);
        // The format runs only after the level check passes, so disabled levels cost no string
        // building.
        if (Log.isLoggable(finalTag, Log.DEBUG))
            Log.d(finalTag, String.format(format, arg1));
    }

    public static void debugVarargs(String tag, String format, Object... args) {
        final String finalTag = buildTag(tag);
        if (Log.isLoggable(finalTag, Log.DEBUG))
            Log.d(finalTag, String.format(format, args));
    }

    public static void error(String tag, String message, Throwable th) {
        final String finalTag = buildTag(tag);
        if (Log.isLoggable(finalTag, Log.ERROR))
            Log.e(finalTag, message, th);
    }

    private static String buildTag(String tag) {
        // Before Android O the tag is cut to 23 characters, the tag-length limit of older
        // releases; from O onward the full tag is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                truncateTag("TRuntime.", tag) : "TRuntime." + tag;
    }

    public static void info(String tag, String format, Object arg1) {
        final String finalTag = buildTag(tag);
        if (Log.isLoggable(finalTag, Log.INFO))
            Log.i(finalTag, String.format(format, arg1));
    }

    public static void warn(String tag, String format, Object arg1) {
        final String finalTag = buildTag(tag);
        if (Log.isLoggable(finalTag, Log.WARN))
            Log.w(finalTag, String.format(format, arg1));
    }
}
