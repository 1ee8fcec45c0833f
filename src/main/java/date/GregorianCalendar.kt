package date

import java.util.Calendar

/**
 * A day of the Gregorian calendar in the device's time zone, the counterpart of [JalaliDate] for
 * the languages that don't use the Jalali calendar. Written from its callers (date formatting).
 */
class GregorianCalendar(millis: Long) {

    val year: Int
    /** 1 .. 12 */
    val month: Int
    val day: Int

    init {
        val cal = Calendar.getInstance().apply { timeInMillis = millis }
        year = cal.get(Calendar.YEAR)
        month = cal.get(Calendar.MONTH) + 1
        day = cal.get(Calendar.DAY_OF_MONTH)
    }

    companion object {
        @JvmStatic
        fun fromMillis(millis: Long): GregorianCalendar = GregorianCalendar(millis)
    }
}
