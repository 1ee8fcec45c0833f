/*
 * Shows a bottom sheet where the user enters a numeric off code, sees the price, and calls the
 * subscribe callback with that code. The whole view tree is built once in init, and each view
 * listens to an observable state: final price, old price, loading and enabled. Later calls
 * therefore only set those states. The sheet starts hidden and is expanded by a post after the
 * layout is attached. Callers fill the prices with setPaymentable and switch the spinner and
 * button with setLoading while a request runs.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import observable.ObservableBoolean
import observable.ObservableText

import drawable.roundDrawable

import app.ui.ColorRes
import app.ui.itemBackground

import app.res.Strings

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.module.payment.model.Paymentable
import com.google.android.material.bottomsheet.BottomSheetBehavior

import extensions.finishActivity
import extensions.setDebouncedClickListener

import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SheetPaymentSubscribeUI(context: Context, subscribe: (offCode: String?) -> Unit) : BottomSheetUI(context) {

    /**
     * Called from onSubscribeClick with the current off code, and only when that code is non-null.
     */
    private val subscribeCallback = subscribe
    private val finalPriceState = ObservableText()
    private val oldPriceState = ObservableText()
    private val loadingState = ObservableBoolean()
    /**
     * Starts false, so the subscribe button stays disabled until the off code is exactly 8
     * characters long.
     */
    private val enabledState = ObservableBoolean(false)
    private lateinit var sheetBehavior: LockableBottomSheetBehavior<FrameLayout>

    /**
     * Holds the trimmed text of the input field after each edit and stays null until the first
     * edit.
     */
    private var offCode: String? = null

    private var paymentable: Paymentable? = null
    private var loading = false

    private val sheetView: View

    init {
        val pricePadding = context.dip(16)
        val sheetPadding = context.dip(24)
        val max = context.dip(296)
        // Content width is the screen width minus 64dp, capped at 296dp. At density 1, a 320px
        // screen gives 256, while a 400px screen gives 336, which is capped to 296.
        val min = minOf(context.resources.displayMetrics.widthPixels - context.dip(64), max)

        sheetBehavior = LockableBottomSheetBehavior()
        sheetBehavior.isHideable = true
        sheetBehavior.J0(false)
        sheetBehavior.V0(false)
        sheetBehavior.setLocked(true)
        // Starts hidden so that the post inside the coordinator layout can move it to expanded
        // once the view is attached.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetBehavior.c0(SheetStateCallback())

        // A coordinator layout is needed so the sheet frame's layout params can carry
        // sheetBehavior; the full-screen backdrop is added before the sheet so it lies beneath it.
        sheetView = context.coordinatorLayout {

            //expand sheet on start
            post { expandSheet() }

            // tapping outside the sheet closes it
            view {
                // This full-screen view sits behind the sheet, and a click on it closes the sheet
                // through onCloseClick.
                isSoundEffectsEnabled = false
                setDebouncedClickListener { onCloseClick(it) }
            }.lparams(matchParent, matchParent)

            frameLayout {

                isSoundEffectsEnabled = false
                // The sheet frame is clickable so it takes taps on its own area, which would
                // otherwise fall through to the backdrop view and close the sheet.
                isClickable = true

                verticalLayout {
                    background = roundDrawable {
                        setTopCornerRadius(dip(40f))
                        setFillColorRes(ColorRes.sheetBackground)
                    }
                    gravity = Gravity.CENTER_HORIZONTAL
                    padding = sheetPadding

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = Strings.subscribeMessage
                        gravity = Gravity.CENTER
                    }.lparams(min, wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER

                        background = roundDrawable {
                            setCornerRadius(dip(50f))
                            setFillColorRes(ColorRes.priceBackground)
                        }

                        // The price row stays hidden until finalPriceState holds non-empty text,
                        // for example after setPaymentable is called with pricing.
                        visibility = View.GONE
                        finalPriceState.observable { _, new ->
                            isVisible = !new.isNullOrEmpty()
                        }
                        verticalPadding = dip(8)
                        horizontalPadding = pricePadding

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            // The old price and the " | " separator share this group, so both are
                            // hidden together when there is no old price.
                            visibility = View.GONE
                            oldPriceState.observable { _, new ->
                                isVisible = !new.isNullOrEmpty()
                            }
                            ankoView({ AppCompatTextView(it) }, 0) {
                                textSize = 24f
                                textColor = Color.WHITE
                                // The strike-through flag is OR'd into the existing paint flags so
                                // the other flags set on the text are kept.
                                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                includeFontPadding = false

                                oldPriceState.observable { _, new ->
                                    text = new
                                }

                            }.lparams(wrapContent, wrapContent)
                            ankoView({ AppCompatTextView(it) }, 0) {
                                textSize = 24f
                                textColor = Color.WHITE
                                includeFontPadding = false
                                text = " | "
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(wrapContent, wrapContent)

                        ankoView({ AppCompatTextView(it) }, 0) {
                            textSize = 24f
                            textColor = Color.WHITE
                            includeFontPadding = false

                            finalPriceState.observable { _, new ->
                                text = new
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(min, wrapContent) {
                        topMargin = dip(32)
                    }

                    ankoView({ AppCompatEditText(it) }, 0) {
                        background = roundDrawable {
                            setCornerRadius(dip(30f))
                            setFillColorStateListRes(ColorRes.inputBackground)
                        }

                        gravity = Gravity.CENTER
                        singleLine = true
                        hintResource = Strings.subscribeOffCodeHint
                        // Only digits can be typed, and the length filter caps input at 8, so 8 is
                        // both the maximum length and the length the button requires.
                        inputType = InputType.TYPE_CLASS_NUMBER
                        imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                        // max length is 8 digits
                        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
                        addTextChangedListener(object : TextWatcher {

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            }

                            override fun afterTextChanged(editable: Editable?) {
                                // Each edit passes the trimmed text to onOffCodeChanged, which
                                // stores it and recomputes whether the button is enabled.
                                onOffCodeChanged(editable?.trim()?.toString())
                            }
                        })
                    }.lparams(min, dip(56)) {
                        topMargin = dip(20)
                    }

                    //subscribe
                    frameLayout {
                        background = itemBackground {
                            setCornerRadius(dip(50f))
                            setStrokeWidth(dip(3f))
                            setStrokeColorStateListRes(ColorRes.buttonStroke)
                        }
                        horizontalPadding = dip(25)
                        // Applies the current enabled value when the view is built; the listener
                        // below keeps it in step with later changes.
                        isEnabled = enabledState.get()

                        enabledState.observable { _, new ->
                            isEnabled = new
                        }

                        // A click on the button sends the stored off code to the subscribe
                        // callback through onSubscribeClick.
                        setDebouncedClickListener { onSubscribeClick(view = it) }

                        ankoView({ AppCompatTextView(it) }, 0) {
                            textSize = 22f
                            textResource = Strings.subscribeButton
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }

                        ankoView({ ctx ->
                            MaterialProgressBar(ctx).apply {
                                indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                                setUseIntrinsicPadding(false)
                            }
                        }, 0) {
                            // The spinner starts hidden and is shown at the end of the button only
                            // while loadingState is true.
                            visibility = View.GONE

                            loadingState.observable { _, new ->
                                visibility = if (new) View.VISIBLE else View.GONE
                            }
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                    }.lparams(min, dip(52)) {
                        topMargin = dip(42)
                        bottomMargin = dip(36)
                    }
                }.lparams(matchParent, wrapContent)

            }.lparams(matchParent, wrapContent) {
                // Giving this frame sheetBehavior is what makes it behave as the bottom sheet
                // within the coordinator layout.
                behavior = sheetBehavior
            }

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the view built in init rather than building a new one, so every call gets the same
     * view tree.
     */
    override fun createView(): View {
        return sheetView
    }

    override fun getBehavior(): BottomSheetBehavior<*> {
        return sheetBehavior
    }

    override fun onHidden() {
        // When the base class reports the sheet as hidden, the host activity is finished, so the
        // screen does not stay open without the sheet.
        context.finishActivity()
    }

    fun setPaymentable(paymentable: Paymentable?) {
        this.paymentable = paymentable
        // Prices are bound straight away; the paymentable is also kept in a field.
        bindPricing(paymentable)
    }

    private fun bindPricing(paymentable: Paymentable?) {
        // A null paymentable or null pricing returns early, which leaves any prices shown earlier
        // in place.
        val pricing = paymentable?.pricing ?: return
        oldPriceState.set(pricing.oldPriceFormatted)
        finalPriceState.set(pricing.finalPriceWithUnit)
    }

    /**
     * Updates the loading state; the subscribe button is disabled while loading.
     */
    fun setLoading(value: Boolean) {
        loading = value
        loadingState.set(value)
        // The button is enabled only when not loading and the off code has exactly 8 characters.
        enabledState.set(!value && offCode?.trim()?.length == 8)
    }

    private fun onSubscribeClick(view: View) {
        // A null code skips the callback. The button can only be enabled with an 8-character code,
        // so a click normally passes a non-null code.
        offCode?.let(subscribeCallback)
    }

    private fun onOffCodeChanged(code: String?) {
        this.offCode = code
        // For example, "1234567" has 7 characters and disables the button, while "12345678"
        // enables it.
        enabledState.set(code?.trim()?.length == 8)
    }

    private fun expandSheet() {
        // Called from the post in init, which opens the sheet that started in the hidden state.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
    private fun onCloseClick(view: View) {
        // A tap on the backdrop hides the sheet the same way requestClose does.
        hide()
    }
    /**
     * Request close the sheet
     */
    fun requestClose() {
        hide()
    }
}
