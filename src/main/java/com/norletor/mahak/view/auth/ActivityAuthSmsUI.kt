/*
 * Builds the phone-number sign-in screen in code and switches it between entering a mobile number
 * and entering an SMS pin. The init block creates every view once and wires the input listeners.
 * The owner then hands over an AuthSmsPresenter through setPresenter and drives the screen with
 * setState and setRemainingTime. User actions go back out as presenter calls: requestSms with the
 * trimmed number, verifyPin with the trimmed pin, resendSms and editPhoneNumber. Whether submit or
 * verify is enabled is written by setInputsEnabled, the text-change handlers and some setState
 * branches, so whichever of these ran last decides.
 */
package com.norletor.mahak.view.auth

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import base.showKeyboard
import com.norletor.mahak.core.data.model.AuthSmsState
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import ui.ripple.RoundedDrawable
import drawables.createRoundedDrawableOf
import dsl.appCompatEditText
import dsl.appCompatTextView
import dsl.dimenToPx
import dsl.dpToPx
import dsl.dpToPxFloat
import dsl.frameLayout
import dsl.hintResource
import dsl.horizontalMargin
import dsl.imageResource
import dsl.imageView
import dsl.linearLayout
import dsl.matchParent
import dsl.nestedScrollView
import dsl.padding
import dsl.setAllMargins
import dsl.setBackgroundColorRes
import dsl.setBackgroundRes
import dsl.setStartPadding
import dsl.setTextColorResource
import dsl.setTextRes
import dsl.textResource
import dsl.textView
import dsl.verticalLayout
import dsl.verticalMargin
import dsl.view
import dsl.wrapContent
import extensions.getColorStateListCompat
import extensions.isValidPhone
import extensions.setDebouncedClickListener
import app.resid.DrawableIds
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger
import presenter.AuthSmsPresenter
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.data.ResourceIds

/**
 * All views are lateinit fields that are assigned while the init block runs. The property
 * initializers and init run in declaration order, so once construction returns, setState,
 * setLoading and the input handlers can touch every view.
 */
class ActivityAuthSmsUI(context: Context) : BaseAnkoView(context) {

    companion object {

        /**
         * Spacing in dp; init turns it into pixels once as itemSpace, which is reused for padding
         * and margins throughout the layout.
         */
        const val DEFAULT_SPACING = 8

    }


    //region #Views
    private lateinit var mobileInput: EditText
    private lateinit var pinCodeInput: EditText
    private lateinit var submitButton: TextView
    private lateinit var verifyButton: TextView
    private lateinit var resendButton: TextView
    private lateinit var editPhoneButton: TextView
    private lateinit var termsText: TextView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var warningText: TextView
    private lateinit var timeText: TextView

    //endregion

    //region #Fields
    private var presenter: AuthSmsPresenter? = null
    private var state: AuthSmsState? = null
    private var remainingTime: String? = null
    /**
     * Read by onPinChanged, so editing the pin while a request is in flight cannot turn
     * verifyButton back on. It is also returned by isLoading.
     */
    private var loading: Boolean = false
    /**
     * A value of zero means no layout has been measured yet, so the first pass of
     * checkKeyboardVisibility only records a height and reports nothing.
     */
    private var lastVisibleHeight = 0
    private var keyboardVisible = false
    //endregion

    //region #methods
    fun setPresenter(presenter: AuthSmsPresenter?) {
        this.presenter = presenter
    }

