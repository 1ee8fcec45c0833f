package com.norletor.mahak.view.payment.subscribe

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.norletor.mahak.model.Paymentable
import com.norletor.mahak.view.custom.LockableBottomSheetBehavior
import com.norletor.mahak.view.general.BottomSheetUI
import com.norletor.mahak.view.general.itemBackground
import com.google.android.material.bottomsheet.BottomSheetBehavior

import drawable.roundDrawable

import extensions.hideKeyboard
import extensions.onClick

import ir.afraapps.gviews.progressbar.MaterialProgressBar
import ir.yadgirinovin.R

import state.BooleanState
import state.StringState

import widget.ProgressBarCreator
import widget.SheetRootLayout

import yn.b_2
import yn.c_2
import yn.g_2
import yn.h_2
import yn.i_2
import yn.k_2

class SheetPaymentSubscribeUI(
    context: Context,
    private val subscribe: (String) -> Unit
) : BottomSheetUI(context) {

    private var code: String? = null
        set(value) {
            field = value
            // The button is enabled only when the trimmed code is exactly 8 characters. For
            // example, "12345678" enables it, while "1234567" or null disables it.
            buttonEnabled.value = !value?.trim().isNullOrEmpty() && value?.trim()?.length == 8
        }
    private var paymentItem: Paymentable? = null
    private var loading: Boolean = false
    private val finalPrice = StringState()
    private val oldPrice = StringState()
    private val progressState = BooleanState()
    private val buttonEnabled = BooleanState(false)

    private val behavior: LockableBottomSheetBehavior<View>
    private val rootView: View

    init {
        val verticalPadding = i_2.c(context, 16)
        val horizontalPadding = i_2.c(context, 24)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val maxSheetWidth = i_2.c(context, 296)
        val totalHorizontalPadding = i_2.c(context, 64)
        // Content is the narrower of the screen minus the 64-unit side allowance and the 296-unit
        // cap, so wide screens stop at the cap and narrow ones shrink.
        val contentWidth = minOf(screenWidth - totalHorizontalPadding, maxSheetWidth)

        behavior = LockableBottomSheetBehavior<View>().apply {
            H0(true)
            C0(false)
            O0(false)
            E0(true)
            // The sheet starts hidden and is expanded by the post below.
            P0(BottomSheetBehavior.STATE_HIDDEN)
            Y(BottomSheetUI.SheetCallback())
        }

        val internals = zn.a_2.a
        val root = SheetRootLayout(internals.e(context, 0))
        // Expands only after the root has been laid out, so the sheet moves up from its hidden
        // position rather than appearing already open.
        root.post { behavior.P0(BottomSheetBehavior.STATE_EXPANDED) }

        // Area around the sheet; a tap on it closes the sheet
        val outside = b_2.a_5.g().invoke(internals.e(internals.d(root), 0))
        // No click sound when a tap outside dismisses the sheet.
        outside.isSoundEffectsEnabled = false
        outside.onClick { hideSheet() }
        internals.c(root, outside)
        root.lparams(outside, g_2.a(), g_2.a())

        val container = c_2.a_5.a().invoke(internals.e(internals.d(root), 0))
        container.isSoundEffectsEnabled = false
        // Consumes taps so they don't reach the area around the sheet
        container.isClickable = true

        val sheetLayout = yn.a_2.a_5.a().invoke(internals.e(internals.d(container), 0))
        sheetLayout.background = sheetLayout.roundDrawable {
            topRadius(i_2.d(sheetLayout.context, 40f))
            solidColor(R.color.background)
        }
        sheetLayout.gravity = Gravity.CENTER_HORIZONTAL
        h_2.i(sheetLayout, horizontalPadding)

        // Title
        val title = b_2.a_5.f().invoke(internals.e(internals.d(sheetLayout), 0))
        k_2.h(title, R.string.payment_subscribe_enter_code)
        title.gravity = Gravity.CENTER
        internals.c(sheetLayout, title)
        sheetLayout.a(title, contentWidth, g_2.b())

        // Price row
        val priceRow = c_2.a_5.c().invoke(internals.e(internals.d(sheetLayout), 0))
        priceRow.gravity = Gravity.CENTER
        priceRow.background = priceRow.roundDrawable {
            radius(i_2.d(priceRow.context, 50f))
            solidColor(R.color.red_light)
        }
        priceRow.visibility = View.GONE
        h_2.j(priceRow, i_2.c(priceRow.context, 8))
        h_2.c(priceRow, verticalPadding)

        // Old price
        val oldPriceGroup = c_2.a_5.c().invoke(internals.e(internals.d(priceRow), 0))
        oldPriceGroup.gravity = Gravity.CENTER_VERTICAL
        // Stays hidden until a non-empty old price is bound, so the divider shows only alongside a
        // strike-through price.
        oldPriceGroup.visibility = View.GONE
        oldPrice.bindValue { _, oldPriceStr ->
            oldPriceGroup.visibility = if (oldPriceStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        val oldPriceText = b_2.a_5.f().invoke(internals.e(internals.d(oldPriceGroup), 0))
        oldPriceText.textSize = 24f
        k_2.g(oldPriceText, -1)
        oldPriceText.includeFontPadding = false
        // Strikes through the old price so it reads as replaced by the final price.
        oldPriceText.paintFlags = oldPriceText.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        oldPrice.bindValue { _, newPrice ->
            oldPriceText.text = newPrice
        }
        internals.c(oldPriceGroup, oldPriceText)
        oldPriceGroup.a(oldPriceText, g_2.b(), g_2.b())

        val divider = b_2.a_5.f().invoke(internals.e(internals.d(oldPriceGroup), 0))
        divider.textSize = 24f
        k_2.g(divider, -1)
        divider.includeFontPadding = false
        divider.text = " | "
        internals.c(oldPriceGroup, divider)
        oldPriceGroup.a(divider, g_2.b(), g_2.b())

        internals.c(priceRow, oldPriceGroup)
        priceRow.a(oldPriceGroup, g_2.b(), g_2.b())

        // Final price
        val finalPriceText = b_2.a_5.f().invoke(internals.e(internals.d(priceRow), 0))
        finalPriceText.textSize = 24f
        k_2.g(finalPriceText, -1)
        finalPriceText.includeFontPadding = false
        finalPrice.bindValue { _, newPrice ->
            finalPriceText.text = newPrice
        }
        internals.c(priceRow, finalPriceText)
        priceRow.a(finalPriceText, g_2.b(), g_2.b())

        internals.c(sheetLayout, priceRow)
        val priceRowParams = LinearLayout.LayoutParams(contentWidth, g_2.b())
        priceRowParams.topMargin = i_2.c(sheetLayout.context, 32)
        priceRow.layoutParams = priceRowParams

        // Code input
        val codeInput = b_2.a_5.b().invoke(internals.e(internals.d(sheetLayout), 0))
        codeInput.background = codeInput.roundDrawable {
            radius(i_2.d(codeInput.context, 30f))
            solidColorList(R.color.input2_state_color)
        }
        codeInput.setGravity(Gravity.CENTER)
        k_2.f(codeInput, true)
        k_2.c(codeInput, R.string.payment_subscribe_field_hint)
        codeInput.inputType = InputType.TYPE_CLASS_NUMBER
        // NO_FULLSCREEN keeps the sheet visible behind the keyboard in landscape instead of a
        // full-screen editor.
        codeInput.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
        // Caps input at 8 characters, the same length the code setter requires before enabling the
        // button.
        codeInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Stores the trimmed text, so the code passed to subscribe never has surrounding
                // whitespace.
                val inputted = s?.trim()?.toString()
                code = inputted
            }
        })
        internals.c(sheetLayout, codeInput)
        val codeInputParams = LinearLayout.LayoutParams(contentWidth, i_2.c(sheetLayout.context, 56))
        codeInputParams.topMargin = i_2.c(sheetLayout.context, 20)
        codeInput.layoutParams = codeInputParams

        // Submit button
        val submitButton = c_2.a_5.a().invoke(internals.e(internals.d(sheetLayout), 0))
        submitButton.background = submitButton.itemBackground {
            radius(i_2.d(submitButton.context, 50f))
            shadowSize(i_2.d(submitButton.context, 3f))
            stateColorList(R.color.button_action2_state_color)
        }
        h_2.c(submitButton, i_2.c(submitButton.context, 25))
        // Starts from the initial false state, then follows every later change to buttonEnabled.
        submitButton.isEnabled = buttonEnabled.value
        buttonEnabled.bindValue { _, newState -> submitButton.isEnabled = newState }

        submitButton.onClick {
            // Does nothing while no text has ever been entered.
            code?.let(subscribe)
        }

        val buttonLabel = b_2.a_5.f().invoke(internals.e(internals.d(submitButton), 0))
        buttonLabel.textSize = 22f
        k_2.h(buttonLabel, R.string.payment_subscribe_button_label)
        internals.c(submitButton, buttonLabel)
        val labelParams = FrameLayout.LayoutParams(g_2.b(), g_2.b())
        labelParams.gravity = Gravity.CENTER
        buttonLabel.layoutParams = labelParams

        val progressBar: MaterialProgressBar =
            ProgressBarCreator(0f, true, 0f, false).invoke(internals.e(internals.d(submitButton), 0))
        progressBar.visibility = View.GONE
        progressState.bindValue { _, newState ->
            progressBar.visibility = if (newState) View.VISIBLE else View.GONE
        }
        internals.c(submitButton, progressBar)
        val progressParams = FrameLayout.LayoutParams(g_2.b(), g_2.b())
        // Sits at the end of the button so the centred label stays readable while loading.
        progressParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        progressBar.layoutParams = progressParams

        internals.c(sheetLayout, submitButton)
        val buttonParams = LinearLayout.LayoutParams(contentWidth, i_2.c(sheetLayout.context, 52))
        buttonParams.topMargin = i_2.c(sheetLayout.context, 42)
        buttonParams.bottomMargin = i_2.c(sheetLayout.context, 36)
        submitButton.layoutParams = buttonParams

        internals.c(container, sheetLayout)
        container.a(sheetLayout, g_2.a(), g_2.b())

        internals.c(root, container)
        val containerParams = CoordinatorLayout.LayoutParams(g_2.a(), g_2.b())
        // The container, not the root, carries the behavior, so only the sheet moves while the
        // outside area stays full-screen.
        containerParams.behavior = behavior
        container.layoutParams = containerParams

        internals.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(g_2.a(), g_2.a())
        rootView = root
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    private fun bindPricing(paymentItem: Paymentable?) {
        // A null item or null pricing returns early, leaving the previously bound prices on
        // screen.
        val pricing = paymentItem?.pricing ?: return
        oldPrice.value = pricing.oldPriceFormatted
        finalPrice.value = pricing.finalPriceWithUnit
    }

    fun close() {
        hideSheet()
    }

    override fun onHidden() {
        // Closes the soft keyboard so it does not stay open after the sheet is gone.
        getContainer().hideKeyboard()
    }

    fun setPaymentItem(paymentItem: Paymentable?) {
        this.paymentItem = paymentItem
        bindPricing(paymentItem)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        progressState.value = loading
        // The button is disabled while loading; clearing the flag enables it regardless of the
        // code, until the next text change recomputes it.
        buttonEnabled.value = !loading
    }

}
