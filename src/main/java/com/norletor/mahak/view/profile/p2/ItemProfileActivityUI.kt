/*
 * Renders one activity tile as a centred column holding an icon, a 14sp count and a 10sp label.
 * bind copies the item's icon and label into local holders and ties the count holder to the item's
 * own value property. Later count changes therefore reach the text without calling bind again.
 * Each view reads its holder's current value when built and then observes it.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.ProfileActivityItem
import extensions.setOnClickHandler
import observable.IntObservable
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import resources.R

class ItemProfileActivityUI(context: Context): BaseAnkoView(context) {

    /**
     * Kept as the last item passed to bind, including null.
     */
    private var currentItem: ProfileActivityItem? = null

    private val drawableRes = IntObservable()
    private val label = ObservableText()
    private var valueCount = IntObservable()

    /**
     * A null item only clears the click handler on the root; the icon, label and count keep
     * whatever was last bound.
     */
    fun bind(item: ProfileActivityItem?) {
        this.currentItem = item
        item?.let {
            drawableRes.setValue(it.drawableResId)
            label.setValue(it.label)
            // Ties the count to the item's own observable, so a setValue on that property
            // elsewhere updates this tile's number.
            valueCount.bindTo(it.valueProperty)
            // The handler is attached to the whole column, so a tap anywhere on the tile runs the
            // item's action.
            createView().setOnClickHandler(item.action)
        } ?: run {
            createView().setOnClickHandler(null)
        }
    }

    val root =
        context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            imageView {
                // Resource id 0 means no resource, so the initial read skips non-positive ids;
                // later changes arrive through the observer.
                if (drawableRes.value > 0) {
                    imageResource = drawableRes.value
                }
                drawableRes.observe { _, resId -> imageResource = resId }
            }

            ankoView(::AppCompatTextView, 0) {
                textAppearance = R.style.ProfileItemText
                textSize = 14f
                textColor = Color.WHITE
                includeFontPadding = false

                // Shows the current count immediately, then follows changes; for example a count
                // of 12 is displayed as "12".
                text = valueCount.value.toString()
                valueCount.observe { _, count -> text = count.toString() }
            }.lparams(wrapContent, wrapContent)

            ankoView(::AppCompatTextView, 0) {
                textAppearance = R.style.ProfileItemText
                textSize = 10f
                textColor = Color.WHITE
                includeFontPadding = false

                text = label.value
                label.observe { _, newLabel -> text = newLabel }
            }.lparams(wrapContent, wrapContent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                verticalMargin = dip(14)
            }
        }


    override fun createView(): View {
        return root
    }
}
