/*
 * Builds a bottom sheet where the user picks a donation amount from presets, steps it up or down,
 * or types it, then asks the view model for a payment URL and opens it in a browser. Every amount
 * change goes through setAmount, which updates three observable flags bound to the stepper buttons
 * and the pay button, formats the amount with a currency suffix and writes it back into the edit
 * text. The sheet starts hidden and is expanded only after the coordinator has been laid out.
 * AmountWatcher parses typed text back into a number, and detaches itself while setAmount rewrites
 * the field so that it does not re-enter. onHidden finishes the host activity.
 */
package com.norletor.mahak.view.other.donate

import app.ui.base.setEnabledRecursively
import app.ui.base.textColorRes
import app.ui.extensions.openUrlInBrowser
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dsl.applyTextStyle
import dsl.design.coordinatorLayout
import dsl.dip
import dsl.editText
import dsl.frameLayout
import dsl.horizontalMargin
import dsl.imageView
import dsl.linearLayout
import dsl.matchParent
import dsl.padding
import dsl.textResource
import dsl.textView
import dsl.verticalLayout
import dsl.verticalMargin
import dsl.view
import dsl.wrapContent
import extensions.finishActivity
import extensions.setOnClickHandler
import logging.Logger
import observable.ObservableBoolean
import payment.BasePaymentViewModel
import theme.R
import localization.R as StringsR
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import java.text.DecimalFormat

class SheetDonateUI(context: Context, private val viewModel: BasePaymentViewModel) : BottomSheetUI(context) {

    /**
     * The starting values match an amount of 0: decrement is off, increment is on and confirm is
     * off. setAmount recomputes all three on each change.
     */
    private val decrementEnabled = ObservableBoolean(false)
    private val incrementEnabled = ObservableBoolean(true)
    private val confirmEnabled = ObservableBoolean(false)

    /**
     * The suffix is used twice: inside the format pattern, and in setAmount to place the cursor
     * just before the suffix.
     */
    private val currencySuffix = context.getString(StringsR.string.toman_2)
    private var amount: Int = 0
    /**
     * The pattern groups thousands and appends a space and the suffix, so 150000 formats as
     * "150,000 " plus the suffix. The grouping symbol comes from the default locale.
     */
    private val amountFormat = DecimalFormat("#,### $currencySuffix")
    /**
     * This single buffer is reused for every formatted value instead of building a new string each
     * time.
     */
    private val amountText = SpannableStringBuilder()

    /**
     * It is assigned during init, so setAmount must not run before the edit text exists.
     */
    private lateinit var amountInput: EditText

    private val sheetBehavior: LockableBottomSheetBehavior<View>

    override val rootView: View

