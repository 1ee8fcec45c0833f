/*
 * Formats a timestamp as its Jalali year, month and day joined by slashes.
 */
package app.crashreport;

import date.JalaliDate;

abstract public class JalaliDateFormat {
    final public static String formatDate(long timeStamp) {
        JalaliDate date = JalaliDate.fromTimestamp(timeStamp);
        return date.getYear() + "/" + date.getMonth() + "/" + date.getDay();

    }
}
