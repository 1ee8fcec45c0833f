package com.norletor.mahak.view.school.lesson.chat

import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2
import Gi.a_2
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.ClickCallback
import com.norletor.mahak.model.message.MessageGroup
import com.norletor.mahak.view.message.chat.ToolbarChatBaseUI
import ui.ripple.RoundedDrawable
import drawables.createRoundedDrawable
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import res.drawable
import res.style

class ToolbarLessonChatChildUI(
    context: Context,
    isPrivateChate: Boolean,
    title: String?,
    subtitle: String?,
    callback: ClickCallback
) : ToolbarChatBaseUI(context, title, subtitle) {

    private lateinit var btnLive: ImageView
    private val rootView: View
    private lateinit var shadow: View
    private val shadowDrawable: RoundedDrawable = context.createRoundedDrawable()
    // Header fill color once the content is scrolled
    private val shadowColor = -570425345
    private var scrollState = 0

    /**
     * Returns the shadow line under the header, not the bar itself.
     */
    override val toolbarView: View
        get() = shadow

    override fun createView(): View = rootView

    init {
        val padding = s0_2.c(context, 8)
        val avatarSize = s0_2.c(context, 40)
        val layouts = d_2.a
        val internals = a_2.a

        val rootLayout = layouts.g()(internals.e(context, 0)) as F0_2

        val header = layouts.g()(internals.e(internals.d(rootLayout), 0)) as F0_2
        // Shared with onScrolled, which changes its fill color and invalidates it on each state
        // flip.
        header.background = shadowDrawable
        // Spacer under the status bar
        header.a(x0_2.b(header), p0_2.a(), getStatusBarHeight(context))

        val bar = l0_2.a.I()(internals.e(internals.d(header), 0)) as F0_2
        q0_2.c(bar, padding)
        bar.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = style.toolbarButton
        val closeButton = AppCompatImageView(internals.e(internals.d(bar), buttonStyle), null, buttonStyle)
        v0_2.d(closeButton, drawable.ic_close)
        closeButton.setPadding(padding, padding, padding, padding)
        closeButton.setOnClickHandler {
            context.invokeBackPressed()
        }
        internals.c(bar, closeButton)
        bar.a(closeButton, p0_2.b(), p0_2.b())

        val texts = layouts.g()(internals.e(internals.d(bar), 0)) as F0_2
        q0_2.c(texts, padding)

        val titleView = AppCompatTextView(internals.e(internals.d(texts), 0))
        q0_2.f(titleView, style.titleText)
        titleView.includeFontPadding = false
        v0_2.e(titleView, true)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textSize = 16f
        v0_2.f(titleView, Color.BLACK)
        titleView.text = titleState.value
        // An empty title is hidden so the subtitle alone centers vertically; the observer below
        // reapplies this rule on every change.
        titleView.visibility = if (titleState.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleState.observe { _, newValue ->
            titleView.text = newValue
            titleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(texts, titleView)
        texts.a(titleView, p0_2.b(), p0_2.b())

        val subtitleView = AppCompatTextView(internals.e(internals.d(texts), 0))
        q0_2.f(subtitleView, style.bodyText)
        subtitleView.includeFontPadding = false
        v0_2.f(subtitleView, Color.BLACK)
        subtitleView.textSize = 10f
        v0_2.e(subtitleView, true)
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.text = subtitleState.value
        subtitleView.visibility = if (subtitleState.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        subtitleState.observe { _, newValue ->
            subtitleView.text = newValue
            subtitleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.c(texts, subtitleView)
        texts.a(subtitleView, p0_2.b(), p0_2.b())

        internals.c(bar, texts)
        // Zero width with weight 1 gives the texts the space between the two buttons, so long text
        // ellipsizes instead of pushing the live button off the bar.
        texts.layoutParams = LinearLayout.LayoutParams(0, p0_2.b(), 1.0f).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        val liveButton = AppCompatImageView(internals.e(internals.d(bar), 0), null, 0)
        liveButton.visibility = View.GONE
        // Debounced so rapid taps don't fire the callback repeatedly.
        liveButton.setDebouncedClickListener {
            callback.onClick()
        }
        internals.c(bar, liveButton)
        val liveParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        p0_2.c(liveParams, padding)
        liveButton.layoutParams = liveParams
        btnLive = liveButton

        internals.c(header, bar)
        header.a(bar, p0_2.a(), s0_2.c(header.context, 56))

        internals.c(rootLayout, header)
        rootLayout.a(header, p0_2.a(), p0_2.b())

        val shadowLine = U.a.L0()(internals.e(internals.d(rootLayout), 0))
        v0_2.b(shadowLine, drawable.gradient_shadow_under_toolbar_bg)
        // Starts hidden to match scrollState 0; onScrolled raises it once content scrolls.
        shadowLine.alpha = 0.0f
        internals.c(rootLayout, shadowLine)
        shadow = rootLayout.a(shadowLine, p0_2.a(), s0_2.c(rootLayout.context, 6))

        internals.b(context, rootLayout)
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        rootView = rootLayout
    }

    /**
     * scrollState is used only as a zero/non-zero flag: it keeps the first positive offset seen,
     * so later positive offsets change nothing. Example: offsets 12, 40, 0 show the shadow at 12,
     * skip 40 and hide it at 0. The drawable is repainted only when the state flips.
     */
    override fun onScrolled(scrollY: Int) {
        // Zero and negative offsets both count as being at the top.
        if (scrollY <= 0) {
            if (scrollState == 0) {
                // no state change, do nothing
            } else {
                scrollState = 0
                shadowDrawable.fillColor = Color.TRANSPARENT
                shadowDrawable.invalidateSelf()
                shadow.alpha = 0.0f
            }
        } else {
            if (scrollState == 0) {
                scrollState = scrollY
                shadowDrawable.fillColor = shadowColor
                shadowDrawable.invalidateSelf()
                shadow.alpha = 1.0f
            } else {
                // Already visible, do nothing
            }
        }
    }

    override fun bindMessageGroup(group: MessageGroup) {
        super.bindMessageGroup(group)
        // Runs after the base binding, and nothing in this class makes the live button visible, so
        // it stays GONE for every group.
        btnLive.visibility = View.GONE
    }
}
