/*
 * Implements (Context) -> MaterialProgressBar, so it can be passed directly to Anko's ankoView as
 * a view factory. invoke delegates to createProgressBar, and each call makes a new bar with a new
 * IndeterminateProgressDrawable built from the four constructor values.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

class IndeterminateBarFactory(
	private val size: Float,
	private val drawBackgroundColor: Boolean,
	private val cycleDuration: Float,
	private val centerRing: Boolean
) : (Context) -> MaterialProgressBar {
	
	override fun invoke(context: Context): MaterialProgressBar {
		return createProgressBar(context)
	}
	
	/**
	 * This can also be called directly. The drawable is attached before intrinsic padding is
	 * turned off.
	 */
	fun createProgressBar(context: Context): MaterialProgressBar {
		
		val progressBar = MaterialProgressBar(context)
		
		val drawable = IndeterminateProgressDrawable(context,
			size, drawBackgroundColor, cycleDuration, centerRing)
		progressBar.indeterminateDrawable = drawable
		progressBar.setUseIntrinsicPadding(false)
		return progressBar
	}
}
