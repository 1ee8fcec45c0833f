/*
 * Turns a past epoch-millisecond timestamp into a short label relative to the current clock. All
 * unit counts come from one elapsed value by integer division, and the checks run from weeks down
 * to seconds, so the first unit that is at least one wins. Up to four weeks the label is a
 * localized resource string with the count as text; beyond that it is an absolute "H:mm" time
 * followed by a Jalali year/month/day date.
 */
package app.ui.general;

import res.ids.StringIds;

import android.content.Context;

import date.JalaliDate;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class RelativeTimeFormatter {
    /**
     * Every call shares this instance; the English locale keeps the hour and minute digits Latin
     * whatever the device language is.
     */
    private static final SimpleDateFormat formatter=new SimpleDateFormat("H:mm",Locale.ENGLISH);
    public static final SimpleDateFormat getFormatter(){
        return formatter;
    }
    public static final String relativeTime(long time,Context context){
        Intrinsics.checkNotNullParameter(context,"context");
        long elapsed=System.currentTimeMillis()-time;
        long second=elapsed/1000;
        long minute=elapsed/60000;
        long hour=elapsed/3600000;
        long day=elapsed/86400000;
        long week=elapsed/604800000;
        // week > 4 means at least 35 whole days: an elapsed time of 40 days gives week 5 and the
        // absolute form, while 30 days gives week 4 and the weeks-ago text with "4".
        if(week>4){
            JalaliDate jalaliDate=JalaliDate.fromMillis(time);
            return formatter.format(Long.valueOf(time))+"   ".concat(String.valueOf(jalaliDate.getYear()))+"/"+jalaliDate.getMonth()+"/"+jalaliDate.getDay();
        }
        if(week>0){
            String weeksAgo=context.getString(StringIds.weeks_ago,String.valueOf(week));
            Intrinsics.checkNotNullExpressionValue(weeksAgo,"getString(...)");
            return weeksAgo;
        }
        if(day>0){
            String daysAgo=context.getString(StringIds.days_ago,String.valueOf(day));
            Intrinsics.checkNotNullExpressionValue(daysAgo,"getString(...)");
            return daysAgo;
        }
        if(hour>0){
            String hoursAgo=context.getString(StringIds.hours_ago,String.valueOf(hour));
            Intrinsics.checkNotNullExpressionValue(hoursAgo,"getString(...)");
            return hoursAgo;
        }
        if(minute>0){
            String minutesAgo=context.getString(StringIds.minutes_ago,String.valueOf(minute));
            Intrinsics.checkNotNullExpressionValue(minutesAgo,"getString(...)");
            return minutesAgo;
        }
        if(second>0){
            String secondsAgo=context.getString(StringIds.seconds_ago,String.valueOf(second));
            Intrinsics.checkNotNullExpressionValue(secondsAgo,"getString(...)");
            return secondsAgo;
        }
        // Reached when less than a second has passed, or when time lies in the future, because
        // truncating division then leaves every count at zero or below.
        return "";
    }
}
