/*
 * Builds the whole picker view tree once in init and hands that same tree out from createView.
 * Loading state flows one way: the isLoading setter stores a plain flag and pushes the value into
 * an ObservableFlag. Listeners on that flag show the progress bar and disable both option buttons.
 * The backdrop reads the plain flag on each tap and calls dismiss only when idle. Option taps go
 * to the callback, chosen by the loop index that built each button.
 */
package com.norletor.mahak.view.other.picker.video

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.ui.base.BaseAnkoView
import app.ui.ripple.roundDrawable

import com.norletor.mahak.R

import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import observable.ObservableFlag

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sp
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * Full-screen picker UI built with Anko: a rounded panel at the bottom with a title, a loading
 * indicator and two option buttons; a tap outside the panel dismisses it unless loading.
 */
class ActivityVideoPickerUI(context: Context, private val callback: Callback) : BaseAnkoView(context) {

    /**
     * Implemented by the host; dismiss is called only from a backdrop tap made while not loading.
     */
    interface Callback {
        fun onPrimaryAction()
        fun onSecondaryAction()
        fun dismiss()
    }

    /**
     * Read synchronously by the backdrop click handler, while loadingState drives the view
     * listeners; both change only through the isLoading setter, which keeps them in step.
     */
    private var loading = false
    private val loadingState = ObservableFlag()
    private val contentView: View

    /**
     * Setting true shows the loader and disables both buttons; setting false hides the loader and
     * re-enables the buttons.
     */
    var isLoading: Boolean
        get() = loading
        set(value) {
            loading = value
            loadingState.set(value)
        }

    /**
     * Sizes are converted from dp to pixels at the context density; for example, 16 dp at density
     * 2.0 gives 32 px.
     */
    init {
        val paddingXL = context.dip(16)
        val buttonIconSize = context.dip(72)
        val loaderSize = context.dip(28)

        val root = context.frameLayout {
            // Touch layer behind the panel.
            imageView {
                // The full-size image view only catches taps outside the panel, so its click sound
                // is turned off.
                isSoundEffectsEnabled = false
                setOnClickHandler {
                    if (!loading) {
                        callback.dismiss()
                    }
                }
            }.lparams(matchParent, matchParent)

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                horizontalPadding = paddingXL
                verticalPadding = paddingXL
                background = roundDrawable {
                    setFillColorRes(R.color.picker_panel_background)
                    // The corner radius comes from sp, so it grows with the user's font scale as
                    // well as density.
                    cornerRadius = sp(16)
                }
                // Elevation and translationZ add up to 56 px of z, which lifts the panel and its
                // shadow above the touch layer drawn before it.
                elevation = 24f
                translationZ = 32f

                frameLayout {
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = R.string.picker_title
                        textColorResource = R.color.picker_title_text
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }

                    // Starts hidden and is toggled by loadingState. It is gravity END in the same
                    // frame as the centred title, so it sits at the panel's right edge without
                    // shifting the title.
                    ankoView(IndeterminateBarFactory(2f, true, 0f, false), 0) {
                        visibility = View.GONE
                        loadingState.addListener { _, busy ->
                            visibility = if (busy) View.VISIBLE else View.GONE
                        }
                    }.lparams(loaderSize, loaderSize) {
                        gravity = Gravity.END
                    }
                }.lparams(matchParent, wrapContent)

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    // The range 1 until 3 gives i = 1 and 2. Each value picks the icon, the label
                    // and the callback, so a value outside these would build a button that does
                    // nothing.
                    for (i in 1 until 3) {
                        verticalLayout {
                            // Background taken from the theme attribute.
                            val attributes = this.context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
                            val resourceId = attributes.getResourceId(0, 0)
                            attributes.recycle()
                            setBackgroundResource(resourceId)

                            gravity = Gravity.CENTER_HORIZONTAL
                            horizontalPadding = paddingXL
                            verticalPadding = dip(24)

                            ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                imageResource = if (i == 1) R.drawable.ic_picker_primary else R.drawable.ic_picker_secondary
                            }.lparams(buttonIconSize, buttonIconSize)

                            ankoView({ AppCompatTextView(it) }, 0) {
                                textResource = if (i == 1) R.string.picker_primary else R.string.picker_secondary
                            }.lparams(wrapContent, wrapContent)

                            // Each button registers its own listener, so both are disabled while
                            // loading and enabled again afterwards.
                            loadingState.addListener { _, busy ->
                                isEnabled = !busy
                            }

                            // A disabled view gets no clicks, so during loading neither action
                            // fires; the debounced listener also filters repeated taps.
                            setDebouncedClickListener {
                                when (i) {
                                    1 -> callback.onPrimaryAction()
                                    2 -> callback.onSecondaryAction()
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            margin = dip(8)
                        }
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(48)
            }
        }
        // Gives the root match-parent params, so the parent it is attached to lays it out full
        // screen.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        contentView = root
    }

    /**
     * Returns the instance built in init on every call; a second call does not build a new tree.
     */
    override fun createView(): View = contentView

    /**
     * Implements the function type (Context) -> MaterialProgressBar so an instance can be passed
     * to ankoView as the view factory. The four values go unchanged to
     * IndeterminateProgressDrawable.
     */
    private class IndeterminateBarFactory(
        private val size: Float,
        private val circular: Boolean,
        private val padding: Float,
        private val fixed: Boolean
    ) : (Context) -> MaterialProgressBar {
        override fun invoke(it: Context) = MaterialProgressBar(it).also { bar ->
            bar.indeterminateDrawable = IndeterminateProgressDrawable(it, size, circular, padding, fixed)
            bar.useIntrinsicPadding = false
        }
    }
}
