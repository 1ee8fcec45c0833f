/*
 * Shows a platform DatePicker as the dialog body and mirrors every date change into the shared
 * calendar through setDate, so the positive button reports what the picker shows. The picker's
 * year, month and day are saved to and restored from the instance-state Bundle, and setTime pushes
 * a new time into both the calendar and the picker.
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
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends BaseDateDialog implements DatePicker.OnDateChangedListener {
    private final DatePicker datePicker;

    public DatePickerDialog(Context context, int theme, Date initialDate, Date maxDate,
                            Date minDate, OnDateSelectedListener listener) {
        super(context, theme, initialDate, maxDate, minDate, listener);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.activityLayout, null);

        setView(view);

        datePicker = view.findViewById(ViewIds.primaryButtonId);

        Calendar cal = getCalendar();

        // Bounds are applied before init so the picker's range is in place when the starting date
        // is set; a null bound leaves that side open.
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }

        if (minDate != null) {
            datePicker.setMinDate(minDate.getTime());
        }

        // Calendar.MONTH and DatePicker months are both zero-based, so the values pass across
        // unchanged.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        // The picker and the calendar are set from the same restored values, which come from the
        // keys written in onSaveInstanceState, so the two stay in step.
        datePicker.init(year, month, day, this);
        setDate(year, month, day);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt("year", datePicker.getYear());
        bundle.putInt("month", datePicker.getMonth());
        bundle.putInt("day", datePicker.getDayOfMonth());
        return bundle;
    }

    @Override
    public void setTime(long timeInMillis) {
        super.setTime(timeInMillis);
        // The calendar is updated first and then read back to position the picker.
        Calendar cal = getCalendar();
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                DatePickerDialog.this);
    }

    @Override
    void onConfirmed() {
        if (datePicker != null) {
            datePicker.clearFocus();
        }
    }

    /**
     * Typeface and text size are not applied to the platform picker.
     */
    @Override
    public void setTypeface(Typeface tf) {
    }

    @Override
    public void setTextSize(float textSize) {
    }
}
