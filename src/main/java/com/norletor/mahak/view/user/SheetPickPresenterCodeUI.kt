/*
 * Builds a vertical sheet where the user enters a presenter code and submits it. Three observable
 * states drive the views. The input callback stores the chosen Code and sets hasCodeState. Setting
 * isLoading disables the close button, shows the spinner and disables submit. Setting error shows
 * or hides the red message line. Submit is enabled only while a code exists and no load is
 * running, and it passes this view and the stored code to the submit callback, which can then set
 * isLoading or error on it. createView returns the layout built once during construction.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseAnkoView
import base.textColorId
import com.norletor.mahak.core.data.model.Code
import com.norletor.mahak.view.general.PresenterCodeInputUI
import drawables.roundDrawable
import extensions.colorStateList
import extensions.debouncedClickListener
import extensions.includeUI
import extensions.onClick
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import kotlin.math.min
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import res.R
import strings.R as StringR

class SheetPickPresenterCodeUI(context: Context, dismiss: () -> Unit, submit: (SheetPickPresenterCodeUI, Code) -> Unit) : BaseAnkoView(context) {

    /**
     * Last Code reported by the input, null until one is picked; read with !! on submit, and the
     * submit button is enabled only after a non-null selection sets hasCodeState.
     */
    private var code: Code? = null
    private val errorState = ObservableText()
    private val loadingState = ObservableBoolean()
    private val hasCodeState = ObservableBoolean()

    /**
     * Delegates to loadingState, so each assignment notifies every observer registered below: the
     * close button, the submit button and the spinner.
     */
    var isLoading: Boolean by loadingState

    /**
     * Delegates to errorState; a null or empty value hides the message view, and any other text
     * shows it.
     */
    var error: String? by errorState

    private val rootView: View = run {

        val padding = context.dip(8)
        val paddingLong = context.dip(16)
        val padding2Dp = context.dip(28)
        val buttonHeight = context.dip(56)
        // Worked example of the width below: a 300dp-wide screen gives min(236dp, 250dp) = 236dp,
        // and a 400dp-wide screen gives 250dp.
        val displayMetrics = context.resources.displayMetrics
        // content is at most 250dp wide and keeps 64dp of the screen width free
        val contentWidth = min(displayMetrics.widthPixels - context.dip(64), context.dip(250))

        context.verticalLayout {

            gravity = Gravity.CENTER_HORIZONTAL

            ankoView({ AppCompatImageView(it, null, R.style.CloseButton) }, R.style.CloseButton) {

                setPadding(padding, padding, padding, padding)
                imageResource = R.drawable.ic_close
                supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.icon_tint, null)
                onClick { dismiss() }
                // Disabling close during loading keeps dismiss from running while a submit is in
                // progress.
                loadingState.observe { oldValue, newValue ->
                    isEnabled = !newValue
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.START
            }

            includeUI(
                PresenterCodeInputUI(context, {
                    background = roundDrawable {
                        cornerRadius = dip(50f)
                        fillColorStateList = context.colorStateList(R.color.input_background)
                    }
                }) { selectedCode ->
                    code = selectedCode
                    // Mirrors whether code is non-null; the submit button's observer recomputes
                    // its enabled state from this.
                    hasCodeState.set(selectedCode != null)
                }
            ) {
                width = contentWidth
                topMargin = paddingLong
            }

            ankoView({ AppCompatTextView(it) }, 0) {
                horizontalPadding = paddingLong
                textColorResource = R.color.error_text
                includeFontPadding = false
                visibility = View.GONE

                // Text and visibility are updated together, so clearing the error also removes the
                // view's space from the column.
                errorState.observe { oldValue, newValue ->
                    text = newValue
                    visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.START
                margin = padding2Dp
            }

            frameLayout {

                ankoView({ AppCompatTextView(it) }, 0) {

                    background = roundDrawable {
                        cornerRadius = dip(50f)
                        fillColorStateListRes = R.color.button_background
                    }
                    gravity = Gravity.CENTER
                    minimumHeight = buttonHeight
                    textResource = StringR.string.submit
                    textColorId = R.color.button_text
                    // Starts disabled; only the two observers below can enable it.
                    isEnabled = false
                    textSize = 18f
                    debouncedClickListener {
                        submit(this@SheetPickPresenterCodeUI, code!!)
                    }

                    // Each observer reads the other state, so enablement always reflects both. For
                    // example, a code picked while loading gives true && !true = false, and when
                    // loading ends this observer gives !false && true = true.
                    loadingState.observe { oldValue, newValue ->
                        isEnabled = !newValue && hasCodeState.get()
                    }
                    hasCodeState.observe { oldValue, newValue ->
                        isEnabled = newValue && !isLoading
                    }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                }

                // The spinner shares the FrameLayout with the button and sits over its end edge,
                // 28dp square, shown only while loading.
                ankoView(SheetPickBarFactory(2f, true, 0f, false), 0) {
                    visibility = View.GONE

                    loadingState.observe { oldValue, newValue ->
                        visibility = if (newValue) View.VISIBLE else View.GONE
                    }
                }.lparams(padding2Dp, padding2Dp) {
                    margin = paddingLong
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }.lparams(width = contentWidth) {
                topMargin = paddingLong
                bottomMargin = dip(24)
            }

        }.apply {

            // Gives the root match-parent width and wrap-content height as margin layout params
            // for the container that hosts it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)

        }

    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Function object handed to ankoView that builds a MaterialProgressBar with an
     * IndeterminateProgressDrawable from the stored size, animation, gap and fill settings, with
     * intrinsic padding turned off.
     */
    class SheetPickBarFactory(
        private val size: Float, private val isAnimated: Boolean, private val gap: Float, private val isFilled: Boolean
    ): (Context) -> MaterialProgressBar {
        override fun invoke(p1: Context): MaterialProgressBar = createBar(p1)

        fun createBar(context: Context): MaterialProgressBar {
            val bar = MaterialProgressBar(context)
            bar.indeterminateDrawable = IndeterminateProgressDrawable(context, size, isAnimated, gap, isFilled)
            bar.useIntrinsicPadding = false
            return bar
        }

    }

}
