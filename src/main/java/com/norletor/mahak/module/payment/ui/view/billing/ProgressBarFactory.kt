/*
 * A function object that ankoView calls with a Context to build a MaterialProgressBar with an
 * indeterminate drawable. The stroke width, rounding, inset and direction are fixed when the
 * factory is created, and the view is built later.
 */
package com.norletor.mahak.module.payment.ui.view.billing

import android.content.Context
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

internal class ProgressBarFactory(private val strokeWidth: Float,
                                  private val rounded: Boolean,
                                  private val inset: Float,
                                  private val reverse: Boolean) : Function1<Context, MaterialProgressBar> {

    /**
     * Each call creates a new bar, and the bar's own intrinsic padding is switched off.
     */
    override fun invoke(context: Context) = MaterialProgressBar(context).apply {
        indeterminateDrawable = IndeterminateProgressDrawable(context, strokeWidth, rounded, inset, reverse)
        useIntrinsicPadding = false
    }
}
