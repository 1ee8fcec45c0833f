/*
 * Holds the selected date in one Calendar shared with subclasses, which draw the picker widgets
 * and push edits in through setDate, setTimeMillis or setTimeFrom. The dialog is the click
 * listener for both of its buttons: the positive one reports the calendar's milliseconds to the
 * OnDateSelectedListener and then calls the onConfirmed hook, and the negative one cancels.
 * Subclasses supply the typeface and text-size setters.
 */
package app.calendar.dialog;

import app.ui.widget.StringIds;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.Date;

public abstract class BaseDateDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * Starts at the current time and keeps it unless a non-null initialDate replaces it in the
     * constructor.
     */
    private final Calendar calendar = Calendar.getInstance();
    private OnDateSelectedListener listener;
    private final Date maxDate;
    private final Date minDate;

    protected BaseDateDialog(Context context, int theme, Date initialDate, Date maxDate, Date minDate,
                             OnDateSelectedListener listener) {
        super(context, theme);
        this.maxDate = maxDate;
        this.minDate = minDate;
        if (initialDate != null) {
            calendar.setTime(initialDate);
        }
        this.listener = listener;

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringIds.messageString), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringIds.titleString), this);
    }

    protected Calendar getCalendar() {
        return calendar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // With no listener, the click neither reports the date nor calls onConfirmed.
                if (listener != null) {
                    listener.onDateSelected(calendar.getTimeInMillis());
                    onConfirmed();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    void onConfirmed() {}

    public abstract void setTypeface(Typeface tf);

    public abstract void setTextSize(float textSize);

    /**
     * @param timeInMillis A time in milli seconds from Jan.1 1970
     */
    public long getTime() {
        return calendar.getTimeInMillis();
    }

    /**
     * Public entry routed through setTimeMillis; subclasses override this method to refresh their
     * widgets after the calendar changes.
     */
    public void setTime(long timeInMillis) {
        setTimeMillis(timeInMillis);
    }

    protected void setTimeFrom(Calendar calendar) {
        this.calendar.setTimeInMillis(calendar.getTimeInMillis());
    }

    protected void setTimeMillis(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    }

    protected void setDate(int year, int monthOfYear, int dayOfMonth) {
        // The month is zero-based as in Calendar, and the time-of-day fields are left as they
        // were.
        calendar.set(year, monthOfYear, dayOfMonth);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener){
        this.listener = listener;
    }
}
