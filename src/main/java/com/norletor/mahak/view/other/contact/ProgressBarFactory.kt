/*
 * Builds a MaterialProgressBar from a Context, giving it an indeterminate drawable made from the
 * stroke width, rounding, start offset and track settings held by this instance.
 */
package com.norletor.mahak.view.other.contact

import android.content.Context

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

/**
 * Because the class is a (Context) -> MaterialProgressBar, an instance can be passed straight to
 * ankoView, which calls invoke when it creates the view.
 */
class ProgressBarFactory(private val strokeWidth: Float, private val isRounded: Boolean,
                         private val startOffset: Float, private val hasTrack: Boolean) : (Context) -> MaterialProgressBar {
    override fun invoke(context: Context): MaterialProgressBar {
        val progressBar = MaterialProgressBar(context)
        progressBar.indeterminateDrawable =
            IndeterminateProgressDrawable(
                context,
                strokeWidth, isRounded,
                startOffset, hasTrack
            )
        progressBar.useIntrinsicPadding = false
        return progressBar
    }
}
