/*
 * Shows one profile entry as a horizontally centred column holding an icon, a white 14sp
 * description and a white 10sp title beneath it. The column's click handling and each child
 * observe a single item holder, and bindItem is the only thing that writes it. Binding a new item
 * reloads the icon, replaces both texts and swaps the click action.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import coil3.load
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Action
import extensions.setDebouncedClickListener
import observable.ObservableReportPost
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import resources.R

class ItemProfile2UI(context: Context): BaseAnkoView(context) {

    /**
     * Starts as null, and each observer below accepts null: the texts become empty and the click
     * listener is removed until an item with an action is bound.
     */
    private val item = ObservableReportPost<UserData.Item?>(null)

    val root = context.verticalLayout {
        gravity = Gravity.CENTER_HORIZONTAL
        item.observe { _, newItem ->
            if (newItem != null && newItem.action != null) {
                // The debounced listener is installed only when the item carries an action;
                // otherwise it is cleared so a reused view never fires the previous item's action.
                setDebouncedClickListener {
                    Action.prepareAction(context, newItem.action)
                }
            } else {
                setOnClickListener(null)
            }
        }
        imageView {
            item.observe { _, newItem ->
                load(newItem?.icon)
            }
        }
        // The description is the larger upper line; the title below it uses the smaller 10sp size.
        ankoView(::AppCompatTextView, 0) {
            textAppearance = R.style.ProfileItemText
            textSize = 14f
            textColor = Color.WHITE
            includeFontPadding = false
            item.observe { _, newItem -> text = newItem?.desc }
        }.lparams(wrapContent, wrapContent)
        ankoView(::AppCompatTextView, 0) {
            textAppearance = R.style.ProfileItemText
            textSize = 10f
            textColor = Color.WHITE
            includeFontPadding = false
            item.observe { _, newItem -> text = newItem?.title }
        }.lparams(wrapContent, wrapContent)
    }.apply {
        // verticalMargin applies 14dp to both top and bottom, spacing stacked entries apart.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
            verticalMargin = dip(14)
        }
    }

    override fun createView(): View {
        return root
    }

    /**
     * Passing null empties both texts and removes the click listener through the observers above.
     */
    fun bindItem(profileItem: UserData.Item?) {
        item.setValue(profileItem)
    }

}
