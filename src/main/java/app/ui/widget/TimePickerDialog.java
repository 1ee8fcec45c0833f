/*
 * Builds a modal hour-and-minute picker. Two number pickers (hours 0–23, minutes 0–59) sit in a
 * padded, centered linear container with a separator text between them, and that container becomes
 * the alert dialog's view. Every scroll goes through one listener, which keeps selectedHour and
 * selectedMinute in step with the pickers and rolls the hour when the minute wraps. The positive
 * button passes those two fields to onSelectTime, and the negative button only closes the dialog.
 */
package app.ui.widget;

import dsl.DimensionUtils;
import dsl.LayoutSizes;
import org.jetbrains.anko._LinearLayout;
import app.theme.ThemeColors;
import dsl.ViewBuilders;
import dsl.ViewStyler;

import internals.ViewInternals;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.extensions.ContextExtensionsKt;

import kotlin.jvm.functions.Function2;

import extensions.NumberKt;

import ir.afraapps.view.numberpicker.NumberPicker;
import layout.ChildLayoutParamsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import kotlin.ranges.IntRange;

public final class TimePickerDialog {
    private final Context context;
    /**
     * Receives (hour, minute) only when the positive button is pressed; its return value is
     * ignored.
     */
    private final Function2<Integer, Integer, Unit> onSelectTime;
    private NumberPicker hoursPicker;
    private NumberPicker minutePicker;
    /**
     * These fields start at 0. Without setTime or a scroll, the dialog opens at hour 0, minute 0,
     * and the positive button reports that.
     */
    private int selectedHour;
    private int selectedMinute;
    /**
     * Set to true once both pickers have been built and added in the constructor; setTime checks
     * it before writing to them.
     */
    private boolean pickersReady = false;
    private final AlertDialog dialog;

