package com.norletor.mahak.view.user

import android.view.View
import android.widget.AdapterView

import com.norletor.mahak.core.data.model.UserData

/**
 * Writes the chosen id into userValue and the matching title into userValueTitle.
 */
class ChoiceItemSelectedListener(
    private val field: UserData.Field,
    private val ids: List<*>,
    private val titles: List<*>,
    private val profileUI: ActivityProfileEditUI
) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * A Spinner also reports its initial selection once it is laid out: the stored choice, which
     * the UI selects first, or the first choice when none is stored.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        field.userValue = ids[position]
        field.userValueTitle = titles[position] as String?
        profileUI.refreshToolbar()
    }
}
