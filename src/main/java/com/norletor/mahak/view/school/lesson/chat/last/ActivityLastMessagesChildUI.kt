/*
 * Builds the child-mode last-messages layout once in init: toolbar, search field, a row of type
 * labels, then the list. The labels are All followed by the entries of MessageLast.Type.list in
 * key order. A tap recolors every label and reports its type. The list is assigned to lstMessage
 * for the activity to fill, and createView returns the same root each time.
 */
package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.R
import com.norletor.mahak.model.message.MessageLast
import extensions.onClick
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The child-mode last messages: the child toolbar, a search field (each change goes to [search])
 * and a row of message types (All and the labelled ones of MessageLast.Type; a tap goes to
 * [onSelectType] and marks the chosen type) above the list.
 */
class ActivityLastMessagesChildUI(
    context: Context,
    search: (String) -> Unit,
    onSelectType: (Int) -> Unit
) : ActivityLastMessagesUI(context) {

    private val root: View

    init {
        val padding = context.dip(8)
        // toSortedMap orders the (type, label resource) pairs by type code. All comes first, then
        // the others in ascending code order.
        val types = listOf(MessageLast.Type.ALL to R.string.last_messages_all) + MessageLast.Type.list.toSortedMap().toList()
        // Holds every label so that each tap can update them all.
        val typeViews = ArrayList<TextView>()
        root = context.verticalLayout {
            addView(ToolbarLastMessageChildUI(context, context.getString(R.string.last_messages_title)).createView())
            editText {
                hintResource = R.string.last_messages_search
                setSingleLine(true)
                addTextChangedListener(object : TextWatcher {
                    // The text is trimmed, so "  a " searches "a" and whitespace-only input
                    // searches "".
                    override fun afterTextChanged(s: Editable?) = search(s?.toString().orEmpty().trim())
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }.lparams(matchParent, wrapContent) { horizontalMargin = padding }
            linearLayout {
                horizontalPadding = padding
                types.forEach { (type, label) ->
                    typeViews += textView {
                        setText(label)
                        // The tag carries the type, which the click compares to pick the selected
                        // label.
                        tag = type
                        gravity = Gravity.CENTER
                        setPadding(padding * 2, padding, padding * 2, padding)
                        onClick {
                            // The tapped label becomes selected and blue, and every other label
                            // becomes dark gray.
                            typeViews.forEach { v -> v.isSelected = v.tag == type; v.setTextColor(if (v.isSelected) Color.BLUE else Color.DKGRAY) }
                            onSelectType(type)
                        }
                        // All labels start dark gray with none selected, until the first tap.
                        setTextColor(Color.DKGRAY)
                    }
                }
            }.lparams(matchParent, wrapContent)
            lstMessage = ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                // With clipToPadding off, the 8dp top and bottom padding spaces the first and last
                // rows while rows still scroll through it.
                clipToPadding = false
                setPadding(0, padding, 0, padding)
            }.lparams(matchParent, 0, 1f)
        }.apply { layoutParams = ViewGroup.LayoutParams(matchParent, matchParent) }
    }

    /**
     * Returns the root built in init, so each call gives the same view.
     */
    override fun createView(): View = root
}
