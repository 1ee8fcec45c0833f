/*
 * Builds the reader's top bar, with a 56 dp row holding a back button stacked above a 6 dp shadow
 * strip in one vertical layout. The back button hands off to the hosting Activity's back handling.
 * The shadow starts transparent, and setContentVisible from ToolbarUI is posted to run after
 * construction.
 */
package com.norletor.mahak.view.reader.pdf

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.general.ToolbarUI
import ir.yadgirinovin.R
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarPdfUI(context: Context) : ToolbarUI(context) {
    override val rootView: View
    /**
     * Returned as contentView, and its 6 dp height is counted in the container's total height of
     * 62 dp.
     */
    private lateinit var shadow: View

    init {
        val spacing8 = context.dip(8)

        rootView = context.verticalLayout {
            // Toolbar row
            linearLayout {
                backgroundColorResource = R.color.background
                padding = spacing8
                gravity = Gravity.CENTER_VERTICAL

                // Back button
                ankoView({ AppCompatImageView(it, null, R.style.ButtonTheme) }, R.style.ButtonTheme) {
                    imageResource = R.drawable.ic_vector_back
                    padding = spacing8
                    setOnClickListener { onBackClick(context, it) }
                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, dip(56)) // Toolbar height: 56 dp

            // Bottom shadow, starts fully transparent
            shadow = view {
                backgroundResource = R.drawable.bg_shadow_bottom
                alpha = 0f
                // Posted so the call runs on a later main-thread pass rather than during init.
                post { setContentVisible(true) }
            }.lparams(matchParent, dip(6)) // Shadow height: 6 dp
        }

        rootView.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            wrapContent
        )
    }

    override fun getContainer(): View = rootView
    /**
     * contentView is the shadow strip, not the button row.
     */
    override val contentView: View get() = shadow

    /**
     * Does nothing when the context is not an Activity.
     */
    private fun onBackClick(context: Context, view: View) {
        (context as? Activity)?.onBackPressed()
    }

}
