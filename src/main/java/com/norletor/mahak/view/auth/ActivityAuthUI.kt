/*
 * Builds a sign-in screen in code: a square header image, and over it a centered scrolling form
 * with two tabs, a phone-number step and a pin step that share one set of views, plus overlays for
 * a bottom progress bar and an "unavailable" message. The host drives it only through the public
 * setters. setSmsState shows or hides the shared views for each AuthSmsState, setLoading locks the
 * inputs, and the ObservableBoolean fields pass flag changes to listeners registered in init. User
 * actions leave through AuthListener, and setListener must be called for any button to do
 * anything, since every call uses a safe call on a nullable listener.
 */
package com.norletor.mahak.view.auth

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import base.showKeyboard
import com.norletor.mahak.core.data.model.AuthSmsState
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import app.data.NetworkMonitor
import common.Strings
import drawables.roundDrawable
import extensions.getColorStateList
import extensions.isValidPhone
import extensions.setDebouncedClickListener
import images.Images
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger
import observable.ObservableBoolean
import res.Colors
import res.Drawables
import res.Styles
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.lparams

/**
 * The whole view tree is built once in init and kept in rootView, and createView returns that same
 * tree each time it is called.
 */
class ActivityAuthUI(context: Context) : BaseAnkoView(context) {
    private val rootView: View

    /**
     * Every callback is made as listener?.x(), so with no listener set every button and IME action
     * is a silent no-op. The "other login" row calls close(), while the alternative-login link
     * calls openAlternateLogin().
     */
    interface AuthListener {
        fun requestSms(phone: String)
        fun verifyCode(code: String)
        fun resendCode()
        fun openAlternateLogin()
        fun editPhoneNumber()
        fun close()
    }

    private var listener: AuthListener? = null
    /**
     * Written only by setLoading and read by isLoading. It can differ from loadingState, because
     * WaitSms sets loadingState to true after setLoading(false) has run.
     */
    private var loading: Boolean = false
    private var timeLabel: String? = null
    /**
     * Read by applyFormHiddenState, so it has to be current before formHiddenState changes.
     */
    private var mobileStepActive = false
    private var pinStepActive = true

    /**
     * Drives tab selection, and which of otherLoginRow and phoneStep is shown. It is also one
     * input to the visibility of the alternative-login link.
     */
    private val phoneTabSelected = ObservableBoolean(true)
    /**
     * Tells the tabs to disable. It is true during RequestSms and RequestVerify, and also during
     * WaitSms, so the user cannot switch tabs while a code is pending.
     */
    private val loadingState = ObservableBoolean(false)
    /**
     * When true, the tab bar is hidden. Its start value of true matches the tab bar starting GONE.
     */
    private val pinStepVisible = ObservableBoolean(true)
    /**
     * Tracks the mobile step flag. Its listeners hide the form and show the bottom loading bar at
     * the same time.
     */
    private val mobileStepVisible = ObservableBoolean(false)
    /**
     * Tracks the form-hidden flag. Its listeners hide the form and show the "unavailable" message
     * together.
     */
    private val formHiddenState = ObservableBoolean(false)

    private var formHidden = false
        /**
         * Renames the JVM setter so it does not clash with the public setFormHidden(Boolean)
         * below. The backing field is written before the observable fires, because
         * applyFormVisibility reads it.
         */
        @JvmName("setFormHiddenProperty")
        set(value) {
            field = value
            formHiddenState.set(value)
        }

