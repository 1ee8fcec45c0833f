/*
 * Lets the user pick a Jalali year, month and day on three NumberPicker columns and converts each
 * pick back into the shared calendar. The constructor converts the start date and both bounds with
 * JalaliDate, then configureRanges sets each column's range and labels. Every value change goes
 * through onValueChange, which carries wrap-arounds between columns, recomputes the month and day
 * ranges, and rebuilds the calendar from the three values. The month and day ranges depend on
 * maxDateParts, so that field must be set before any range is computed.
 */
package app.calendar.dialog;

import app.ui.widget.LayoutIds;
import app.ui.widget.ViewIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ir.afraapps.view.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import date.JalaliDate;

public class NumberPickerDialog extends BaseDateDialog implements NumberPicker.OnValueChangeListener {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final JalaliDate maxDateParts;
    private final JalaliDate minDateParts;

    public NumberPickerDialog(Context context, int theme, Date initialDate, Date maxDate,
                              Date minDate, OnDateSelectedListener listener) {
        this(context, theme, initialDate, maxDate, minDate, true, true, true, listener);
    }

    public NumberPickerDialog(Context context, int theme, Date initialDate, Date maxDate,
                              Date minDate, boolean showYear, boolean showMonth,
                              boolean showDay, OnDateSelectedListener listener) {
        super(context, theme, initialDate, maxDate, minDate, listener);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(LayoutIds.itemLayout, null);
        setView(view);

        yearPicker = view.findViewById(ViewIds.confirmButtonId);
        monthPicker = view.findViewById(ViewIds.dismissButtonId);
        dayPicker = view.findViewById(ViewIds.secondaryButtonId);

        // A shown column blocks focus on its children; a hidden column is gone from the layout but
        // still holds a value that is used to build the date.
        if (showYear) {
            yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            yearPicker.setVisibility(View.GONE);
        }

        if (showMonth) {
            monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            monthPicker.setVisibility(View.GONE);
        }
        if (showDay) {
            dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            dayPicker.setVisibility(View.GONE);
        }

        Calendar cal = getCalendar();
        JalaliDate calSh = JalaliDate.fromCalendar(cal);

        // Both bounds are dereferenced here, so this dialog needs non-null maxDate and minDate;
        // the fields are set before configureRanges because the range methods read maxDateParts.
        this.maxDateParts = JalaliDate.fromMillis(maxDate.getTime());
        minDateParts = JalaliDate.fromMillis(minDate.getTime());
      
        configureRanges(calSh, maxDateParts, minDateParts);

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
    }

