/*
 * Turns Paging's CombinedLoadStates into yes/no answers, mostly about the refresh load. Most names
 * are aliases of isLoading, isError, isLoaded or isEmptyResult, kept so every caller's name
 * resolves. The top-level extensions forward to ResponseStateUtil.
 */
package app.ui.extensions

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

/** What a paged list's load states say about its first load (refresh). */
object ResponseStateUtil {
    fun isLoading(states: CombinedLoadStates): Boolean = states.refresh is LoadState.Loading

    fun isError(states: CombinedLoadStates): Boolean = states.refresh is LoadState.Error

    fun isErrorState(states: CombinedLoadStates): Boolean = isError(states)

    /**
     * Unlike isError, this also counts append and prepend, so a failed next page makes it true
     * while refresh is NotLoading.
     */
    fun hasError(states: CombinedLoadStates): Boolean =
        states.refresh is LoadState.Error || states.append is LoadState.Error || states.prepend is LoadState.Error

    /**
     * Null whenever refresh is not an Error, even if append or prepend failed.
     */
    fun getError(states: CombinedLoadStates): Throwable? = (states.refresh as? LoadState.Error)?.error

    /** The first load finished without error. */
    fun isLoaded(states: CombinedLoadStates): Boolean = states.refresh is LoadState.NotLoading

    fun isRefreshed(states: CombinedLoadStates): Boolean = isLoaded(states)

    fun isSuccessful(states: CombinedLoadStates): Boolean = isLoaded(states)

    fun isLoadFinished(states: CombinedLoadStates): Boolean = isLoaded(states)

    fun isIdle(states: CombinedLoadStates): Boolean = isLoaded(states)

    /** The loads finished and no more pages follow: an empty list is really empty. */
    fun isEmptyResult(states: CombinedLoadStates): Boolean =
        states.refresh is LoadState.NotLoading && states.append.endOfPaginationReached

    /**
     * No item count is checked. With refresh NotLoading and append's endOfPaginationReached false,
     * the result is false even with zero items.
     */
    fun isEmptyState(states: CombinedLoadStates): Boolean = isEmptyResult(states)
}

/**
 * The getter would compile to isEmptyResult(CombinedLoadStates) and clash with the extension
 * function below.
 */
@get:JvmName("isEmptyResultProperty")
val CombinedLoadStates.isEmptyResult: Boolean get() = ResponseStateUtil.isEmptyResult(this)

fun CombinedLoadStates.isEmptyResult(): Boolean = ResponseStateUtil.isEmptyResult(this)

@JvmName("isEmptyResultOf")
fun isEmptyResult(states: CombinedLoadStates): Boolean = ResponseStateUtil.isEmptyResult(states)

fun CombinedLoadStates.isLoaded(): Boolean = ResponseStateUtil.isLoaded(this)

fun CombinedLoadStates.isLoading(): Boolean = ResponseStateUtil.isLoading(this)

val CombinedLoadStates.isError: Boolean get() = ResponseStateUtil.isError(this)