    private var smsState: AuthSmsState? = null
        /**
         * Renames the JVM setter so it does not clash with the public setSmsState. The field is
         * stored first, then the views are rearranged for the new state. Null falls into the empty
         * else branch and leaves the views unchanged.
         */
        @JvmName("setSmsStateProperty")
        set(value) {
            field = value
            when (value) {
                is AuthSmsState.Idle -> {
                    // Initial phone entry: the terms link is shown and nothing is loading.
                    // INVISIBLE, not GONE, keeps the resend and edit-number rows taking up space,
                    // so the layout does not jump between states.
                    setLoading(false)
                    btnResend.visibility = View.INVISIBLE
                    btnEditPhoneNumber.visibility = View.INVISIBLE
                    edtMobile.visibility = View.VISIBLE
                    pinCodeView.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                    btnVerifySubmit.visibility = View.GONE
                    txtTerms.visibility = View.VISIBLE
                    txtWarning.text = ""
                    txtTime.text = ""
                }
                is AuthSmsState.RequestSms -> {
                    // While the request runs, setLoading(true) disables both fields and shows the
                    // inline progress bar, and the terms link is hidden.
                    setLoading(true)
                    btnResend.visibility = View.INVISIBLE
                    btnEditPhoneNumber.visibility = View.INVISIBLE
                    edtMobile.visibility = View.VISIBLE
                    pinCodeView.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                    btnVerifySubmit.visibility = View.GONE
                    txtTerms.visibility = View.GONE
                    txtWarning.text = ""
                    txtTime.text = ""
                }
                is AuthSmsState.FailedSms -> {
                    // Keeps the phone field visible and offers resend and edit number. The error
                    // text comes from the smart-cast FailedSms instance.
                    setLoading(false)
                    btnResend.visibility = View.VISIBLE
                    btnEditPhoneNumber.visibility = View.VISIBLE
                    edtMobile.visibility = View.VISIBLE
                    pinCodeView.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                    btnVerifySubmit.visibility = View.GONE
                    txtTerms.visibility = View.GONE
                    txtTime.text = ""
                    txtWarning.text = value.error
                }
                is AuthSmsState.WaitSms -> {
                    // setLoading(false) re-enables the inputs and sets loadingState to false. The
                    // next line sets loadingState back to true, so the tabs stay disabled while
                    // isLoading() reports false.
                    setLoading(false)
                    loadingState.set(true)
                    txtTime.text = ""
                    txtWarning.text = ""
                    edtMobile.visibility = View.GONE
                    pinCodeView.visibility = View.VISIBLE
                    btnSubmit.visibility = View.GONE
                    txtTerms.visibility = View.GONE
                    btnVerifySubmit.visibility = View.VISIBLE
                    btnResend.visibility = View.INVISIBLE
                    btnEditPhoneNumber.visibility = View.VISIBLE
                    // This overrides the value setLoading just computed. Only a five-character pin
                    // enables verify here, the same rule later edits apply in onPinTextChanged.
                    btnVerifySubmit.isEnabled = (pinCodeView.text?.length ?: 0) == 5
                    // Moves focus to the pin field and opens the keyboard, so the user can type
                    // the code straight away.
                    pinCodeView.requestFocus()
                    pinCodeView.showKeyboard()
                }
                is AuthSmsState.TimeOutSms -> {
                    // Unlike the states before it, this branch leaves txtTime alone, so the last
                    // label set by setTimeLabel stays on screen next to the now-visible resend
                    // button.
                    setLoading(false)
                    edtMobile.visibility = View.GONE
                    pinCodeView.visibility = View.VISIBLE
                    btnSubmit.visibility = View.GONE
                    btnVerifySubmit.visibility = View.VISIBLE
                    txtTerms.visibility = View.GONE
                    btnResend.visibility = View.VISIBLE
                    btnEditPhoneNumber.visibility = View.VISIBLE
                    txtWarning.text = ""
                }
                is AuthSmsState.RequestVerify -> {
                    // This branch also keeps txtTime, and it hides resend and edit number so no
                    // second request can start during verification.
                    setLoading(true)
                    edtMobile.visibility = View.GONE
                    pinCodeView.visibility = View.VISIBLE
                    btnSubmit.visibility = View.GONE
                    btnVerifySubmit.visibility = View.VISIBLE
                    txtTerms.visibility = View.GONE
                    btnResend.visibility = View.INVISIBLE
                    btnEditPhoneNumber.visibility = View.INVISIBLE
                    txtWarning.text = ""
                }
                is AuthSmsState.FailedVerify -> {
                    // Clears the timer label and shows the error text. Resend and edit number
                    // become available again.
                    setLoading(false)
                    txtTime.text = ""
                    edtMobile.visibility = View.GONE
                    pinCodeView.visibility = View.VISIBLE
                    btnSubmit.visibility = View.GONE
                    btnVerifySubmit.visibility = View.VISIBLE
                    txtTerms.visibility = View.GONE
                    btnResend.visibility = View.VISIBLE
                    btnEditPhoneNumber.visibility = View.VISIBLE
                    txtWarning.text = value.error
                }
                is AuthSmsState.SuccessVerify -> {
                    // setLoading is not called here, so the loading field keeps whatever value it
                    // had before (true after RequestVerify). The progress bar is hidden by hand,
                    // and setInputsEnabled(false) locks every input for good.
                    loadingState.set(false)
                    progressBar.visibility = View.GONE
                    setInputsEnabled(false)
                }

                else -> {}
            }
        }

