package com.norletor.mahak.view.school.lesson

import Ei.A0_2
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
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import coreui.R
import coreui.itemBackground
import drawable.rippleCircleDrawable
import drawable.roundDrawable
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import observable.ObservableBoolean
import textview.textColorRes

class ToolbarLessonUI(
    context: Context,
    goPrivateChate: () -> Unit,
    startLiveChate: () -> Unit
) : ToolbarUI(context) {
    private val chatVisibility = ObservableBoolean()
    private lateinit var shadow: View

    override val createView: View

    init {
        val margin = s0_2.c(context, 8)
        val iconSize = s0_2.c(context, 24)
        val buttonSize = s0_2.c(context, 40)
        val liveIndicatorSize = s0_2.c(context, 18)

        // Root column: toolbar row on top, shadow strip below it
        val root = d_2.a.g()(a_2.a.e(context, 0)) as F0_2

        val toolbarRow = l0_2.a.I()(a_2.a.e(a_2.a.d(root), 0)) as F0_2
        q0_2.a(toolbarRow, R.color.toolbar_background)
        q0_2.c(toolbarRow, margin)
        toolbarRow.gravity = Gravity.CENTER_VERTICAL

        val backButtonStyle = R.style.ToolbarBackButton
        val backButton = AppCompatImageView(a_2.a.e(a_2.a.d(toolbarRow), backButtonStyle), null, backButtonStyle)
        v0_2.d(backButton, R.drawable.ic_back)
        backButton.setPadding(margin, margin, margin, margin)
        backButton.setOnClickHandler { context.invokeBackPressed() }
        a_2.a.c(toolbarRow, backButton)
        toolbarRow.a(backButton, p0_2.b(), p0_2.b())

        // Weighted filler pushes the buttons to the end of the row
        toolbarRow.b(x0_2.b(toolbarRow), 0, 1, 1F)

        val chatButton = l0_2.a.G()(a_2.a.e(a_2.a.d(toolbarRow), 0)) as A0_2
        chatButton.background = chatButton.rippleCircleDrawable {
            backgroundColorStateListRes(R.color.chat_button)
        }
        // Reads the current value once before the listener is attached, so the button matches the
        // state even if it was set before this point.
        chatButton.isVisible = chatVisibility.get()

        chatVisibility.addListener { _, value ->
            chatButton.isVisible = value
        }

        // Debounced so rapid repeated taps do not start the private chat more than once.
        chatButton.setDebouncedClickListener { goPrivateChate.invoke() }

        val chatIcon = AppCompatImageView(a_2.a.e(a_2.a.d(chatButton), 0), null, 0)
        v0_2.d(chatIcon, R.drawable.ic_chat)
        chatIcon.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
        a_2.a.c(chatButton, chatIcon)
        // A 24 by 24 icon centered in the 40 by 40 button leaves 8 on each side, the same size as
        // the margin.
        val chatIconParams = FrameLayout.LayoutParams(iconSize, iconSize)
        chatIconParams.gravity = Gravity.CENTER
        chatIcon.layoutParams = chatIconParams
        a_2.a.c(toolbarRow, chatButton)
        val chatButtonParams = LinearLayout.LayoutParams(buttonSize, buttonSize)
        p0_2.c(chatButtonParams, margin)
        chatButton.layoutParams = chatButtonParams

        // Live chat entry, hidden until shown elsewhere
        val liveChatButton = l0_2.a.I()(a_2.a.e(a_2.a.d(toolbarRow), 0)) as F0_2
        liveChatButton.gravity = Gravity.CENTER_VERTICAL
        liveChatButton.background = liveChatButton.itemBackground {
            cornerRadius = s0_2.d(liveChatButton.context, 40F)
        }
        liveChatButton.visibility = View.GONE

        liveChatButton.setDebouncedClickListener { startLiveChate.invoke() }

        val liveChatLabel = AppCompatTextView(a_2.a.e(a_2.a.d(liveChatButton), 0))
        liveChatLabel.textColorRes(R.color.live_chat_text)
        // Dropping font padding keeps the label's height close to its glyphs, so it lines up with
        // the 18-size indicator in a center-vertical row.
        liveChatLabel.includeFontPadding = false
        a_2.a.c(liveChatButton, liveChatLabel)
        val liveChatLabelParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        p0_2.c(liveChatLabelParams, margin)
        liveChatLabel.layoutParams = liveChatLabelParams

        val liveIndicator = AppCompatImageView(a_2.a.e(a_2.a.d(liveChatButton), 0), null, 0)
        liveIndicator.background = liveIndicator.roundDrawable {
            circle(true)
            backgroundColorStateListRes(R.color.live_indicator)
        }
        // Disabled state makes the live_indicator color list resolve to its disabled entry.
        liveIndicator.isEnabled = false
        a_2.a.c(liveChatButton, liveIndicator)
        liveChatButton.a(liveIndicator, liveIndicatorSize, liveIndicatorSize)

        a_2.a.c(toolbarRow, liveChatButton)
        val liveChatButtonParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        p0_2.c(liveChatButtonParams, margin)
        liveChatButton.layoutParams = liveChatButtonParams

        a_2.a.c(root, toolbarRow)
        // Row height is 56 and the shadow below it is 6, so the wrapped root is 62 tall.
        root.a(toolbarRow, p0_2.a(), s0_2.c(root.context, 56))

        val shadowView = U.a.L0()(a_2.a.e(a_2.a.d(root), 0)) as View
        v0_2.b(shadowView, R.drawable.toolbar_shadow)
        // The shadow starts fully transparent and is the view exposed through getToolbarView.
        shadowView.alpha = 0f
        a_2.a.c(root, shadowView)
        // getToolbarView reads this lateinit field; init always assigns it, so it is set once
        // construction finishes.
        shadow = root.a(shadowView, p0_2.a(), s0_2.c(root.context, 6))

        a_2.a.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        createView = root
    }

    /**
     * Returns the shadow strip, not the toolbar row.
     */
    override val getToolbarView: View
        get() = shadow


    /**
     * Only updates the observable; the chat button follows through the listener registered in
     * init.
     */
    fun setChatVisible(value: Boolean) {
        chatVisibility.set(value)
    }
}
