/*
 * A rounded input field with an action button and an error line below it, built as an Anko view.
 * Two observable flags, valid and loading, decide whether the button is enabled. A click hands the
 * last valid trimmed text to the caller's result function, which must call back with a Respond. On
 * success the whole form is disabled. On failure the message is shown until the next edit or
 * click.
 */
package com.norletor.mahak.core.ui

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
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import base.setEnabledRecursively
import com.norletor.mahak.core.data.model.Respond
import app.ui.ColorRes
import app.ui.StringRes
import ui.ripple.RoundedDrawable
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import observable.ObservableBoolean
import observable.ObservableReportPost
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.data.ResourceIds

/**
 * condition judges the trimmed text on every edit. result gets that text plus a callback that must
 * be invoked, since it is the only place loading is cleared.
 */
open class InputUI(
    c: Context,
    edtSet: EditText.() -> Unit,
    btnLabel: CharSequence?,
    condition: (String) -> Boolean,
    result: (String, (Respond<*>) -> Unit) -> Unit,
) : BaseAnkoView(c) {

    private val loading = ObservableBoolean()
    private val valid = ObservableBoolean()
    private val errorMessage = ObservableReportPost<String?>(null)
    /**
     * Holds the last trimmed text that passed condition. It is not cleared when later input fails,
     * but the button is disabled then.
     */
    private var text = ""

    private lateinit var edtText: EditText
    private val view: View

    constructor(
        c: Context,
        edtSet: EditText.() -> Unit,
        btnLabelResId: Int,
        condition: (String) -> Boolean,
        result: (String, (Respond<*>) -> Unit) -> Unit,
    ) : this(c, edtSet, c.getString(btnLabelResId), condition, result)

    init {
        val pad = c.dip(21)

        view = c.verticalLayout {
            frameLayout {
                background = roundDrawable {
                    setupFieldBackground(this@frameLayout, this)
                }

                edtText = ankoView({ AppCompatEditText(it) }, theme = 0) {
                    background = null
                    textAppearance = StringRes.inputText
                    textColor = colorAccent
                    textSize = 14f
                    minHeight = dip(42)
                    hintResource = ResourceIds.inputHint

                    addTextChangedListener(object : TextWatcher {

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

                        // Every edit clears the error and re-checks validity. For example, "  abc
                        // " is trimmed to "abc" before condition sees it and before it is stored.
                        override fun afterTextChanged(s: Editable?) {
                            errorMessage.value = null
                            s?.trim()?.toString()?.let {
                                valid.value = condition(it)
                                if (valid.value) {
                                    this@InputUI.text = it
                                }
                            }
                        }
                    })
                    // Keeps the editor inline in landscape and shows a Go key. Nothing here
                    // listens for that key.
                    imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                    // The caller's setup runs last, so it can override the hint, text size and
                    // other defaults set above.
                    edtSet()
                }.lparams {
                    margin = dip(16)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = roundDrawable {
                        setupButtonBackground(this@ankoView, this)
                    }
                    textAppearance = StringRes.inputText
                    padding = context.dip(16)
                    verticalPadding = context.dip(6)
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    textSize = 14f
                    minHeight = context.dip(42)
                    minWidth = context.dip(64)
                    // The button starts disabled. After that, only the two observers below change
                    // it.
                    isEnabled = false
                    text = btnLabel

                    // Both observers apply the same rule to both flags: the button is enabled only
                    // when the text is valid and no request is running. For example, valid with
                    // loading set leaves it disabled.
                    loading.observe { _, isLoading ->
                        isEnabled = !isLoading && valid.value
                    }

                    valid.observe { _, isValid ->
                        isEnabled = isValid && !loading.value
                    }

                    // Setting loading disables the button while the request runs. This also guards
                    // against a second submit alongside the debounce.
                    setDebouncedClickListener {
                        errorMessage.value = null
                        loading.value = true
                        result(this@InputUI.text) { respond ->
                            loading.value = false

                            // On success the button stays disabled even though loading was
                            // cleared, because the recursive call disables the whole layout.
                            if (respond.isSuccess) {
                                // The whole form is locked once the input was accepted
                                setEnabledRecursively(this@verticalLayout, false)
                            } else {
                                errorMessage.value = respond.message
                            }
                        }
                    }
                }.lparams {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textAppearance = StringRes.errorText
                textSize = 12f
                textColorResource = ColorRes.errorText

                // Shows the current error. A null message shows empty text.
                errorMessage.observe { _, message ->
                    text = message
                }
            }.lparams {
                marginStart = pad
            }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = view

    private fun setupFieldBackground(v: View, d: RoundedDrawable) {
        with(v) {
            d.setCornerRadius(dip(32f))
            d.setFillColor(colorAccent)
            // A low alpha gives the field a faint accent tint rather than a solid fill.
            d.setAlpha(20)
        }
    }

    private fun setupButtonBackground(v: View, d: RoundedDrawable) {
        with(v) {
            d.setCornerRadius(dip(32f))
            // A colour state list lets the fill follow the view's state, such as disabled while
            // invalid or loading.
            d.setFillColorStateListRes(ColorRes.buttonFill)
        }
    }

    fun showKeyboard() {
        with(edtText) {
            // Focus is requested first, because the soft keyboard attaches to the focused editor.
            requestFocus()
            context.inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
