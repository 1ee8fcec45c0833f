// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("ContentDslKt")
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * `child.lparams(width, height) { ... }` for a child of a plain (non-DSL) layout, such as a
 * RoundedFrameLayout built with ankoView: gives the child layout params of its parent's kind
 * (frame, linear, else margin params) and returns the child. Inside a DSL layout's block the
 * layout's own lparams applies instead.
 */
fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: ViewGroup.MarginLayoutParams.() -> Unit = {}): T {
    val params = when (parent) {
        is FrameLayout -> FrameLayout.LayoutParams(width, height)
        is LinearLayout -> LinearLayout.LayoutParams(width, height)
        else -> ViewGroup.MarginLayoutParams(width, height)
    }
    params.init()
    layoutParams = params
    return this
}
