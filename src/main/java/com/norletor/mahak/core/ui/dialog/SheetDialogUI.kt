package com.norletor.mahak.core.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import app.ui.base.BaseAnkoView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout

/**
 * The view of a SheetDialog, built from its SheetBuilder: icon, message, secondary message and the
 * bound ui in one column with the builder's paddings, then a row with the negative and positive
 * buttons.
 */
class SheetDialogUI(context: Context, private val builder: SheetDialog.SheetBuilder) : BaseAnkoView(context) {
    private val root: View

    init {
        val column = _LinearLayout(context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(builder.paddingStart, builder.paddingTop, builder.paddingEnd, builder.paddingBottom)
            builder.iconFactory?.invoke(this)
            builder.messageFactory.invoke(this)
            builder.secondaryMessageFactory.invoke(this)
            builder.uiFactory?.invoke(this)
            val buttons = _LinearLayout(context).apply {
                gravity = Gravity.CENTER
                addView(_FrameLayout(context).apply { builder.negativeButtonFactory.invoke(this) })
                builder.positiveButtonFactory?.let { factory -> addView(_FrameLayout(context).apply { factory() }) }
            }
            addView(buttons)
        }
        column.layoutParams = builder.layoutParams
        root = column
    }

    override fun createView(): View = root
}
