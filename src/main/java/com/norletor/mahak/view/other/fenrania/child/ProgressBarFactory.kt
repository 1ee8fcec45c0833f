/*
 * Supplies a factory that ankoView can call with a Context to build a MaterialProgressBar with
 * intrinsic padding off and an indeterminate drawable using the given thickness, rounding, speed
 * and direction.
 */
package com.norletor.mahak.view.other.fenrania.child

import android.content.Context
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

class ProgressBarFactory(
			private val thickness: Float,
			private val rounded: Boolean,
			private val speed: Float,
			private val reversed: Boolean) :
			(Context) -> MaterialProgressBar {

	override fun invoke(ctx: Context): MaterialProgressBar {
		return MaterialProgressBar(ctx).apply {
			indeterminateDrawable = IndeterminateProgressDrawable(
						ctx, thickness, rounded, speed, reversed
			)
			useIntrinsicPadding = false
		}
	}

}
