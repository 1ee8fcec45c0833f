/*
 * Builds one row for a message the current user sent: a padded bubble at the row's start, holding
 * the body text and a small date line under it, both white on the primary colour. bindContact
 * fills both texts from the contact, and a null contact leaves both empty.
 */
package com.norletor.mahak.view.other.contact

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.AppUtils
import com.norletor.mahak.model.Contact
import drawable.roundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * A message of the current user in the contact thread: a bubble in the primary colour at the start
 * of the row, without an avatar (the other side's rows, ItemContactUserUI, carry theirs).
 */
class ItemContactMeUI(context: Context) : ItemContactUI(context) {

    private lateinit var bodyView: TextView
    private lateinit var dateView: TextView
    private val rootView: View

    override fun createView(): View = rootView

    override fun bindContact(contact: Contact?) {
        bodyView.text = contact?.body
        // createdAt is in seconds
        dateView.text = contact?.let { AppUtils.formatJalaliDateTime(it.createdAt * 1000L) }
    }

    init {
        // One 16dp value pads the bubble on all four sides, and 20dp is the radius of its rounded
        // corners.
        val space = context.dip(16)
        val round = context.dipF(20f)
        rootView = context.linearLayout {
            // START puts the bubble at the row's start edge, which is the right side in a
            // right-to-left layout.
            gravity = Gravity.START
            // The bubble wraps its content and keeps a 56dp end margin, so a long message still
            // stops short of the row's far edge.
            verticalLayout {
                background = roundDrawable {
                    fillColor = colorPrimary
                    setCornerRadii(floatArrayOf(round, 0f, round, round))
                }
                setPadding(space, space, space, space)
                bodyView = ankoView({ AppCompatTextView(it) }, 0) { setTextColor(Color.WHITE) }
                dateView = ankoView({ AppCompatTextView(it) }, 0) {
                    textSize = 10f
                    setTextColor(Color.WHITE)
                }
                // Aligns the date with the bubble's end, while the body keeps the default start
                // alignment.
                dateView.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply { gravity = Gravity.END }
            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply { marginEnd = context.dip(56) }
        }.apply {
            // The row spans the full width, with a 16dp margin at each side and a 10dp margin
            // above and below.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                horizontalMargin = context.dip(16)
                verticalMargin = context.dip(10)
            }
        }
    }
}