    /**
     * A null state is stored, but the views are left untouched. Each branch below sets the
     * visibility of the controls it manages. Resend and edit-phone are hidden with INVISIBLE
     * rather than GONE, so their space stays reserved and the rows beneath them do not move when
     * they appear.
     */
    fun setState(state: AuthSmsState?) {
        this.state = state

        state?.let {
            when(it) {
                is AuthSmsState.Idle -> {
                    // setLoading runs first in each branch because it resets both buttons through
                    // setInputsEnabled. Lines after it, such as the verifyButton line in WaitSms,
                    // can then override that result.
                    setLoading(false)
                    resendButton.visibility = View.INVISIBLE
                    editPhoneButton.visibility = View.INVISIBLE
                    mobileInput.visibility = View.VISIBLE
                    pinCodeInput.visibility = View.GONE
                    submitButton.visibility = View.VISIBLE
                    verifyButton.visibility = View.GONE
                    termsText.visibility = View.VISIBLE
                    warningText.setText("")
                    timeText.setText("")
                }
                is AuthSmsState.RequestSms -> {
                    // Loading disables both inputs and both buttons and shows the spinner while
                    // the number is being sent.
                    setLoading(true)
                    resendButton.visibility = View.INVISIBLE
                    editPhoneButton.visibility = View.INVISIBLE
                    mobileInput.visibility = View.VISIBLE
                    pinCodeInput.visibility = View.GONE
                    submitButton.visibility = View.VISIBLE
                    verifyButton.visibility = View.GONE
                    termsText.visibility = View.GONE
                    warningText.setText("")
                    timeText.setText("")
                }
                is AuthSmsState.FailedSms -> {
                    setLoading(false)
                    resendButton.visibility = View.VISIBLE
                    editPhoneButton.visibility = View.VISIBLE
                    mobileInput.visibility = View.VISIBLE
                    pinCodeInput.visibility = View.GONE
                    submitButton.visibility = View.VISIBLE
                    verifyButton.visibility = View.GONE
                    termsText.visibility = View.GONE
                    timeText.setText("")
                    // The presenter's error text is shown under the input, on a single line cut
                    // with an ellipsis at the end.
                    warningText.setText(it.error)
                }
                is AuthSmsState.WaitSms -> {
                    setLoading(false)
                    timeText.setText("")
                    warningText.setText("")
                    mobileInput.visibility = View.GONE
                    pinCodeInput.visibility = View.VISIBLE
                    submitButton.visibility = View.GONE
                    termsText.visibility = View.GONE
                    verifyButton.visibility = View.VISIBLE
                    resendButton.visibility = View.INVISIBLE
                    editPhoneButton.visibility = View.VISIBLE
                    // Only a complete five-character pin kept from an earlier attempt can be
                    // submitted straight away, the same rule later edits apply in onPinChanged.
                    verifyButton.isEnabled = pinCodeInput.text?.length == 5
                    // Focus moves to the pin field and the keyboard opens, so the code can be
                    // typed at once without a tap.
                    pinCodeInput.requestFocus()
                    pinCodeInput.showKeyboard()

                }
                is AuthSmsState.TimeOutSms -> {
                    setLoading(false)
                    mobileInput.visibility = View.GONE
                    pinCodeInput.visibility = View.VISIBLE
                    submitButton.visibility = View.GONE
                    verifyButton.visibility = View.VISIBLE
                    termsText.visibility = View.GONE
                    resendButton.visibility = View.VISIBLE
                    editPhoneButton.visibility = View.VISIBLE
                    warningText.setText("")
                }
                is AuthSmsState.RequestVerify -> {
                    // While verification runs, the inputs are locked, and the resend and edit
                    // choices are hidden so no other request can start.
                    setLoading(true)
                    mobileInput.visibility = View.GONE
                    pinCodeInput.visibility = View.VISIBLE
                    submitButton.visibility = View.GONE
                    verifyButton.visibility = View.VISIBLE
                    termsText.visibility = View.GONE
                    resendButton.visibility = View.INVISIBLE
                    editPhoneButton.visibility = View.INVISIBLE
                    // Setting the text fires doAfterTextChanged, so onPinChanged runs. It clears
                    // the warning and keeps verifyButton disabled, because setLoading(true) has
                    // already run.
                    pinCodeInput.text = SpannableStringBuilder(it.code)
                    warningText.setText("")
                }
                is AuthSmsState.FailedVerify -> {
                    // This branch keeps the pin field and verify button visible and also offers
                    // resend and edit-phone, so the user can retry, ask for a new code or change
                    // the number.
                    setLoading(false)
                    timeText.setText("")
                    mobileInput.visibility = View.GONE
                    pinCodeInput.visibility = View.VISIBLE
                    submitButton.visibility = View.GONE
                    verifyButton.visibility = View.VISIBLE
                    termsText.visibility = View.GONE
                    resendButton.visibility = View.VISIBLE
                    editPhoneButton.visibility = View.VISIBLE
                    warningText.setText(it.error)
                }
                is AuthSmsState.SuccessVerify -> {
                    // The spinner is hidden directly rather than through setLoading, so loading
                    // keeps its previous value. setInputsEnabled(false) disables both inputs and
                    // both buttons, and all visibilities stay as the earlier state left them.
                    progressBar.visibility = View.GONE
                    setInputsEnabled(false)
                }
                else -> {}
            }
        }
    }

