/*
 * Builds a check screen that asks the user to solve a random sum of two numbers from 1 to 9 and
 * reports whether the typed answer is right. The sum is fixed while the layout is built in init,
 * and every edit parses the field into enteredValue. The IME Done action or a host call to
 * requestClose compares the two and passes the result to onCheckResult. A shared StateHolder
 * drives the error label: any edit hides it and a wrong answer shows it.
 */
package com.norletor.mahak.view.payment

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import drawable.roundDrawable
import ir.yadgirinovin.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import state.StateHolder
import ui.MembersSection
import kotlin.random.Random

class ChildProtectUI(
    context: Context,
    private val onCheckResult: (Boolean) -> Unit
): MembersSection(context) {
    override val rootView: View
    /**
     * Blank or unparsable input counts as 0, which never matches because the sum is at least 2.
     */
    private var enteredValue: Int = 0
    /**
     * Holds -1 until init sets it to a value from 2 to 18.
     */
    private var expectedSum: Int = -1
    /**
     * True means the wrong-answer label is visible.
     */
    private val stateHolder = StateHolder<Boolean>()

    init {
        rootView = context.verticalLayout {
            gravity = Gravity.CENTER

            textView {
                gravity = Gravity.CENTER
                textResource = R.string.wallet_child_protect_title
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(16)
            }

            textView {
                // Keeps the sum in left-to-right order, even in a right-to-left layout.
                layoutDirection = View.LAYOUT_DIRECTION_LTR
                textAppearance = R.style.TextViewAppearance_Bold

                textSize = 42f
                textColor = primaryColor()
                // Random sum the user has to solve
                val a = Random.nextInt(1, 10)
                val b = Random.nextInt(1, 10)
                // For example, a = 3 and b = 7 give expectedSum 10 and the text "3 + 7 = ?".
                expectedSum = a + b
                text = "$a + $b = ?"
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(18)
            }

            editText {
                background = roundDrawable {
                    corner_radius = dip(8f)
                    stroke_width = dip(1.5f)
                    stroke_colorRes = R.color.round_stroke_state_color
                }
                gravity = Gravity.CENTER
                imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
                inputType = InputType.TYPE_CLASS_NUMBER

                // Only Done runs the check and returns true, which consumes the action. Other
                // action ids return false and are left to default handling.
                setOnEditorActionListener { _, actionId, _ ->
                    var retvalue = false
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            requestClose()
                            retvalue = true
                        }
                    }
                    return@setOnEditorActionListener retvalue
                }

                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Hides the error as soon as the user edits, before the new value is
                        // parsed.
                        stateHolder.update(false)
                        if (editable.isNullOrBlank()) enteredValue = 0
                        else enteredValue = editable.trim().toString().toIntOrNull() ?: 0
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
                requestFocus()
            }.lparams(matchParent, dip(56))

            textView {
                textSize = 12f
                includeFontPadding = false
                textColorResource = R.color.errorColor
                textResource = R.string.wallet_child_protect_wrong
                visibility = View.INVISIBLE
                // Keeps the label's visibility in step with the shared state.
                stateHolder.observe { _, isShown ->
                    visibility = if (isShown) View.VISIBLE else View.INVISIBLE
                }
            }.lparams(wrapContent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Reports the result on every call and leaves any closing to onCheckResult.
     */
    fun requestClose() {
        val result = isAnswerCorrect()
        onCheckResult(result)
    }

    private fun isAnswerCorrect(): Boolean {
        val result = (enteredValue == expectedSum)
        // A correct answer leaves the label as it is, and it is already hidden because the last
        // edit cleared it.
        if (!result) stateHolder.update(true)
        return result
    }
}
