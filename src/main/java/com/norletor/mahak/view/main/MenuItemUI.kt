/*
 * Builds one clickable menu row in code: an icon, a title that takes the spare width, and a badge
 * that stays hidden until it has text. The whole view tree is built once, in init, and createView
 * hands back that same root every time. setMenuItem stores the item and then rebinds the views.
 * Because the views are reused, binding overwrites the click listener, title, icon, tint and badge
 * state on every call.
 */
package com.norletor.mahak.view.main

import app.ui.base.BaseAnkoView

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.norletor.mahak.R
import com.norletor.mahak.model.MenuItem
import extensions.getColorFromAttr
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class MenuItemUI(context: Context) : BaseAnkoView(context) {

    /**
     * Last item passed to setMenuItem, kept even when it is null.
     */
    private var menuItem: MenuItem? = null

    private lateinit var imgIcon: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtBadge: TextView

    private val root: View

    init {
        val padding = context.dip(8)
        val iconMargin = context.dip(16)
        val iconSize = context.dip(24)
        val badgeMinSize = context.dip(28)

        val layout: _LinearLayout = AnkoFactories.LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0))

        // Selectable background taken from the theme
        val attributes = layout.context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        // When the theme does not define selectableItemBackground, getResourceId returns the
        // default 0, and setBackgroundResource(0) leaves the row with no background.
        val backgroundRes = attributes.getResourceId(0, 0)
        // The typed array must be recycled only after the resource id has been read from it.
        attributes.recycle()
        layout.setBackgroundResource(backgroundRes)

        layout.gravity = Gravity.CENTER_VERTICAL

        layout.setPadding(padding, padding, padding, padding)


        // Icon
        val icon = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0), null, 0)
        AnkoInternals.addView(layout, icon)
        val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        iconParams.horizontalMargin = iconMargin
        icon.layoutParams = iconParams
        imgIcon = icon


        //Title
        val title = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0))
        title.textAppearance = R.style.MenuItemTitle
        title.textColor = title.context.getColorFromAttr(R.attr.menuItemTextColor)

        title.includeFontPadding = false
        title.horizontalPadding = padding

        title.textSize = 17.0f

        AnkoInternals.addView(layout, title)
        // A width of 0 with weight 1 lets the title take all width left over after the fixed 24dp
        // icon and the badge, so the badge sits at the end of the row.
        txtTitle = layout.lparams(title, 0, wrapContent, 1.0f)


        // Badge
        val badge = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layout), 0))
        badge.textColor = -1
        badge.textAppearance = R.style.MenuItemBadge

        badge.minWidth = badgeMinSize
        badge.minHeight = badgeMinSize

        badge.includeFontPadding = false

        // The badge starts GONE so that rows without a badge reserve no space for it; bindItem
        // makes it visible only when badgeText is not null.
        badge.visibility = View.GONE

        AnkoInternals.addView(layout, badge)
        txtBadge = badge

        AnkoInternals.addView(context, layout)
        // The row fills the parent's width and has a fixed height of 52dp.
        layout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, layout.context.dip(52))
        root = layout
    }

    override fun createView(): View {
        return root
    }

    private fun bindItem(menuItem: MenuItem?){
        // A null item changes nothing, so the row keeps whatever the previous bind showed,
        // including its click listener.
        menuItem?.also { item ->
           createView().setOnClickListener (item.listener)

            txtTitle.text = context.getString(item.titleRes)

            imgIcon.imageResource = item.iconRes
            // Only a positive colour resource id tints the icon. Any other value clears the tint
            // so a rebound row does not keep the previous item's colour.
            if(item.iconColorRes > 0){
                imgIcon.supportImageTintList = ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(imgIcon.context, item.iconColorRes)
                )
            }else{
                imgIcon.supportImageTintList = null
            }

            if(item.badgeText == null){
                txtBadge.visibility = View.GONE
            }else{
                txtBadge.visibility = View.VISIBLE
                txtBadge.text = item.badgeText
            }

        }
    }

    fun setMenuItem(menuItem: MenuItem?) {
        this.menuItem = menuItem
        // The item is stored before binding, so the stored field and the shown views always refer
        // to the same item, even when it is null.
        bindItem(menuItem)
    }

}
