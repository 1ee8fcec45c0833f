/*
 * Builds one clickable row that shows a tip's icon and title, and hands the tip to the callback
 * when the row is tapped. The views are created once in init, and createView returns the root.
 * setTip stores the current tip and rebinds the views. The click handler reads that stored tip, so
 * a row that never got a tip, or got null, ignores taps.
 */
package com.norletor.mahak.view.other.tips

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.error
import com.norletor.mahak.R
import com.norletor.mahak.model.Tip
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ItemTipUI(context: Context, private val callback: (Tip) -> Unit) : BaseAnkoView(context) {

    private lateinit var txtTitle: TextView
    private lateinit var imgIcon: AppCompatImageView

    private val root: View

    private var tip: Tip? = null

    /**
     * A null tip clears both the icon and the text, so nothing from an earlier tip stays on
     * screen.
     */
    private fun bindTip(tip: Tip?) {
        if (tip == null) {
            imgIcon.setImageDrawable(null)
            txtTitle.text = null
            return
        }

        txtTitle.text = tip.title
        // Coil loads the icon asynchronously, and if the load fails the drawable z2 is shown
        // instead.
        imgIcon.load(tip.icon) {
            error(R.drawable.z2)
        }
    }

    private fun onItemClicked(view: View) {
        // The callback runs only for a non-null tip, and receives that tip.
        this.tip?.also(callback)
    }
    override fun createView(): View = root

    fun setTip(value: Tip?) {
        tip = value
        bindTip(value)
    }

    init {
        val padding = context.dip(8)
        val iconSize = context.dip(28)

        root = context.linearLayout {
            // Resolves the theme's selectable background. getResourceId returns 0 when the
            // attribute is missing, and setBackgroundResource(0) then leaves no background. The
            // TypedArray must be recycled once it has been read.
            val attrs = this.context.obtainStyledAttributes(intArrayOf(AppCompatR.attr.selectableItemBackground))
            val resourceId = attrs.getResourceId(0, 0)
            attrs.recycle()
            setBackgroundResource(resourceId)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            setOnClickListener(::onItemClicked)

            imgIcon = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
            }.lparams(width = iconSize, height = iconSize) {
                margin = padding
            }

            // A title longer than two lines is cut off with an ellipsis at the end.
            txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setPadding(padding, padding, padding, padding)
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }
}
