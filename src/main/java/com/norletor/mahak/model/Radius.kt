/*
 * Holds four corner radii in pixels (top-left, top-right, bottom-right, bottom-left). They are
 * parsed from a comma-separated dp string by toRadius and exported as 4- or 8-value float arrays.
 */
package com.norletor.mahak.model

import android.content.Context
import extensions.dpToPxFloat
import utils.dpToPx

data class Radius(
    val tl: Float,
    val tr: Float,
    val br: Float,
    val bl: Float
) {
    companion object {
        /**
         * Repeats the raw value into all eight slots with no dp conversion.
         */
        fun toFloatArray8(value: Float) =
            floatArrayOf(value, value, value, value, value, value, value, value)

        fun toRadius(context: Context, radius: String?, default: String = "0"): Radius {
            // A null or empty string falls back to default, which is parsed the same way.
            return if (radius.isNullOrEmpty()) {
                return toRadius(context, default)
            } else {
                return toRadius(context, radius)
            }
        }

        // Comma-separated corner radii (tl, tr, br, bl); a single value applies to all corners,
        // missing trailing corners are 0.
        private fun toRadius(context: Context, radius: String): Radius {
            // Any piece that is not a number makes toFloat throw.
            val r = radius.split(",").map { it.toFloat() }
            return when (r.size) {
                1 -> r.first().run {
                    Radius(
                        dpToPx(context, this),
                        dpToPx(context, this),
                        dpToPx(context, this),
                        dpToPx(context, this)
                    )
                }
                // For example, "4,8" gives tl=4dp and tr=8dp in pixels, with br and bl set to 0.
                2 -> Radius(
                    tl = dpToPx(context, r[0]),
                    tr = dpToPx(context, r[1]),
                    br = 0f,
                    bl = 0f
                )

                3 -> Radius(
                    tl = dpToPx(context, r[0]),
                    tr = dpToPx(context, r[1]),
                    br = dpToPx(context, r[2]),
                    bl = 0f
                )

                else -> Radius(
                    tl = dpToPx(context, r[0]),
                    tr = dpToPx(context, r[1]),
                    br = dpToPx(context, r[2]),
                    bl = dpToPx(context, r[3])
                )
            }
        }
    }
    /**
     * This is true only when all corners are equal and at least 50dp in pixels.
     */
    fun isCircle() =
        tl == tr && tl == br && tl==bl && tl >= 50f.dpToPxFloat()
    /**
     * The property getter and the function would both compile to isCircle(), so the getter is
     * renamed for the JVM.
     */
    @get:JvmName("isCircleRadius")
    val isCircle: Boolean get() = isCircle()

    fun toFloatArray() = floatArrayOf(tl, tr, br, bl)
    /**
     * Each corner appears twice, as the x,y radius pair that 8-value Android corner arrays expect.
     */
    fun toFloatArray8() = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
}
