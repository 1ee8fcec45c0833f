package extensions

import android.content.Context
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView

// Helpers the main screens call: theme colours, placing a section.

/** The colour theme attribute [attr] points at. */
fun Context.getAttrColor(attr: Int): Int = getColorFromAttr(attr)

fun <T : BaseAnkoView> LinearLayout.addToLinearContainer(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T =
    addToLinearLayout(ui, params)
