/*
 * Copies the trimmed text of a TEXT, TEXT_MULTI_LINE or EMAIL row into field.userValue and
 * recomputes the save button. EMAIL input is stored only when isValidEmail accepts it, and other
 * types take any non-empty text. Rejected input, including an emptied row, leaves the previous
 * userValue in place.
 */
package com.norletor.mahak.view.user

import android.text.Editable
import android.text.TextWatcher

import com.norletor.mahak.core.data.model.UserData

import extensions.isValidEmail

class EmailFieldTextWatcher(
    private val field: UserData.Field, private val profileUI: ActivityProfileEditUI
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(e: Editable?) {
        e?.trim()?.toString()?.also {
            when (field.type) {
                UserData.Field.Type.EMAIL -> {
                    if (it.isValidEmail()) {
                        field.userValue = it
                        profileUI.refreshToolbar()
                    }
                }
                else -> {
                    if (it.isNotEmpty()) {
                        field.userValue = it
                        profileUI.refreshToolbar()
                    }
                }
            }

        }
    }
}
