package viewdsl

import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.base.BaseAnkoView
import org.jetbrains.anko.wrapContent

/**
 * Adds [ui]'s view to this drawer layout with DrawerLayout params copied from its own (margins
 * kept; wrap_content when it has none), adjusted by [params] before it is attached.
 */
fun <T : BaseAnkoView> DrawerLayout.addUI(ui: T, params: DrawerLayout.LayoutParams.() -> Unit = {}): T {
    val view = ui.createView()
    val childParams = when (val own = view.layoutParams) {
        is ViewGroup.MarginLayoutParams -> DrawerLayout.LayoutParams(own)
        null -> DrawerLayout.LayoutParams(wrapContent, wrapContent)
        else -> DrawerLayout.LayoutParams(own)
    }
    childParams.params()
    addView(view, childParams)
    return ui
}

fun <T : BaseAnkoView> DrawerLayout.includeUI(ui: T, params: DrawerLayout.LayoutParams.() -> Unit = {}): T = addUI(ui, params)
