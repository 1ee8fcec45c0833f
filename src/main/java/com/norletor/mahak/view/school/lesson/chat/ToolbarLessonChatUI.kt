package com.norletor.mahak.view.school.lesson.chat

import Ei.F0_2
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
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.ClickCallback
import com.norletor.mahak.model.message.MessageGroup
import com.norletor.mahak.view.message.chat.ToolbarChatBaseUI
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import res.color
import res.drawable
import res.style

class ToolbarLessonChatUI(
    context: Context,
    isPrivateChate: Boolean,
    title: String?,
    subtitle: String?,
    callback: ClickCallback
) : ToolbarChatBaseUI(context, title, subtitle) {

    private lateinit var btnLive: ImageView
    private val rootView: View
    private lateinit var shadow: View

    /**
     * Returns the shadow line under the bar, which starts at alpha 0, not the bar itself.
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

        val bar = l0_2.a.I()(internals.e(internals.d(rootLayout), 0)) as F0_2
        q0_2.a(bar, color.colorLb)
        q0_2.c(bar, padding)
        bar.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = style.toolbarButton
        val backButton = AppCompatImageView(internals.e(internals.d(bar), buttonStyle), null, buttonStyle)
        v0_2.d(backButton, drawable.ic_arrow)
        backButton.setPadding(padding, padding, padding, padding)
        backButton.setOnClickHandler {
            context.invokeBackPressed()
        }
        internals.c(bar, backButton)
        bar.a(backButton, p0_2.b(), p0_2.b())

        val texts = layouts.g()(internals.e(internals.d(bar), 0)) as F0_2
        q0_2.c(texts, padding)

        val titleView = AppCompatTextView(internals.e(internals.d(texts), 0))
        q0_2.f(titleView, style.bodyText)
        titleView.includeFontPadding = false
        v0_2.e(titleView, true)
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textSize = 14f
        v0_2.f(titleView, colorPrimary2)
        titleView.text = titleState.value
        // An empty title is hidden so the subtitle alone centers vertically; the observer keeps
        // this in sync with later changes.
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
        q0_2.g(subtitleView, color.colorLr)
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
        // Zero width with weight 1 lets the texts take the space between the back and live
        // buttons, so long titles ellipsize instead of crowding the live button out.
        texts.layoutParams = LinearLayout.LayoutParams(0, p0_2.b(), 1.0f).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        val liveButton = AppCompatImageView(internals.e(internals.d(bar), 0), null, 0)
        liveButton.visibility = View.GONE
        // Debounced so repeated taps don't fire the callback more than once in quick succession.
        liveButton.setDebouncedClickListener {
            callback.onClick()
        }
        internals.c(bar, liveButton)
        val liveParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        p0_2.c(liveParams, padding)
        liveButton.layoutParams = liveParams
        btnLive = liveButton

        internals.c(rootLayout, bar)
        rootLayout.a(bar, p0_2.a(), s0_2.c(rootLayout.context, 56))

        val shadowLine = U.a.L0()(internals.e(internals.d(rootLayout), 0))
        v0_2.b(shadowLine, drawable.gradient_shadow_under_toolbar_bg)
        // Starts hidden; its visibility follows the scroll state.
        shadowLine.alpha = 0.0f
        internals.c(rootLayout, shadowLine)
        shadow = rootLayout.a(shadowLine, p0_2.a(), s0_2.c(rootLayout.context, 6))

        internals.b(context, rootLayout)
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        rootView = rootLayout
    }

    /**
     * Any positive offset shows the toolbar; zero or negative hides it.
     */
    override fun onScrolled(scrollY: Int) = setToolbarVisible(scrollY > 0)

    override fun bindMessageGroup(group: MessageGroup) {
        super.bindMessageGroup(group)
        // Applied after the base binding; nothing here shows the live button, so each bind keeps
        // it GONE.
        btnLive.visibility = View.GONE
    }
}
