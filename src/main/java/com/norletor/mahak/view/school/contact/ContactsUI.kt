/*
 * Shared contacts screens, their row and their adapters. ContactListUI builds the toolbar, search
 * field, list and overlays. Callers set recyclerView's adapter and pass each FetchState to render.
 * ContactAdapter creates ItemContactUI rows and lets a binder lambda map its contact type onto
 * ItemContactUI.bind. The classroom and school adapters each pass the same mapping, using lastText
 * to prefix the sender's name.
 */
package com.norletor.mahak.view.school.contact

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.contact.ClassroomContact
import com.norletor.mahak.model.school.contact.SchoolContact
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * A contacts screen: the toolbar, a search field (each change goes to [search]), the list, and a
 * progress while loading or the failure's message, as [render] is given the fetch state.
 */
open class ContactListUI(context: Context, search: (String) -> Unit) : BaseAnkoView(context) {

    /**
     * Public so the screen can set the adapter; it is assigned while root is built during
     * construction.
     */
    lateinit var recyclerView: RecyclerView
    private lateinit var progress: ProgressBar
    private lateinit var message: TextView

    /**
     * As a property initializer, this runs at construction, so every lateinit view is set before
     * createView or render can be called.
     */
    private val root: View = context.verticalLayout {
        addView(ToolbarSimpleUI(context, context.getString(R.string.contacts_title)).createView())
        editText {
            hintResource = R.string.contacts_search
            setSingleLine(true)
            addTextChangedListener(object : TextWatcher {
                // Every edit, clearing included, calls search with the untrimmed text; a null
                // Editable becomes "".
                override fun afterTextChanged(s: Editable?) = search(s?.toString().orEmpty())
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }.lparams(matchParent, wrapContent) { horizontalMargin = dip(8) }
        // The frame stacks the list, then the progress, then the message, so the later two draw
        // over the list.
        frameLayout {
            recyclerView = ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
            }.lparams(matchParent, matchParent)
            progress = ankoView({ ProgressBar(it) }, theme = 0) { visibility = View.GONE }
                .lparams(wrapContent, wrapContent) { gravity = Gravity.CENTER }
            message = textView { visibility = View.GONE; gravity = Gravity.CENTER }
                .lparams(matchParent, wrapContent) { gravity = Gravity.CENTER }
        }.lparams(matchParent, 0, 1f)
    }.apply { layoutParams = ViewGroup.LayoutParams(matchParent, matchParent) }

    override fun createView(): View = root

    /** Sets this UI as the activity's content. */
    fun build(): BaseAnkoView = bindView()

    fun render(state: FetchState) {
        // The progress shows only while the status is LOADING.
        progress.visibility = if (state.status == FetchState.Status.LOADING) View.VISIBLE else View.GONE
        // The text is always set, but it is visible only on FAILED with a non-empty message; a
        // LOADING state's message stays hidden.
        message.text = state.message
        message.visibility = if (state.status == FetchState.Status.FAILED && !state.message.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}

/**
 * Adds nothing to ContactListUI, so the layout and behavior are the same.
 */
class ActivityClassroomContactUI(context: Context, search: (String) -> Unit) : ContactListUI(context, search)

/**
 * Adds nothing to ContactListUI, so the layout and behavior are the same.
 */
class ActivitySchoolContactUI(context: Context, search: (String) -> Unit) : ContactListUI(context, search)

/** One contact's row: picture, name, last message (with its sender) and unread count; a tap opens it. */
class ItemContactUI(context: Context) : BaseAnkoView(context) {
    lateinit var picture: ImageView
    lateinit var name: TextView
    lateinit var last: TextView
    lateinit var unread: TextView

    private val root: View = context.linearLayout {
        val padding = dip(8)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding, padding, padding)
        // The picture is a 48dp square, cropped to fill.
        picture = imageView { scaleType = ImageView.ScaleType.CENTER_CROP }.lparams(dip(48), dip(48))
        verticalLayout {
            name = textView { textSize = 16f; setSingleLine(true); ellipsize = TextUtils.TruncateAt.END }
            last = textView { textSize = 14f; setSingleLine(true); ellipsize = TextUtils.TruncateAt.END }
        }.lparams(0, wrapContent, 1f) { marginStart = padding; marginEnd = padding }
        unread = textView { setTextColor(Color.WHITE); setBackgroundColor(Color.RED); setPadding(padding, 0, padding, 0) }
    }.apply { layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent) }

    override fun createView(): View = root

    fun bind(picture: String?, name: String, last: String?, unread: Int?) {
        this.name.text = name
        this.last.text = last
        this.last.visibility = if (last.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The count text is set even when it will be hidden. For example, 3 shows "3", while 0 or
        // null hides the badge.
        this.unread.text = unread?.toString()
        this.unread.visibility = if ((unread ?: 0) > 0) View.VISIBLE else View.GONE
        // Loads the picture asynchronously into the row's image view through Coil's app-wide
        // loader.
        SingletonImageLoader.get(context).enqueue(ImageRequest.Builder(context).data(picture).target(this.picture).build())
    }
}

/** Rows over [contacts] (the list the screen refills), each bound by [bind]; a tap hands its contact to [onClick]. */
open class ContactAdapter<T>(
    private val contacts: List<T>,
    private val onClick: (T) -> Unit,
    private val binder: ItemContactUI.(T) -> Unit
) : RecyclerView.Adapter<ContactAdapter.Holder>() {

    class Holder(val ui: ItemContactUI) : RecyclerView.ViewHolder(ui.createView())

    /**
     * The count is read from the list on each call, so after the screen refills the list the
     * adapter must be notified.
     */
    override fun getItemCount() = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemContactUI(parent.context))

    /**
     * Each bind sets a new click listener that captures this position's contact, replacing the one
     * from the row's previous contact.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contact = contacts[position]
        binder(holder.ui, contact)
        holder.ui.createView().setDebouncedClickListener { onClick(contact) }
    }
}

/**
 * For example, user "A" and text "hi" give "A: hi", and an empty or null user gives "hi". A null
 * text gives null, which hides the row's last line.
 */
private fun lastText(user: String?, text: String?) = text?.let { if (user.isNullOrEmpty()) it else "$user: $it" }

/**
 * Maps a classroom contact's picture, name, last message with sender, and unread count onto the
 * row.
 */
class AdapterClassroomContact(contacts: List<ClassroomContact>, onClick: (ClassroomContact) -> Unit) :
    ContactAdapter<ClassroomContact>(contacts, onClick, {
        bind(it.picture, it.name, lastText(it.lastMessage?.user?.name, it.lastMessage?.text), it.unreadMessageCount)
    })

/**
 * Uses the same mapping as the classroom adapter, for school contacts.
 */
class AdapterSchoolContact(contacts: List<SchoolContact>, onClick: (SchoolContact) -> Unit) :
    ContactAdapter<SchoolContact>(contacts, onClick, {
        bind(it.picture, it.name, lastText(it.lastMessage?.user?.name, it.lastMessage?.text), it.unreadMessageCount)
    })
