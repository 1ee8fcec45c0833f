/*
 * Builds one menu row in code: an icon, a title that fills the remaining width and an optional
 * badge at the end, all on the theme's selectable background. The views are created once in init
 * and kept in lateinit fields. setItem stores a MenuItem, and bindItem copies its click listener,
 * title, icon, tint and badge onto those views. A null item leaves the views as they were last
 * bound.
 */
package com.norletor.mahak.view.other

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.MenuItem
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import design.R as DesignR

class MenuItemUI(context: Context) : BaseAnkoView(context) {
    private val root: View
    private lateinit var txtTitle: TextView
    private lateinit var imgIcon: AppCompatImageView
    private lateinit var txtBadge: TextView

    private var item: MenuItem? = null

    init {
        val PAD_V = context.dip(4)
        val PAD_H = context.dip(8)
        val ICON_SIZE = context.dip(24)
        val BADGE_SIZE = context.dip(24)

        root = context.linearLayout {
            // Use the theme's selectable item background for the touch feedback
            val ta = this.context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            // If the theme gives no value, the id is 0 and setBackgroundResource(0) leaves the row
            // without a background. recycle hands the array back and must come only after the id
            // is read.
            val resId = ta.getResourceId(0, 0)
            ta.recycle()
            setBackgroundResource(resId)

            gravity = Gravity.CENTER_VERTICAL
            horizontalPadding = PAD_H
            verticalPadding = PAD_V

            // The icon is 24dp square, with a 28dp margin before it and a 4dp margin after it.
            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {

            }.lparams(ICON_SIZE, ICON_SIZE) {
                marginEnd = dip(4)
                marginStart = dip(28)
            }.also { imgIcon = it }

            // A width of 0 with weight 1 makes the title take all the space left by the icon and
            // badge, which keeps the badge at the row's end.
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textColor = Color.BLACK
                horizontalPadding = PAD_H
                verticalPadding = PAD_V
            }.lparams(0, wrapContent, 1f).also { txtTitle = it }

            // The badge starts GONE and is at least 24dp square. bindItem shows it only when
            // badgeText is non-null.
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textColor = Color.WHITE
                textSizeDimen = DesignR.dimen.text_size_badge
                minWidth = BADGE_SIZE
                minHeight = BADGE_SIZE
                includeFontPadding = false
                visibility = View.GONE
            }.also { txtBadge = it }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun bindItem(item: MenuItem?) {
        // setItem has already set the field to null by this point, but the views keep the previous
        // item's content.
        item ?: return

        // The listener goes on the whole row, not on the title or the icon alone.
        createView().setOnClickListener(item.listener)
        txtTitle.text = context.getString(item.titleRes)
        imgIcon.imageResource = item.iconRes

        // Resource ids are positive, so 0 or less means no tint: the tint list is cleared and the
        // icon keeps its own colors.
        if (item.iconColorRes > 0)
            imgIcon.supportImageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        imgIcon.context,
                        item.iconColorRes
                    )
                )
        else
            imgIcon.supportImageTintList = null

        if (item.badgeText == null)
            txtBadge.visibility = View.GONE
        else {
            txtBadge.visibility = View.VISIBLE
            txtBadge.text = item.badgeText
        }
    }

    fun setItem(value: MenuItem?) {
        item = value

        // Binding uses the views assigned in init, so it can be called any time after
        // construction.
        bindItem(item)
    }

    override fun createView(): View {
        return root
    }

}
