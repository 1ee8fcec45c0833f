/*
 * Builds the feed screen's top bar: a row with a back button, a one-line title and a report
 * button, above a thin shadow strip that starts transparent. The title starts shifted up by one
 * bar height and slides into view as updateTitleOffset receives growing scroll positions from the
 * host screen. The back button finishes the activity directly, while the report button calls
 * callback.onReport. getToolbarView hands the shadow strip to the ToolbarUI base.
 */
package com.norletor.mahak.view.other.feeds

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.view.content.ContentCallback
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import views.finishActivity
import views.setDebouncedClickListener
import org.jetbrains.anko.dipF

class ToolbarFeedUI(context: Context, private val callback: ContentCallback): ToolbarUI(context) {

    private lateinit var txtTitle: AppCompatTextView
    private var pad8: Int = context.dip(8)
    /**
     * The bar height in pixels as a float; it sets the row height and is also the distance the
     * title travels.
     */
    private val toolH: Float = context.dipF(56)
    private lateinit var shadow: View
    private val containerView: View
    override fun createView(): View = containerView
    override fun getToolbarView(): View = shadow

    init {
        containerView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.background
                padding = pad8
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, R.style.ToolbarButton) {
                    imageResource = R.drawable.ic_back
                    setPadding(pad8, pad8, pad8, pad8)
                    supportImageTintList =
                        ColorStateList.valueOf(Color.BLACK)
                    // Closes the activity itself rather than going through the callback.
                    setOnClickListener {
                        context.finishActivity()
                    }
                }.lparams(wrapContent, wrapContent)

                txtTitle = ankoView({ AppCompatTextView(it) }, 0) {
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textSize = 16f
                    padding = dip(4)
                    // Hidden above the bar until the content is scrolled
                    translationY = -toolH
                }.lparams(0, wrapContent, 1f)
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, R.style.ToolbarButton) {
                    imageResource = R.drawable.ic_report
                    setPadding(pad8, pad8, pad8, pad8)
                    supportImageTintList =
                        ColorStateList.valueOf(Color.BLACK)
                    // A debounced listener, unlike the plain listener on the back button.
                    setDebouncedClickListener { callback.onReport() }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, toolH.toInt())

            // Starts at alpha 0 and is the view returned by getToolbarView.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    fun setTitleText(value: String?) {
        txtTitle.text = value
    }
    /**
     * Example with toolH = 168: scrollY 0 gives -168, scrollY 40 gives -128, and scrollY 168 or
     * more gives 0.
     */
    fun updateTitleOffset(scrollY: Int) {
        // Any positive scroll counts as visible, and the top position, 0 or less, counts as
        // hidden.
        setToolbarVisible(scrollY > 0)

        // The offset follows the scroll one to one, so the title moves down by as many pixels as
        // the content scrolls, clamped between one bar height above and its resting place.
        if (scrollY <= 0)
            txtTitle.translationY = -toolH
        else if (scrollY < toolH)
            txtTitle.translationY = scrollY - toolH
        else if (scrollY >= toolH)
            txtTitle.translationY = 0f
    }
}
