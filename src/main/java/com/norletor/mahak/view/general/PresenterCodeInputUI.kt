/*
 * Wraps a single-line, centered edit text for a presenter code of at most 15 characters. After
 * every text change it parses the text with Code.get, stores the result in code, and passes that
 * same value to onChangedValue. Callers can therefore either read code or react to the callback.
 * The modifier lambda runs last, after the defaults and the watcher are set, so it can override
 * any of those settings.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.Code
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.wrapContent
import utils.setMaxLength
import common.R as CommonR

class PresenterCodeInputUI(
    context: Context,
    modifier: AppCompatEditText.() -> Unit,
    onChangedValue: (Code?) -> Unit,
) : BaseAnkoView(context) {
    /**
     * This holds the value from the latest edit and stays null until the first text change.
     */
    var code: Code? = null
    private val inputView: View = context.ankoView({ AppCompatEditText(it) }, theme = 0) {
        // Left-to-right keeps the code in typed order even in right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        minimumHeight = dip(56)
        gravity = Gravity.CENTER
        setSingleLine(true)
        padding = dip(8)
        hintResource = CommonR.string.presenter_code_hint
        imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
        textSize = 18f
        setMaxLength(15)
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable yields null without calling Code.get, and the callback still
                // fires with that null.
                code = editable?.toString()?.let { Code.get(it) }
                onChangedValue(code)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        modifier(this)
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View {
        return inputView
    }
}
