/*
 * Specializes the input form so the edit field only gets a hint, taking the hint and button label
 * either as text or as string resources.
 */
package com.norletor.mahak.core.ui

import android.content.Context
import com.norletor.mahak.core.data.model.Respond

internal open class SheetTextInputUI (
    context: Context,
    edtHint: CharSequence?,
    btnLabel: CharSequence?,
    condition: (String) -> Boolean,
    onCancel: () -> Unit,
    result: (text: String, sheetClose: (Respond<*>) -> Unit) -> Unit
) : SheetInputUI (context, {
    /**
     * The parent copies this hint into the label above the field once the user types.
     */
    hint = edtHint
}, btnLabel, condition, onCancel, result) {
    // Resolves both resource ids through context before delegating to the primary constructor.
    constructor (
        context: Context,
        edtHintRes: Int,
        btnLabelRes: Int,
        condition: (String) -> Boolean,
        onCancel: () -> Unit,
        result: (text: String, sheetClose: (Respond<*>) -> Unit) -> Unit
    ) : this(context, context.getString(edtHintRes), context.getString(btnLabelRes), condition, onCancel, result)
}
