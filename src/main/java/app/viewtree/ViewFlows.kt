package app.viewtree

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

fun View.walkViews(): Sequence<View> = sequence {
    yield(this@walkViews)
    if (this@walkViews is ViewGroup) {
        yieldAll(this@walkViews.childrenOf())
    }
}

/**
 * Starts at the direct parent, so this view is excluded, and stops at the first null parent.
 */
fun View.parentFlow(): Sequence<ViewParent> = generateSequence(this.parent) { it.parent }
