/*
 * Creates a MaterialProgressBar whose indeterminate drawable is built from the four stored
 * settings, with intrinsic padding turned off. As a function from Context to the bar, it can be
 * passed directly to ankoView as the view factory.
 */
package com.norletor.mahak.view.user

import android.content.Context

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

class ProgressBarFactory(
    private val thickness: Float,
    private val roundCap: Boolean,
    private val inset: Float,
    private val clockwise: Boolean
) : (Context) -> MaterialProgressBar {
    override fun invoke(it: Context): MaterialProgressBar {
        return MaterialProgressBar(it).apply {
            indeterminateDrawable =
                IndeterminateProgressDrawable(
                    it,
                    thickness,
                    roundCap,
                    inset,
                    clockwise
                )
            useIntrinsicPadding = false
        }
    }
}
