// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("OtherDslKt")
package org.jetbrains.anko

import android.view.View
import android.widget.FrameLayout

/**
 * lparams for a child built in the block of a frame that is no DSL layout (a plain FrameLayout
 * subclass such as RoundedFrameLayout made with ankoView): frame layout params. Inside a DSL
 * layout's block, that layout's own lparams is found first.
 */
fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T {
    val params = FrameLayout.LayoutParams(width, height)
    params.init()
    layoutParams = params
    return this
}

