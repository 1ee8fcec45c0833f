package com.norletor.mahak.view.other.contact

import android.content.Context
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Contact

/** A row of the contact thread: keeps the contact it shows and its position in the list. */
abstract class ItemContactUI(context: Context) : BaseAnkoView(context) {

    private var contact: Contact? = null
    private var index = 0

    /** Shows the contact's views; a null contact clears them. */
    abstract fun bindContact(contact: Contact?)

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setContact(contact: Contact?) {
        this.contact = contact
        bindContact(contact)
    }

    fun getContact(): Contact? = contact
}
