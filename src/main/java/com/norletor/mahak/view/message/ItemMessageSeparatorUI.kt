/*
 * Base for item views that show a date separator. setSeparatorData stores the date and pushes its
 * formatted text, or null when there is no date, into separatorHelper for subclasses to observe.
 */
package com.norletor.mahak.view.message

import android.content.Context
import app.ui.base.BaseAnkoView
import date.JalaliDate
import text.ObservableText

abstract class ItemMessageSeparatorUI(
    context: Context,
) : BaseAnkoView(context) {

    private var separatorData: JalaliDate? = null

    protected val separatorHelper = ObservableText()

    fun setSeparatorData(value: JalaliDate?) {
        separatorData = value
        separatorHelper.update(value?.format())
    }
}