    private String[] createRangeLabels(int start, int end){
        // Builds labels from end up to start inclusive, so the first argument is the upper year:
        // with years 1390 to 1400 it returns 11 labels, "1390" through "1400", one per picker
        // value.
        int size = start + 1 - end;
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = (end + i) + "";
        }
        return values;
    }

    private void applyDate(JalaliDate jalaliDate){
        yearPicker.setValue(jalaliDate.getYear());
        monthPicker.setValue(jalaliDate.getMonth());
        dayPicker.setValue(jalaliDate.getDayOfMonth());
    }

    private void configureRanges(JalaliDate targetDate, JalaliDate maxDateParts, JalaliDate minDateParts){
        yearPicker.setMinValue(minDateParts.getYear());
        yearPicker.setMaxValue(maxDateParts.getYear());
        yearPicker.setDisplayedValues(createRangeLabels(maxDateParts.getYear(), minDateParts.getYear()));

        // Ranges are set for the target year and month before applyDate so that its values fall
        // inside them.
        monthPicker.setMinValue(1);
        updateMonthRange(targetDate.getYear());

        dayPicker.setMinValue(1);
        updateDayRange(targetDate.getYear(), targetDate.getMonth());

        applyDate(targetDate);
    }

    // Leap rule based on the 2820-year cycle
    private boolean isLeapYear(int year) {
        // Years before 1 are treated as remainder 473. For 1399, (1399 - 474) % 2820 = 925 and
        // (925 + 512) * 682 % 2816 = 66, which is below 682, so 1399 counts as leap.
        int remainder = (year > 0 ? year - 474 : 473) % 2820;
        return ((remainder + 512) * 682) % 2816 < 682;
    }

    private void updateDayRange(int year, int month){
        // Months 1 to 6 have 31 days, months 7 to 11 have 30, and month 12 has 30 in a leap year
        // and 29 otherwise; any other month leaves the day picker unchanged.
        if (month <= 6) {
            int limitedMaxDay = limitDayCount(year, month, 31);
            // Labels are cleared before the maximum changes so the old label array is never paired
            // with the new range, then rebuilt with one label per day.
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(limitedMaxDay);
            dayPicker.setDisplayedValues(createDayNames(limitedMaxDay));
        } else if (month < 12) {
            int limitedMaxDay = limitDayCount(year, month, 30);
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(limitedMaxDay);
            dayPicker.setDisplayedValues(createDayNames(limitedMaxDay));
        } else if (month == 12) {
            int maxDays = !isLeapYear(year) ? 29 : 30;
            int limitedMaxDay = limitDayCount(year, month, maxDays);
            dayPicker.setDisplayedValues(null);
            dayPicker.setMaxValue(limitedMaxDay);
            dayPicker.setDisplayedValues(createDayNames(limitedMaxDay));
        }
    }

    private void updateMonthRange(int year){
        monthPicker.setDisplayedValues(null);

        int maxMonth;
        // Only years before the maximum year get all 12 months; in the maximum year, months stop
        // at the maximum date's month.
        if (year < maxDateParts.getYear()) {
            maxMonth = 12;
        } else {
            maxMonth = maxDateParts.getMonth();
        }
        monthPicker.setMaxValue(maxMonth);

        monthPicker.setDisplayedValues(createMonthNames(maxMonth));
    }

    private int limitDayCount(int year, int month, int suggestedCount){
        // In or past the maximum year and month, days stop one before the maximum date's day, but
        // never below 1: with a maximum of day 10 the last day shown is 9, and with day 1 it is
        // still 1.
        int maximum = maxDateParts.getDayOfMonth() - 1;
        maximum = Math.max(1, maximum);

        if (year >= maxDateParts.getYear() && month >= maxDateParts.getMonth()) {
            return maximum;
        }
        return suggestedCount;
    }

    private String[] createMonthNames(int monthCount) {
        String[] values = new String[monthCount];
        for (int i = 0; i < monthCount; i++) {
            values[i] = JalaliDate.getMonthName(i + 1);
        }
        return values;
    }

    private String[] createDayNames(int dayCount) {
        String[] displayedValues = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            displayedValues[i] = (i + 1) + "";
        }
        return displayedValues;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearPicker) {
            // A new year can shorten the month and day ranges near the maximum date, so both are
            // recomputed.
            updateMonthRange(yearPicker.getValue());
            updateDayRange(yearPicker.getValue(), monthPicker.getValue());
        } else if (picker == monthPicker){
            int maxYear = yearPicker.getMaxValue();
            int minYear = yearPicker.getMinValue();

            // Carry a month wrap-around into the year
            if (oldVal == 12 && newVal == 1) {
                if (yearPicker != null) {
                    // Moving from month 12 to 1 advances the year, and moving from 1 to 12 steps
                    // it back, each only inside the year picker's range; at the edge the year
                    // stays put.
                    if (yearPicker.getValue() + 1 <= maxYear) {
                        yearPicker.setValue(yearPicker.getValue() + 1);
                        updateMonthRange(yearPicker.getValue());
                    }
                }
            } else if (oldVal == 1 && newVal == 12) {
                if (yearPicker.getValue() - 1 >= minYear) {
                    yearPicker.setValue(yearPicker.getValue() - 1);
                }
            }

            // Recomputed after any carry so the day count matches the final year and month, such
            // as 29 or 30 days for month 12.
            updateDayRange(yearPicker.getValue(), monthPicker.getValue());
        } else if (picker == dayPicker) {
            int maxYear = yearPicker.getMaxValue();
            int minYear = yearPicker.getMinValue();
            int maxDay = dayPicker.getMaxValue();
            int maxMonth = monthPicker.getMaxValue();
            int minMonth = monthPicker.getMinValue();

            // Carry a day wrap-around into the month and year
            if (oldVal < newVal) {
                // A rise from 1 to the last day means the day column wrapped backwards, so the
                // month steps back, going to month 12 of the previous year when it was on the
                // first month.
                if (oldVal == 1 && newVal == maxDay) {
                    if (monthPicker.getValue() == minMonth) {
                        if (yearPicker.getValue() - 1 >= minYear) {
                            yearPicker.setValue(yearPicker.getValue() - 1);
                            updateMonthRange(yearPicker.getValue());
                            monthPicker.setValue(12);
                        }
                    } else {
                        monthPicker.setValue(monthPicker.getValue() - 1);
                    }

                    updateDayRange(yearPicker.getValue(), monthPicker.getValue());
                }
            } else {
                // A drop from the last day to 1 is a forward wrap: the month advances, or from the
                // last allowed month it goes to month 1 of the next year if that year is in range.
                if (oldVal == maxDay && newVal == 1) {
                    if (monthPicker.getValue() == maxMonth) {
                        if (yearPicker.getValue() + 1 <= maxYear) {
                            monthPicker.setValue(1);
                            yearPicker.setValue(yearPicker.getValue() + 1);
                            updateMonthRange(yearPicker.getValue());
                        }
                    } else {
                        monthPicker.setValue(monthPicker.getValue() + 1);
                    }

                    updateDayRange(yearPicker.getValue(), monthPicker.getValue());
                }
            }
        }

        // The calendar is rebuilt from all three columns after every change; any exception from
        // JalaliDate is swallowed and leaves the previous calendar value in place.
        try{
            JalaliDate jalaliDate = new JalaliDate(yearPicker.getValue(), monthPicker.getValue(),
                    dayPicker.getValue());
            setTimeFrom(jalaliDate.toCalendar());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        // Restores in dependency order (the year, then the month range and month, then the day
        // range and day) so each value is set after the range it must fit.
        yearPicker.setValue(year);
        updateMonthRange(yearPicker.getValue());
        monthPicker.setValue(month);
        updateDayRange(yearPicker.getValue(), monthPicker.getValue());
        dayPicker.setValue(day);
        try{
            JalaliDate jalaliDate = new JalaliDate(yearPicker.getValue(), monthPicker.getValue(),
                    dayPicker.getValue());
            setTimeFrom(jalaliDate.toCalendar());
        } catch (Exception ignored) {
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt("year", yearPicker.getValue());
        bundle.putInt("month", monthPicker.getValue());
        bundle.putInt("day", dayPicker.getValue());
        return bundle;
    }

    @Override
    public void setTime(long timeInMillis) {
        // The base calendar is updated first and then converted for the pickers; the month and day
        // ranges are not recomputed here.
        super.setTime(timeInMillis);
        Calendar cal = getCalendar();
        JalaliDate calSh1 = JalaliDate.fromCalendar(cal);
        applyDate(calSh1);
    }

    @Override
    public void setTextSize(float textSize) {
        yearPicker.setTextSize(textSize);
        monthPicker.setTextSize(textSize);
        dayPicker.setTextSize(textSize);
    }

    @Override
    public void setTypeface(Typeface tf) {
        yearPicker.setTypeface(tf);
        monthPicker.setTypeface(tf);
        dayPicker.setTypeface(tf);
    }
}
