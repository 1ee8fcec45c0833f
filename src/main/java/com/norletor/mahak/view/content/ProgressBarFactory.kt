/*
 * Builds a MaterialProgressBar for a given context, with an indeterminate drawable set up from the
 * stored size, track, stroke width and reverse options and with intrinsic padding off; one factory
 * can make many bars that look the same.
 */
package com.norletor.mahak.view.content

import android.content.Context
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

class ProgressBarFactory(
    private val size: Float,
    private val showTrack: Boolean,
    private val strokeWidth: Float,
    private val reverse: Boolean
) : (Context) -> MaterialProgressBar {
    override fun invoke(context: Context): MaterialProgressBar {
        val v = MaterialProgressBar(context)
        v.indeterminateDrawable = IndeterminateProgressDrawable(context, size, showTrack, strokeWidth, reverse)
        v.useIntrinsicPadding = false
        return v
    }
}
