/*
 * Specializes the sheet input so that the only EditText setup is its hint, which the floating
 * label then shows once text is entered. Every other argument passes straight through.
 */
package com.norletor.mahak.view.general

import android.content.Context
import com.norletor.mahak.model.Respond

open class SheetTextInputUI(
    context: Context,
    hint: CharSequence?,
    textButton: CharSequence?,
    condition: (String) -> Boolean,
    onCancel: () -> Unit,
    result: (String, (Respond<*>) -> Unit) -> Unit
) : SheetInputUI(context, { this.hint = hint }, textButton, condition, onCancel, result) {

    // Resource-id variant: resolves the hint and button text with context.getString, then
    // delegates.
    constructor(
        context: Context,
        hint: Int,
        textButton: Int,
        condition: (String) -> Boolean,
        onCancel: () -> Unit,
        result: (String, (Respond<*>) -> Unit) -> Unit
    ) : this(
        context,
        context.getString(hint),
        context.getString(textButton),
        condition,
        onCancel,
        result
    )
}
