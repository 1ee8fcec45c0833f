/*
 * Builds, in code, a full-screen sign-in form that switches between register and login modes and
 * hands the trimmed username and password to an AuthListener. The whole view tree is built once in
 * the constructor and returned by createView, and the lateinit view fields are assigned there, so
 * every other method relies on init having run. The mode has no field of its own: it is read from
 * the visibility of txtTologinType, which showRegisterMode and showLoginMode flip. The shared
 * TextWatcher, the password field's Go action, the mode switches and setFormEnabled all go through
 * validateForm, which sets the warning texts and decides whether submit is enabled. setLoading
 * disables the form and shows a spinner over the button while the listener works.
 */
package com.norletor.mahak.view.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import forms.AuthFormListener as AuthListener
import app.ui.base.BaseAnkoView
import base.applyButtonColor
import app.resid.DrawableIds
import com.norletor.mahak.core.data.model.Code
import com.norletor.mahak.view.general.PresenterCodeInputUI
import app.data.ResourceIds
import app.data.ViewIds
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import design.StyleRes
import design.rippleBackground
import extensions.getThemeTypeface
import extensions.includeUI
import extensions.invokeBackPressed
import extensions.resolveColor
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import extensions.spacer
import app.media.PatternDrawable
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import java.util.regex.Pattern
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import shapes.roundDrawable

@SuppressLint("ClickableViewAccessibility")
class ActivityAuthUsernameUI(context: Context, private val listener: AuthListener) : BaseAnkoView(context) {

    /**
     * Assigned once in init to the frame built there and returned unchanged by createView.
     */
    private val rootView: View
    /**
     * Theme typeface for input text, reapplied to the password field after each inputType change
     * so the hidden and revealed states use the same face.
     */
    private val typeface = context.getThemeTypeface(StyleRes.inputText)

    /**
     * Set by the layout listener from setupKeyboardListener: true after the visible height shrinks
     * by more than 150 px, false after it grows by more than 150 px.
     */
    private var keyboardOpen = false
    /**
     * Visible display height from the previous layout pass; 0 means nothing has been measured yet,
     * so the first pass only records a baseline.
     */
    private var lastWindowHeight = 0

    /**
     * Last value reported by the code input through onCodeSelected; null until a selection
     * arrives.
     */
    private var selectedCode: Code? = null

    /**
     * Mirrors the last value passed to setLoading and is what isLoading() returns.
     */
    private var isLoading = false

    private lateinit var imgBack: View
    private lateinit var txtTitle: TextView
    private lateinit var txtTologinType: TextView
    private lateinit var txtToRegisterType: TextView

    private lateinit var edtUsername: EditText
    private lateinit var txtUsernameWarning: TextView
    private lateinit var edtPass: EditText
    private lateinit var imgShowPass: View
    private lateinit var txtPassWarning: TextView

    private lateinit var btnSubmit: TextView
    private lateinit var progressBar: MaterialProgressBar

    companion object {
        /**
         * Whole-string match of one or more ASCII letters or digits, checked only in login mode:
         * "user42" passes, while "user_42" or a name with an inner space fails.
         */
        private val USERNAME_PATTERN: Pattern = Pattern.compile("[A-Za-z0-9]+")
    }

