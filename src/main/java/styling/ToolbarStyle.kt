package styling

import android.view.View
import extensions.statusBarHeight

/** Puts the toolbar's content below the status bar (the main screen draws edge to edge). */
fun applyToolbarStyle(toolbar: View) =
    toolbar.setPadding(toolbar.paddingLeft, toolbar.context.statusBarHeight, toolbar.paddingRight, toolbar.paddingBottom)
