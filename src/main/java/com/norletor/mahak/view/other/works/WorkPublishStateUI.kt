/*
 * Shows a small rounded, white-text pill carrying a publish-state label, and keeps it hidden
 * unless setPublishState receives a state that calls for it. The frame and its text view are built
 * once in the constructor. createView returns that same frame, so setPublishState toggles the
 * visibility of the very view the caller placed in its layout.
 */
package com.norletor.mahak.view.other.works

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.ui.base.BaseAnkoView
import drawables.roundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import common.R as CommonR

class WorkPublishStateUI(context: Context) : BaseAnkoView(context){

    private lateinit var txtPublishState: TextView
    private val rootView: View

    init {
        rootView = context.frameLayout {
            // The frame is hidden from the start, so nothing shows before the first
            // setPublishState call with 0 or 1.
            visibility = View.GONE
            txtPublishState = ankoView({ AppCompatTextView(it) }, 0) {
                background = roundDrawable {
                    // A 30dp radius exceeds half the pill's height at 10sp text with 2dp vertical
                    // padding, which gives fully rounded ends.
                    cornerRadius = dip(30f)
                    fillColor = R.color.publish_state_background
                }
                textAppearance = R.style.PublishStateText
                textSize = 10f
                horizontalPadding = dip(10)
                verticalPadding = dip(2)
                includeFontPadding = false
                textColor = Color.WHITE
                gravity = Gravity.CENTER
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.LayoutParams(wrapContent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    // The label is shown only for the publish states 0 and 1
    fun setPublishState(publishState: Int?){
        // Both shown states set the same label text. A null, negative or any other number falls to
        // the else branch and hides the frame; for example, 2 gives GONE.
        when (publishState) {
            0 -> {
                txtPublishState.text = context.getString(CommonR.string.work_publish_state_label)
                createView().visibility = View.VISIBLE
            }
            1 -> {
                txtPublishState.text = context.getString(CommonR.string.work_publish_state_label)
                createView().visibility = View.VISIBLE
            }
            else -> {
                createView().visibility = View.GONE
            }
        }
    }
}
