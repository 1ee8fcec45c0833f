/*
 * Base class for profile edit screens that owns a date dialog, created on first use and limited to
 * dates from 100 years ago up to one year ago. When AppLocale.language is "fa" the dialog is a
 * NumberPickerDialog, otherwise the Gregorian one. A selection flows from the dialog's listener
 * through onDateSelected to the subclass's onDatePicked.
 */
package com.norletor.mahak.view.user

import android.content.Context
import app.data.NetworkMonitor as AppLocale
import common.R
import app.calendar.dialog.BaseDateDialog
import app.calendar.dialog.DatePickerDialog as GregorianDatePickerDialog
import app.calendar.dialog.NumberPickerDialog
import extensions.getThemeTypeface
import app.ui.base.BaseAnkoView
import app.helpers.AppUtils
import viewdsl.sp
import java.util.Calendar

abstract class ProfileEditBaseUI(context: Context):
BaseAnkoView(context) {

	// Modal dialog
	private val datePickerLazy = lazy {
		createDatePicker(context)
	}

	private fun createDatePicker(context: Context): BaseDateDialog {
		val currentDate = Calendar.getInstance()
		currentDate.add(Calendar.YEAR, -1)
		val maxDate = currentDate.time

		val minCalendar = Calendar.getInstance()
		minCalendar.add(Calendar.YEAR, -100)
		val minDate = minCalendar.time

		// Create instance
		val datePicker = if (AppLocale.language == "fa") {
			NumberPickerDialog(
				context,
				R.style.DateDialog,
				null,
				maxDate,
				minDate,
				null
			)
		} else {
			GregorianDatePickerDialog(
				context,
				R.style.DateDialog,
				null,
				maxDate,
				minDate,
				null
			)
		}

		// Set appearance
		datePicker.setTypeface(context.getThemeTypeface(R.style.PickerText))
		datePicker.setTextSize(context.sp(16f))
		datePicker.setOnDateSelectedListener {
			onDateSelected(it)
		}
		return datePicker
	}

	private fun onDateSelected(time: Long) {
		this@ProfileEditBaseUI.onDatePicked(time)
	}

	/**
	 * Takes milliseconds and returns null for zero, negative or any time later than one year ago;
	 * e.g. a time from last month gives null.
	 */
	fun formatDate(dateMills: Long): String? {
		val currentDate = Calendar.getInstance()
		currentDate.add(Calendar.YEAR, -1)
		return dateMills.takeIf {
			it > 0 && it <= (currentDate.timeInMillis)
		}?.let { AppUtils.INSTANCE.formatJalaliDate(it) }
	}

	protected val datePicker: BaseDateDialog
		get() = datePickerLazy.value

	/**
	 * Called with the date selected in the date dialog
	 */
	abstract fun onDatePicked(date: Long)

	/**
	 * Takes seconds, compares them to the one-year cutoff divided by 1000, and scales them back to
	 * milliseconds. Any other value opens the picker at five years ago (minus 1, then minus 4
	 * years).
	 */
	protected fun setPickerDate(date: Long) {
		val currentDate = Calendar.getInstance()
		currentDate.add(Calendar.YEAR, -1)
		val maxDate = date.takeIf {
			it > 0 && it <= (currentDate.timeInMillis / 1000L)
		}
		if (maxDate != null) {
			datePicker.time = maxDate * 1000L
			return
		}
		currentDate.add(Calendar.YEAR, -4)
		datePicker.time = currentDate.timeInMillis
	}

}
