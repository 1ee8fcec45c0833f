/*
 * Formats millisecond timestamps as date, date-time and time strings. It uses the Jalali calendar
 * when the language code is exactly "fa" and the Gregorian calendar otherwise, and it also builds
 * a view intent for a URL. The two time formatters are created lazily on first use and then shared
 * by every call through the singleton. formatDate reads the language from app.data.NetworkMonitor,
 * so its output follows that setting.
 */
package app.tools;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Intent;
import android.net.Uri;

import app.data.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import date.JalaliDate;
import date.GregorianCalendar;

public final class DateFormatting {

    public static final DateFormatting instance = new DateFormatting();
    /**
     * Each SimpleDateFormat is built only when first requested. Locale.ENGLISH keeps the digits
     * Western whatever the device locale.
     */
    private static final Lazy timeFormatter$delegate = LazyKt.lazy(() -> createTimeFormatter());
    private static final Lazy shortTimeFormatter$delegate = LazyKt.lazy(() -> createShortTimeFormatter());

    private DateFormatting() {
    }

    private final SimpleDateFormat getTimeFormatter() {
        return (SimpleDateFormat) this.timeFormatter$delegate.getValue();
    }

    private final SimpleDateFormat getShortTimeFormatter() {
        return (SimpleDateFormat) this.shortTimeFormatter$delegate.getValue();
    }

    /**
     * Parses url into the data of an ACTION_VIEW intent and adds a fixed set of flags before
     * returning it.
     */
    public static final Intent createViewIntent(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intent intentAddFlags = new Intent("android.intent.action.VIEW").setData(Uri.parse(url)).addFlags(268468224);
        Intrinsics.checkNotNullExpressionValue(intentAddFlags, "addFlags(...)");
        return intentAddFlags;
    }

    private static final SimpleDateFormat createTimeFormatter() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }

    private static final SimpleDateFormat createShortTimeFormatter() {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    /**
     * Year, month and day come from the chosen calendar and are joined with slashes, unpadded:
     * month 3 and day 5 print as 3 and 5, not 03 and 05. Any lang other than exactly "fa",
     * including "FA", falls back to Gregorian.
     */
    public final String formatDateParts(long timestamp, String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        if (Intrinsics.areEqual(lang, "fa")) {
            JalaliDate jalali = JalaliDate.fromMillis(timestamp);
            String format = String.format(Locale.ENGLISH, "%s/%s/%s", Arrays.copyOf(new Object[]{Integer.valueOf(jalali.getYear()), Integer.valueOf(jalali.getMonth()), Integer.valueOf(jalali.getDay())}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        } else {
            GregorianCalendar greg = GregorianCalendar.fromMillis(timestamp);
            String format2 = String.format(Locale.ENGLISH, "%s/%s/%s", Arrays.copyOf(new Object[]{Integer.valueOf(greg.getYear()), Integer.valueOf(greg.getMonth()), Integer.valueOf(greg.getDay())}, 3));
            Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
            return format2;
        }
    }

    public final String formatDate(long timestamp) {
        return formatDateParts(timestamp, NetworkMonitor.instance.getLanguage());
    }

    /**
     * Puts the HH:mm time and three spaces before the date. The time comes from SimpleDateFormat
     * in the JVM default time zone, while the date parts come from the calendar class.
     */
    public final String formatDateTime(long timestamp, String lang) {
        Intrinsics.checkNotNullParameter(lang, "lang");
        if (Intrinsics.areEqual(lang, "fa")) {
            JalaliDate jalali = JalaliDate.fromMillis(timestamp);
            String format = String.format(Locale.ENGLISH, "%s   %s/%s/%s", Arrays.copyOf(new Object[]{instance.getShortTimeFormatter().format(Long.valueOf(timestamp)), Integer.valueOf(jalali.getYear()), Integer.valueOf(jalali.getMonth()), Integer.valueOf(jalali.getDay())}, 4));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            return format;
        } else {
            GregorianCalendar greg = GregorianCalendar.fromMillis(timestamp);
            String format2 = String.format(Locale.ENGLISH, "%s   %s/%s/%s", Arrays.copyOf(new Object[]{instance.getShortTimeFormatter().format(Long.valueOf(timestamp)), Integer.valueOf(greg.getYear()), Integer.valueOf(greg.getMonth()), Integer.valueOf(greg.getDay())}, 4));
            Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
            return format2;
        }
    }

    /**
     * Uses the HH:mm:ss formatter, a 24-hour clock with seconds, with no date part.
     */
    public final String formatTime(long timestamp) {
        String strFormat = getTimeFormatter().format(Long.valueOf(timestamp));
        Intrinsics.checkNotNullExpressionValue(strFormat, "format(...)");
        return strFormat;
    }
}
