/*
 * Builds a date separator row: a translucent black rounded pill, centred horizontally, holding a
 * single line of white text. The text starts as a placeholder string resource and then follows
 * separatorHelper from the superclass. The view is built once in init and returned by createView.
 */
package com.norletor.mahak.view.message.adult

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.R
import com.norletor.mahak.view.message.ItemMessageSeparatorUI
import drawable.roundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF

class ItemMessageDateSeparatorAdultUI(context: Context) : ItemMessageSeparatorUI(context) {

    private val rootView: View

    init {
        val root = context.frameLayout {
            // The outer frame spans the full width so the inner pill can be centred with gravity.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
            frameLayout {
                background = roundDrawable {
                    cornerRadius = context.dipF(24)
                    fillColor = Color.BLACK
                    // The alpha of 120 out of 255 lets the black backdrop show the content behind
                    // it.
                    alpha = 120
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = R.string.txtDate
                    textSize = 16f

                    textColor = Color.WHITE
                    singleLine = true
                    includeFontPadding = false
                    horizontalPadding = context.dip(20)
                    verticalPadding = context.dip(10)
                    // Each new separatorHelper value replaces the placeholder text, and a null
                    // value clears it.
                    separatorHelper.observe { oldValue, newValue ->
                        bindDateText(this, oldValue, newValue)



                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        rootView = root
    }
    private fun bindDateText(
        view: AppCompatTextView,
        oldValue: String?,
        newValue: String?
    ): AppCompatTextView {
        view.apply {

            text = newValue
        }
        return view
    }
    override fun createView(): View = rootView

}
