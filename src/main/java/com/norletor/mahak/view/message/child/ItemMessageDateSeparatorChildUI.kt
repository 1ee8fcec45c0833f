package com.norletor.mahak.view.message.child

import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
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

class ItemMessageDateSeparatorChildUI(context: Context) : ItemMessageSeparatorUI(context) {

    /**
     * Built once at construction, and createView returns this same view each time, so the bind
     * listener below is registered only once.
     */
    private val rootView: View = context.frameLayout {
        // Wrapper
        frameLayout {
            applyRoundBackground()
            // Text Wrapper
            ankoView({ AppCompatTextView(it) }, 0) {
                q0_2.f(this, R.style.text_date_separator)
                textSize = 16f
                v0_2.f(this, -1)
                v0_2.e(this, true)
                q0_2.c(this, dip(20))
                q0_2.j(this, dip(10))
                includeFontPadding = false

                // Only the date is shown; the name argument is ignored.
                separatorHelper.addOnBind { name, date ->
                    text = date
                }
            }.lparams(wrapContent, wrapContent)
        }.lparams(wrapContent, wrapContent) {
            // layout
            gravity = Gravity.CENTER_HORIZONTAL
            p0_2.e(this, dip(8))
        }
        // The root spans the full row width, so the horizontally centred pill sits in the middle
        // of the row.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    private fun FrameLayout.applyRoundBackground() {
        background = roundDrawable {
            cornerRadius = s0_2.e(context, 40)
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
