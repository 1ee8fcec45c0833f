/*
 * Builds a MaterialProgressBar whose indeterminate drawable is set up from the size, centered,
 * speed and reversed values given here, with intrinsic padding turned off.
 */
package com.norletor.mahak.module.report.view

import android.content.Context

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

class ProgressBarFactory(
    private val size: Float,
    private val centered: Boolean,
    private val speed: Float,
    private val reversed: Boolean
) : (Context) -> MaterialProgressBar {
    override fun invoke(context: Context) = MaterialProgressBar(context).apply {
        indeterminateDrawable = IndeterminateProgressDrawable(context, size, centered, speed, reversed)
        useIntrinsicPadding = false
    }
}