    /**
     * All of these are assigned in init from the views built there. Only one instance of each
     * exists, and the smsState branches switch between the phone step and the pin step by toggling
     * these views.
     */
    private lateinit var edtMobile: EditText
    private lateinit var pinCodeView: EditText
    private lateinit var txtWarning: TextView
    private lateinit var btnSubmit: TextView
    private lateinit var btnVerifySubmit: TextView
    private lateinit var progressBar: MaterialProgressBar

    private lateinit var btnResend: TextView
    private lateinit var txtTime: TextView
    private lateinit var btnEditPhoneNumber: TextView

    private lateinit var txtTerms: TextView

    init {
        // Sizes are converted from dp with the context's density. For example, at density 2.75 the
        // value 8 becomes 22 px.
        val gap = context.dip(8)
        val progressSize = context.dip(28)
        val iconSize = context.dip(32)
        val rowHeight = context.dip(56)
        // The screen width is used as the header height, which makes the header a square filling
        // the full width.
        val containerHeight = context.resources.displayMetrics.widthPixels
        // The panel width is the screen width minus 64dp, capped at 296dp. For example, at 1080 px
        // wide and density 2.75: 1080 - 176 = 904, capped at 814, so the form is 814 px wide.
        val panelHeight = context.resources.displayMetrics.widthPixels - context.dip(64)
        val panelWidth = panelHeight.coerceAtMost(context.dip(296))

        val viewGroups = AnkoFactories
        val internals = AnkoInternals
        // Children of this FrameLayout are stacked in the order they are added: header, form,
        // loading bar, then hidden message. Later children draw on top.
        val root = viewGroups.FRAME_LAYOUT(internals.wrapContextIfNeeded(context, 0))

        val header = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(root), 0), null, 0)
        header.imageResource = Images.authHeader
        header.scaleType = ImageView.ScaleType.CENTER_CROP
        internals.addView(root, header)
        root.lparams(header, matchParent, containerHeight)

        val scroll = viewGroups.SCROLL_VIEW(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        scroll.isVerticalScrollBarEnabled = false
        scroll.isHorizontalScrollBarEnabled = false
        // The form starts GONE and changes only when a listener on mobileStepVisible or
        // formHiddenState runs. Until one of them does, the form stays hidden even though both
        // flags start false.
        scroll.visibility = View.GONE

        // The form is shown only while neither the step flag nor the hidden flag is set
        fun applyFormVisibility(intended: Boolean) {
            // Reads the formHidden backing field, which the property setter writes before
            // notifying. Both flags false gives VISIBLE; any true gives GONE.
            scroll.visibility = if (!intended && !formHidden) View.VISIBLE else View.GONE
        }

        // Like applyFormVisibility, this keeps the form hidden while the mobile step flag is set.
        fun applyFormHiddenState(hidden: Boolean) {
            // Reads mobileStepActive, which setMobileStepActive writes before its observable
            // fires. Together with applyFormVisibility, this keeps both flag orders consistent.
            scroll.visibility = if (!hidden && !mobileStepActive) View.VISIBLE else View.GONE
        }

        mobileStepVisible.addListener { _, value ->
            applyFormVisibility(value)
        }
        formHiddenState.addListener { _, value ->
            applyFormHiddenState(value)
        }

        val customViews = AnkoFactories
        val content = customViews.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(scroll), 0))
        content.gravity = Gravity.CENTER_HORIZONTAL
        val spacer = content.space()
        // The spacer is 85% of the screen width tall, so the form begins over the lower part of
        // the square header. For example, at 1080 px wide the spacer is 918 px.
        content.lparams(spacer, matchParent, (containerHeight * 0.85f).toInt())

        val tabBar = viewGroups.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        tabBar.background = tabBar.roundDrawable {
            setCornerRadius(tabBar.context.dipF(50f))
            setFillColor(Colors.panelBackground)
        }
        val tabPadding = tabBar.context.dip(5)
        tabBar.setPadding(tabPadding, tabPadding, tabPadding, tabPadding)
        tabBar.visibility = View.GONE
        // The tab bar is shown only when the pin step flag is off.
        pinStepVisible.addListener { _, value ->
            tabBar.visibility = if (!value) View.VISIBLE else View.GONE
        }

        val phoneTab = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(tabBar), 0))
        phoneTab.background = phoneTab.roundDrawable {
            setCornerRadius(phoneTab.context.dipF(50f))
            setFillColorStateListRes(Colors.tabBackground)
        }
        phoneTab.gravity = Gravity.CENTER
        phoneTab.setTextColorRes(Colors.tabText)
        phoneTab.textResource = Strings.phoneTab
        // Sets the start state directly because listeners only fire on later changes. The same
        // goes for the other initial visibility assignments in init.
        phoneTab.isSelected = phoneTabSelected.get()
        phoneTabSelected.addListener { _, value ->
            phoneTab.isSelected = value
        }
        loadingState.addListener { _, value ->
            phoneTab.isEnabled = !value
        }
        // A click only flips phoneTabSelected. Its listeners then update both tabs, the two step
        // rows and the alternative link.
        phoneTab.setDebouncedClickListener {
            phoneTabSelected.set(true)
        }
        internals.addView(tabBar, phoneTab)
        tabBar.lparams(phoneTab, 0, matchParent, 1f)

        val otherTab = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(tabBar), 0))
        otherTab.background = otherTab.roundDrawable {
            setCornerRadius(otherTab.context.dipF(50f))
            setFillColorStateListRes(Colors.tabBackground)
        }
        otherTab.gravity = Gravity.CENTER
        otherTab.setTextColorRes(Colors.tabText)
        otherTab.textResource = Strings.otherTab
        // Always the opposite of phoneTab, so exactly one tab is selected at a time.
        otherTab.isSelected = !phoneTabSelected.get()
        phoneTabSelected.addListener { _, value ->
            otherTab.isSelected = !value
        }
        loadingState.addListener { _, value ->
            otherTab.isEnabled = !value
        }
        otherTab.setDebouncedClickListener {
            phoneTabSelected.set(false)
        }
        internals.addView(tabBar, otherTab)
        tabBar.lparams(otherTab, 0, matchParent, 1f)
        internals.addView(content, tabBar)
        content.lparams(tabBar, matchParent, rowHeight)

        val stepsContainer = customViews.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        // Animates the switch between otherLoginRow and phoneStep when the tab changes, because
        // both live in this container.
        stepsContainer.layoutTransition = LayoutTransition()

        val otherLoginRow = viewGroups.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(stepsContainer), 0))
        otherLoginRow.background = otherLoginRow.roundDrawable {
            setCornerRadius(otherLoginRow.context.dipF(50f))
            setFillColor(Colors.panelBackground)
        }
        val rowPadding = otherLoginRow.context.dip(5)
        otherLoginRow.setPadding(rowPadding, rowPadding, rowPadding, rowPadding)
        otherLoginRow.gravity = Gravity.CENTER
        otherLoginRow.minimumHeight = rowHeight
        // Shown only for the second tab, so it never appears together with phoneStep, which uses
        // the opposite condition.
        otherLoginRow.visibility = if (!phoneTabSelected.get()) View.VISIBLE else View.GONE
        phoneTabSelected.addListener { _, value ->
            otherLoginRow.visibility = if (!value) View.VISIBLE else View.GONE
        }

        val views = AnkoFactories
        val otherLoginIcon = views.IMAGE_VIEW(internals.wrapContextIfNeeded(internals.getContext(otherLoginRow), 0))
        otherLoginIcon.imageResource = Drawables.otherLoginIcon
        internals.addView(otherLoginRow, otherLoginIcon)
        val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        // The icon gets fixed 32dp params with an end margin, built by hand rather than through
        // lparams.
        iconParams.marginEnd = otherLoginRow.context.dip(16)
        otherLoginIcon.layoutParams = iconParams

        val otherLoginText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(otherLoginRow), 0))
        otherLoginText.textResource = Strings.otherLoginAction
        otherLoginText.isSingleLine = true
        otherLoginText.textSize = 18f
        otherLoginText.textColorResource = Colors.primaryText
        internals.addView(otherLoginRow, otherLoginText)
        otherLoginRow.lparams(otherLoginText, wrapContent, wrapContent)
        // The whole row is the tap target, and it closes the screen through the listener.
        otherLoginRow.setDebouncedClickListener {
            listener?.close()
        }
        internals.addView(stepsContainer, otherLoginRow)
        stepsContainer.lparams(otherLoginRow, matchParent, wrapContent)

        val phoneStep = customViews.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(stepsContainer), 0))
        phoneStep.gravity = Gravity.CENTER_HORIZONTAL
        phoneStep.visibility = if (phoneTabSelected.get()) View.VISIBLE else View.GONE
        phoneTabSelected.addListener { _, value ->
            phoneStep.visibility = if (value) View.VISIBLE else View.GONE
        }

        val mobileInput = AppCompatEditText(internals.wrapContextIfNeeded(internals.getContext(phoneStep), 0))
        mobileInput.background = mobileInput.roundDrawable {
            setCornerRadius(mobileInput.context.dipF(50f))
            setFillColorStateList(context.getColorStateList(Colors.inputBackground))
        }
        mobileInput.minimumHeight = rowHeight
        mobileInput.gravity = Gravity.CENTER
        mobileInput.isSingleLine = true
        mobileInput.horizontalPadding = gap
        mobileInput.hintResource = Strings.mobileHint
        // Phone input type, with the Go action on the keyboard. The no-fullscreen flag keeps the
        // layout visible while typing in landscape.
        mobileInput.inputType = InputType.TYPE_CLASS_PHONE
        mobileInput.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
        mobileInput.textSize = 18f
        // Caps the field at 11 characters. Combined with the 10-character minimum in
        // updateSubmitState, only 10 or 11 trimmed characters can enable submit.
        mobileInput.addLengthFilter(11)
        mobileInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Re-checks validity after every edit, so the submit button follows the text live.
                updateSubmitState(editable)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mobileInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (btnSubmit.isEnabled) {
                    submitPhone()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        internals.addView(phoneStep, mobileInput)
        edtMobile = phoneStep.lparams(mobileInput, matchParent, wrapContent)

        val pinInput = AppCompatEditText(internals.wrapContextIfNeeded(internals.getContext(phoneStep), 0))
        pinInput.background = pinInput.roundDrawable {
            setCornerRadius(pinInput.context.dipF(50f))
            setFillColorStateList(context.getColorStateList(Colors.inputBackground))
        }
        pinInput.minimumHeight = rowHeight
        pinInput.gravity = Gravity.CENTER
        pinInput.visibility = View.GONE
        pinInput.hintResource = Strings.pinHint
        pinInput.inputType = InputType.TYPE_CLASS_NUMBER
        pinInput.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
        pinInput.textSize = 18f
        // Capped at 5 characters, the same length that onPinTextChanged and setInputsEnabled
        // require to enable verify.
        pinInput.addLengthFilter(5)
        pinInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                onPinTextChanged(editable)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        pinInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if (btnVerifySubmit.isEnabled) {
                    submitPin()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        internals.addView(phoneStep, pinInput)
        // The pin field gets its own params with a top margin, so it is stored in pinCodeView
        // directly instead of through lparams.
        val pinParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        pinParams.topMargin = gap
        pinInput.layoutParams = pinParams
        pinCodeView = pinInput

        val warning = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(phoneStep), 0))
        warning.textAppearance = Styles.warningText
        warning.horizontalPadding = gap
        warning.isSingleLine = true
        // Errors are shown on one line, cut off with an ellipsis if they are too long.
        warning.ellipsize = TextUtils.TruncateAt.END
        internals.addView(phoneStep, warning)
        val warningParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        warningParams.gravity = Gravity.START
        warning.layoutParams = warningParams
        txtWarning = warning

        // Submit, verify and the inline progress bar share this FrameLayout. The state branches
        // show only one of the two buttons at a time, and the progress bar sits at its end edge,
        // drawn over it.
        val submitFrame = viewGroups.FRAME_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(phoneStep), 0))

        val submitButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(submitFrame), 0))
        submitButton.background = submitButton.roundDrawable {
            setCornerRadius(submitButton.context.dipF(50f))
            setFillColorStateListRes(Colors.buttonBackground)
        }
        submitButton.gravity = Gravity.CENTER
        submitButton.minimumHeight = rowHeight
        submitButton.textResource = Strings.submit
        submitButton.setTextColorRes(Colors.buttonText)
        // Disabled until updateSubmitState or setInputsEnabled finds a valid number.
        submitButton.isEnabled = false
        submitButton.textSize = 18f
        submitButton.setDebouncedClickListener {
            submitPhone()
        }
        internals.addView(submitFrame, submitButton)
        val submitParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        submitParams.margin = gap
        submitParams.gravity = Gravity.CENTER
        submitButton.layoutParams = submitParams
        btnSubmit = submitButton

        val verifyButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(submitFrame), 0))
        verifyButton.background = verifyButton.roundDrawable {
            setCornerRadius(verifyButton.context.dipF(50f))
            setFillColorStateListRes(Colors.buttonBackground)
        }
        verifyButton.visibility = View.GONE
        verifyButton.gravity = Gravity.CENTER
        verifyButton.minimumHeight = rowHeight
        verifyButton.textResource = Strings.verify
        verifyButton.setTextColorRes(Colors.buttonText)
        // Disabled until exactly five characters are entered.
        verifyButton.isEnabled = false
        verifyButton.textSize = 18f
        verifyButton.setDebouncedClickListener {
            submitPin()
        }
        internals.addView(submitFrame, verifyButton)
        val verifyParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        verifyParams.margin = gap
        verifyParams.gravity = Gravity.CENTER
        verifyButton.layoutParams = verifyParams
        btnVerifySubmit = verifyButton

        // Creates a factory and calls it at once to build the progress bar.
        val submitProgress = MaterialBarFactory()(internals.wrapContextIfNeeded(internals.getContext(submitFrame), 0))
        submitProgress.visibility = View.GONE
        internals.addView(submitFrame, submitProgress)
        val submitProgressParams = FrameLayout.LayoutParams(progressSize, progressSize)
        submitProgressParams.horizontalMargin = submitFrame.context.dip(16)
        submitProgressParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        submitProgress.layoutParams = submitProgressParams
        progressBar = submitProgress
        internals.addView(phoneStep, submitFrame)
        phoneStep.lparams(submitFrame, matchParent, wrapContent)

        val resendRow = viewGroups.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(phoneStep), 0))
        resendRow.gravity = Gravity.CENTER_VERTICAL
        resendRow.horizontalPadding = gap

        val resendButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(resendRow), 0))
        resendButton.backgroundResource = Drawables.selectableBackground
        // INVISIBLE rather than GONE, so the time label at the other end of the row keeps its
        // position.
        resendButton.visibility = View.INVISIBLE
        resendButton.textResource = Strings.resend
        resendButton.textColorResource = Colors.primaryText
        resendButton.setDebouncedClickListener {
            listener?.resendCode()
        }
        internals.addView(resendRow, resendButton)
        btnResend = resendRow.lparams(resendButton, wrapContent, wrapContent)

        val filler = views.VIEW(internals.wrapContextIfNeeded(internals.getContext(resendRow), 0))
        internals.addView(resendRow, filler)
        // A weight-1 filler one dp tall pushes the time label to the end of the row, with resend
        // at the start.
        resendRow.lparams(filler, 0, resendRow.context.dip(1), 1f)

        val timeText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(resendRow), 0))
        timeText.textColorResource = Colors.primaryText
        internals.addView(resendRow, timeText)
        txtTime = resendRow.lparams(timeText, wrapContent, wrapContent)
        internals.addView(phoneStep, resendRow)
        val resendParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        resendParams.verticalMargin = phoneStep.context.dip(16)
        resendRow.layoutParams = resendParams

        val editPhoneButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(phoneStep), 0))
        editPhoneButton.backgroundResource = Drawables.selectableBackground
        editPhoneButton.visibility = View.INVISIBLE
        editPhoneButton.textResource = Strings.editPhoneNumber
        editPhoneButton.textColorResource = Colors.primaryText
        editPhoneButton.setDebouncedClickListener {
            listener?.editPhoneNumber()
        }
        internals.addView(phoneStep, editPhoneButton)
        btnEditPhoneNumber = phoneStep.lparams(editPhoneButton, wrapContent, wrapContent)
        internals.addView(stepsContainer, phoneStep)
        stepsContainer.lparams(phoneStep, matchParent, wrapContent)
        internals.addView(content, stepsContainer)
        val stepsParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        stepsParams.topMargin = content.context.dip(16)
        stepsContainer.layoutParams = stepsParams

        val alternativeButton = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        alternativeButton.gravity = Gravity.CENTER
        alternativeButton.setTextColorRes(Colors.linkText)
        alternativeButton.textSize = 18f
        alternativeButton.setPadding(gap, gap, gap, gap)
        alternativeButton.textResource = Strings.alternativeLogin
        alternativeButton.isFocusable = true
        alternativeButton.isClickable = true

        // Hidden only while the phone tab is selected and the connection flag is off
        fun applyAlternateVisibility(intended: Boolean) {
            // Checked only at start-up and when the tab changes. A later change in connectivity
            // has no effect until the tab is switched again. For example, with the phone tab
            // selected and no connection, the link is GONE.
            alternativeButton.visibility =
                if (intended && !NetworkMonitor.isConnected()) View.GONE else View.VISIBLE
        }

        applyAlternateVisibility(phoneTabSelected.get())

        phoneTabSelected.addListener { _, value ->
            applyAlternateVisibility(value)
        }

        alternativeButton.setDebouncedClickListener {
            listener?.openAlternateLogin()
        }
        internals.addView(content, alternativeButton)
        val alternativeParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        alternativeParams.topMargin = gap
        alternativeButton.layoutParams = alternativeParams

        val termsText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(content), 0))
        termsText.backgroundResource = Drawables.selectableBackground
        termsText.textResource = Strings.privacyPolicy
        termsText.textColorResource = Colors.primaryText
        termsText.verticalPadding = gap
        termsText.horizontalPadding = termsText.context.dip(16)
        termsText.setDebouncedClickListener {
            // Opens the privacy policy in the in-app web viewer, using the constructor's context.
            ActivityWebViewer.start(context, "https://publisher.example/privacy-policy")
        }
        internals.addView(content, termsText)
        txtTerms = content.lparams(termsText, wrapContent, wrapContent)
        internals.addView(scroll, content)
        scroll.lparams(content, matchParent, wrapContent)
        internals.addView(root, scroll)
        // The form is panelWidth wide, centered, and fills the height, so the spacer and form
        // scroll over the header.
        val scrollParams = FrameLayout.LayoutParams(panelWidth, matchParent)
        scrollParams.gravity = Gravity.CENTER_HORIZONTAL
        scroll.layoutParams = scrollParams

        val loadingBar = MaterialBarFactory()(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        loadingBar.visibility = View.GONE
        // Visible exactly when mobileStepVisible is true, which is also when the form is hidden,
        // so it takes the form's place near the bottom.
        mobileStepVisible.addListener { _, value ->
            loadingBar.visibility = if (value) View.VISIBLE else View.GONE
        }
        internals.addView(root, loadingBar)
        val loadingParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        loadingParams.bottomMargin = rowHeight
        loadingParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        loadingBar.layoutParams = loadingParams

        val hiddenMessage = customViews.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        hiddenMessage.gravity = Gravity.CENTER
        hiddenMessage.visibility = View.GONE
        // Visible exactly when the form-hidden flag is true, in the same bottom-centered spot as
        // the loading bar.
        formHiddenState.addListener { _, value ->
            hiddenMessage.visibility = if (value) View.VISIBLE else View.GONE
        }

        val logoSize = hiddenMessage.context.dip(72)
        val hiddenIcon = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(hiddenMessage), 0), null, 0)
        hiddenIcon.imageResource = Drawables.unavailableIcon
        // Tints the icon with the primary text color so it matches the message below.
        hiddenIcon.setSupportImageTintList(
            ColorStateList.valueOf(ContextCompat.getColor(hiddenIcon.context, Colors.primaryText))
        )
        internals.addView(hiddenMessage, hiddenIcon)
        hiddenMessage.lparams(hiddenIcon, logoSize, logoSize)

        val hiddenText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(hiddenMessage), 0))
        hiddenText.textResource = Strings.unavailableMessage
        hiddenText.textColorResource = Colors.secondaryText
        hiddenText.gravity = Gravity.CENTER
        hiddenText.maxWidth = hiddenText.context.dip(220)
        internals.addView(hiddenMessage, hiddenText)
        val hiddenTextParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        hiddenTextParams.topMargin = gap
        hiddenText.layoutParams = hiddenTextParams
        internals.addView(root, hiddenMessage)
        val hiddenMessageParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        hiddenMessageParams.bottomMargin = rowHeight
        hiddenMessageParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        hiddenMessage.layoutParams = hiddenMessageParams

        internals.addView(context, root)
        // The root fills its parent in both directions.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root
    }

    /**
     * Appends a length filter to the field's existing filters instead of replacing them. A null
     * filter array starts from an empty list, and each call adds one more filter.
     */
    private fun EditText.addLengthFilter(max: Int) {
        fun EditText.appendFilter(max: Int) {
            filters = (filters?.toMutableList() ?: ArrayList()).apply {
                add(InputFilter.LengthFilter(max))
            }.toTypedArray()
        }

        appendFilter(max)
    }

    private fun onPinTextChanged(s: Editable?) {
        // Logs only the length, never the entered digits.
        Logger.log("on changed pin code input: ${s?.length ?: 0} chars")
        // Any edit clears the warning, so a FailedVerify error disappears as soon as the user
        // changes the code. The untrimmed length must be exactly 5 to enable verify.
        txtWarning.text = ""
        btnVerifySubmit.isEnabled = s?.length == 5
    }

    /**
     * Trims the text and falls back to an empty string when the text is null.
     */
    private fun getPinCode(): String = pinCodeView.text?.trim()?.toString() ?: ""

    /**
     * Public so the host can read the number. It is trimmed, and falls back to an empty string
     * just like the pin.
     */
    fun getMobileNumber(): String = edtMobile.text?.trim()?.toString() ?: ""

    private fun updateSubmitState(s: Editable?) {
        // A number is accepted only if it is non-null, at least 10 characters after trimming, and
        // passes isValidPhone. For example, 9 trimmed characters disable submit without
        // isValidPhone being called. Both branches clear the warning, so a FailedSms error
        // disappears on the next edit.
        val trimmed = s?.trim()
        if (trimmed != null && trimmed.length >= 10 && trimmed.toString().isValidPhone()) {
            txtWarning.text = ""
            btnSubmit.isEnabled = true
        } else {
            txtWarning.text = ""
            btnSubmit.isEnabled = false
        }
    }

    /**
     * Unlike updateSubmitState, this applies no minimum length, so the result rests on
     * isValidPhone alone.
     */
    private fun isMobileValid(): Boolean = edtMobile.text.trim().toString().isValidPhone()

    /**
     * Returns the field, not loadingState. It stays false in WaitSms and keeps its earlier value
     * after SuccessVerify.
     */
    fun isLoading() = loading

    override fun createView(): View = rootView

    fun setListener(value: AuthListener?) {
        // Passing null detaches the listener, which turns every action into a no-op.
        listener = value
    }

    fun setMobileStepActive(value: Boolean) {
        // The field is written first because applyFormHiddenState reads it whenever
        // formHiddenState changes later.
        mobileStepActive = value
        mobileStepVisible.set(value)
    }

    fun setPinStepActive(value: Boolean) {
        // Only pinStepVisible drives views, and it shows the tab bar when set to false.
        pinStepActive = value
        pinStepVisible.set(value)
    }

    fun setLoading(value: Boolean) {
        // Locks or unlocks both fields and buttons, and shows the progress bar inside the submit
        // frame. When loading ends, the buttons are re-gated on the current input by
        // setInputsEnabled.
        loading = value
        loadingState.set(value)
        setInputsEnabled(!value)
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setFormHidden(value: Boolean) {
        // Assigns the property, whose custom setter forwards the value to formHiddenState and its
        // listeners.
        formHidden = value
    }

    fun setSmsState(value: AuthSmsState?) {
        // Runs the state setter, which changes views, so it must be called on the Android main
        // thread.
        smsState = value
    }

    fun setTimeLabel(value: String?) {
        timeLabel = value
        // Shows the label at once. Idle, RequestSms, FailedSms, WaitSms and FailedVerify clear it,
        // while TimeOutSms and RequestVerify leave it shown.
        txtTime.text = value
    }

    /**
     * The submit button is gated on the phone field's validity, and the verify button on a pin of
     * exactly five characters.
     */
    private fun setInputsEnabled(enable: Boolean) {
        edtMobile.isEnabled = enable
        pinCodeView.isEnabled = enable
        // For example, with enable true and a 4-character pin, verify stays off while submit still
        // depends on isMobileValid.
        btnSubmit.isEnabled = enable && isMobileValid()
        btnVerifySubmit.isEnabled = enable && (pinCodeView.text?.length ?: 0) == 5
    }

    private fun submitPhone() {
        // Sends the trimmed mobile number. Both the button and the Go key reach this only while
        // submit is enabled.
        listener?.requestSms(getMobileNumber())
    }

    private fun submitPin() {
        // Sends the trimmed pin, reached only when verify is enabled.
        listener?.verifyCode(getPinCode())
    }

    /**
     * Implements the function type (Context) -> MaterialProgressBar as a class. Each call builds a
     * new bar with an indeterminate drawable and intrinsic padding turned off, and init uses it
     * for both progress bars.
     */
    class MaterialBarFactory : (Context) -> MaterialProgressBar {
        override fun invoke(context: Context): MaterialProgressBar {
            return MaterialProgressBar(context).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(context, 2f, true, 0f, false)
                setUseIntrinsicPadding(false)
            }
        }
    }
}
