/*
 * Builds a toolbar view tree by hand with Anko's internal factories and keeps it ready for the
 * base class to use. A vertical container holds a 56dp row (a back button, a weighted
 * title/subtitle column, and an empty spacer) and, under it, a 6dp shadow line that starts fully
 * transparent. The title and subtitle views show the base class's observable values when built,
 * then follow every later change, and hide whenever a value is null or empty. The whole tree is
 * built once in init, so createView and shadowView always hand back the same instances.
 */
package com.norletor.mahak.view.school.lesson.chat.last

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.DrawableRes
import app.ui.StyleRes
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

class ToolbarLastMessageChildUI(
    context: Context,
    title:String?=null,
    subtitle:String?=null
): ToolbarLastMessageBaseUI(context, title, subtitle) {

    /**
     * Set once in init to the transparent line under the toolbar row, and exposed through
     * shadowView.
     */
    private lateinit var shadow: View
    private val rootView : View

    init {
        // 8dp in pixels, reused for the row and column padding, the padding on both image views,
        // and the shadow line's top margin.
        val spacing = context.dip(8)
        val internals = AnkoInternals
        val container = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0))

        val toolbarRow = AnkoFactories.LINEAR_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        toolbarRow.horizontalPadding = spacing
        toolbarRow.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = StyleRes.toolbar_button
        val backButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(toolbarRow), buttonStyle), null, buttonStyle)
        backButton.imageResource = DrawableRes.ic_back
        backButton.setPadding(spacing, spacing, spacing, spacing)
        // Tapping back sends a back press to the hosting context instead of closing anything
        // itself.
        backButton.setOnClickHandler { context.invokeBackPressed() }
        internals.addView(toolbarRow, backButton)
        toolbarRow.lparams(backButton, wrapContent, wrapContent)

        val titleColumn = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(toolbarRow), 0))
        titleColumn.horizontalPadding = spacing
        titleColumn.gravity = Gravity.CENTER_HORIZONTAL

        val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(titleColumn), 0))
        titleView.textAppearance = StyleRes.toolbar_title
        titleView.includeFontPadding = false
        titleView.singleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textSize = 16f
        // -1 is the ARGB int 0xFFFFFFFF, so the title is drawn in opaque white.
        titleView.textColor = -1
        titleView.text = this@ToolbarLastMessageChildUI.title.value
        // Sets the first state before observing, so the view is right even if the value never
        // changes; the observer below then mirrors each new value.
        titleView.visibility = if (this@ToolbarLastMessageChildUI.title.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        this@ToolbarLastMessageChildUI.title.observe { oldValue, newValue ->
            titleView.text = newValue
            titleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(titleColumn, titleView)
        titleColumn.lparams(titleView, wrapContent, wrapContent)

        val subtitleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(titleColumn), 0))
        subtitleView.textAppearance = StyleRes.toolbar_subtitle
        subtitleView.includeFontPadding = false
        subtitleView.textColor = -1
        subtitleView.textSize = 10f
        subtitleView.singleLine = true
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.text = this@ToolbarLastMessageChildUI.subtitle.value
        subtitleView.visibility = if (this@ToolbarLastMessageChildUI.subtitle.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        this@ToolbarLastMessageChildUI.subtitle.observe { oldValue, newValue ->
            subtitleView.text = newValue
            subtitleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(titleColumn, subtitleView)
        titleColumn.lparams(subtitleView, wrapContent, wrapContent)

        internals.addView(toolbarRow, titleColumn)
        // Width 0 with weight 1 lets the column take all the row space left between the back
        // button and the spacer.
        titleColumn.layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1f).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        // Empty image view with the back button's style and padding
        val spacer = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(toolbarRow), buttonStyle), null, buttonStyle)
        spacer.setPadding(spacing, spacing, spacing, spacing)
        internals.addView(toolbarRow, spacer)
        toolbarRow.lparams(spacer, wrapContent, wrapContent)

        internals.addView(container, toolbarRow)
        // The row fills the width at a fixed 56dp height.
        container.lparams(toolbarRow, matchParent, container.context.dip(56))

        val shadowLine = AnkoFactories.VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(container), 0))
        shadowLine.backgroundResource = DrawableRes.classroom_toolbar_bg_chat_child
        // Starts invisible; only shadowView exposes it, so anything that shows the shadow has to
        // change this alpha through that reference.
        shadowLine.alpha = 0f
        internals.addView(container, shadowLine)
        shadowLine.layoutParams = LinearLayout.LayoutParams(matchParent, container.context.dip(6)).apply {
            topMargin = spacing
        }
        shadow = shadowLine

        internals.addView(context, container)
        // Set after the container is added, so whatever parent takes createView's view gets these
        // match-width, wrap-height params.
        container.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            wrapContent
        )
        rootView = container

    }

    override fun createView(): View = rootView

    override fun shadowView(): View = shadow

}
