// Stand-in for ir.afraapps.form.FormMultiSelect (not served), written from the app's calls: a titled multiple choice
// of entries; its value is the chosen values joined with "," (empty when none), reported on every change.
package ir.afraapps.form

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

class FormMultiSelect(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val valueView = TextView(context)
    private var entries: Array<out CharSequence> = emptyArray()
    private var values: Array<out String> = emptyArray()
    private var checked = BooleanArray(0)
    private var listener: ((String?) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(valueView)
        setOnClickListener {
            AlertDialog.Builder(context).setTitle(titleView.text)
                .setMultiChoiceItems(entries, checked) { _, which, isChecked ->
                    checked[which] = isChecked
                    showChecked()
                    listener?.invoke(getValue())
                }.setPositiveButton(android.R.string.ok, null).show()
        }
    }

    fun setTitle(title: CharSequence?) { titleView.text = title }

    fun setEntries(entries: Array<out CharSequence>) {
        this.entries = entries
        checked = checked.copyOf(entries.size)
        showChecked()
    }

    fun setValues(values: Array<out String>) { this.values = values }

    fun setOnValueChangedListener(listener: (String?) -> Unit) { this.listener = listener }

    fun setValue(value: String?) {
        val chosen = value?.split(",").orEmpty()
        checked = BooleanArray(entries.size) { values.getOrNull(it) in chosen }
        showChecked()
    }

    fun getValue(): String = values.filterIndexed { i, _ -> checked.getOrElse(i) { false } }.joinToString(",")

    private fun showChecked() {
        valueView.text = entries.filterIndexed { i, _ -> checked.getOrElse(i) { false } }.joinToString("، ")
    }
}
