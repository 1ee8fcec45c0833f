/*
 * Builds a lesson-screen toolbar in code: a vertical column holding a 56dp row (back button,
 * weighted filler, circular chat button, pill-shaped live chat entry) with a 6dp shadow strip
 * below it. The whole view tree is built once in init and cached in the createView field, which
 * the createView() override returns. Chat button visibility follows an ObservableBoolean that
 * setChatVisible writes to, so callers can toggle the button after construction. The two
 * constructor lambdas are invoked only from the click listeners of their buttons.
 */
package com.norletor.mahak.view.school.lesson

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
import dsl.setTextColorRes as textColorRes
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

/**
 * goPrivateChate runs on chat button clicks and startLiveChate on live chat clicks; neither is
 * called anywhere else in this class.
 */
class ToolbarLessonUI(
    context: Context,
    goPrivateChate: () -> Unit,
    startLiveChate: () -> Unit
) : ToolbarUI(context) {
    /**
     * Starts at its default value; init reads it once for the chat button's initial visibility and
     * then attaches a listener that applies every later change.
     */
    private val chatVisibility = ObservableBoolean()
    /**
     * Assigned near the end of init, so it is set before any method of a constructed instance can
     * read it.
     */
    private lateinit var shadow: View

    /**
     * Holds the tree built in init, so repeated createView() calls return the same views instead
     * of rebuilding them.
     */
    private val createView: View
    override fun createView(): View = createView

    init {
        // Sizes are converted from dp to pixels once and reused below; for example, at density 2
        // these give margin 16px, iconSize 48px and buttonSize 80px.
        val margin = context.dip(8)
        val iconSize = context.dip(24)
        val buttonSize = context.dip(40)
        val liveIndicatorSize = context.dip(18)

        // Root column: toolbar row on top, shadow strip below it
        val root = AnkoFactories.VERTICAL_LAYOUT(AnkoInternals.wrapContextIfNeeded(context, 0)) as _LinearLayout

        val toolbarRow = AnkoFactories.LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)) as _LinearLayout
        toolbarRow.backgroundColorResource = R.color.toolbar_background
        toolbarRow.horizontalPadding = margin
        toolbarRow.gravity = Gravity.CENTER_VERTICAL

        val backButtonStyle = R.style.ToolbarBackButton
        // The ToolbarBackButton style is applied through the wrapped context.
        val backButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbarRow), backButtonStyle), null, backButtonStyle)
        backButton.imageResource = R.drawable.ic_back
        backButton.setPadding(margin, margin, margin, margin)
        // Back is delegated to the context, so this button does what the host's back handling
        // does.
        backButton.setOnClickHandler { context.invokeBackPressed() }
        AnkoInternals.addView(toolbarRow, backButton)
        toolbarRow.lparams(backButton, wrapContent, wrapContent)

        // Weighted filler pushes the buttons to the end of the row
        toolbarRow.lparams(toolbarRow.space(), 0, 1, 1F)

        val chatButton = AnkoFactories.FRAME_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbarRow), 0)) as _FrameLayout
        chatButton.background = chatButton.rippleCircleDrawable {
            backgroundColorStateListRes(R.color.chat_button)
        }
        // Applies the current value now, because the listener attached below only reacts to later
        // changes.
        chatButton.isVisible = chatVisibility.get()

        chatVisibility.addListener { _, value ->
            chatButton.isVisible = value
        }

        chatButton.setDebouncedClickListener { goPrivateChate.invoke() }

        val chatIcon = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(chatButton), 0), null, 0)
        chatIcon.imageResource = R.drawable.ic_chat
        chatIcon.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
        AnkoInternals.addView(chatButton, chatIcon)
        // The 24dp icon sits centred in the 40dp circle, leaving 8dp on every side.
        val chatIconParams = FrameLayout.LayoutParams(iconSize, iconSize)
        chatIconParams.gravity = Gravity.CENTER
        chatIcon.layoutParams = chatIconParams
        AnkoInternals.addView(toolbarRow, chatButton)
        // The chat button is a fixed 40dp square with 8dp margins on both sides, so the circular
        // ripple background stays round.
        val chatButtonParams = LinearLayout.LayoutParams(buttonSize, buttonSize)
        chatButtonParams.horizontalMargin = margin
        chatButton.layoutParams = chatButtonParams

        // Live chat entry, hidden until shown elsewhere
        val liveChatButton = AnkoFactories.LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbarRow), 0)) as _LinearLayout
        liveChatButton.gravity = Gravity.CENTER_VERTICAL
        liveChatButton.background = liveChatButton.itemBackground {
            cornerRadius = liveChatButton.context.dipF(40F)
        }
        liveChatButton.visibility = View.GONE

        liveChatButton.setDebouncedClickListener { startLiveChate.invoke() }

        val liveChatLabel = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(liveChatButton), 0))
        liveChatLabel.textColorRes(R.color.live_chat_text)
        liveChatLabel.includeFontPadding = false
        AnkoInternals.addView(liveChatButton, liveChatLabel)
        val liveChatLabelParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        liveChatLabelParams.horizontalMargin = margin
        liveChatLabel.layoutParams = liveChatLabelParams

        val liveIndicator = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(liveChatButton), 0), null, 0)
        liveIndicator.background = liveIndicator.roundDrawable {
            circle(true)
            backgroundColorStateListRes(R.color.live_indicator)
        }
        // Disabled so that the live_indicator colour state list resolves to its disabled-state
        // colour.
        liveIndicator.isEnabled = false
        AnkoInternals.addView(liveChatButton, liveIndicator)
        liveChatButton.lparams(liveIndicator, liveIndicatorSize, liveIndicatorSize)

        AnkoInternals.addView(toolbarRow, liveChatButton)
        val liveChatButtonParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        liveChatButtonParams.horizontalMargin = margin
        liveChatButton.layoutParams = liveChatButtonParams

        AnkoInternals.addView(root, toolbarRow)
        // The row is full width and fixed at 56dp high; the shadow strip is added below it.
        root.lparams(toolbarRow, matchParent, root.context.dip(56))

        val shadowView = AnkoFactories.VIEW(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)) as View
        shadowView.backgroundResource = R.drawable.toolbar_shadow
        // The shadow starts fully transparent, so it is invisible until something raises its
        // alpha.
        shadowView.alpha = 0f
        AnkoInternals.addView(root, shadowView)
        // The shadow field takes the value returned by this lparams call on the shadow view.
        shadow = root.lparams(shadowView, matchParent, root.context.dip(6))

        AnkoInternals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        createView = root
    }

    /**
     * Returns the value in the shadow field, not the toolbar row.
     */
    override fun getToolbarView(): View = shadow


    /**
     * Writes to the observable; the listener registered in init then updates the chat button's
     * visibility.
     */
    fun setChatVisible(value: Boolean) {
        chatVisibility.set(value)
    }
}
