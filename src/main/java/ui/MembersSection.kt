package ui

import android.content.Context
import android.view.View
import app.ui.base.BaseAnkoView

/**
 * A screen section built in code around one root view. Sections give their root either through
 * createView() or through getRootView(); bindView() (from BaseAnkoView) sets it as the activity's
 * content.
 */
abstract class MembersSection(context: Context) : BaseAnkoView(context) {
    override fun createView(): View = getRootView()

    open fun getRootView(): View =
        throw IllegalStateException("${javaClass.simpleName} overrides neither createView() nor getRootView()")
}
