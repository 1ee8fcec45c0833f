/*
 * Builds one divider row: a frame layout, 5dp tall with an 8dp margin on every side, that holds a
 * full-width 5dp image whose background drawable is tinted with a fixed colour.
 */
package com.norletor.mahak.view.school.mng.element

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.norletor.mahak.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import app.ui.base.BaseAnkoView

class ItemDividerUI(context: Context) : BaseAnkoView(context = context){
    override fun createView(): View = root
    val root: View = context.frameLayout {

            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                backgroundResource = R.drawable.bg_divider
                // The tint applies to the background drawable, because this view sets a background
                // and no image.
                supportBackgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.primineOverlayColor))
            }.lparams(
                width = matchParent,
                height = dip(5)
            )

        }.apply {
            // The margin is set on the root's own params, so the divider keeps an 8dp gap on all
            // sides inside its parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(5)).apply {
                margin = dip(8)
            }
        }
}
