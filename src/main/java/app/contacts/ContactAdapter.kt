/*
 * Shows contacts in an animated diff list and gives a separate row layout to the contact whose
 * user id matches the current user. Items are keyed by contact id. The adapter holds the current
 * user, and each time it changes, every row is redrawn so that view types are worked out again.
 */
package app.contacts

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Contact
import com.norletor.mahak.view.other.contact.ItemContactMeUI
import com.norletor.mahak.view.other.contact.ItemContactUI
import com.norletor.mahak.view.other.contact.ItemContactUserUI

class ContactAdapter(
    private val callback: ContactCallback
) : AnimatedDiffListAdapter<Contact>(
    ContactDiffCallback()
) {

    /**
     * Null until setCurrentUser is called, and while it is null no row gets view type 1.
     */
    private var currentUser: UserData? = null

    override fun getItemId(item: Contact): Long {
        return item.id
    }

    // View type 1 marks the contact that belongs to the current user.
    override fun getItemViewType(position: Int): Int {
        // runCatching turns any failure reading the item at this position into null, so the row
        // falls back to view type 0.
        val contactUserId = runCatching {
            getItem(position)?.user?.userId
        }.getOrNull()

        // The non-null check stops a contact with no user id from matching a current user whose id
        // is also null.
        return if (contactUserId != null && contactUserId == currentUser?.userId) 1 else 0
    }

    override fun createItemViewHolder(
        context: Context,
        viewType: Int
    ): AnimatedDiffListAdapter.AnimatedDiffViewHolder {

        return if (viewType == 1) {
            AnimatedDiffViewHolder(
                ItemContactMeUI(context)
            )
        } else {
            AnimatedDiffViewHolder(
                ItemContactUserUI(context)
            )
        }
    }

    /**
     * Binding only happens when the holder's ui is an ItemContactUI, and other holders are left as
     * they are. A null item is passed straight through to setContact.
     */
    override fun bindItem(
        holder: AnimatedDiffListAdapter.AnimatedDiffViewHolder,
        item: Contact?,
        position: Int
    ) {
        (holder.ui as? ItemContactUI)?.apply {
            setIndex(position)
            setContact(item)
        }
    }

    fun setCurrentUser(
        user: UserData?
    ) {
        currentUser = user

        // A full refresh is needed because a new user can change the view type of any row. It is
        // skipped when the list is empty.
        if (itemCount > 0) {
            notifyDataSetChanged()
        }
    }

    companion object
}
