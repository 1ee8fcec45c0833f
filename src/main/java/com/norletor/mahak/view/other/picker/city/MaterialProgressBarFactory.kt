/*
 * Creates material progress bars with a custom indeterminate drawable built from the four
 * constructor values, usable anywhere a (Context) -> MaterialProgressBar factory is expected.
 */
package com.norletor.mahak.view.other.picker.city

import android.content.Context
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

class MaterialProgressBarFactory(private val width: Float, private val reverse:Boolean, private val offset:Float, private val rounded:Boolean) : (Context) -> MaterialProgressBar {
    override fun invoke(context: Context): MaterialProgressBar {
        return MaterialProgressBar(context).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(context,
                this@MaterialProgressBarFactory.width,
                reverse,
                offset,
                rounded
            )
            useIntrinsicPadding = false
        }
    }
}
