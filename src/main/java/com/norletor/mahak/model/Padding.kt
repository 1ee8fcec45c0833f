/*
 * Turns a comma-separated string of dp values into pixel padding, sums its horizontal and vertical
 * extents, and applies it to a View as start/end padding.
 */
package com.norletor.mahak.model

import util.DimensionUtils
import android.content.Context
import android.view.View

data class Padding(val top: Int, val right: Int, val bottom: Int, val left: Int) {
    companion object{
        fun toPadding(context: Context, padding: String?, default: String = "0,0,0,0") : Padding {
            // A null or empty string falls back to the default, which is all zeros unless the
            // caller passes another.
            val p = if (padding.isNullOrEmpty()) default else padding
            return toPadding(context, p)
        }
        // Expects four comma-separated values in the order top, right, bottom, left
        private fun toPadding(context: Context, padding: String) : Padding {
            // Needs at least four integer parts in top, right, bottom, left order; extra parts are
            // ignored and a non-integer part throws NumberFormatException.
            val p = padding.split(",").map { Integer.parseInt(it) }
            return Padding(
                DimensionUtils.dpToPx(context, p[0]),
                DimensionUtils.dpToPx(context, p[1]),
                DimensionUtils.dpToPx(context, p[2]),
                DimensionUtils.dpToPx(context, p[3])
            )
        }
    }

    fun horizontal() : Int {
        return left + right
    }

    fun vertical() : Int {
        return top + bottom
    }

    fun setViwePadding(view: View) {
        // Relative padding maps left to start and right to end, so in right-to-left layouts the
        // two sides swap on screen.
        view.setPaddingRelative(left, top, right, bottom)
    }

    override fun toString(): String {
        return "{" +
                "left:" + left +
                ", top:" + top +
                ", right:" + right +
                ", bottom:" + bottom +
                '}';
    }

}
