package com.norletor.mahak.view.main

import Ei.F0_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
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

/**
 * The row is built once in init, and setMenuItem rebinds the same views, so one instance can show
 * different items in turn.
 */
class MenuItemUI(context: Context) : BaseAnkoView(context) {

    private var menuItem: MenuItem? = null

    private lateinit var imgIcon: AppCompatImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtBadge: TextView

    private val root: View

    init {
        val padding = s0_2.c(context, 8)
        val iconMargin = s0_2.c(context, 16)
        val iconSize = s0_2.c(context, 24)
        val badgeMinSize = s0_2.c(context, 28)

        val layout: F0_2 = l0_2.I()(a_2.e(context, 0))

        // Selectable background taken from the theme
        val attributes = layout.context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        // Index 0 is the only attribute requested. If the theme does not define it, the id is 0,
        // and setBackgroundResource(0) leaves the row with no background.
        val backgroundRes = attributes.getResourceId(0, 0)
        // The TypedArray must be recycled after reading; the resource id is a plain int and stays
        // valid afterwards.
        attributes.recycle()
        layout.setBackgroundResource(backgroundRes)

        layout.gravity = Gravity.CENTER_VERTICAL

        layout.setPadding(padding, padding, padding, padding)


        // Icon
        val icon = AppCompatImageView(a_2.e(a_2.d(layout), 0), null, 0)
        a_2.c(layout, icon)
        val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        p0_2.c(iconParams, iconMargin)
        icon.layoutParams = iconParams
        imgIcon = icon


        //Title
        val title = AppCompatTextView(a_2.e(a_2.d(layout), 0))
        q0_2.f(title, R.style.MenuItemTitle)
        q0_2.g(title, R.attr.menuItemTextColor)

        title.includeFontPadding = false
        q0_2.c(title, padding)

        title.textSize = 17.0f

        a_2.c(layout, title)
        txtTitle = layout.b(title, 0, p0_2.b(), 1.0f)


        // Badge
        val badge = AppCompatTextView(a_2.e(a_2.d(layout), 0))
        v0_2.f(badge, -1)
        q0_2.f(badge, R.style.MenuItemBadge)

        badge.minWidth = badgeMinSize
        badge.minHeight = badgeMinSize

        badge.includeFontPadding = false

        // The badge stays hidden until bindItem receives an item whose badgeText is not null.
        badge.visibility = View.GONE

        a_2.c(layout, badge)
        txtBadge = badge

        a_2.b(context, layout)
        layout.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), s0_2.c(layout.context, 52))
        root = layout
    }

    override fun createView(): View {
        return root
    }

    private fun bindItem(menuItem: MenuItem?){
        // A null item changes nothing, so the listener, title, icon and badge keep whatever was
        // bound last.
        menuItem?.also { item ->
           createView().setOnClickListener (item.listener)

            txtTitle.text = context.getString(item.titleRes)

            v0_2.d(imgIcon, item.iconRes)
            // Only a positive colour id applies a tint. Any other value clears the tint, so a
            // reused row never keeps the previous item's colour.
            if(item.iconColorRes > 0){
                imgIcon.supportImageTintList = ColorStateList.valueOf(
                    W1.a_2.c(imgIcon.context, item.iconColorRes)
                )
            }else{
                imgIcon.supportImageTintList = null
            }

            // Visibility is set in both branches so a reused row hides a badge left over from an
            // earlier item.
            if(item.badgeText == null){
                txtBadge.visibility = View.GONE
            }else{
                txtBadge.visibility = View.VISIBLE
                txtBadge.text = item.badgeText
            }

        }
    }

    fun setMenuItem(menuItem: MenuItem?) {
        // The item is stored before binding, but bindItem works only from its argument.
        this.menuItem = menuItem
        bindItem(menuItem)
    }

}