    init {
        val iconSize = context.dip(20)
        val spacing = context.dip(24)
        val buttonSize = context.dip(32)

        // The sheet starts hidden and is not draggable, so only code (expand on post, hide on
        // close) changes its state.
        sheetBehavior = LockableBottomSheetBehavior<View>().also {
            it.isHideable = true
            it.isDraggable = false
            it.skipCollapsed = false
            it.isFitToContents = true
            it.state = BottomSheetBehavior.STATE_HIDDEN
            it.addBottomSheetCallback(SheetStateCallback())
        }

        rootView = context.coordinatorLayout {
            // Expanding is posted so that it runs after the first layout pass, and the sheet
            // animates up from the hidden state.
            post {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            // Tapping outside the sheet dismisses it
            view {
                isSoundEffectsEnabled = false
                setOnClickHandler(::onCloseClicked)
            }.lparams(width = matchParent, height = matchParent)

            verticalLayout {
                background = createRoundedDrawable {
                    setTopCornerRadius(dip(25f))
                    setFillColorRes(R.color.sheet_background)
                }
                // The sheet body is clickable so that taps on it are consumed and do not reach the
                // full-size dismiss view behind it.
                isSoundEffectsEnabled = false
                isClickable = true

                // Header
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = spacing

                    imageView(R.drawable.ic_close, R.style.Base_Widget_AppCompat_ActionButton) {
                        setOnClickHandler(::onBackClicked)
                    }
                    view().lparams(width = 0, height = 1, weight = 1f)
                    textView {
                        applyTextStyle(R.style.T7)
                        text = context.getString(StringsR.string.donate_title, context.getString(StringsR.string.app_name))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        marginStart = dip(16)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    verticalMargin = spacing
                }

                // Predefined amount list
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = dip(16)

                    // The three chip labels must stay in step with the values that
                    // onPresetAmountClicked maps from the same index.
                    for (i in 1..3) {
                        textView {
                            background = createRoundedDrawable {
                                setCornerRadius(dip(8f))
                                setStrokeWidth(dip(1.5f))
                                setStrokeColorRes(R.color.chip_stroke)
                                setFillColorStateListRes(R.color.chip_background)
                            }
                            gravity = Gravity.CENTER

                            text = when (i) {
                                1 -> "100,000"
                                2 -> "200,000"
                                else -> "500,000"
                            }
                            setOnClickHandler { onPresetAmountClicked(i, it) }
                        }.lparams(width = 0, height = dip(42), weight = 1f) {
                            horizontalMargin = dip(8)
                        }
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    verticalMargin = dip(8)
                }

                // Input amount
                linearLayout {
                    // The layout is forced left-to-right so that minus stays on the left and plus
                    // on the right in RTL locales too.
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                    gravity = Gravity.CENTER_VERTICAL
                    padding = spacing

                    frameLayout {
                        background = createRoundedDrawable {
                            setCornerRadius(dip(8f))
                            setStrokeWidth(dip(1.5f))
                            setStrokeColorStateListRes(R.color.stepper_tint)
                            setFillColorStateListRes(R.color.chip_background)
                        }
                        // The button starts disabled to match the initial false value of
                        // decrementEnabled. The icon is disabled separately below so that its tint
                        // matches.
                        isEnabled = false

                        decrementEnabled.bind { _, enabled -> setEnabledRecursively(enabled) }

                        imageView(R.drawable.ic_minus) {
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.stepper_tint, null)
                            isEnabled = false
                        }.lparams(width = iconSize, height = iconSize) {
                            gravity = Gravity.CENTER
                        }

                        setOnClickHandler(::onDecrementClicked)
                    }.lparams(width = buttonSize, height = buttonSize)

                    amountInput = editText {
                        background = null
                        gravity = Gravity.CENTER
                        inputType = InputType.TYPE_CLASS_NUMBER
                        // With DONE, the keyboard closes instead of moving focus, and
                        // NO_FULLSCREEN keeps the sheet visible in landscape.
                        imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
                        textSize = 17f

                        addTextChangedListener(AmountWatcher())
                    }.lparams(width = 0, height = wrapContent, weight = 1f)

                    frameLayout {
                        background = createRoundedDrawable {
                            setCornerRadius(dip(8f))
                            setStrokeWidth(dip(1.5f))
                            setStrokeColorStateListRes(R.color.stepper_tint)
                            setFillColorStateListRes(R.color.chip_background)
                        }

                        incrementEnabled.bind { _, enabled -> setEnabledRecursively(enabled) }

                        imageView(R.drawable.ic_plus) {
                            supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.stepper_tint, null)
                        }.lparams(width = iconSize, height = iconSize) {
                            gravity = Gravity.CENTER
                        }

                        setOnClickHandler(::onIncrementClicked)
                    }.lparams(width = buttonSize, height = buttonSize)
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(8)
                }

                // Donate button
                textView {
                    background = createRoundedDrawable {
                        setCornerRadius(dip(8f))
                        setFillColorStateListRes(R.color.button_primary_background)
                    }
                    gravity = Gravity.CENTER
                    textResource = StringsR.string.donate_pay
                    textColorRes = R.color.button_primary_text

                    // The button first takes the flag's current value, and the binding then keeps
                    // it in sync on later changes.
                    isEnabled = confirmEnabled.get()
                    confirmEnabled.bind { _, enabled -> isEnabled = enabled }

                    setOnClickHandler { onConfirmClicked(this, context) }
                }.lparams(width = matchParent, height = dip(52)) {
                    topMargin = dip(52)
                    bottomMargin = spacing
                    horizontalMargin = spacing
                }

            }.lparams(width = matchParent, height = wrapContent) {
                // Attaching the behavior through the layout params lets the coordinator drive this
                // view as a bottom sheet.
                behavior = sheetBehavior
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * The thresholds keep stepping within 10,000..30,000,000. Decrement is allowed from 20,000, so
     * 20,000 steps down to 10,000. Increment is allowed up to 29,990,000, so one step reaches at
     * most 30,000,000.
     */
    private fun setAmount(value: Int) {
        amount = value
        decrementEnabled.set(amount >= 20000)
        incrementEnabled.set(amount <= 29990000)
        confirmEnabled.set(amount in 10000..30000000)
        // Zero or a negative amount leaves the text empty instead of formatting "0".
        amountText.replace(0, amountText.length, if (amount > 0) amountFormat.format(amount) else "")

        // When a stepper or preset calls this, the watcher is still attached and fires. It strips
        // the text back to the same digits, finds them equal to amount, and stops there.
        amountInput.setText(amountText)
        if (amountText.isNotEmpty())
            // For "100,000 " plus the suffix, subtracting the suffix and the space puts the cursor
            // right after the last digit, so further typing extends the number.
            amountInput.setSelection(amountText.length - currencySuffix.length - 1)
    }

    override fun createView() = rootView

    override fun getBehavior() = sheetBehavior

    override fun onHidden() {
        // Hiding the sheet ends the whole activity, so the sheet is the activity's only content.
        activity.finishActivity()
    }

    // OnClick handlers
    private fun onCloseClicked(view: View) = hide()
    private fun onBackClicked(view: View) = hide()
    private fun onPresetAmountClicked(index: Int, view: View) {
        setAmount(when (index) {
            1 -> 100000
            2 -> 200000
            else -> 500000
        })
    }
    /**
     * Neither stepper clamps the value. They rely on decrementEnabled and incrementEnabled to
     * disable the button at the limits.
     */
    private fun onDecrementClicked(view: View) = setAmount(amount - 10000)
    private fun onIncrementClicked(view: View) = setAmount(amount + 10000)
    private fun onConfirmClicked(view: AppCompatTextView, context: Context) {
        // The button is disabled while the URL request is in flight so that repeated taps do not
        // start parallel requests. It is re-enabled in the callback whether or not a URL arrived.
        view.isEnabled = false
        viewModel.getPaymentUrl(amount) {
            // A null or empty URL opens nothing, and the user stays on the sheet.
            if (!it.isNullOrEmpty()) {
                context.openUrlInBrowser(it)
            }
            view.isEnabled = true
        }
    }

    private inner class AmountWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(newValue: CharSequence, start: Int, before: Int, count: Int) {
            Logger.log("on text changed: $newValue")
            // The listener detaches so that setText inside setAmount does not call this method
            // again recursively.
            amountInput.removeTextChangedListener(this)
            // Removing every non-digit drops the grouping commas, the space and the suffix, so
            // "150,000 " plus the suffix yields 150000. toIntOrNull returns null for empty text
            // and for digit runs beyond the Int range.
            val numbers = newValue.toString().replace(nonDigitRegex, "").toIntOrNull()
            if (numbers != null) {
                Logger.log("extracted amount: $numbers")
                // Skipping equal values stops the echo of setAmount's own text from reformatting
                // again and resetting the cursor.
                if (numbers != amount)
                    // Typed values above the maximum are clamped, so typing 45000000 shows
                    // 30,000,000. Values below the minimum are kept but leave confirm disabled.
                    setAmount(if (numbers > 30000000) 30000000 else numbers)
            } else {
                // Clearing the field, or leaving no digits, resets the amount to 0 and empties the
                // text.
                setAmount(0)
            }
            amountInput.addTextChangedListener(this)
        }
    }

    /**
     * Other code can close the sheet through this public entry point, which goes through the same
     * hide path as the close buttons.
     */
    fun dismissSheet() = hide()

    companion object {
        // The regex matches any single character that is not a digit. It is compiled once and
        // shared by all instances.
        private val nonDigitRegex = Regex("[^\\d]")
    }
}
