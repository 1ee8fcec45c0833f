package extensions

import androidx.paging.CombinedLoadStates
import app.ui.extensions.ResponseStateUtil

/** A list has changes against [old] when their items differ in number, order or value. */
fun <T> hasChanges(items: List<T>?, old: List<T>?): Boolean = items.orEmpty() != old.orEmpty()

/** The first load (refresh) of a paged list failed. */
fun isRefreshError(states: CombinedLoadStates): Boolean = ResponseStateUtil.isError(states)

/** The first load (refresh) of a paged list has finished. */
fun isRefreshing(states: CombinedLoadStates): Boolean = ResponseStateUtil.isRefreshed(states)
