// Stand-in for Anko (org.jetbrains.anko, not served): the members the community screens call,
// written from their calls.
package org.jetbrains.anko

import android.view.View

/** This many dp in pixels, as a float, at the view's density. */
fun View.dipF(value: Float): Float = context.dipF(value)
