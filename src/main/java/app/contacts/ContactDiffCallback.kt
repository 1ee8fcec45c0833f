package app.contacts

import androidx.recyclerview.widget.DiffUtil
import com.norletor.mahak.model.Contact

/** Two rows are the same contact when their ids match; they look the same when all fields match. */
class ContactDiffCallback : DiffUtil.ItemCallback<Contact>() {
    override fun areItemsTheSame(oldItem: Contact, newItem: Contact): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Contact, newItem: Contact): Boolean = oldItem == newItem
}
