/*
 * Shows a profile-completion card: a circular progress bar with a percent label, plus a title and
 * hint, and tapping it opens profile editing. Every update goes through `progressState`:
 * `onUserUpdated` stores the user's completion fraction, and three listeners on it set the card's
 * visibility, the bar's progress and the percent text. Visibility also reads `guestState` from the
 * base class, which the base setter updates before the hook runs. The card stays hidden for guests
 * and once progress reaches 1.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import builder.ViewInternals
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.user.ActivityProfileEdit
import design.R
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import layout.CustomViewFactories
import layout.ViewGroupFactories
import layout.applyFont
import layout.applyTextColor
import layout.dip
import layout.dipFloat
import layout.lparams
import layout.matchParent
import layout.setBold
import layout.setTextRes
import layout.wrapContent
import localization.R as LocalizationR
import observable.ObservableFloat
import ripple.circleDrawable
import app.ui.widget.RoundedFrameLayout

class Profile2CompletionUI(
    context: Context
) : Profile2BaseUI(context) {

    /**
     * Holds the completion fraction, read as 0..1: the percent label multiplies by 100 and the
     * card hides at 1f or above.
     */
    private val progressState = ObservableFloat()
    /**
     * Root view built in init and returned by createView.
     */
    private val layoutView: View

    init {
        val progressSize = context.dip(64)
        val cRadius = context.dipFloat(20f)

        val root = RoundedFrameLayout(ViewInternals.wrapContextIfNeeded(context, 0))
        root.setBorderSize(1f)
        root.setRadius(cRadius)

        // Hidden until the first progress change reaches the listener below.
        root.visibility = View.GONE
        // Shown only while the user is not a guest and progress is below 1. For example, 0.6 for a
        // member shows the card, while 1.0 or any guest hides it.
        progressState.addChangeListener { _, value ->
            root.visibility = if (!guestState.get() && value < 1f) View.VISIBLE else View.GONE
        }

        root.setDebouncedClickListener {
            // Guests are ignored even though the card is normally hidden for them, so a stray
            // click cannot open the edit screen.
            if (!guestState.get())
                ActivityProfileEdit.launch(context)
        }

        val row = ViewGroupFactories.linearLayoutFactory(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(root), 0)
        )
        // The row, not the rounded root, carries the press-state background, with a 6dp padding so
        // content sits inside it.
        row.background = createPressedDrawable(R.drawable.completion_background, cRadius)
        val rowPadding = row.context.dip(6)
        row.setPadding(rowPadding, rowPadding, rowPadding, rowPadding)
        row.gravity = Gravity.CENTER_VERTICAL

        val progressFrame = ViewGroupFactories.frameLayoutFactory(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(row), 0)
        )
        // White circle behind the progress ring with a 10dp shadow shifted 2dp down and not
        // sideways.
        progressFrame.background = progressFrame.circleDrawable {
            setFillColor(Color.WHITE)
            setShadowRadius(progressFrame.context.dipFloat(10f))
            setShadowDy(progressFrame.context.dipFloat(2f))
            setShadowDx(0f)
        }

        // The four values are passed unchanged into the IndeterminateProgressDrawable built by the
        // factory below.
        val bar = IndeterminateBarFactory(2f, true, 0f, false)(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(progressFrame), 0)
        )
        bar.setMaterialIndeterminate(false)
        bar.setUseIntrinsicPadding(false)
        bar.indeterminateTintList = ColorStateList.valueOf(
            bar.getColorFromView(R.color.progress)
        )
        // Starts at zero so the ring is empty before any user is bound.
        bar.setProgress(0f)
        progressState.addChangeListener { _, value ->
            bar.setProgress(value)
        }
        ViewInternals.addView(progressFrame, bar)
        // The 64dp bar is centered inside the 84dp circular frame, leaving a margin for the
        // shadowed background.
        bar.layoutParams = FrameLayout.LayoutParams(progressSize, progressSize).apply {
            gravity = Gravity.CENTER
        }

        val percentText = AppCompatTextView(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(progressFrame), 0)
        )
        percentText.applyFont(R.font.font_percent)
        percentText.applyTextColor(R.color.progress)
        percentText.textSize = 14f
        // "%%" prints a literal percent sign before the number, so 0 shows as "%0".
        percentText.text = "%%%d".format(0)
        progressState.addChangeListener { _, value ->
            percentText.text = "%%%d".format((value * 100).toInt())
        }
        ViewInternals.addView(progressFrame, percentText)
        percentText.layoutParams = FrameLayout.LayoutParams(wrapContent(), wrapContent()).apply {
            gravity = Gravity.CENTER
        }

        ViewInternals.addView(row, progressFrame)
        // Fixed 84dp square for the circle, with 4dp between it and the text column.
        progressFrame.layoutParams = LinearLayout.LayoutParams(
            row.context.dip(84),
            row.context.dip(84)
        ).apply {
            marginEnd = row.context.dip(4)
        }

        val textColumn = CustomViewFactories.verticalLayoutFactory(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(row), 0)
        )

        val titleText = AppCompatTextView(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(textColumn), 0)
        )
        titleText.applyFont(R.font.font_text)
        titleText.textSize = 14f
        titleText.setBold(true)
        titleText.setTextRes(LocalizationR.string.profile_tilecompletion)
        // Replaces the title text with "<completion title> = <progress label>", the part after " =
        // " in the highlight color.
        setLabelValue(
            titleText,
            titleText.getColorFromView(R.color.highlight),
            context.getString(LocalizationR.string.profile_tilecompletion),
            context.getString(LocalizationR.string.toast_progress)
        )
        ViewInternals.addView(textColumn, titleText)

        val hintText = AppCompatTextView(
            ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(textColumn), 0)
        )
        hintText.applyFont(R.font.font_text)
        hintText.textSize = 11f
        hintText.setBold(true)
        hintText.applyTextColor(R.color.text_secondary)
        hintText.setTextRes(LocalizationR.string.profile_tilecompletion_hint)
        ViewInternals.addView(textColumn, hintText)

        ViewInternals.addView(row, textColumn)
        // match_parent width lets the text column take the row's remaining width after the 84dp
        // circle.
        row.lparams(textColumn, matchParent(), wrapContent())

        ViewInternals.addView(root, row)
        root.lparams(row, matchParent(), matchParent())

        ViewInternals.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(matchParent(), wrapContent())

        layoutView = root
    }

    override fun createView(): View = layoutView

    override fun onUserUpdated(user: UserData?) {
        // A null user or missing progress becomes 0f. Because a null user also makes guestState
        // false, the visibility listener, if notified, shows the card with "%0".
        progressState.set(user?.profileComplitionProgress ?: 0f)
    }

    // ---------------------------------------------------------------------------------------------
    // Indeterminate progress bar factory
    // ---------------------------------------------------------------------------------------------

    private class IndeterminateBarFactory(
        private val circleScaleRatio: Float,
        private val hasShadow: Boolean,
        private val progressValue: Float,
        private val drawNotch: Boolean
    ) : (Context) -> MaterialProgressBar {
        /**
         * Each call creates a new bar whose indeterminate drawable is built from the four
         * constructor values, with intrinsic padding turned off.
         */
        override fun invoke(barContext: Context): MaterialProgressBar =
            MaterialProgressBar(barContext).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(
                    barContext,
                    circleScaleRatio,
                    hasShadow,
                    progressValue,
                    drawNotch
                )
                setUseIntrinsicPadding(false)
            }
    }
}
