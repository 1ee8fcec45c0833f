/*
 * Builds a code-entry row: a rounded, faintly tinted frame holding a text field and an action
 * button, with a red error line under it, all stacked in one column. Every edit clears the error,
 * trims the text and runs `condition` on it; only text that passes is kept as `code` for
 * submission. A click clears the error, sets `loading` and hands `code` to `result` along with a
 * callback. That callback ends loading, then either hides the whole column on success or shows the
 * response message. The `loading`, `valid` and `error` states are shared between the text watcher,
 * the click handler and the view observers.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.norletor.mahak.model.Respond
import state.BooleanState
import state.ValueState
import ui.ripple.roundDrawable
import ir.yadgirinovin.R
import extensions.bindClick
import ui.MembersSection
import ankodsl.ColumnLayoutFactory
import ankodsl.LayoutFactories
import ankodsl.TextViewFactory
import ankodsl.applyTextAppearance
import ankodsl.applyTextColor
import ankodsl.dp
import ankodsl.dpF
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.matchParent
import ankodsl.setAllMargins
import ankodsl.setHintRes
import ankodsl.setHorizontalPadding
import ankodsl.setTextColorRes
import ankodsl.setVerticalPadding
import org.jetbrains.anko.wrapContent
import internals.ContextWrapper

class InputUI(
    context: Context,
    edtSet: (EditText) -> Unit,
    title: CharSequence?,
    condition: (String) -> Boolean,
    result: (String, (Respond<*>) -> Unit) -> Unit,
) : MembersSection(context) {

    /**
     * True from a click until the `result` callback runs. Together with `valid`, it decides
     * whether the button is enabled.
     */
    private val loading = BooleanState()
    private val valid = BooleanState()
    /**
     * Message shown in the error line; null empties it. Every edit and every click resets it to
     * null.
     */
    private val error = ValueState<CharSequence?>(null)
    /**
     * Changes only when the trimmed text passes `condition`, so while the input is invalid it
     * keeps the last valid value. The click handler sends this value.
     */
    private var code: String = ""
    /**
     * Assigned once inside init, which is why `focusAndShowKeyboard` can use it after
     * construction.
     */
    private lateinit var edtText: EditText
    override val rootView: View

    init {
        val errorMargin = context.dp(21)

        rootView = ColumnLayoutFactory.create()(ContextWrapper.wrap(context, 0)).also { column ->
            LayoutFactories.profileRootCreator()(ContextWrapper.wrap(ContextWrapper.contextOf(column), 0)).also { frame ->
                frame.background = frame.roundDrawable {
                    setCornerRadius(frame.context.dpF(32f))
                    setFillColor(colorPrimary)
                    // Alpha 20 out of 255 gives the frame a faint tint of the primary colour
                    // rather than a solid fill.
                    alpha = 20
                }
                TextViewFactory.editText()(ContextWrapper.wrap(ContextWrapper.contextOf(frame), 0)).also { editText ->
                    editText.background = null
                    editText.applyTextAppearance(R.style.TextViewAppearance_Medium)
                    editText.applyTextColor(colorPrimary)
                    editText.textSize = 14f
                    editText.minHeight = editText.context.dp(42)
                    editText.setHintRes(R.string.subscribe_purchase_off_code_label)
                    editText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int,
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int,
                        ) {
                        }

                        // Example: the text " AB12 " becomes "AB12". If `condition("AB12")` is
                        // true, `valid` becomes true and `code` becomes "AB12". Null text skips
                        // this, leaving only the cleared error.
                        override fun afterTextChanged(s: Editable?) {
                            error.update(null)
                            s?.trim()?.toString()?.let {
                                valid.update(condition(it))
                                // Reads back the value just stored, so `code` is overwritten only
                                // by text that passed `condition`.
                                if (valid.get()) code = it
                            }
                        }

                    })
                    // The no-fullscreen flag keeps the layout visible in landscape instead of
                    // using a full-screen editor, and the action flag labels the keyboard key Go.
                    editText.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                    // Runs after the defaults above, so the caller can override them. The layout
                    // params set below are applied afterwards and replace any the caller sets.
                    edtSet(editText)
                    ContextWrapper.addView(frame, editText)
                    editText.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.setAllMargins(frame.context.dp(16))
                    }
                    edtText = editText
                }
                TextViewFactory.textView()(ContextWrapper.wrap(ContextWrapper.contextOf(frame), 0)).also { button ->
                    button.background = button.roundDrawable {
                        setCornerRadius(button.context.dpF(32f))
                        setFillColorStateListRes(R.color.button_action2_state_color)
                    }
                    button.applyTextAppearance(R.style.TextViewAppearance_Medium)
                    button.setHorizontalPadding(button.context.dp(16))
                    button.setVerticalPadding(button.context.dp(6))
                    button.includeFontPadding = false
                    button.gravity = Gravity.CENTER
                    button.applyTextColor(Color.WHITE)
                    button.textSize = 14f
                    button.minHeight = button.context.dp(42)
                    button.minWidth = button.context.dp(64)
                    // Starts disabled; only the `loading` and `valid` observers below turn it on.
                    button.isEnabled = false
                    button.text = title
                    // The button is usable only while the code is valid and no request is running
                    loading.observe { _, isLoading ->
                        button.isEnabled = !isLoading && valid.get()
                    }
                    valid.observe { _, isValid ->
                        button.isEnabled = isValid && !loading.get()
                    }
                    // Setting `loading` before calling `result` disables the button, so a second
                    // click cannot send again while waiting. If the callback reports failure, the
                    // message appears and the button re-enables as long as the text is still
                    // valid. On success the whole column, error line included, is removed from
                    // layout.
                    button.bindClick {
                        error.update(null)
                        loading.update(true)
                        result(code) { respond ->
                            loading.update(false)
                            if (respond.isSuccess) {
                                column.visibility = View.GONE
                            } else {
                                error.update(respond.message)
                            }
                        }
                    }
                    ContextWrapper.addView(frame, button)
                    button.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                        // Sits at the frame's end, vertically centred, over the same area as the
                        // 16dp-margined field.
                        it.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                    }
                }
                ContextWrapper.addView(column, frame)
            }
            // The error line sits under the frame, and its text follows every change to `error`.
            TextViewFactory.textView()(ContextWrapper.wrap(ContextWrapper.contextOf(column), 0)).also { errorView ->
                errorView.applyTextAppearance(R.style.TextViewAppearance_Regular)
                errorView.textSize = 12f
                errorView.setTextColorRes(R.color.red_normal)
                error.observe { _, message ->
                    errorView.text = message
                }
                ContextWrapper.addView(column, errorView)
                errorView.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                    // Uses the 21dp start margin computed at the top of init.
                    it.marginStart = errorMargin
                }
            }
            ContextWrapper.addToContext(context, column)
            // Full width with wrapped height; set after the column is attached, as with the child
            // views.
            column.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Must run after construction, once the field exists. `SHOW_IMPLICIT` only asks for the
     * keyboard, so the system may still decline to show it.
     */
    fun focusAndShowKeyboard() {
        edtText.requestFocus()
        val imm = context.inputMethodManager
        imm.showSoftInput(
            edtText,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    /**
     * Takes the title as a string resource, resolves it with `getString` and delegates to the
     * primary constructor.
     */
    constructor(
        context: Context,
        edtSet: (EditText) -> Unit,
        title: Int,
        condition: (String) -> Boolean,
        result: (String, (Respond<*>) -> Unit) -> Unit,
    ) : this(context, edtSet, context.getString(title), condition, result)
}
