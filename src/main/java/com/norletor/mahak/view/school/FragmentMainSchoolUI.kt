/*
 * Builds the school screen's root frame with three stacked children: a hidden empty-state message,
 * a hidden centered indeterminate progress bar, and an empty full-size frame carrying the fragment
 * container id. setEmptyShown and setLoadingShown each record a flag and switch their view between
 * VISIBLE and GONE. ProgressBarFactory acts as the constructor function that ankoView calls to
 * create the progress bar with a custom indeterminate drawable.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.data.ResourceIds
import app.data.ViewIds
import app.ui.ColorRes
import app.ui.base.BaseAnkoView
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class FragmentMainSchoolUI(context: Context) : BaseAnkoView(context) {

    /**
     * Both flags are written by their setters and not read in this class.
     */
    private var emptyShown: Boolean = false
    private var loadingShown: Boolean = false

    private lateinit var lytEmpty: ViewGroup
    private lateinit var progressbar: View
    private val rootView: View

    init {
        rootView = context.frameLayout {
            backgroundResource = ColorRes.background

            //Empty
            lytEmpty = verticalLayout {
                // Hidden until setEmptyShown(true).
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = ResourceIds.emptySchool
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = context.dip(42)
            }

            //Progress Bar
            progressbar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                // Uses the same gravity and 42dp lift as the empty message, so the two occupy the
                // same spot if both are shown.
                bottomMargin = context.dip(42)
            }

            // Added last, so it is drawn above the message and spinner; while it has no children
            // it draws nothing over them.
            frameLayout {
                id = ViewIds.fragmentContainer
            }.lparams(matchParent, matchParent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    fun setLoadingShown(show: Boolean) {
        loadingShown = show

        progressbar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setEmptyShown(show: Boolean) {
        emptyShown = show

        lytEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Implements (Context) -> MaterialProgressBar so an instance can be passed anywhere a
     * view-constructor function is expected.
     */
    class ProgressBarFactory(
        private val strokeWidth: Float,
        private val isRounded: Boolean,
        private val rotation: Float,
        private val isReversed: Boolean
    ) :
        (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(
                    context,
                    strokeWidth,
                    isRounded,
                    this@ProgressBarFactory.rotation,
                    isReversed
                )
                setUseIntrinsicPadding(false)
            }
        }
    }
}