    public TimePickerDialog(Context context,
                            Function2<Integer, Integer, Unit> onSelectTime) {
        this.context = context;
        this.onSelectTime = onSelectTime;
        // --- Init dialog and builder ---
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(StringIds.messageString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read at click time, so this reports the last scrolled or
                        // setTime value, not what the pickers held when the dialog was built.
                        getOnSelectTime().invoke(selectedHour, selectedMinute);
                    }
                })
                .setNegativeButton(StringIds.titleString, null);
        // The root view gets 52dp padding left and right, 24dp on top and 32dp at the bottom, with
        // its children centered.
        _LinearLayout linearContainer = (_LinearLayout) ViewBuilders.INSTANCE.getLinearLayoutFactory().create(
                ViewInternals.INSTANCE.wrapContext(context, 0));
        Context context2 = linearContainer.getContext();
        ViewStyler.setHorizontalPadding(linearContainer, DimensionUtils.dip(context2, 52));
        Context context3 = linearContainer.getContext();
        ViewStyler.setTopPadding(linearContainer, DimensionUtils.dip(context3, 24));
        Context context4 = linearContainer.getContext();
        ViewStyler.setBottomPadding(linearContainer, DimensionUtils.dip(context4, 32));
        linearContainer.setGravity(Gravity.CENTER);
        linearContainer.setLayoutDirection(0);
        // Labels are plain decimal strings with no zero padding, so hour 5 shows as "5"; index i
        // of the array labels value i.
        IntRange range = new IntRange(0, 23);
        Collection<String> hourLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator<Integer> it = range.iterator();
        while (it.hasNext()) {
            hourLabels.add(String.valueOf(((IntIterator) it).nextInt()));
        }
        this.hoursPicker = createPicker(23, hourLabels.toArray(new String[0]));

        IntRange range2 = new IntRange(0, 59);
        Collection<String> minuteLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range2, 10));
        Iterator<Integer> it2 = range2.iterator();
        while (it2.hasNext()) {
            minuteLabels.add(String.valueOf(((IntIterator) it2).nextInt()));
        }
        this.minutePicker = createPicker(59, minuteLabels.toArray(new String[0]));

        hoursPicker.setValue(selectedHour);
        minutePicker.setValue(selectedMinute);

        // The order of the children is the visual order: hours, separator, minutes.
        linearContainer.addView(hoursPicker);
        // Separator TextView
        ViewInternals companion = ViewInternals.INSTANCE;
        Context ankoContext = companion.getContext(linearContainer);
        AppCompatTextView separator = new AppCompatTextView(
                companion.wrapContext(ankoContext, 0));
        Context context5 = separator.getContext();
        separator.setTypeface(ContextExtensionsKt.getThemeTypeface(context5,
                res.AttrRes.defaultFontFamily));
        separator.setTextSize(20.0F);
        ViewStyler.setTextResource(separator, StringIds.errorString);
        companion.addView(linearContainer, separator);
        ChildLayoutParamsKt.applyLayoutParams(linearContainer, separator, LayoutSizes.wrapContent(),
                LayoutSizes.wrapContent());
        linearContainer.addView(minutePicker);
        pickersReady = true;
        // Set container layout param

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutSizes.matchParent(),
                LayoutSizes.wrapContent());
        linearContainer.setLayoutParams(layoutParams);
        Unit unit = Unit.INSTANCE;

        // The dialog is created once, here, and every call to show reuses it together with its
        // pickers' state.
        companion.addView(context, linearContainer);
        LinearLayout layout = (LinearLayout) linearContainer;

        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        this.dialog = alertDialog;
    }

    public static final int getSelectedHour(TimePickerDialog timePicker) {
        return timePicker.selectedHour;
    }

    public static final int getSelectedMinute(TimePickerDialog timePicker) {
        return timePicker.selectedMinute;
    }

    /**
     * Builds one themed picker for values 0..max, with the theme font, 20sp text converted to
     * pixels and colors resolved from theme attributes. displayedValues holds max + 1 labels, one
     * per value. Every scroll is routed to onPickerValueChanged, which tells the two pickers apart
     * by identity.
     */
    private NumberPicker createPicker(int max, String[] displayedValues) {
        NumberPicker picker = new NumberPicker(context);
        Context context2 = picker.getContext();
        picker.setTypeface(
                ContextExtensionsKt.getThemeTypeface(context2,
                        res.AttrRes.defaultFontFamily));
        picker.setTextSize(
                NumberKt.spToPxFloat(Integer.valueOf(20)));
        picker.setDividerThickness(1);
        Context context3 = picker.getContext();
        picker.setDividerColor(
                ThemeColors.resolveColor(context3, android.R.attr.colorControlNormal));
        Context context4 = picker.getContext();
        picker.setSelectedTextColor(
                ThemeColors.resolveColor(context4, android.R.attr.textColorPrimary));
        // Unselected text uses titleTextColor on API 23 and newer, and textColorSecondary on older
        // versions.
        int color = Build.VERSION.SDK_INT >= 23 ? android.R.attr.titleTextColor : android.R.attr.textColorSecondary;
        Context context5 = picker.getContext();
        picker.setTextColor(
                ThemeColors.resolveColor(context5, color));
        picker.setDescendantFocusability(393216);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDisplayedValues(displayedValues);
        picker.setOnValueChangedListener((changedPicker, oldVal, newVal) -> {
            onPickerValueChanged(changedPicker, oldVal, newVal);
        });
        return picker;
    }

    /**
     * An hour scroll updates only the hour. A minute scroll also checks for a wrap: going from 0
     * to 59 moves the hour back one, and going from 59 to 0 moves it forward one, within 0..23.
     * Example: at 10:59, scrolling the minute to 0 gives 11:00, while at 23:59 the hour stays 23.
     */
    private void onPickerValueChanged(NumberPicker picker, int oldVal, int newVal) {
        if (Objects.equals(picker, hoursPicker)) {
            selectedHour = hoursPicker.getValue();
        } else if (Objects.equals(picker, minutePicker)) {
            // Roll the hour over when the minute wraps around
            if (oldVal == 0 && newVal == 59 &&
                    hoursPicker.getValue() > hoursPicker.getMinValue()) {
                hoursPicker.setValue(hoursPicker.getValue() - 1);
            } else if (oldVal == 59 && newVal == 0 &&
                    hoursPicker.getValue() < hoursPicker.getMaxValue()) {
                hoursPicker.setValue(hoursPicker.getValue() + 1);
            }
            // The hour is reread from its picker after a possible roll, so the field holds the new
            // value whether or not setValue fired the listener.
            selectedHour = hoursPicker.getValue();
            selectedMinute = minutePicker.getValue();
        }
    }

    public final Function2<Integer, Integer, Unit> getOnSelectTime() {
        return onSelectTime;
    }


    /**
     * Stores both values so the positive button reports them even if the user never scrolls.
     * Nothing is range-checked here, so callers must pass values within 0..23 and 0..59.
     */
    public final void setTime(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
        if (pickersReady) {
            hoursPicker.setValue(hour);
            minutePicker.setValue(minute);
        }
    }


    /**
     * The guard skips show when the dialog is already on screen.
     */
    public final void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
