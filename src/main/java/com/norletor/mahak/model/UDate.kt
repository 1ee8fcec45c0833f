/*
 * Holds a year, a Calendar-style zero-based month and a day of month, and copies them to and from
 * java.util.Calendar or epoch milliseconds.
 */
package com.norletor.mahak.model

import java.util.Calendar
import java.util.Locale

data class UDate(
    var year: Int,
    var month: Int,
    var dayOfMonth: Int
) {

    /**
     * Sets only the three date fields, so the calendar's time of day and other fields keep their
     * values.
     */
    fun injectDate(calendar: Calendar) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }

    override fun toString(): String {
        // The month prints as stored, so January shows as 0.
        return String.format(Locale.ENGLISH, "%s/%s/%s", year, month, dayOfMonth)
    }

    companion object {
        fun fromCalendar(calendar: Calendar): UDate {
            return UDate(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
        }

        fun fromTimeMills(time: Long): UDate {
            val c = Calendar.getInstance()
            c.timeInMillis = time
            return fromCalendar(c)
        }
    }
}
