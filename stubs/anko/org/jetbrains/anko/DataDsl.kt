// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls: a view manager
// that is no parent, holding the one view built in it (e.g. a dialog's custom view).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager

/** A view manager that is no ViewGroup: views built in it take [ctx] as their context. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View
}
