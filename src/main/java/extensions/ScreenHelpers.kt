package extensions

import android.content.Context
import android.widget.LinearLayout
import androidx.paging.CombinedLoadStates
import app.ui.base.BaseAnkoView
import app.ui.extensions.ResponseStateUtil

// Helpers the main screens call: theme colours, a paged list's first-load state, placing a section.

/** The colour theme attribute [attr] points at. */
fun Context.getAttrColor(attr: Int): Int = getColorFromAttr(attr)

/** The paged list's first load (refresh) is running. */
fun isRefreshing(states: CombinedLoadStates): Boolean = ResponseStateUtil.isLoading(states)

/** The paged list's first load (refresh) failed. */
fun isRefreshError(states: CombinedLoadStates): Boolean = ResponseStateUtil.isError(states)

fun <T : BaseAnkoView> LinearLayout.addToLinearContainer(ui: T, params: LinearLayout.LayoutParams.() -> Unit = {}): T =
    addToLinearLayout(ui, params)
