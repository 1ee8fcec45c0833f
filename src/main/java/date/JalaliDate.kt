package date

import app.helpers.AppUtils
import java.util.Calendar

/**
 * A day of the Jalali (Persian solar) calendar, converted from a Gregorian moment in the device's
 * time zone. JalaliDate() is today. Written from its callers (messages, school lists).
 */
class JalaliDate(millis: Long = System.currentTimeMillis()) : Comparable<JalaliDate> {

    val year: Int
    val month: Int
    val day: Int
    /** Calendar.SUNDAY .. Calendar.SATURDAY of the moment. */
    val dayOfWeek: Int
    val timeInMillis: Long = millis

    init {
        val cal = Calendar.getInstance().apply { timeInMillis = millis }
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
        val jalali = toJalali(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
        year = jalali[0]
        month = jalali[1]
        day = jalali[2]
    }

    /** The day [year]/[month]/[day] of the Jalali calendar, at midnight in the device's time zone. */
    constructor(year: Int, month: Int, day: Int) : this(toGregorianMillis(year, month, day))

    val dayOfMonth: Int get() = day

    fun toCalendar(): Calendar = Calendar.getInstance().apply { timeInMillis = this@JalaliDate.timeInMillis }

    fun year(): Int = year
    fun month(): Int = month
    fun day(): Int = day

    /** The Persian name of the month, e.g. "فروردین" for month 1. */
    val monthName: String get() = MONTH_NAMES[month - 1]

    /** One-letter Persian name of the week day, e.g. "ش" for Saturday. */
    val weekDayAbbreviation: String get() = WEEK_DAY_ABBREVIATIONS[dayOfWeek - 1]

    /** The day as the app writes dates (AppUtils.formatJalaliDate): this Jalali day in Persian, its Gregorian day in
     *  the other languages, e.g. "1402/8/23" or "2023/11/14". */
    fun format(): String = AppUtils.INSTANCE.formatJalaliDate(timeInMillis)

    override fun compareTo(other: JalaliDate): Int =
        compareValuesBy(this, other, { it.year }, { it.month }, { it.day })

    override fun equals(other: Any?): Boolean =
        other is JalaliDate && year == other.year && month == other.month && day == other.day

    override fun hashCode(): Int = (year * 12 + month) * 31 + day

    override fun toString(): String = "%04d/%02d/%02d".format(year, month, day)

    companion object {
        private val MONTH_NAMES = arrayOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )

        // Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first).
        private val WEEK_DAY_ABBREVIATIONS = arrayOf("ی", "د", "س", "چ", "پ", "ج", "ش")

        @JvmStatic
        fun fromMillis(millis: Long): JalaliDate = JalaliDate(millis)

        /** The same as [fromMillis]: the callers' timestamps are in milliseconds. */
        @JvmStatic
        fun fromTimestamp(millis: Long): JalaliDate = JalaliDate(millis)

        @JvmStatic
        fun fromCalendar(cal: Calendar): JalaliDate = JalaliDate(cal.timeInMillis)

        @JvmStatic
        fun getMonthName(month: Int): String = MONTH_NAMES[month - 1]

        /** Jalali year, month (1-12) and day to the Gregorian day's midnight in milliseconds. */
        private fun toGregorianMillis(jy: Int, jm: Int, jd: Int): Long {
            val jy2 = jy + 1595
            var days = -355668 + 365 * jy2 + (jy2 / 33) * 8 + ((jy2 % 33) + 3) / 4 + jd +
                if (jm < 7) (jm - 1) * 31 else (jm - 7) * 30 + 186
            var gy = 400 * (days / 146097)
            days %= 146097
            if (days > 36524) {
                days--
                gy += 100 * (days / 36524)
                days %= 36524
                if (days >= 365) days++
            }
            gy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                gy += (days - 1) / 365
                days = (days - 1) % 365
            }
            var gd = days + 1
            val leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0
            val monthDays = intArrayOf(31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            var gm = 0
            while (gm < 12 && gd > monthDays[gm]) gd -= monthDays[gm++]
            return Calendar.getInstance().apply { clear(); set(gy, gm, gd) }.timeInMillis
        }

        /** Gregorian year, month (1-12) and day to the Jalali year, month and day. */
        private fun toJalali(gy: Int, gm: Int, gd: Int): IntArray {
            val monthStarts = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
            val gy2 = if (gm > 2) gy + 1 else gy
            var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 +
                gd + monthStarts[gm - 1]
            var jy = -1595 + 33 * (days / 12053)
            days %= 12053
            jy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                jy += (days - 1) / 365
                days = (days - 1) % 365
            }
            val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
            val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
            return intArrayOf(jy, jm, jd)
        }
    }
}
