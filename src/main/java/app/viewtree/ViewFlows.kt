package app.viewtree

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.view.children

fun View.walkViews(): Sequence<View> = sequence {
    yield(this@walkViews)
    if (this@walkViews is ViewGroup) {
        yieldAll(this@walkViews.childrenOf())
    }
}

/** Each child of this group with all the views under it, depth first. */
private fun ViewGroup.childrenOf(): Sequence<View> = children.flatMap { it.walkViews() }

/**
 * Starts at the direct parent, so this view is excluded, and stops at the first null parent.
 */
fun View.parentFlow(): Sequence<ViewParent> = generateSequence(this.parent) { it.parent }
