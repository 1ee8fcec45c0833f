/*
 * Wraps ContextCompat's color lookups for a context or a view, resolving each color resource in
 * that context's theme. The resolve and resolveColor methods are other names for getColor and give
 * the same result.
 */
package compat

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Reads color resources in the theme of a context or a view's context. */
object ColorResolver {
    @ColorInt
    @JvmStatic fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Uses the view's context, so the view's theme applies.
     */
    @ColorInt
    @JvmStatic fun getColor(view: View, @ColorRes id: Int): Int = getColor(view.context, id)

    @JvmStatic fun getColorStateList(context: Context, @ColorRes id: Int): ColorStateList? =
        ContextCompat.getColorStateList(context, id)

    @ColorInt
    @JvmStatic fun resolve(context: Context, @ColorRes id: Int): Int = getColor(context, id)

    @ColorInt
    @JvmStatic fun resolveColor(context: Context, @ColorRes id: Int): Int = getColor(context, id)

    @ColorInt
    @JvmStatic fun resolveColor(view: View, @ColorRes id: Int): Int = getColor(view.context, id)
}
