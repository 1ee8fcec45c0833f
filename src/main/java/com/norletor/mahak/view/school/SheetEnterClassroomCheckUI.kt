/*
 * Shows a bottom sheet where the user types a numeric code, then either stores it as the first
 * code or checks it against the one already in AppPrefs.scec. The layout is built once in init and
 * attached to a LockableBottomSheetBehavior that starts hidden and is expanded by a posted call.
 * CodeWatcher turns each edit into enteredCode and enabledState, and the observables drive the
 * button and error views. The button and the keyboard GO action both lead to submitCode, which
 * reports success through enterCallback or sets errorText. Hiding the sheet finishes the hosting
 * Activity.
 */
package com.norletor.mahak.view.school

import observable.ObservableBoolean
import observable.ObservableText

import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.StyleRes

import app.data.AppPrefsObject as AppPrefs
import app.data.ResourceIds
import app.data.ViewIds

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior

import extensions.appCompatEditText
import extensions.appCompatTextView
import extensions.getThemeTypeface
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sp
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import ui.ripple.rippleDrawable
import ui.ripple.roundDrawable

class SheetEnterClassroomCheckUI(
    context: Context,
    private val enterCallback: (Boolean) -> Unit
) : BottomSheetUI(context) {

    /**
     * Stays null until the trimmed input has enough characters, so both submit paths can skip a
     * short or empty entry by checking for null.
     */
    private var enteredCode: String? = null
    /**
     * Observed by the submit button, so the button is enabled exactly when enteredCode is
     * non-null.
     */
    private val enabledState = ObservableBoolean()
    /**
     * Set to the wrong-code message on a mismatch and cleared on every edit, so an old error
     * vanishes as soon as the user types.
     */
    private val errorText = ObservableText()
    private val typeface = context.getThemeTypeface(StyleRes.inputFont)

    override fun getBehavior() = behavior

    /**
     * Begins hidden and cannot be dragged, so the sheet moves only when code sets its state: the
     * posted expand, a tap on the backdrop, or hide().
     */
    private var behavior = LockableBottomSheetBehavior<View>().apply {
        skipCollapsed = true
        isFitToContents = false
        isDraggable = false
        isHideable = true
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetStateCallback())
    }

    private lateinit var layout: ViewGroup

    override val rootView: View

    init {
        val vm8 = context.dip(8)
        val vm24 = context.dip(24)
        val vm56 = context.dip(56)
        rootView = context.coordinatorLayout {
            // Runs after the coordinator is attached, so the sheet first exists in the hidden
            // state and then moves to expanded.
            post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            // Full-screen area behind the sheet; tapping it hides the sheet
            view {
                // The backdrop fills the whole coordinator and makes no click sound.
                isSoundEffectsEnabled = false
                setOnClickHandler { behavior.state = BottomSheetBehavior.STATE_HIDDEN }
            }.lparams(width = matchParent, height = matchParent)
            verticalLayout {
                background = roundDrawable {
                    topCornerRadius = dip(25f)
                    fillColorRes = ColorRes.sheetBackground
                }
                isSoundEffectsEnabled = false
                // Makes the sheet take its own taps, so a tap on the sheet does not fall through
                // to the backdrop and hide it.
                isClickable = true
                padding = vm24
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    appCompatTextView {
                        textAppearance = StyleRes.titleText
                        textSizeDimen = DimenRes.textNormal
                        textColor = colorPrimary
                        textResource = ResourceIds.enterCodeTitle
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(10)
                    }
                    appCompatEditText {
                        id = ViewIds.codeInput
                        background = roundDrawable {
                            radius = dip(30f)
                            fillColorRes = ColorRes.inputBackground
                        }
                        minimumHeight = vm56
                        gravity = Gravity.CENTER
                        horizontalPadding = vm8
                        hintResource = ResourceIds.codeHint
                        setSingleLine(true)
                        // IME_FLAG_NO_FULLSCREEN keeps a landscape keyboard from covering the
                        // sheet with its full-screen editor.
                        imeOptions = EditorInfo.IME_ACTION_GO or
                                EditorInfo.IME_FLAG_NO_FULLSCREEN
                        // The number-password variation gives a digit keyboard and masks the
                        // digits as they are typed.
                        inputType = InputType.TYPE_CLASS_NUMBER or
                                InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        typeface = this@SheetEnterClassroomCheckUI.typeface
                        addTextChangedListener(CodeWatcher())
                        // A GO press with a valid code submits it and returns false. Any other
                        // action, or GO while enteredCode is null, returns true, which marks the
                        // action as handled.
                        setOnEditorActionListener { _, actionId, _ ->
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                val code = enteredCode
                                if (code != null) {
                                    submitCode(code)
                                    return@setOnEditorActionListener false
                                }
                            }
                            true
                        }
                        textSize = 20f
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = vm24
                    }
                    appCompatTextView {
                        textSize = 14f
                        setSingleLine(true)
                        textColorResource = ColorRes.errorText
                        // Reserves the error line's height even while the text is empty, so the
                        // layout does not shift when a message appears.
                        minHeight = dip(32)
                        errorText.observe { _, message ->
                            text = message
                        }
                    }.lparams(width = wrapContent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent) {
                    bottomMargin = dip(8)
                }
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    appCompatTextView {
                        background = rippleDrawable {
                            radius = sp(30)
                            fillColorRes = ColorRes.buttonBackground
                        }
                        minimumHeight = vm56
                        gravity = Gravity.CENTER
                        // Chosen once when the sheet is built. With no stored code, the button is
                        // labelled for setting one; otherwise it is labelled for entering it.
                        textResource = if (AppPrefs.scec == null)
                            ResourceIds.setCodeButton
                        else
                            ResourceIds.enterCodeButton
                        textColor = Color.WHITE
                        textSizeDimen = DimenRes.textNormal
                        // Starts disabled and is switched on only through enabledState, which
                        // CodeWatcher updates.
                        isEnabled = false
                        enabledState.observe { _, enabled ->
                            isEnabled = enabled
                        }
                        // The debounced listener limits repeated submits from fast taps, and the
                        // null check skips input that is too short.
                        setDebouncedClickListener {
                            enteredCode?.let { submitCode(it) }
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                    appCompatTextView {
                        textColorResource = ColorRes.noteText
                        textSize = 14f
                        textResource = ResourceIds.enterCodeNote
                        gravity = Gravity.CENTER
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(30)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    gravity = Gravity.BOTTOM
                }
            }.lparams(width = matchParent, height = wrapContent) {
                // Placing the behavior in the sheet's CoordinatorLayout params is what lets it
                // control the sheet's position and state.
                behavior = this@SheetEnterClassroomCheckUI.behavior
            }.also {
                layout = it
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the view tree already built in init rather than building a new one.
     */
    override fun createView(): View = rootView

    /**
     * Case trace: with no stored code, "123" is saved and enterCallback(true) is called. With
     * "1234" stored, "1234" also calls enterCallback(true), while "9999" only sets the error and
     * does not call the callback.
     */
    private fun submitCode(enterCode: String) {
        (context as? Activity)?.apply {
            // Closes the keyboard through the focused view's window token; this step is skipped
            // when the context is not an Activity.
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
        val oldCode = AppPrefs.scec
        if (oldCode == null) {
            AppPrefs.scec = enterCode
            enterCallback(true)
            return
        }
        if (enterCode == oldCode)
            enterCallback(true)
        else
            errorText.set(context.getString(ResourceIds.wrongCodeError))
    }

    /**
     * Ends the hosting Activity with its exit transition; nothing happens if the context is not an
     * Activity.
     */
    override fun onHidden() {
        (context as? Activity)?.finishAfterTransition()
    }

    fun dismissSheet() {
        // Delegates to the base class hide().
        hide()
    }

    // Keeps the entered code only when it has at least 3 characters
    private inner class CodeWatcher : TextWatcher {

        /**
         * Example: " 12 " trims to "12", which has length 2, so enteredCode becomes null and the
         * button is disabled. "123" is kept and the button is enabled.
         */
        override fun afterTextChanged(editable: Editable?) {
            errorText.set("")
            enteredCode = editable?.trim()?.toString()?.takeIf { it.length >= 3 }
            enabledState.set(enteredCode != null)
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
    }

}
