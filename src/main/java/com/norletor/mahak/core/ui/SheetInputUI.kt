/*
 * Builds a form panel with a floating label, a rounded text field, an error line, a Cancel button
 * and a confirm button. Each edit is trimmed and checked against condition. That check sets the
 * valid flag and, when it passes, the stored text. The confirm button passes that stored text to
 * result along with a callback, and stays disabled while the flag is false or a request is busy.
 * Four observable fields carry state between the field, the labels and the buttons, so the views
 * react by observing them rather than by calling each other.
 */
package com.norletor.mahak.core.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.Respond
import common.R as CommonR
import design.R
import design.itemBackground
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import observable.ObservableBoolean
import observable.ObservableReportPost
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * edtSet runs on the edit field after the defaults are set, so it can override them. result
 * receives the text and must call the supplied callback to end the busy state.
 */
internal open class SheetInputUI (
    context: Context,
    edtSet: EditText.() -> Unit,
    btnLabel: CharSequence?,
    condition: (String) -> Boolean,
    onCancel: () -> Unit,
    result: (text: String, sheetClose: (Respond<*>) -> Unit) -> Unit
) : BaseAnkoView(context) {
    /**
     * True from a confirm click until result's callback runs, and both buttons are disabled
     * meanwhile.
     */
    private val busy = ObservableBoolean()
    /**
     * Holds the result of condition on the latest trimmed input, and the confirm button needs it
     * to be true.
     */
    private val valid = ObservableBoolean()
    /**
     * Text for the label above the field, null while the field is empty.
     */
    private val hint = ObservableReportPost<CharSequence?>(null)
    /**
     * Message under the field, cleared on each edit and each confirm click, and set from a failed
     * Respond.
     */
    private val error = ObservableReportPost<CharSequence?>(null)

    /**
     * Last trimmed input that passed condition. An edit that fails leaves the previous value here,
     * but the confirm button is then disabled.
     */
    private var text = ""

    private val root: View

    init {
        val spacing = context.dip(8)
        val buttonPadding = context.dip(16)
        val buttonMinWidth = context.dip(72)
        val labelMargin = context.dip(21)

        root = context.verticalLayout {
            horizontalPadding = dip(24)

            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.CaptionText
                textSize = 12f
                textColor = getColorAccent()

                // Inside this block text is the label's own text, not the class field.
                this@SheetInputUI.hint.observe { _, value ->
                    text = value
                }
            }.lparams(wrapContent, wrapContent) {
                marginStart = labelMargin
            }

            ankoView({ AppCompatEditText(it) }, 0) {
                background = roundDrawable {
                    cornerRadius = dip(42f)

                    fillColorStateListRes = R.color.input_background
                }

                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Any edit clears a previous failure message.
                        this@SheetInputUI.error.value = null

                        // Trimming makes input of only spaces count as empty, so "  ab " is
                        // checked as "ab".
                        editable?.trim()?.toString()?.apply {
                            // The field's hint moves to the label above once something is typed
                            this@SheetInputUI.hint.value = takeUnless { it.isEmpty() }?.run { this@ankoView.hint }
                            valid.value = condition(this)

                            if (valid.value) {
                                this@SheetInputUI.text = this
                            }
                        } ?: run {
                            // Reached only when the editable is null, since apply returns its
                            // non-null receiver.
                            this@SheetInputUI.hint.value = null
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })

                // Asks the keyboard for a Go action key and tells it not to switch to full-screen
                // editing.
                imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                minHeight = dip(48)

                gravity = Gravity.CENTER

                // Applied last so caller settings such as the hint win over the defaults above.
                apply(edtSet)
            }.lparams(matchParent, wrapContent)

            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.CaptionText
                textSize = 12f
                textColorResource = R.color.error_text

                this@SheetInputUI.error.observe { _, value ->
                    text = value
                }
            }.lparams(wrapContent, wrapContent) {
                marginStart = labelMargin
            }

            linearLayout {
                ankoView({ AppCompatTextView(it) }, 0) {
                    background = itemBackground {
                        cornerRadius = dip(40f)
                        strokeWidth = context.dip(1.5f)
                        strokeColorRes = R.color.button_stroke
                    }

                    minWidth = buttonMinWidth

                    horizontalPadding = buttonPadding
                    verticalPadding = spacing

                    setSingleLine(true)

                    gravity = Gravity.CENTER

                    textResource = CommonR.string.cancel

                    busy.observe { _, value ->
                        isEnabled = !value
                    }

                    setDebouncedClickListener { onCancel() }
                }.lparams(wrapContent, wrapContent) {
                    margin = spacing
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    background = itemBackground {
                        cornerRadius = dip(40f)
                        strokeWidth = context.dip(1.5f)
                        strokeColorRes = R.color.button_stroke
                    }

                    minWidth = buttonMinWidth

                    horizontalPadding = buttonPadding
                    verticalPadding = spacing

                    gravity = Gravity.CENTER

                    // Starts disabled, and the observers below turn it on only once the input is
                    // valid and no request is running.
                    isEnabled = false

                    text = btnLabel

                    // Each observer reads the other flag's current value, so the button is enabled
                    // only when valid is true and busy is false, whichever changes first.
                    busy.observe { _, value ->
                        isEnabled = !value && valid.value
                    }

                    valid.observe { _, value ->
                        isEnabled = value && !busy.value
                    }

                    setDebouncedClickListener {
                        this@SheetInputUI.error.value = null
                        busy.value = true

                        // The callback clears busy and, if respond is not a success, shows its
                        // message. A success leaves the error line empty.
                        result(this@SheetInputUI.text) { respond ->
                            busy.value = false

                            if (!respond.isSuccess) {
                                this@SheetInputUI.error.value = respond.message
                            }
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = spacing
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(24)
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = root
}
