/*
 * Builds a bottom sheet in code where the user types an eight-digit numeric code and submits it
 * through the subscribe callback given at construction. The init block builds the whole view tree
 * once and wires each widget to one of the state holders, so later calls change the UI by writing
 * to those holders. setPaymentItem fills the price row, setLoading switches the progress bar and
 * the button, and typing updates the code field, whose setter decides whether the button is
 * enabled. A tap outside the sheet or a call to close() hides it, and hiding dismisses the
 * keyboard.
 */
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
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams


class SheetPaymentSubscribeUI(
    context: Context,
    private val subscribe: (String) -> Unit
) : BottomSheetUI(context) {

    /**
     * Latest trimmed text of the code field, or null before any edit; assigning it sets
     * buttonEnabled to true only when the trimmed value is exactly eight characters long.
     */
    private var code: String? = null
        set(value) {
            field = value
            // Example: "1234567" trims to length 7 and disables the button, while "12345678"
            // enables it; null or blank input fails the first check.
            buttonEnabled.value = !value?.trim().isNullOrEmpty() && value?.trim()?.length == 8
        }
    private var paymentItem: Paymentable? = null
    private var loading: Boolean = false
    /**
     * Each holder is observed with bindValue in init, where its value drives the text, visibility
     * or enabled state of a view.
     */
    private val finalPrice = StringState()
    private val oldPrice = StringState()
    private val progressState = BooleanState()
    /**
     * Starts false so the submit button is disabled until a valid code is typed.
     */
    private val buttonEnabled = BooleanState(false)

    private val behavior: LockableBottomSheetBehavior<View>
    private val rootView: View

    init {
        val verticalPadding = context.dip(16)
        val horizontalPadding = context.dip(24)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val maxSheetWidth = context.dip(296)
        val totalHorizontalPadding = context.dip(64)
        // The content width is the screen width minus 64dp, capped at 296dp; a 360dp-wide screen
        // gives min(296, 296) = 296dp, and a 320dp screen gives 256dp.
        val contentWidth = minOf(screenWidth - totalHorizontalPadding, maxSheetWidth)

        behavior = LockableBottomSheetBehavior<View>().apply {
            H0(true)
            C0(false)
            O0(false)
            E0(true)
            // The behavior gets STATE_HIDDEN here and STATE_EXPANDED in the post below, so the
            // sheet is built hidden and opens afterwards.
            P0(BottomSheetBehavior.STATE_HIDDEN)
            Y(BottomSheetUI.SheetCallback())
        }

        val internals = AnkoInternals
        val root = SheetRootLayout(internals.wrapContextIfNeeded(context, 0))
        // Deferred with post so it runs on a later pass of the main thread, after the view tree is
        // built and the container carries this behavior, not during construction.
        root.post { behavior.P0(BottomSheetBehavior.STATE_EXPANDED) }

        // Area around the sheet; a tap on it closes the sheet
        val outside = AnkoFactories.VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        outside.isSoundEffectsEnabled = false
        outside.onClick { hideSheet() }
        internals.addView(root, outside)
        root.lparams(outside, matchParent, matchParent)

        val container = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        container.isSoundEffectsEnabled = false
        // Consumes taps so they don't reach the area around the sheet
        container.isClickable = true

        val sheetLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        // Only the top corners are rounded, because the sheet rises from the bottom edge.
        sheetLayout.background = sheetLayout.roundDrawable {
            topRadius(sheetLayout.context.dipF(40f))
            solidColor(R.color.background)
        }
        sheetLayout.gravity = Gravity.CENTER_HORIZONTAL
        // The top padding uses the 24dp value.
        sheetLayout.topPadding = horizontalPadding

        // Title
        val title = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(sheetLayout), 0))
        title.textResource = R.string.payment_subscribe_enter_code
        title.gravity = Gravity.CENTER
        internals.addView(sheetLayout, title)
        sheetLayout.lparams(title, contentWidth, wrapContent)

        // Price row
        val priceRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(sheetLayout), 0))
        priceRow.gravity = Gravity.CENTER
        priceRow.background = priceRow.roundDrawable {
            radius(priceRow.context.dipF(50f))
            solidColor(R.color.red_light)
        }
        // Hidden until finalPrice receives a non-empty string.
        priceRow.visibility = View.GONE
        priceRow.verticalPadding = priceRow.context.dip(8)
        priceRow.horizontalPadding = verticalPadding

        // Old price
        val oldPriceGroup = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(priceRow), 0))
        oldPriceGroup.gravity = Gravity.CENTER_VERTICAL
        oldPriceGroup.visibility = View.GONE
        // The old-price group is shown only when the old price is non-empty; its text is set by a
        // second binding below.
        oldPrice.bindValue { _, oldPriceStr ->
            oldPriceGroup.visibility = if (oldPriceStr.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        val oldPriceText = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(oldPriceGroup), 0))
        oldPriceText.textSize = 24f
        oldPriceText.textColor = -1
        oldPriceText.includeFontPadding = false
        // Adds strike-through to the existing paint flags and keeps the others.
        oldPriceText.paintFlags = oldPriceText.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        oldPrice.bindValue { _, newPrice ->
            oldPriceText.text = newPrice
        }
        internals.addView(oldPriceGroup, oldPriceText)
        oldPriceGroup.lparams(oldPriceText, wrapContent, wrapContent)

        val divider = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(oldPriceGroup), 0))
        divider.textSize = 24f
        divider.textColor = -1
        divider.includeFontPadding = false
        divider.text = " | "
        internals.addView(oldPriceGroup, divider)
        oldPriceGroup.lparams(divider, wrapContent, wrapContent)

        internals.addView(priceRow, oldPriceGroup)
        priceRow.lparams(oldPriceGroup, wrapContent, wrapContent)

        // Final price
        val finalPriceText = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(priceRow), 0))
        finalPriceText.textSize = 24f
        finalPriceText.textColor = -1
        finalPriceText.includeFontPadding = false
        // The final price sets both its own text and the visibility of the whole row, so an old
        // price with no final price stays hidden.
        finalPrice.bindValue { _, newPrice ->
            finalPriceText.text = newPrice
            priceRow.visibility = if (newPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(priceRow, finalPriceText)
        priceRow.lparams(finalPriceText, wrapContent, wrapContent)

        internals.addView(sheetLayout, priceRow)
        val priceRowParams = LinearLayout.LayoutParams(contentWidth, wrapContent)
        priceRowParams.topMargin = sheetLayout.context.dip(32)
        priceRow.layoutParams = priceRowParams

        // Code input
        val codeInput = AnkoFactories.EDIT_TEXT.invoke(internals.wrapContextIfNeeded(internals.getContext(sheetLayout), 0))
        codeInput.background = codeInput.roundDrawable {
            radius(codeInput.context.dipF(30f))
            solidColorList(R.color.input2_state_color)
        }
        codeInput.setGravity(Gravity.CENTER)
        codeInput.singleLine = true
        codeInput.hintResource = R.string.payment_subscribe_field_hint
        // Brings up the number keyboard with a Go action; the no-fullscreen flag stops landscape
        // extract editing.
        codeInput.inputType = InputType.TYPE_CLASS_NUMBER
        codeInput.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
        // Caps the text at eight characters, the exact length that the code setter requires.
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
                // Trimming here means surrounding spaces never count toward the eight characters;
                // a null Editable gives a null code.
                val inputted = s?.trim()?.toString()
                code = inputted
            }
        })
        internals.addView(sheetLayout, codeInput)
        val codeInputParams = LinearLayout.LayoutParams(contentWidth, sheetLayout.context.dip(56))
        codeInputParams.topMargin = sheetLayout.context.dip(20)
        codeInput.layoutParams = codeInputParams

        // Submit button
        val submitButton = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(sheetLayout), 0))
        submitButton.background = submitButton.itemBackground {
            radius(submitButton.context.dipF(50f))
            shadowSize(submitButton.context.dipF(3f))
            stateColorList(R.color.button_action2_state_color)
        }
        submitButton.horizontalPadding = submitButton.context.dip(25)
        // The initial state comes from the current value, and the binding then keeps it in sync,
        // including writes from setLoading.
        submitButton.isEnabled = buttonEnabled.value
        buttonEnabled.bindValue { _, newState -> submitButton.isEnabled = newState }

        submitButton.onClick {
            // Passes the stored code to the callback; nothing is sent while code is null, that is,
            // before any text change.
            code?.let(subscribe)
        }

        val buttonLabel = AnkoFactories.TEXT_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(submitButton), 0))
        buttonLabel.textSize = 22f
        buttonLabel.textResource = R.string.payment_subscribe_button_label
        internals.addView(submitButton, buttonLabel)
        val labelParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        labelParams.gravity = Gravity.CENTER
        buttonLabel.layoutParams = labelParams

        val progressBar: MaterialProgressBar =
            ProgressBarCreator(0f, true, 0f, false).invoke(internals.wrapContextIfNeeded(internals.getContext(submitButton), 0))
        // Hidden until setLoading(true) sets progressState.
        progressBar.visibility = View.GONE
        progressState.bindValue { _, newState ->
            progressBar.visibility = if (newState) View.VISIBLE else View.GONE
        }
        internals.addView(submitButton, progressBar)
        val progressParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        // Sits at the end edge of the button, beside the centered label.
        progressParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        progressBar.layoutParams = progressParams

        internals.addView(sheetLayout, submitButton)
        val buttonParams = LinearLayout.LayoutParams(contentWidth, sheetLayout.context.dip(52))
        buttonParams.topMargin = sheetLayout.context.dip(42)
        buttonParams.bottomMargin = sheetLayout.context.dip(36)
        submitButton.layoutParams = buttonParams

        internals.addView(container, sheetLayout)
        container.lparams(sheetLayout, matchParent, wrapContent)

        internals.addView(root, container)
        val containerParams = CoordinatorLayout.LayoutParams(matchParent, wrapContent)
        // Attaching the behavior to the container's CoordinatorLayout params lets it move the
        // sheet inside root.
        containerParams.behavior = behavior
        container.layoutParams = containerParams

        internals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    private fun bindPricing(paymentItem: Paymentable?) {
        // Returns early when the item or its pricing is null, so the prices already shown stay in
        // place.
        val pricing = paymentItem?.pricing ?: return
        oldPrice.value = pricing.oldPriceFormatted
        finalPrice.value = pricing.finalPriceWithUnit
    }

    fun close() {
        hideSheet()
    }

    /**
     * Runs once the sheet is hidden and calls hideKeyboard on the container, dismissing any
     * keyboard the code field opened.
     */
    override fun onHidden() {
        getContainer().hideKeyboard()
    }

    /**
     * Stores the item and shows its old and final prices.
     */
    fun setPaymentItem(paymentItem: Paymentable?) {
        this.paymentItem = paymentItem
        bindPricing(paymentItem)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        progressState.value = loading
        // Writes buttonEnabled directly, so after loading ends it holds true until the next text
        // change runs the code setter again.
        buttonEnabled.value = !loading
    }

}
