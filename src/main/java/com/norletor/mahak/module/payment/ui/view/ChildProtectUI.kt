/*
 * Shows a one-question addition check and reports through onCheckResult whether the number typed
 * matches the sum. The init block builds the whole layout once and picks the two operands, so
 * expectedSum is set before any input arrives. Each edit of the field stores the parsed number in
 * enteredValue and clears wrongAnswer. The keyboard's Done key or an outside call to submitAnswer
 * runs checkAnswer, which sets wrongAnswer on a mismatch, and the error label's visibility follows
 * that flag.
 */
package com.norletor.mahak.module.payment.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import common.Colors
import com.norletor.mahak.R
import drawable.roundDrawable
import observable.ObservableBoolean
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import resources.Strings
import kotlin.random.Random

class ChildProtectUI(
    context: Context,
    private val onCheckResult: (success: Boolean) -> Unit
) : BaseAnkoView(context) {

    /**
     * Holds -1 only until init runs; afterwards it lies in 2..18.
     */
    private var expectedSum = -1
    /**
     * Falls back to 0 for an empty field, text that won't parse or a number too large for Int, and
     * 0 can never equal a sum of at least 2.
     */
    private var enteredValue = 0
    /**
     * Set true only by a failed check and reset to false on every edit, so the error shows until
     * the user types again.
     */
    private val wrongAnswer = ObservableBoolean()
    private val rootLayout: View

    init {

        rootLayout = context.verticalLayout {

            gravity = Gravity.CENTER

            ankoView({ AppCompatTextView(it) }, theme = 0) {

                gravity = Gravity.CENTER
                textResource = Strings.childProtectTitle

            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(16)
            }

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                // Forced left-to-right so the equation reads "a + b = ?" in right-to-left locales
                // too.
                layoutDirection = View.LAYOUT_DIRECTION_LTR

                textAppearance = R.style.TextViewAppearance_Bold
                textSize = 42f
                textColor = primaryTextColor()

                // Simple addition the user has to solve to pass the check
                val a = Random.nextInt(1, 10)
                // The upper bound is exclusive, so each operand is 1..9; for example 4 and 7 give
                // expectedSum 11 and the text "4 + 7 = ?".
                val b = Random.nextInt(1, 10)
                expectedSum = a + b
                text = "$a + $b = ?"

            }.lparams(
                width = wrapContent,
                height = wrapContent
            ) {
                topMargin = dip(18)
            }


            ankoView({ AppCompatEditText(it) }, theme = 0) {
                background = roundDrawable {

                    cornerRadius = dip(8f)
                    strokeWidth = dip(1.5f)
                    strokeColorStateListRes = Colors.inputStroke

                }

                gravity = Gravity.CENTER
                // The Done action is the one the editor listener below reacts to, and
                // NO_FULLSCREEN stops the keyboard from covering the layout in landscape.
                imeOptions = EditorInfo.IME_ACTION_DONE or
                        EditorInfo.IME_FLAG_NO_FULLSCREEN

                inputType = InputType.TYPE_CLASS_NUMBER

                // Returning true consumes Done; other actions return false and keep their default
                // handling.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        submitAnswer()
                        true
                    } else false
                }

                addTextChangedListener(object : TextWatcher {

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
                        wrongAnswer.set(false)
                        // Typing "12" stores 12; clearing the field stores 0.
                        enteredValue = s?.trim()?.toString()?.toIntOrNull() ?: 0
                    }

                })

                // Focuses the field as soon as the layout is built.
                requestFocus()

            }.lparams(
                width = matchParent,
                height = dip(56)
            )

            ankoView({ AppCompatTextView(it) }, theme = 0) {

                textSize = 12f
                includeFontPadding = false

                textColorResource = Colors.errorText
                textResource = Strings.childProtectWrongAnswer


                // INVISIBLE, not GONE, keeps the label's space reserved, so the layout does not
                // shift when the error appears.
                visibility = View.INVISIBLE

                wrongAnswer.observe { _, currentValue ->
                    visibility = if (currentValue) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }

            }.lparams(
                width = wrapContent,
                height = wrapContent
            )

        }.apply {
            // Gives the root explicit params because it is built from the context with no parent.
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }

    }

    /**
     * Never clears wrongAnswer on success; only the text watcher does that.
     */
    private fun checkAnswer(): Boolean {
        val correct = enteredValue == expectedSum
        if (!correct) {
            wrongAnswer.set(true)
        }
        return correct
    }

    /**
     * Returns the same layout built in init on every call.
     */
    override fun createView(): View = rootLayout

    /**
     * Each call invokes the callback again, whether it comes from the Done key or from outside.
     */
    fun submitAnswer() {
        onCheckResult(checkAnswer())
    }

}
