// Stand-in for ir.afraapps.form.FormTextInput (not served), written from the app's calls: a titled text field that
// checks its text against a regex (shown as an error when it does not match).
package ir.afraapps.form

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class FormTextInput(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val editText = EditText(context)
    private var regex: Regex? = null

    init {
        orientation = VERTICAL
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                editText.error = if (text.isNotEmpty() && regex?.matches(text) == false) titleView.text else null
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun setRegex(pattern: String) {
        regex = Regex(pattern)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
        editText.hint = title
    }

    /** 0 (or any type without a class) means plain text. */
    fun setFieldInputType(type: Int) {
        editText.inputType = if (type and InputType.TYPE_MASK_CLASS == 0) InputType.TYPE_CLASS_TEXT or type else type
    }

    fun addTextChangedListener(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    fun setValue(value: String?) {
        if (editText.text.toString() != (value ?: "")) editText.setText(value)
    }

    fun getValue(): String = editText.text.toString()
}
