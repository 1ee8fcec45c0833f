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
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    @ColorInt
    fun getColor(view: View, @ColorRes id: Int): Int = getColor(view.context, id)

    fun getColorStateList(context: Context, @ColorRes id: Int): ColorStateList? =
        ContextCompat.getColorStateList(context, id)

    @ColorInt
    fun resolve(context: Context, @ColorRes id: Int): Int = getColor(context, id)

    @ColorInt
    fun resolveColor(context: Context, @ColorRes id: Int): Int = getColor(context, id)

    @ColorInt
    fun resolveColor(view: View, @ColorRes id: Int): Int = getColor(view.context, id)
}
