/*
 * Groups school role keys with a formatter that turns a last-visit timestamp in seconds into a
 * localized relative phrase. The formatter first checks elapsed milliseconds against the current
 * clock, then compares Jalali calendar fields.
 */
package com.norletor.mahak.model.school

import android.content.Context
import date.JalaliDate
import res.StringIds

class School() {

    /**
     * Role keys are plain strings, including one for users without a role.
     */
    object Role {
        const val SUPERVISOR = "supervisor"
        const val MANAGER = "manager"
        const val STUDENT = "student"
        const val ASSISTANCE = "assistance"
        const val EVALUATOR = "evaluator"
        const val TEACHER = "teacher"
        const val NO_ROLE = "no_role"
    }

    object LastVisit {
        // lastVisit is a timestamp in seconds
        fun format(context: Context, lastVisit: Long): String {
            val prefix = context.getString(StringIds.lastVisitPrefix)
            val suffix = context.getString(StringIds.lastVisitSuffix)
            // Converts seconds to milliseconds so the gap is measured on the same scale as
            // System.currentTimeMillis().
            val lastVisitMillis = lastVisit * 1000
            val diff = System.currentTimeMillis() - lastVisitMillis
            return when {
                diff < 60_000 -> "$prefix ${context.getString(StringIds.lessThanMinute)} $suffix"
                diff <   3_600_000 -> {
                    // Here diff is under an hour, so % 60 changes nothing; for example, 150_000 ms
                    // gives 2.
                    val minute = diff / 60_000 % 60
                    "$prefix $minute ${context.getString(StringIds.minutes)} $suffix"
                }
                else -> {
                    // Beyond an hour, the result depends on calendar fields rather than elapsed
                    // time.
                    val lastVisitDate = JalaliDate.fromMillis(lastVisitMillis)
                    val today = JalaliDate()
                    when {
                        // A different year counts as long ago even when the visit was on the last
                        // day of the previous year, because fields are compared and not spans.
                        today.year() - lastVisitDate.year() > 0 || today.month() - lastVisitDate.month() > 2 -> "$prefix ${context.getString(
                            StringIds.longAgo)} $suffix"
                        today.month() - lastVisitDate.month() >= 1 -> {
                            val month = today.month() - lastVisitDate.month()
                            "$prefix $month ${context.getString(StringIds.months)} $suffix"
                        }
                        // With months equal, a day gap of 0 or 1 falls through to recently; for
                        // example, day 10 against day 7 gives 3 days.
                        today.day() - lastVisitDate.day() > 1 -> {
                            val day = today.day() - lastVisitDate.day()
                            "$prefix $day ${context.getString(StringIds.days)} $suffix"
                        }
                        else -> {
                            "$prefix ${context.getString(StringIds.recently)}"
                        }
                    }
                }
            }
        }
    }
}