    init {
        // Registered before any view exists; its listener touches only keyboardOpen and
        // lastWindowHeight, so it does not depend on the lateinit views.
        setupKeyboardListener()
        // One watcher instance goes on both the username and the password field, so typing in
        // either re-runs validation of the whole form.
        val usernameWatcher = UsernameTextWatcher()

        val marginSmall = context.dip(8)
        val progressBarSize = context.dip(28)
        val formUiHeight = context.dip(52)      // ارتفاع فیلدها و دکمه
        val bottomHeight = context.dip(56)      // ارتفاع نوار بالا

        rootView = context.frameLayout {
            // The form layer is added after the logo, so it draws above the logo on top of the
            // pattern background.
            background = PatternDrawable(ContextCompat.getDrawable(context, DrawableRes.authPattern) as BitmapDrawable, 0)

            // logo
            verticalLayout {
                gravity = Gravity.CENTER
                imageView {
                    imageResource = DrawableIds.logo
                }.lparams(dip(251), dip(102)) {
                    topMargin = dip(18)
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(28)
            }

            // Form layer: header row above a scroll view; fitsSystemWindows lets it be padded
            // clear of the system bars.
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                fitsSystemWindows = true

                // header
                linearLayout {
                    padding = marginSmall
                    id = ViewIds.header
                    gravity = Gravity.CENTER_VERTICAL

                    // Back button forwards to invokeBackPressed on the context.
                    imgBack = ankoView({ AppCompatImageView(it, null, StyleRes.backButton) }, StyleRes.backButton) {
                        imageResource = DrawableRes.icBack
                        padding = marginSmall
                        setOnClickHandler { context.invokeBackPressed() }
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }

                    // Zero width with weight 1 makes the title take the space the back button and
                    // the mode link leave, ellipsized at the end when it does not fit.
                    txtTitle = ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = ResourceIds.register
                        textAppearance = StyleRes.titleText
                        padding = marginSmall
                        textSize = 20f
                        setSingleLine(true)
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(0, wrapContent, 1f)

                    frameLayout {
                        padding = marginSmall

                        // Both mode links share this frame and only one is visible at a time; this
                        // link's visibility is also the mode flag read by isRegisterMode, and
                        // starting GONE makes register the initial mode.
                        txtTologinType = ankoView({ AppCompatTextView(it) }, 0) {
                            textColorResource = ColorRes.linkText
                            padding = marginSmall
                            textResource = ResourceIds.register
                            isFocusable = true
                            setSingleLine(true)
                            ellipsize = TextUtils.TruncateAt.END
                            isClickable = true
                            visibility = View.GONE
                            textSize = 18f
                            // Visible only in login mode; tapping it returns to register mode.
                            setDebouncedClickListener { showRegisterMode() }
                        }.lparams(wrapContent, wrapContent)

                        txtToRegisterType = ankoView({ AppCompatTextView(it) }, 0) {
                            textColorResource = ColorRes.linkText
                            padding = marginSmall
                            setSingleLine(true)
                            textResource = ResourceIds.login
                            ellipsize = TextUtils.TruncateAt.END
                            isFocusable = true
                            isClickable = true
                            textSize = 18f
                            // Visible in register mode; tapping it switches to login mode.
                            setDebouncedClickListener { showLoginMode() }
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, bottomHeight)

                scrollView {
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        isFocusable = true

                        // Fixed gap at the top of the scrolling content: with the 56 dp header and
                        // 8 dp margin, the first field starts at least 347 dp down, below the logo
                        // whose bottom is 148 dp (28 + 18 + 102) from the top.
                        spacer().lparams(matchParent, dip(283))

                        // username field
                        edtUsername = ankoView({ AppCompatEditText(it) }, 0) {
                            id = ViewIds.edtUsername
                            background = roundDrawable {
                                cornerRadius = dip(8f)
                                fillColor = context.resolveColor(ColorRes.inputBackground)
                            }
                            textAppearance = StyleRes.inputText
                            minimumHeight = formUiHeight
                            gravity = Gravity.CENTER
                            setSingleLine(true)
                            padding = marginSmall
                            hintResource = ResourceIds.usernameHint
                            inputType = InputType.TYPE_CLASS_TEXT
                            // The no-fullscreen flag keeps the keyboard from switching to the
                            // full-screen extract editor, so the form stays visible while typing.
                            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                            textSize = 20f
                            addTextChangedListener(usernameWatcher)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = marginSmall
                            horizontalMargin = marginSmall
                        }

                        // username warning
                        txtUsernameWarning = ankoView({ AppCompatTextView(it) }, 0) {
                            textAppearance = StyleRes.warningText
                            padding = marginSmall
                            setSingleLine(true)
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.START
                            horizontalMargin = marginSmall
                        }

                        // password + eye
                        frameLayout {
                            edtPass = ankoView({ AppCompatEditText(it) }, 0) {
                                id = ViewIds.edtPass
                                background = roundDrawable {
                                    cornerRadius = dip(8f)
                                    fillColor = context.resolveColor(ColorRes.inputBackground)
                                }
                                minimumHeight = formUiHeight
                                gravity = Gravity.CENTER
                                padding = marginSmall
                                hintResource = ResourceIds.passwordHint
                                setSingleLine(true)
                                imeOptions =
                                    EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_FULLSCREEN
                                inputType =
                                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                                this.typeface = this@ActivityAuthUsernameUI.typeface
                                // Shares the username field's watcher; see UsernameTextWatcher for
                                // how an empty field is treated.
                                addTextChangedListener(usernameWatcher)
                                // Go submits only when the whole form currently validates;
                                // returning false otherwise leaves the action to the default
                                // handling.
                                setOnEditorActionListener { _, actionId, _ ->
                                    if (actionId == EditorInfo.IME_ACTION_GO && validateForm(
                                            false
                                        )
                                    ) {
                                        submit()
                                        true
                                    } else
                                        false
                                }
                                textSize = 20f
                            }.lparams(matchParent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }

                            // Eye icon over the end of the password field; it has no click
                            // listener, only the press-and-hold touch handler from
                            // setupPasswordToggle.
                            imgShowPass = ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                background = rippleBackground()
                                imageResource = DrawableRes.icShowPassword
                                padding = marginSmall
                                supportImageTintList =
                                    ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.iconTint))
                                setupPasswordToggle(this)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                horizontalMargin = marginSmall
                            }
                        }.lparams(matchParent, wrapContent) {
                            topMargin = marginSmall
                            horizontalMargin = marginSmall
                        }

                        // password warning
                        txtPassWarning = ankoView({ AppCompatTextView(it) }, 0) {
                            textAppearance = StyleRes.warningText
                            padding = marginSmall
                            setSingleLine(true)
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.START
                            horizontalMargin = marginSmall
                        }

                        // The code input is built but its EditText is hidden by setupCodeInput;
                        // its selections go to onCodeSelected.
                        includeUI(
                            PresenterCodeInputUI(
                                context,
                                { setupCodeInput(context, this) },
                                { onCodeSelected(this@ActivityAuthUsernameUI, it) })
                        ) {
                            topMargin = marginSmall
                        }

                        frameLayout {
                            btnSubmit = ankoView({ TextView(it) }, StyleRes.submitButton) {
                                minimumHeight = formUiHeight
                                textResource = ResourceIds.registerSubmit
                                applyButtonColor(ColorRes.buttonBackground)
                                // Starts disabled; it is enabled only by the watcher, the mode
                                // switches and setFormEnabled, each time through validateForm.
                                isEnabled = false
                                textSize = 20f
                                // submit validates again, so a tap never sends a form that no
                                // longer passes.
                                setDebouncedClickListener { submit() }
                            }.lparams(matchParent, wrapContent) {
                                margin = marginSmall
                            }

                            progressBar = ankoView({ ctx ->
                                MaterialProgressBar(ctx).apply {
                                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2f, true, 0f, false)
                                    setUseIntrinsicPadding(false)
                                }
                            }, 0) {
                                visibility = View.GONE
                                // High Z draws the spinner above the submit button in the shared
                                // frame even if the button's style gives it elevation.
                                translationZ = 100f
                            }.lparams(progressBarSize, progressBarSize) {
                                horizontalMargin = dip(16)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent)
                }.lparams(dimen(DimenRes.formWidth), matchParent) {
                    topMargin = marginSmall
                    bottomMargin = marginSmall
                }
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Reveals the password only while the eye is held: ACTION_DOWN switches to the
     * visible-password variant, ACTION_UP or ACTION_CANCEL switches back.
     */
    private fun setupPasswordToggle(imgPassShowing: View) {
        imgPassShowing.setOnTouchListener { _, event ->
            when (event.action) {
                // Consuming ACTION_DOWN is what makes this view receive the later UP or CANCEL, so
                // the reveal is undone when the gesture ends or is cancelled.
                MotionEvent.ACTION_DOWN -> {
                    edtPass.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                    // Typeface and cursor are restored after each inputType change: the typeface
                    // so both states look alike, the selection so the caret stays after the last
                    // character.
                    edtPass.typeface = this@ActivityAuthUsernameUI.typeface
                    edtPass.setSelection(edtPass.text.length)
                    // Marks the icon selected while the password is shown.
                    imgPassShowing.isSelected = true
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    edtPass.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    edtPass.typeface = this@ActivityAuthUsernameUI.typeface
                    edtPass.setSelection(edtPass.text.length)
                    imgPassShowing.isSelected = false
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Register mode: hides one link, shows the other and relabels title and button; validation
     * runs again because the two modes apply different rules.
     */
    private fun showRegisterMode() {
        txtTologinType.visibility = View.GONE
        txtToRegisterType.visibility = View.VISIBLE
        txtTitle.textResource = ResourceIds.register
        btnSubmit.textResource = ResourceIds.registerSubmit
        btnSubmit.isEnabled = (validateForm(false))
    }

    /**
     * After the switch, validateForm(false) shows login warnings even for unfocused fields, e.g. a
     * two-letter username gets the too-short warning at once.
     */
    private fun showLoginMode() {
        txtToRegisterType.visibility = View.GONE
        txtTologinType.visibility = View.VISIBLE
        txtTitle.textResource = ResourceIds.login
        btnSubmit.textResource = ResourceIds.login
        btnSubmit.isEnabled = (validateForm(false))
    }

    private fun submit() {
        if (validateForm(false)) {
            // Both values are trimmed, matching the trimmed lengths validation checked; " abc " is
            // sent as "abc".
            val username = (edtUsername.text.trim()).toString()
            val password = (edtPass.text.trim()).toString()
            // Mode is read at submission time from the current link visibility.
            if (isRegisterMode())
                listener.registerUser(username, password)
            else
                listener.loginUser(username, password)
        }
    }

    /**
     * Infers keyboard state from the window's visible height on every global layout pass; returns
     * early when the context is not an Activity, leaving keyboardOpen false.
     */
    private fun setupKeyboardListener() {
        val activity = context as? Activity ?: return
        val decorView = activity.window.decorView
        val rect = Rect()
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            decorView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rect.height()
            // a height change of more than 150px is taken as the soft keyboard opening or closing
            if (lastWindowHeight != 0) {
                // Example: previous height 1800, now 1000: 1800 > 1000 + 150, so the keyboard
                // counts as open; returning to 1800 marks it closed, while a 100 px change leaves
                // the flag as it was.
                when {
                    lastWindowHeight > screenHeight + 150 -> keyboardOpen = true
                    lastWindowHeight + 150 < screenHeight -> keyboardOpen = false
                }
            }
            // Stored on every pass, so each comparison is against the immediately preceding
            // layout.
            lastWindowHeight = screenHeight
        }
    }

    /**
     * اعتبارسنجی ورودی‌ها (نام کاربری + رمز).
     */
    private fun validateForm(warningOnlyFocused: Boolean): Boolean {
        // Register mode checks only the username's trimmed length, with no username warning; login
        // mode also checks its characters and may warn. Both validators run before the && on the
        // return, so both warning texts are refreshed on every call. warningOnlyFocused true
        // limits new warnings to the focused field; false shows them regardless of focus.
        val isRegisterState = isRegisterMode()
        val passwordValid = validatePassword(!isRegisterState, warningOnlyFocused)
        val usernameValid = if (isRegisterState) {
            checkUsernameLength()
        } else {
            validateUsername(warningOnlyFocused)
        }
        return usernameValid && passwordValid
    }

    /**
     * Rules run in order empty, length, characters, so only the first failing rule sets a warning;
     * an empty name clears the warning and fails quietly.
     */
    private fun validateUsername(warningOnlyFocused: Boolean): Boolean {
        val username = edtUsername.text.trim().toString()

        if (username.isEmpty()) {
            txtUsernameWarning.text = ""
            return false
        } else if (username.length < 3) {
            // With warningOnlyFocused and no focus, this returns false but leaves whatever warning
            // is already shown untouched.
            if (warningOnlyFocused && !edtUsername.hasFocus())
                return false
            txtUsernameWarning.text = context.getString(ResourceIds.usernameTooShort)
            return false
        } else if (!USERNAME_PATTERN.matcher(username).matches()) {
            if (warningOnlyFocused && !edtUsername.hasFocus())
                return false
            txtUsernameWarning.text = context.getString(ResourceIds.usernameInvalid)
            return false
        } else {
            txtUsernameWarning.text = ""
            return true
        }
    }

    /**
     * At least 3 characters after trimming, any characters allowed; the username warning is always
     * cleared.
     */
    private fun checkUsernameLength(): Boolean {
        txtUsernameWarning.text = ""
        return edtUsername.text.trim().length >= 3
    }

    /**
     * At least 3 trimmed characters are needed in both modes; the too-short warning appears only
     * in login state, and with warningOnlyFocused only while the password field has focus,
     * otherwise it is cleared.
     */
    private fun validatePassword(isLoginState: Boolean, warningOnlyFocused: Boolean): Boolean {
        return when {
            // An empty password fails with no warning, like an empty username.
            edtPass.text.trim().isEmpty() -> {
                txtPassWarning.text = ""
                false
            }

            edtPass.text.trim().length < 3 -> {
                if (isLoginState) {
                    if (!warningOnlyFocused || edtPass.hasFocus())
                        txtPassWarning.text = context.getString(ResourceIds.passwordTooShort)
                    else
                        txtPassWarning.text = ""
                } else
                    txtPassWarning.text = ""
                false
            }

            else -> {
                txtPassWarning.text = ""
                true
            }
        }
    }

    /**
     * Enables or disables every interactive control together; submit comes back only if the form
     * also validates, which in login mode can raise warnings on unfocused fields.
     */
    private fun setFormEnabled(enable: Boolean) {
        imgBack.isEnabled = enable
        txtTologinType.isEnabled = enable
        txtToRegisterType.isEnabled = enable
        edtUsername.isEnabled = enable
        edtPass.isEnabled = enable
        btnSubmit.isEnabled = (enable && validateForm(false))
    }

    /**
     * Returns the tree built in init; no views are created per call.
     */
    override fun createView(): View = rootView

    /**
     * Shared by both text fields; only afterTextChanged does anything.
     */
    private inner class UsernameTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            if (editable == null) return
            // Trimmed length of whichever field changed, so a field holding only spaces counts as
            // empty.
            val length = (editable.trim()).length
            when {
                // Empty field: submit is disabled without validating, and the username warning is
                // cleared if the username has focus, otherwise the password warning. Any other
                // length revalidates the whole form with warnings limited to the focused field.
                length == 0 -> {
                    btnSubmit.isEnabled = false
                    if (edtUsername.isFocused)
                        txtUsernameWarning.text = ""
                    else
                        txtPassWarning.text = ""
                }

                else -> btnSubmit.isEnabled = (validateForm(true))
            }
        }
    }

    /**
     * Trimmed values, the same form submit sends.
     */
    fun getUsername(): String = (edtUsername.text.trim()).toString()

    fun getPassword(): String = (edtPass.text.trim()).toString()

    /**
     * True while txtTologinType is GONE, which is the state at construction.
     */
    fun isRegisterMode(): Boolean = txtTologinType.visibility == View.GONE

    /**
     * Turning loading off re-enables the controls, but submit only if the form validates.
     */
    fun setLoading(value: Boolean) {
        isLoading = value
        setFormEnabled(!value)
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun isLoading(): Boolean = isLoading

    /**
     * Setup callback for the code input's EditText: gives it a rounded background with a 50 dp
     * corner radius and hides it.
     */
    private fun setupCodeInput(context: Context, edtCode: EditText) {
        edtCode.background = edtCode.roundDrawable {
            cornerRadius = edtCode.dip(50f)
            fillColor = context.resolveColor(ColorRes.inputBackground)
        }
        edtCode.visibility = View.GONE
    }

    /**
     * Selection callback; stores the reported Code, possibly null, in the given view's
     * selectedCode.
     */
    private fun onCodeSelected(view: ActivityAuthUsernameUI, it: Code?) {
        view.selectedCode = it
    }

}
