package app.crashreport;

import date.JalaliDate;

abstract public class DateFormat2 {
    /**
     * Year, month and day are joined with "/" and no padding is added.
     */
    final public static String formatDate(long timeStamp) {
        JalaliDate date = JalaliDate.fromTimestamp(timeStamp);
        return date.getYear() + "/" + date.getMonth() + "/" + date.getDay();

    }
}