    /**
     * The text is shown exactly as given; passing null leaves the TextView empty.
     */
    fun setRemainingTime(remainingTime: String?) {
        this.remainingTime = remainingTime
        timeText.text = remainingTime
    }


    /**
     * Turning loading off does not enable the buttons unconditionally. For example,
     * setLoading(false) with a pin of "123" still leaves verifyButton disabled, because
     * setInputsEnabled also checks the content.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        setInputsEnabled(!loading)
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The buttons are enabled only when inputs are enabled; submit also needs a valid phone
     * number and verify a complete 5-character pin.
     */
    private fun setInputsEnabled(enable: Boolean) {
        mobileInput.isEnabled = enable
        pinCodeInput.isEnabled = enable
        submitButton.isEnabled = enable && isMobileValid()
        verifyButton.isEnabled = enable && pinCodeInput.text?.length == 5
    }

    //region #Input Events

    private fun addLengthFilter(editText: EditText, maxLength: Int) {
        // The length filter is appended to the existing filters rather than replacing them, so any
        // filter already on the field keeps working. A null filters array is treated as empty.
        editText.filters = (editText.filters?.toMutableList() ?: mutableListOf())
            .apply { add(InputFilter.LengthFilter(maxLength)) }
            .toTypedArray()
    }

    /**
     * Submit is enabled only when the trimmed text has at least ten characters and passes
     * isValidPhone. With the eleven-character cap, only trimmed lengths of 10 or 11 can pass. For
     * example, nine characters keep submit disabled whatever isValidPhone would say. The warning
     * is cleared in both branches, so any earlier error disappears on the next edit.
     */
    private fun onMobileChanged(text: Editable?) {
        val trimmed = text?.trim()
        if (trimmed == null || trimmed.length < 10 || !trimmed.toString().isValidPhone()) {
            warningText.text = ""
            submitButton.isEnabled = false
        } else {
            warningText.text = ""
            submitButton.isEnabled = true
        }

    }

    private fun onPinChanged(text: Editable?) {
        Logger.info("on changed pin code input")
        warningText.text = ""
        // Verify is enabled only for exactly five characters while not loading. For example,
        // "1234" keeps it disabled, and "12345" enables it unless a request is in flight.
        verifyButton.isEnabled = !loading && !text.isNullOrEmpty() && text.length == 5
    }

    //endregion

    private fun isMobileValid(): Boolean {
        // Used by setInputsEnabled; only the isValidPhone result on the trimmed text is consulted
        // here, with no separate length test.
        return mobileInput.text.trim().toString().isValidPhone()
    }

    private fun requestSms() {
        // If no presenter has been set, the tap or keyboard action does nothing.
        presenter?.requestSms(getMobileNumber())
    }

    private fun submitPinCode() {
        presenter?.verifyPin(getPinCode())
    }

//endregion

    //region #UI
   private val rootView: View

