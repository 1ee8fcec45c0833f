package listeners

import android.view.View
import extensions.setDebouncedClickListener

// Click setters under the names the views call them by.

/** Runs action on every tap. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

fun View.bindClick(action: (View) -> Unit) = onClick(action)

/** Runs action on a tap, ignoring the taps that follow too closely. */
fun View.onClickThrottled(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.bindAction(action: (View) -> Unit) = setDebouncedClickListener(action)
