/*
 * Builds the toolbar for the add/edit element page: a back button, a single-line title chosen by
 * isEditing, a flexible space, and, only in edit mode, an add button that calls addItem. isEditing
 * is read only while init builds the views, so a toolbar for the other mode needs a new instance.
 * Below the bar is a drop-shadow strip that starts transparent and is returned by getToolbarView.
 */
package com.norletor.mahak.view.page.mng

import design.R
import drawables.rippleCircleDrawable
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import texts.R as TextR
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.space

/**
 * addItem is called only from the add button, and that button exists only when isEditing is true.
 */
class ToolbarSetElementUI(
    context: Context,
    private val isEditing: Boolean,
    private val addItem: () -> Unit
) : ToolbarUI(context) {

    private lateinit var shadow: View
    private val rootView: View

    init {
        val spacing = context.dip(8)

        rootView = context.verticalLayout {

            linearLayout {
                backgroundColorResource = R.color.surface
                horizontalPadding = spacing
                gravity = Gravity.CENTER_VERTICAL

                // The ripple circle is filled with the surface color, so it matches the bar's
                // background.
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = rippleCircleDrawable {
                        setFillColorRes(R.color.surface)
                    }
                    imageResource = R.drawable.ic_cool_chevron_right
                    padding = spacing

                    setOnClickHandler {
                        (context as? Activity)?.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.text_toolbar_title
                    horizontalPadding = spacing
                    includeFontPadding = false
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    // isEditing is a constructor property, so it is already set when init calls
                    // getTitle here.
                    text = getTitle()
                }.lparams(wrapContent, wrapContent)


                // Takes the remaining width so the add button sits at the end
                this.space()
                .lparams(width = 0, height = 1, weight = 1f)

                // In add mode the button is not created, and the space then runs to the end of the
                // row.
                if (isEditing) {

                    // No lparams call here, so the horizontal LinearLayout's default wrap-content
                    // params apply.
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        background = rippleCircleDrawable {
                            setFillColorRes(R.color.surface)
                        }
                        imageResource = R.drawable.ic_add
                        // The tint is applied only to the add icon; the back chevron keeps its
                        // drawable's own colors.
                        supportImageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(this.context, R.color.icon_tint)
                        )
                        padding = spacing
                        // Shown in edit mode: it opens the selection of the element's items.
                        visibility = View.VISIBLE
                        setDebouncedClickListener {
                            addItem.invoke()
                        }
                    }
                }

            }.lparams(matchParent, dip(56))

            /** Add drop shadow*/
            shadow = view {
                backgroundResource = R.drawable.drop_shadow
                // Starts transparent; any change to its alpha must come from outside this class.
                alpha = 0f
            }.lparams(matchParent, dip(6))

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Example: isEditing true gives the title_edit_element string; false gives title_add_element.
     */
    private fun getTitle(): String {
        if (isEditing) {
            return context.getString(TextR.string.title_edit_element)
        }
        return context.getString(TextR.string.title_add_element)
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Returns the shadow strip rather than the bar itself.
     */
    override fun getToolbarView(): View {
        return shadow
    }
}
