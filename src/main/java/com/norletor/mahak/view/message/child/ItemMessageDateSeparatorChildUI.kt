/*
 * Builds a date separator row for the message list: a full-width frame holding a centered rounded
 * box whose single-line label shows the date passed to the separator bind callback. The view tree
 * is built once, when the object is created, and every createView call returns that same instance.
 */
package com.norletor.mahak.view.message.child

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.view.message.ItemMessageSeparatorUI
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import resources.R
import ui.ripple.roundDrawable
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding

class ItemMessageDateSeparatorChildUI(context: Context) : ItemMessageSeparatorUI(context) {

    /**
     * This is built eagerly in the property initializer. Base-class members such as
     * separatorHelper are already usable here because the superclass constructor finishes first.
     */
    private val rootView: View = context.frameLayout {
        // Wrapper
        frameLayout {
            applyRoundBackground()
            // Text Wrapper
            ankoView({ AppCompatTextView(it) }, 0) {
                this.textAppearance = R.style.text_date_separator
                textSize = 16f
                this.textColor = -1
                this.singleLine = true
                this.horizontalPadding = dip(20)
                this.verticalPadding = dip(10)
                includeFontPadding = false

                // Each bind replaces the label with the date value; the name argument is ignored.
                separatorHelper.addOnBind { name, date ->
                    text = date
                }
            }.lparams(wrapContent, wrapContent)
        }.lparams(wrapContent, wrapContent) {
            // layout
            gravity = Gravity.CENTER_HORIZONTAL
            this.verticalMargin = dip(8)
        }
        // The width follows the parent, and the height wraps the box plus its 8dp top and bottom
        // margins.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    private fun FrameLayout.applyRoundBackground() {
        background = roundDrawable {
            cornerRadius = context.dipF(40)
            fillColor = 0xFF7200FF.toInt()
            shadowType = 2
            shadowColor = 0x33000000
            shadowRadius = 1f
            shadowDx = dip(1f)
            shadowDy = dip(4f)
        }
    }

    override fun createView(): View = rootView
}
