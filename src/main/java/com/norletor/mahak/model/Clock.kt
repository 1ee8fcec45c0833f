/*
 * Time of day that copies hour, minute and second to or from a Calendar without touching its date.
 */
package com.norletor.mahak.model

import java.util.Calendar

data class Clock(
    var hour: Int,
    var minute: Int,
    var second: Int = 0
){

    /**
     * Sets the fields in place and zeroes milliseconds, so Clock(7, 30) gives 07:30:00.000 on the
     * calendar's existing date.
     */
    fun injectTime(calendar: Calendar){
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    companion object {

        /**
         * Milliseconds are dropped.
         */
        fun fromCalendar(calendar: Calendar): Clock {
            return Clock(
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
            )
        }

    }

}
