/*
 * Builds a bottom-sheet style input form: a floating label, a rounded text field, a red error line
 * and a row with cancel and submit buttons. Three observable states tie these together. Each edit
 * updates the label, validity and the kept text. The buttons follow validity and loading, and the
 * error line is cleared on edits and submits and filled from a failed response. Submitting hands
 * the last valid text and a completion callback to result, and the form stays in loading until
 * that callback runs.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import base.MembersSection
import extensions.setOnClick
import com.norletor.mahak.model.Respond
import drawable.itemBackground
import drawable.roundDrawable
import drawable.itemRadius
import ir.yadgirinovin.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import state.BoolState
import state.ValueState

/**
 * edtSet runs after the field's default styling and IME options, so a caller's settings win.
 * condition decides which trimmed input is kept and whether submit is enabled. result must invoke
 * its callback, or loading never ends and both buttons stay disabled.
 */
open class SheetInputUI(
    context: Context,
    edtSet: EditText.() -> Unit,
    textButton: CharSequence?,
    condition: (String) -> Boolean,
    onCancel: () -> Unit,
    result: (String, (Respond<*>) -> Unit) -> Unit
) : MembersSection(context) {

    /**
     * Last trimmed input that passed condition. This is what submit sends, and it keeps its old
     * value while later input fails.
     */
    private var text = ""
    /**
     * True from a submit click until the response callback runs.
     */
    private val isLoading = BoolState()
    private val isValid = BoolState()

    /**
     * Label text above the field: the field's own hint while the field holds text, null while it
     * is empty.
     */
    private val hint = ValueState<CharSequence?>(null)

    final override val rootView: View


    /**
     * Message shown in red under the field.
     */
    private val error = ValueState<CharSequence?>(null)

    init {
        val standardSpaceSize = context.dip(8)
        val doubleStandardSpaceSize = context.dip(16)
        val width = context.dip(72)
        val labelMarginStart = context.dip(21)

        rootView = context.verticalLayout {
            padding = dip(24)

            textView {
                textAppearance = R.style.TextViewAppearance_Regular
                textSize = 12F
                // Takes the label view's own hint color, so the label looks like the field hint
                // moved above the field.
                textColor = currentHintTextColor
                this@SheetInputUI.hint.observe { _, new -> text = new }
            }.lparams(wrapContent, wrapContent) {
                marginStart = labelMarginStart
            }

            editText {
                background =
                    roundDrawable {
                        itemRadius(dip(42F))
                        fillColor = R.color.input2_state_color
                    }

                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(new: Editable?) {
                        this@SheetInputUI.error.value = null
                        // The entered text is only kept while it satisfies the condition
                        new?.trim()?.toString()?.let { text ->
                            this@SheetInputUI.hint.value = if (text.isEmpty()) null else hint
                            isValid.value = condition(text)
                            if (isValid.value) {
                                // With condition { it.length >= 3 }, typing "abc" stores "abc".
                                // Deleting back to "ab" sets isValid to false, but text stays
                                // "abc", and the now-disabled submit keeps it from being sent.
                                this@SheetInputUI.text = text
                            }
                        } ?: run { this@SheetInputUI.hint.value = null }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                minHeight = dip(48)
                gravity = Gravity.CENTER
                edtSet(this)
            }.lparams(matchParent, wrapContent)

            textView {
                textAppearance = R.style.TextViewAppearance_Regular
                textSize = 12F
                textColorResource = R.color.red_normal
                this@SheetInputUI.error.observe { _, new -> text = new }
            }.lparams(wrapContent, wrapContent) {
                marginStart = labelMarginStart
            }

            linearLayout {
                textView {
                    background =
                        itemBackground {
                            itemRadius(dip(40F))
                            strokeWidth = context.dip(1.5F)
                            strokeColor = R.color.round_stroke_color_normal
                        }
                    minWidth = width
                    padding = doubleStandardSpaceSize
                    verticalPadding = standardSpaceSize
                    setSingleLine(true)
                    gravity = Gravity.CENTER
                    textResource = R.string.cancel
                    // Cancel is blocked while a request is in flight.
                    isLoading.observe { _, new -> isEnabled = !new }
                    setOnClick { onCancel() }
                }.lparams(wrapContent, wrapContent) {
                    margin = standardSpaceSize
                }

                textView {
                    background =
                        itemBackground {
                            itemRadius(dip(40F))
                            strokeWidth = context.dip(1.5F)
                            strokeColor = R.color.round_stroke_color_normal
                        }
                    minWidth = width
                    padding = doubleStandardSpaceSize
                    verticalPadding = standardSpaceSize
                    gravity = Gravity.CENTER
                    // Starts disabled until some input first passes condition.
                    isEnabled = false
                    text = textButton
                    // Both observers apply the same rule, enabled only when valid and not loading,
                    // so a change to either state refreshes the button.
                    isLoading.observe { _, new -> isEnabled = !new && isValid.value }
                    isValid.observe { _, new ->
                        isEnabled = new && !isLoading.value
                    }
                    setOnClick {
                        this@SheetInputUI.error.value = null
                        isLoading.value = true
                        // The callback ends loading, which re-enables the buttons, and on failure
                        // shows respond.message under the field.
                        result(this@SheetInputUI.text) { respond ->
                            isLoading.value = false
                            if (!respond.isSuccess) {
                                this@SheetInputUI.error.value = respond.message
                            }
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = standardSpaceSize
                }
            }.lparams(matchParent, wrapContent) {
                this.topMargin = dip(24)
            }
        }.apply {
            this.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }
}
