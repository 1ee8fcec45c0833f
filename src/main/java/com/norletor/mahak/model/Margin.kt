/*
 * Holds four margins in pixels, parsed from a comma-separated dp string ordered top, right,
 * bottom, left. Those values can then be copied onto a view's MarginLayoutParams.
 */
package com.norletor.mahak.model

import android.content.Context
import android.view.ViewGroup
import util.dpToPx

data class Margin(var top: Int, var right: Int, var bottom: Int, var left: Int){
    fun horizontal() = left + right
    fun vertical() = top + bottom
    /**
     * right is set as the end margin and left as the start margin, so in right-to-left layouts
     * they land on the opposite sides.
     */
    fun setLayoutMargin(params: ViewGroup.MarginLayoutParams) {
        params.topMargin = top
        params.setMarginEnd(right)
        params.bottomMargin = bottom
        params.setMarginStart(left)
    }
    companion object{
        /**
         * A null or empty string uses default instead. For "4,8,4,8", each part is passed through
         * dpToPx. Spaces, non-integers or fewer than four parts make parsing throw.
         */
        fun toMargin(context: Context, margin: String?, default: String = "0,0,0,0"): Margin {
            return if(margin.isNullOrEmpty()) toMargin(context, default) else toMargin(context, margin)
        }

        private fun toMargin(context: Context, margin: String): Margin {
            val margins = margin.split(*arrayOf(","))
                .map { it.toInt() }
            return Margin(context.dpToPx(margins[0]), context.dpToPx(margins[1]), context.dpToPx(margins[2]), context.dpToPx(margins[3]))
        }
    }
}
