// Stand-in for ir.afraapps.form.FormSelect (not served), written from the app's calls: a titled single choice of
// entries (shown) backed by values (reported); tapping opens a list dialog.
package ir.afraapps.form

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

class FormSelect(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val valueView = TextView(context)
    private var entries: Array<out CharSequence> = emptyArray()
    private var values: Array<out String> = emptyArray()
    private var selected = -1
    private var listener: ((String?) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(valueView)
        setOnClickListener {
            AlertDialog.Builder(context).setTitle(titleView.text)
                .setSingleChoiceItems(entries, selected) { dialog, which ->
                    select(which)
                    listener?.invoke(values.getOrNull(which))
                    dialog.dismiss()
                }.show()
        }
    }

    fun setTitle(title: CharSequence?) { titleView.text = title }

    fun setEntries(entries: Array<out CharSequence>) { this.entries = entries; select(selected) }

    fun setValues(values: Array<out String>) { this.values = values }

    fun setOnItemSelectListener(listener: (String?) -> Unit) { this.listener = listener }

    /** Shows the entry whose value is [value]; an unknown value clears the choice. */
    fun setValue(value: String?) = select(values.indexOf(value))

    fun getValue(): String? = values.getOrNull(selected)

    private fun select(index: Int) {
        selected = index
        valueView.text = entries.getOrNull(index)
    }
}