    init {
        // Registered before the views are built. It only takes effect when the context is an
        // Activity, because it listens on that window's decor view.
        registerKeyboardListener()

        val itemSpace = context.dpToPx(DEFAULT_SPACING)
        val button = context.dpToPx(28)
        val heightElement = context.dpToPx(52)
        // Eighty percent of the screen width in pixels, used both as the header image height and
        // as the height of the spacer at the top of the form. For example, a screen 1080 pixels
        // wide gives 864.
        val widthLogo = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()

        // The frame stacks the header image behind the scrolling column, so the form can scroll up
        // over the image.
        rootView = context.frameLayout {
            setBackgroundColorRes(ColorRes.background)

            imageView {
                imageResource = DrawableIds.header
                scaleType = ImageView.ScaleType.CENTER_CROP

            }.layoutParams = FrameLayout.LayoutParams(
                matchParent,
                widthLogo
            ).apply {
                topMargin = dpToPx(16)
                gravity = Gravity.TOP
            }

            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                fitsSystemWindows = true

                nestedScrollView {
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false

                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        isFocusable = true

                        // This empty spacer is as tall as the header image, so the form starts
                        // just below the image while the two share the same frame.
                        view {

                        }.lparams(matchParent, widthLogo)

                        mobileInput = appCompatEditText {
                            background = createRoundedDrawableOf(this) {
                                applyMobileBackground(this@appCompatEditText,
                                    context, this)
                            }
                            setTextRes(StringRes.input)
                            minimumHeight = heightElement
                            gravity = Gravity.CENTER
                            setSingleLine(true)

                            padding(itemSpace)
                            hintResource = ResourceIds.mobileHint

                            inputType = InputType.TYPE_CLASS_PHONE
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                            textSize = 20f
                            // Caps the number at eleven characters, which bounds the length test
                            // in onMobileChanged.
                            addLengthFilter(this@appCompatEditText, 11)
                            doAfterTextChanged {
                                onMobileChanged(it)
                            }

                            // The keyboard's Go action sends the number only when submit is
                            // enabled and then consumes the event. Otherwise it returns false and
                            // leaves the action to the default handling.
                            setOnEditorActionListener { _, actionId, _ ->
                                when (actionId) {
                                    EditorInfo.IME_ACTION_GO -> {
                                        if (submitButton.isEnabled) {
                                            requestSms()
                                            return@setOnEditorActionListener true
                                        }
                                    }
                                }
                                false
                            }

                        }
                        mobileInput.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                            topMargin = itemSpace
                            setAllMargins(itemSpace)
                        }

                        pinCodeInput = appCompatEditText {
                            background = createRoundedDrawableOf(this) {
                                applyPinBackground(this@appCompatEditText, context, this)
                            }
                            setTextRes(StringRes.input)
                            minimumHeight = heightElement
                            gravity = Gravity.CENTER
                            visibility = View.GONE

                            hintResource = ResourceIds.pinCodeHint

                            inputType = InputType.TYPE_CLASS_NUMBER
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                            textSize = 20f
                            // The five-character cap matches the exact-length check in
                            // onPinChanged and setInputsEnabled.
                            addLengthFilter(this@appCompatEditText, 5)
                            doAfterTextChanged {
                                onPinChanged(it)
                            }

                            // The Go action on the pin field sends the code only when verifyButton
                            // is enabled, so it follows the same loading and length rule as a tap
                            // on the button.
                            setOnEditorActionListener { _, actionId, _ ->
                                when (actionId) {
                                    EditorInfo.IME_ACTION_GO -> {
                                        if (verifyButton.isEnabled) {
                                            submitPinCode()
                                            return@setOnEditorActionListener true
                                        }
                                    }
                                }
                                false
                            }

                        }
                        pinCodeInput.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                            topMargin = itemSpace
                            setAllMargins(itemSpace)
                        }

                        warningText = appCompatTextView {
                            setTextRes(StringRes.warning)
                            padding(itemSpace)
                            setSingleLine(true)
                            ellipsize = TextUtils.TruncateAt.END
                        }
                        warningText.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            gravity = Gravity.START
                            setAllMargins(itemSpace)
                        }

