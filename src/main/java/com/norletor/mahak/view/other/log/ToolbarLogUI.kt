/*
 * Builds the log dialog's toolbar in code with Anko: a 56dp row holding a close button, a tag
 * filter spinner, an auto-scroll toggle and a clear button, above a 6dp shadow strip. User actions
 * are forwarded to the ToolbarListener given to the constructor. The auto-scroll flag lives in an
 * ObservableBoolean that the toggle button both flips and mirrors. The whole view tree is built
 * once in init; createView returns it and getToolbarView returns the shadow strip.
 */
package com.norletor.mahak.view.other.log

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.R
import com.norletor.mahak.core.ui.R as CoreR
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import drawables.circleDrawable
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import observable.ObservableBoolean
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarLogUI(ctx: Context, callback: ToolbarListener) : ToolbarUI(ctx) {
    /**
     * Starts true, matching the toggle's initial selected state; enableAutoScroll reads and writes
     * go through this same observable that the toggle observes.
     */
    private val autoScroll = ObservableBoolean(true)
    var enableAutoScroll by autoScroll
    private lateinit var shadow: View
    private val rootView: View

    init {
        // 8dp converted to pixels, reused as padding for the row and its icons.
        val iconPadding = ctx.dip(8)
        rootView = ctx.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                padding = iconPadding
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, R.style.ToolbarIconButton) {
                    imageResource = R.drawable.ic_close
                    padding = iconPadding
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    setOnClickHandler {
                        callback.closeDialog()
                    }
                }.lparams(width = wrapContent, height = wrapContent)
                // Zero-width space with weight 1 takes all free width, pushing the spinner and the
                // remaining buttons to the right edge.
                space().lparams(width = 0, height = dip(1), weight = 1f)
                ankoView({ Spinner(it) }, CoreR.style.ToolbarSpinner) {
                    padding = dip(8)
                    gravity = Gravity.CENTER
                    // Spinner position i is shown with filterNames[i] and maps to tagGroups[i], so
                    // both arrays must keep the same length and order.
                    adapter = ArrayAdapter(ctx, CoreR.layout.spinner_item, filterNames)
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        // Starts at 0 so the selection the spinner reports for the first item when
                        // it is attached does not fire a callback; only a real change does, e.g.
                        // picking api sends listOf("Api") and returning to all sends an empty
                        // list.
                        private var selectedIndex = 0
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            if (selectedIndex != position) {
                                selectedIndex = position
                                callback.onTagsSelected(tagGroups[position])
                            }
                        }
                    }
                }.lparams(width = dip(120), height = wrapContent)
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, R.style.ToolbarIconButton) {
                    imageResource = R.drawable.ic_auto_scroll
                    padding = iconPadding
                    background = circleDrawable {
                        setFillColorRes(R.color.auto_scroll_background)
                    }
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    // Hidden from the start, though its click handler and state observer below are
                    // still set up.
                    visibility = View.GONE
                    isSelected = true
                    setDebouncedClickListener {
                        // Only flips the flag; the observer below then updates isSelected.
                        enableAutoScroll = !enableAutoScroll
                    }
                    // mirror the auto-scroll state on the toggle button
                    autoScroll.observe { _, selected ->
                        isSelected = selected
                    }
                }.lparams(width = wrapContent, height = wrapContent)
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, R.style.ToolbarIconButton) {
                    imageResource = R.drawable.ic_clear
                    padding = iconPadding
                    supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                    setDebouncedClickListener {
                        callback.clearLogs()
                    }
                }.lparams(width = wrapContent, height = wrapContent)
            }.lparams(width = matchParent, height = dip(56))

            // Kept in a field so getToolbarView can return it; it starts fully transparent.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0f
            }.lparams(width = matchParent, height = dip(6))
        }.apply {
            // Gives the root explicit margin-capable params: full width, height wrapping the row
            // and shadow.
            layoutParams = ViewGroup.MarginLayoutParams(
                matchParent,
                wrapContent
            )
        }
    }

    override fun createView(): View = rootView
    override fun getToolbarView(): View = shadow

    /**
     * LogDialog implements this to receive the toolbar's filter, clear and close actions.
     */
    interface ToolbarListener {
        fun onTagsSelected(tags: List<String>)
        fun clearLogs()
        fun closeDialog()
    }

    companion object {
        /**
         * Tag lists indexed by spinner position: index 0 is an empty list, index 1 holds the
         * single tag Api.
         */
        private val tagGroups = arrayOf<List<String>>(
            listOf(), listOf("Api")
        )
        private val filterNames = arrayOf("all", "api")
    }
}
