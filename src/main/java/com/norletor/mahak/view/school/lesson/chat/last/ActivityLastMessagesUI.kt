/*
 * Base class for both layouts; a subclass must assign lstMessage before the activity attaches its
 * adapter.
 */
package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView

abstract class ActivityLastMessagesUI(context: Context) : BaseAnkoView(context) {
    lateinit var lstMessage: RecyclerView
}