                        // Submit, verify and the spinner share this frame. setState shows only one
                        // of the two buttons at a time, and the spinner sits over the end of
                        // whichever is visible.
                        frameLayout {
                            submitButton = textView(StringRes.button) {
                                minimumHeight = heightElement
                                textResource = ResourceIds.submit
                                setTextColorRes(ColorRes.buttonText)
                                isEnabled = false
                                textSize = 18f
                                setDebouncedClickListener {
                                    requestSms()
                                }
                            }
                            submitButton.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                                horizontalMargin = itemSpace
                                gravity = Gravity.CENTER
                            }


                            verifyButton = textView(StringRes.button) {
                                visibility = View.GONE
                                minimumHeight = heightElement
                                textResource = ResourceIds.verify
                                setTextColorRes(ColorRes.buttonText)
                                isEnabled = false
                                textSize = 20f
                                setDebouncedClickListener {
                                    submitPinCode()
                                }
                            }
                            verifyButton.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                                horizontalMargin = itemSpace
                                gravity = Gravity.CENTER
                            }

                            // The spinner is built with a 2 px stroke and cap set, and it starts
                            // hidden until setLoading(true) shows it.
                            progressBar = ProgressBarFactory(
                                strokeWidth = 2f,
                                cap = true
                            ).createProgressBar(context).apply {
                                visibility = View.GONE
                            }
                            addView(progressBar)
                            // Sized at 28 dp square, centered vertically at the end edge with 16
                            // dp margins.
                            progressBar.layoutParams = FrameLayout.LayoutParams(button, button).apply {
                                setAllMargins(dpToPx(16))
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(matchParent, wrapContent)


                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            padding(itemSpace)

                            resendButton = appCompatTextView {
                                setBackgroundRes(DrawableRes.textButtonBackground)
                                visibility = View.INVISIBLE
                                textResource = ResourceIds.resend
                                setTextColorResource(ColorRes.secondaryText)
                                setDebouncedClickListener {
                                    presenter?.resendSms()
                                }
                            }.lparams(wrapContent, wrapContent)

                            // This zero-width spacer has weight 1, so it takes the free width and
                            // pushes timeText to the far edge of the row, away from the resend
                            // button.
                            view {

                            }.lparams(0, dpToPx(1), 1f)

                            timeText = appCompatTextView {
                                setTextColorResource(ColorRes.secondaryText)
                            }.lparams(wrapContent, wrapContent)

                        }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                            verticalMargin = dpToPx(16)
                        }

                        editPhoneButton = appCompatTextView {
                            setBackgroundRes(DrawableRes.textButtonBackground)
                            visibility = View.INVISIBLE
                            textResource = ResourceIds.editPhoneNumber
                            setTextColorResource(ColorRes.secondaryText)
                            setDebouncedClickListener {
                                presenter?.editPhoneNumber()
                            }
                        }.lparams(wrapContent, wrapContent)

                        termsText = appCompatTextView {
                            setBackgroundRes(DrawableRes.textButtonBackground)
                            textResource = ResourceIds.terms
                            setTextColorResource(ColorRes.secondaryText)
                            setStartPadding(itemSpace)

                            setDebouncedClickListener {
                                openPrivacyPolicy(context, it)
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }.layoutParams = LinearLayout.LayoutParams(dimenToPx(DimenRes.contentWidth), matchParent).apply {
                    bottomMargin = itemSpace
                }

            }


        }
        rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)

    }

    override fun createView(): View {
        return rootView
    }

    //endregion

    fun getMobileNumber(): String {
        // Returns the trimmed number, or an empty string when the field has no text. This is the
        // value passed to presenter.requestSms.
        return mobileInput.text?.trim()?.toString() ?: ""
    }

    private fun getPinCode(): String {
        // Returns the trimmed pin, or an empty string when the field has no text. This is the
        // value passed to presenter.verifyPin.
        return pinCodeInput.text?.trim()?.toString() ?: ""
    }


    private fun registerKeyboardListener() {
        (context as? Activity)?.window?.decorView?.let { rootView ->
            val rect = Rect()
            // The listener runs on every global layout of the decor view. A single Rect is reused
            // across calls, so no new Rect is created on each pass.
            rootView.viewTreeObserver.addOnGlobalLayoutListener {
                checkKeyboardVisibility(rootView, rect)
            }
        }
    }

    /**
     * Compares the window's visible height with the previous pass. A change of more than 150
     * pixels in either direction counts as the keyboard opening or closing, so smaller layout
     * changes are ignored.
     */
    private fun checkKeyboardVisibility(rootView: View, rect: Rect) {
        rootView.getWindowVisibleDisplayFrame(rect)
        val visibleHeight = rect.height()

        if (lastVisibleHeight != 0) {
            // For example, if the last height was 1800 and the new one is 1100, then 1800 > 1250,
            // so the keyboard is reported as shown. A later rise back to 1800 gives 1250 < 1800,
            // so it is reported as hidden.
            if (lastVisibleHeight > visibleHeight + 150) { // keyboard opened
                keyboardVisible = true
                onKeyboardShown()
            } else if (lastVisibleHeight + 150 < visibleHeight) { // keyboard closed
                keyboardVisible = false
                onKeyboardHidden()
            }
        }

        // The height is recorded on every pass, so each comparison is made against the immediately
        // preceding layout rather than a fixed baseline.
        lastVisibleHeight = visibleHeight
    }

    /**
     * Reports the flag last set through setLoading. SuccessVerify does not change it.
     */
    fun isLoading(): Boolean {
        return loading
    }

    /**
     * Opens the privacy policy in the web viewer.
     */
    private fun openPrivacyPolicy(context: Context, view: View) {
        ActivityWebViewer.start(context, "https://app.example/privacy-policy")

    }

    private fun onKeyboardHidden() {

    }

    private fun onKeyboardShown() {

    }

    /**
     * Rounds the number field's background to 8 dp corners and fills it from a color state list,
     * so the fill can change with the field's state, such as when it is disabled.
     */
    private fun applyMobileBackground(text: AppCompatEditText,
                                      context: Context,
                                      roundDrawable: RoundedDrawable) = with(roundDrawable) {

        setCornerRadius(text.context.dpToPxFloat(8f))
        setFillColorStateList(context.getColorStateListCompat(ColorRes.inputFill))

    }

    /**
     * Applies the same 8 dp corners and state-list fill to the pin field's background.
     */
    private fun applyPinBackground(text: AppCompatEditText,
                                   context: Context,
                                   roundDrawable: RoundedDrawable) = with(roundDrawable) {
        setCornerRadius(text.context.dpToPxFloat(8f))
        setFillColorStateList(context.getColorStateListCompat(ColorRes.inputFill))
    }


    /**
     * Collects the settings passed to IndeterminateProgressDrawable. durationMultiplier and
     * accelerate keep their defaults unless given, and createProgressBar passes them through
     * unchanged.
     */
    private class ProgressBarFactory(
        private val strokeWidth: Float,
        private val cap: Boolean,
        private val durationMultiplier: Float = 0f,
        private val accelerate: Boolean = false
    ) {
        /**
         * Each call returns a new MaterialProgressBar with its own drawable. The caller still has
         * to add it to a parent and set its layout params.
         */
        fun createProgressBar(context: Context) = MaterialProgressBar(context).apply {
            indeterminateDrawable = IndeterminateProgressDrawable(context,
                strokeWidth,
                cap,
                durationMultiplier,
                accelerate)
            setUseIntrinsicPadding(false)
        }
    }

}
