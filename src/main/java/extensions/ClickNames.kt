/*
 * Gives the click helpers of ViewExt.kt many more names. Every function here forwards directly to
 * setDebouncedClickListener, setOnClickHandler or setOnLongClickHandler, so any change in click
 * behaviour belongs in those three functions.
 */
package extensions

import android.view.View

// The click helpers under the other names callers give them: the debounced ones ignore a second tap
// that follows too soon.

fun View.onDebouncedClick(action: (View) -> Unit) = setDebouncedClickListener(action)
fun View.setOnDebouncedClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)
fun View.onDebouncedClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)
fun View.setOnDebouncedClick(action: (View) -> Unit) = setDebouncedClickListener(action)
fun View.debouncedClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)
/**
 * Despite its name, onThrottledClick installs the same debounced listener as the names above it.
 */
fun View.onThrottledClick(action: (View) -> Unit) = setDebouncedClickListener(action)

/**
 * This name and the ones below it go through setOnClickHandler rather than the debounced listener.
 */
fun View.setOnClickAction(action: (View) -> Unit) = setOnClickHandler(action)
fun View.bindClick(action: (View) -> Unit) = setOnClickHandler(action)
fun View.setClickAction(action: (View) -> Unit) = setOnClickHandler(action)
fun View.onTap(action: (View) -> Unit) = setOnClickHandler(action)
fun View.click(action: (View) -> Unit) = setOnClickHandler(action)
fun View.onPress(action: (View) -> Unit) = setOnClickHandler(action)
fun View.setOnClick(action: (View) -> Unit) = setOnClickHandler(action)
fun View.setOnTapHandler(action: (View) -> Unit) = setOnClickHandler(action)
fun View.setClickHandler(action: (View) -> Unit) = setOnClickHandler(action)
fun View.setClickListener(action: (View) -> Unit) = setOnClickHandler(action)
fun View.setOnClickObservable(action: (View) -> Unit) = setOnClickHandler(action)

/**
 * The Boolean that the long-click action returns is passed through to setOnLongClickHandler
 * unchanged.
 */
fun View.setLongClickListener(action: (View) -> Boolean) = setOnLongClickHandler(action)
