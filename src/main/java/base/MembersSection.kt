package base

import android.content.Context
import android.view.View
import app.ui.base.BaseAnkoView

/**
 * A screen section built in code: a sheet, dialog or screen body. A section gives its root view
 * either as [rootView] or as [getContainer] (each falls back on the other), and [createView]
 * hands that root to the screen.
 */
abstract class MembersSection(context: Context) : BaseAnkoView(context) {
    open val rootView: View get() = getContainer()

    open fun getContainer(): View = rootView

    open val contentView: View get() = rootView

    override fun createView(): View = contentView

    /** Sections shown as bottom sheets close themselves here. */
    open fun hideSheet() {}
}
