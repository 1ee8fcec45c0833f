package com.norletor.mahak.view.school.lesson.chat.last

import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Gi.a_2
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

/**
 * Toolbar row of back button, centred title/subtitle column and a trailing spacer, with a shadow
 * line below it.
 */
class ToolbarLastMessageChildUI(
    context: Context,
    title:String?=null,
    subtitle:String?=null
): ToolbarLastMessageBaseUI(context, title, subtitle) {

    private lateinit var shadow: View
    private val rootView : View

    init {
        val spacing = s0_2.c(context, 8)
        val internals = a_2.a
        val container = d_2.a.g().invoke(internals.e(context, 0))

        val toolbarRow = l0_2.a.I().invoke(internals.e(internals.d(container), 0))
        q0_2.c(toolbarRow, spacing)
        toolbarRow.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = StyleRes.toolbar_button
        val backButton = AppCompatImageView(internals.e(internals.d(toolbarRow), buttonStyle), null, buttonStyle)
        v0_2.d(backButton, DrawableRes.ic_back)
        backButton.setPadding(spacing, spacing, spacing, spacing)
        backButton.setOnClickHandler { context.invokeBackPressed() }
        internals.c(toolbarRow, backButton)
        toolbarRow.a(backButton, p0_2.b(), p0_2.b())

        val titleColumn = d_2.a.g().invoke(internals.e(internals.d(toolbarRow), 0))
        q0_2.c(titleColumn, spacing)
        titleColumn.gravity = Gravity.CENTER_HORIZONTAL

        val titleView = AppCompatTextView(internals.e(internals.d(titleColumn), 0))
        q0_2.f(titleView, StyleRes.toolbar_title)
        titleView.includeFontPadding = false
        v0_2.e(titleView, true)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textSize = 16f
        v0_2.f(titleView, -1)
        titleView.text = this@ToolbarLastMessageChildUI.title.value
        // A null or empty title is hidden so it takes no height in the column. The same rule runs
        // on every change, so visibility always follows the current value.
        titleView.visibility = if (this@ToolbarLastMessageChildUI.title.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        this@ToolbarLastMessageChildUI.title.observe { oldValue, newValue ->
            titleView.text = newValue
            titleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(titleColumn, titleView)
        titleColumn.a(titleView, p0_2.b(), p0_2.b())

        val subtitleView = AppCompatTextView(internals.e(internals.d(titleColumn), 0))
        q0_2.f(subtitleView, StyleRes.toolbar_subtitle)
        subtitleView.includeFontPadding = false
        v0_2.f(subtitleView, -1)
        subtitleView.textSize = 10f
        v0_2.e(subtitleView, true)
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.text = this@ToolbarLastMessageChildUI.subtitle.value
        // Same rule as the title: a null or empty subtitle is hidden.
        subtitleView.visibility = if (this@ToolbarLastMessageChildUI.subtitle.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        this@ToolbarLastMessageChildUI.subtitle.observe { oldValue, newValue ->
            subtitleView.text = newValue
            subtitleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(titleColumn, subtitleView)
        titleColumn.a(subtitleView, p0_2.b(), p0_2.b())

        internals.c(toolbarRow, titleColumn)
        // Width 0 with weight 1 gives the column all space left between the back button and the
        // spacer. Longer text is cut at the end on one line.
        titleColumn.layoutParams = LinearLayout.LayoutParams(0, p0_2.b(), 1f).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        // Empty image view with the back button's style and padding
        val spacer = AppCompatImageView(internals.e(internals.d(toolbarRow), buttonStyle), null, buttonStyle)
        spacer.setPadding(spacing, spacing, spacing, spacing)
        // The spacer has the back button's width, so the weighted column sits in the row's centre.
        // Without it, titles shift toward the end.
        internals.c(toolbarRow, spacer)
        toolbarRow.a(spacer, p0_2.b(), p0_2.b())

        internals.c(container, toolbarRow)
        container.a(toolbarRow, p0_2.a(), s0_2.c(container.context, 56))

        val shadowLine = U.a.L0().invoke(internals.e(internals.d(container), 0))
        v0_2.b(shadowLine, DrawableRes.classroom_toolbar_bg_chat_child)
        // Starts fully transparent. It is only reachable through shadowView() for whoever fades it
        // in.
        shadowLine.alpha = 0f
        internals.c(container, shadowLine)
        shadowLine.layoutParams = LinearLayout.LayoutParams(p0_2.a(), s0_2.c(container.context, 6)).apply {
            topMargin = spacing
        }
        shadow = shadowLine

        internals.b(context, container)
        container.layoutParams = ViewGroup.MarginLayoutParams(
            p0_2.a(),
            p0_2.b()
        )
        // Built once in init, so createView() returns the same view on every call.
        rootView = container

    }

    override fun createView(): View = rootView

    override fun shadowView(): View = shadow

}
