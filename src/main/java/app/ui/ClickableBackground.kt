package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import attr.AttrIds

/**
 * The theme's clickable background (its clickable_background attribute) as a new drawable for
 * this view, or null when the theme sets none.
 */
fun View.clickableBackground(): Drawable? {
    val typedArray = context.obtainStyledAttributes(intArrayOf(AttrIds.clickableBackground))
    val resourceId = typedArray.getResourceId(0, 0)
    typedArray.recycle()
    return if (resourceId == 0) null else ContextCompat.getDrawable(context, resourceId)
}
