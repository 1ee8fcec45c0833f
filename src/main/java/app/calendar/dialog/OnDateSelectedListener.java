package app.calendar.dialog;

/**
 * Called when the positive button of a date dialog is pressed.
 */
public interface OnDateSelectedListener {

    /**
     * @param timeInMillis A time in milli seconds from Jan. 1970
     */
    void onDateSelected(long timeInMillis);
}
