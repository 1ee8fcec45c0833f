/*
 * Turns a past epoch-millisecond time into text. Up to four whole weeks back it uses a relative
 * phrase from string resources; beyond that it shows the clock time followed by the Jalali year,
 * month and day.
 */
package app.dialog;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import res.ids.StringIds;

import date.JalaliDate;

public abstract class RelativeTimeFormatter {

    /**
     * The H:mm pattern gives 24-hour time with an unpadded hour, for example 9:05. Locale.ENGLISH
     * fixes the digits to ASCII regardless of the device locale.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm", Locale.ENGLISH);

    public static final String relativeTime(long time, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Integer division truncates every unit, and the largest nonzero unit wins. For example,
        // 90 minutes elapsed gives hours=1, so the text reads one hour ago.
        long elapsed = System.currentTimeMillis() - time;
        long seconds = elapsed / 1000;
        long minutes = elapsed / 60000;
        long hours = elapsed / 3600000;
        long days = elapsed / 86400000;
        long weeks = elapsed / 604800000;

        // weeks stays 4 until 35 full days have passed, so 34 days still prints 4 weeks ago. An
        // elapsed time under one second, or a future time (negative elapsed), leaves every unit at
        // zero or below and returns the empty string.
        if (weeks <= 4) {
            return weeks > 0
                    ? context.getString(StringIds.weeks_ago, String.valueOf(weeks))
                    : days > 0
                    ? context.getString(StringIds.days_ago, String.valueOf(days))
                    : hours > 0
                    ? context.getString(StringIds.hours_ago, String.valueOf(hours))
                    : minutes > 0
                    ? context.getString(StringIds.minutes_ago, String.valueOf(minutes))
                    : seconds > 0
                    ? context.getString(StringIds.seconds_ago, String.valueOf(seconds))
                    : "";
        }
        else {
            JalaliDate jalaliDate = JalaliDate.fromMillis(time);
            // Parts are joined without zero padding: the time, three spaces, then year/month/day.
            return timeFormat.format(time) + "   " + jalaliDate.getYear() + "/" + jalaliDate.getMonth() + "/" + jalaliDate.getDay();
        }
    }

}
