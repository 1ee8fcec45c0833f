/*
 * Creates the campaign screen's indeterminate progress bar as a function that ankoView can call
 * with the parent's context. The four constructor values go unchanged to the indeterminate
 * drawable, and intrinsic padding is turned off.
 */
package com.norletor.mahak.view.campaign

import android.content.Context
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

internal class ProgressBarFactory(
    private val strokeWidth: Float,
    private val roundCap: Boolean,
    private val inset: Float,
    private val reverse: Boolean
) :
    Function1<Context, MaterialProgressBar> {
    override fun invoke(context: Context): MaterialProgressBar {
        val pb = MaterialProgressBar(context)
        pb.indeterminateDrawable = IndeterminateProgressDrawable(context, strokeWidth, roundCap, inset, reverse)
        pb.useIntrinsicPadding = false
        return pb
    }
}
