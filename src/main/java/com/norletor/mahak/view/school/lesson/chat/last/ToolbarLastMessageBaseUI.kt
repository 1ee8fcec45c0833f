package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import android.view.View
import app.ui.base.BaseAnkoView
import observable.ObservableText

/**
 * Base of the last-messages toolbars: the title and subtitle they show (kept as observables so a
 * change reaches the shown text) and the shadow line under the bar.
 */
abstract class ToolbarLastMessageBaseUI(context: Context, title: String?, subtitle: String?) : BaseAnkoView(context) {

    val title = ObservableText(title)

    val subtitle = ObservableText(subtitle)

    abstract fun shadowView(): View
}
