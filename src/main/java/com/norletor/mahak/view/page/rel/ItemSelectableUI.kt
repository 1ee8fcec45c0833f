/*
 * Builds one selectable row, a rounded 40dp image beside a title and a description, and binds it
 * to a SelectableItem. Assigning selectedItem detaches the row's observer from the previous item.
 * bindContent then pushes the new item's text and picture into three ObservableText holders, whose
 * observers set up in init update the views. Tapping the row flips the item's isSelected value.
 * The row watches that value through selectionObserver, reports the item to the SelectionCallback
 * and marks its root view selected or not.
 */
package com.norletor.mahak.view.page.rel

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.ui.base.BaseAnkoView
import coil3.load
import com.norletor.mahak.model.SelectableItem
import drawable.roundDrawable
import extensions.runIfFalse
import extensions.runIfTrue
import extensions.setOnClickHandler
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import selection.SelectionCallback
import app.ui.ColorRes
import ui.StyleRes
import app.ui.widget.RoundedImageView

class ItemSelectableUI<T : SelectableItem>(
    context: Context,
    private val callback : SelectionCallback
) : BaseAnkoView(context) {
    /**
     * Runs on each isSelected change. For a non-null value with an item bound, it calls
     * onSelectionChanged(item) first, for false as well as true, then sets the root's selected
     * state from the value. With no item bound it only clears the selected state; createView here
     * just returns the root built in init.
     */
    private val selectionObserver = CallbackObserver { selected ->
        if (selected != null) {
            selectedItem?.let { item ->
                callback.onSelectionChanged(item)
                selected.runIfTrue {
                    createView().isSelected = true
                }.runIfFalse { createView().isSelected = false }
            } ?: run { createView().isSelected = false }
        } else {
            createView().isSelected = false
        }

    }
    private val titleData = ObservableText()
    private val descData = ObservableText()
    private val picData = ObservableText()
    var position = -1
    /**
     * The setter drops the observer from the old item before replacing the field; otherwise
     * toggling the row's former item would still update this row and fire the callback.
     */
    var selectedItem: SelectableItem? = null
        set(value) {
            field?.let { it.isSelected.removeObserver(selectionObserver) }
            field = value
            bindContent(value)
        }
    private val rootView: View

    init {
        val pad8 = context.dip(8)
        val r_img = context.dip(40)
        rootView = with(context) {
            linearLayout {
                background = roundDrawable {
                    setFillColorStateListRes(ColorRes.selectableBackground)
                }
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = pad8
                verticalPadding = pad8
                setOnClickHandler {
                    // Toggles the bound item's flag, treating an unset value as false: null
                    // becomes true and true becomes false. Does nothing when no item is bound.
                    selectedItem?.let { item ->
                        item.isSelected.setValue(item.isSelected.value?.not() ?: true)
                    }
                }
                ankoView({ RoundedImageView(it) }, theme = 0) {
                    background = roundDrawable {
                        setCornerRadius(dip(5f))
                        setFillColorRes(ColorRes.secondaryText)
                    }
                    radius = dip(5f).toFloat()
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Reloads the image whenever bindContent sets a new picture value, including
                    // the null set when the item is cleared.
                    picData.observe { oldValue, newValue ->
                        load(newValue)
                    }
                }.lparams(r_img, r_img) {
                    margin = pad8
                }
                // Its lparams give it zero width with weight 1, so the text column fills the space
                // left in the row after the image and its margins.
                verticalLayout {
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.itemTitle
                        // Set after textAppearance so this 14sp size overrides any size the style
                        // carries; the description below uses the same order.
                        textSize = 14f
                        isSingleLine = true
                        includeFontPadding = false
                        titleData.observe { oldValue, newValue ->
                            text = newValue
                        }
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StyleRes.itemDescription
                        textSize = 14f
                        isSingleLine = true
                        includeFontPadding = false
                        textColorResource = ColorRes.secondaryText
                        descData.observe { oldValue, newValue ->
                            text = newValue
                        }
                    }.lparams(wrapContent, wrapContent)
                    // container params
                }.lparams(0, wrapContent, 1f) {
                    margin = pad8
                }
            }
        }.apply {
            // main container params
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, dip(62))
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * A null item clears all three holders and registers no selection observer.
     */
    private fun bindContent(content: SelectableItem?) {
        if (content == null) {
            titleData.set(null)
            descData.set(null)
            picData.set(null)
            return
        }
        titleData.set(content.title)
        descData.set(content.desc)
        picData.set(content.pic)

        // observe the selection state with the hosting activity's lifecycle
        ((context as? FragmentActivity))?.let {
            // The observer is registered only when the context is a FragmentActivity; under any
            // other context the row never reacts to selection changes. Removing the activity's
            // observers first keeps a rebind of the same item from adding selectionObserver twice.
            content.isSelected
                .removeObservers(it)
            content
                .isSelected
                .observe(it, selectionObserver)
        }
    }

    /**
     * Wraps the lambda in an androidx Observer so the same instance can be added in bindContent
     * and removed by reference in the selectedItem setter.
     */
    private class CallbackObserver(
        private val callback: (Boolean?) -> Unit
    ) : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            callback(value)
        }
    }
}
