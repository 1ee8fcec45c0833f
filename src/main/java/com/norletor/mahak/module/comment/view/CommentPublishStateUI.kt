/*
 * Builds a small label view in code that shows a comment's publish state as white text on a
 * rounded, filled background. The init block builds the hidden frame and its text child and keeps
 * both in fields. createView hands back that same frame, and bindPublishState switches its
 * visibility and text.
 */
package com.norletor.mahak.module.comment.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import app.data.ResourceIds
import app.ui.ColorRes
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable

class CommentPublishStateUI(context: Context) : BaseAnkoView(context) {
    private val root: View
    private lateinit var txtPublishState: TextView

    init {
        val viewFrame = FrameLayout(context)
        // The frame stays hidden until bindPublishState receives a state that shows it.
        viewFrame.visibility = View.GONE

        val textView = AppCompatTextView(viewFrame.context)
        textView.apply {
            // The builder passes its drawable to applyRoundBackground, which sets the corner
            // radius and fill color.
            background = roundDrawable {
                applyRoundBackground(textView, this)
            }
            TextViewCompat.setTextAppearance(this, StringRes.publishStateTextAppearance)
            textSize = 10f
            // 10dp horizontal and 2dp vertical padding
            val paddingHorizontal = (10 * context.resources.displayMetrics.density).toInt()
            setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
            val paddingVertical = (2 * context.resources.displayMetrics.density).toInt()
            // The second call reads paddingLeft and paddingRight, so the horizontal padding from
            // the first call is kept; at density 2 this gives 20px on each side and 4px on top and
            // bottom.
            setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical)
            includeFontPadding = false
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        viewFrame.addView(textView)
        textView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        txtPublishState = textView

        root = viewFrame.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun applyRoundBackground(view: AppCompatTextView, roundDrawable: RoundedDrawable) {
        // At density 3, a 30dp radius becomes 90px.
        roundDrawable.cornerRadius = (30f * view.context.resources.displayMetrics.density).toInt()
        roundDrawable.setFillColorRes(ColorRes.publishStateBackground)
    }

    override fun createView(): View = root

    // States 0 and 1 show the same label; any other state hides the view
    fun bindPublishState(publishState: Int?) {
        // A null state hides the view like any other value.
        if (publishState == 0 || publishState == 1) {
            txtPublishState.text = context.getString(ResourceIds.commentPublishState)
            // createView returns root, so this sets the frame's visibility.
            createView().visibility = View.VISIBLE
        } else {
            createView().visibility = View.GONE
        }
    }
}
