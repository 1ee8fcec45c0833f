/*
 * Builds the toolbar for the lesson chat's child screen as a view tree in code: a header holding a
 * status-bar spacer and a 56dp row, followed by a 6dp shadow strip. The row holds a close button,
 * a weighted title/subtitle column and a hidden live button. The tree is built once in init;
 * createView hands out the whole tree, while getToolbarView returns only the shadow strip. The
 * title and subtitle views follow the base class's titleState and subtitleState. onScrolled
 * switches the header between a transparent and a filled background and fades the shadow strip,
 * acting only when the at-top state flips.
 */
package com.norletor.mahak.view.school.lesson.chat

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
import app.ui.DrawableRes as drawable
import app.ui.StringRes as style
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

/**
 * Clicks on the live button go to callback. The title and subtitle go to the base constructor, and
 * init reads them back through titleState and subtitleState once that constructor has run.
 */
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
    /**
     * The header uses this drawable as its background, so onScrolled recolors the whole header by
     * changing this one fill.
     */
    private val shadowDrawable: RoundedDrawable = context.createRoundedDrawable()
    // Header fill color once the content is scrolled
    private val shadowColor = -570425345
    /**
     * Zero means the content is at the top. Any other value is the first positive offset seen
     * after leaving the top, and it only serves as a "scrolled" flag.
     */
    private var scrollState = 0

    /**
     * init assigns shadow, so this lateinit field is always set once construction finishes.
     */
    override fun getToolbarView(): View = shadow

    override fun createView(): View = rootView

    init {
        val padding = context.dip(8)
        val avatarSize = context.dip(40)
        val layouts = AnkoFactories
        val internals = AnkoInternals

        // Each child gets its context from its parent through getContext. Passing 0 to
        // wrapContextIfNeeded leaves that context unwrapped.
        val rootLayout = layouts.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(context, 0)) as _LinearLayout

        val header = layouts.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0)) as _LinearLayout
        // The status-bar spacer sits inside this header, so the fill also paints the strip behind
        // the status bar.
        header.background = shadowDrawable
        // Spacer under the status bar
        header.lparams(header.space(), matchParent, getStatusBarHeight(context))

        val bar = AnkoFactories.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(header), 0)) as _LinearLayout
        bar.horizontalPadding = padding
        bar.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = style.toolbarButton
        // The context is wrapped with the toolbarButton style, and the same style is passed as the
        // default style, so the button takes that style's attributes.
        val closeButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(bar), buttonStyle), null, buttonStyle)
        closeButton.imageResource = drawable.ic_close
        closeButton.setPadding(padding, padding, padding, padding)
        closeButton.setOnClickHandler {
            context.invokeBackPressed()
        }
        internals.addView(bar, closeButton)
        bar.lparams(closeButton, wrapContent, wrapContent)

        val texts = layouts.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(bar), 0)) as _LinearLayout
        texts.horizontalPadding = padding

        val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(texts), 0))
        titleView.textAppearance = style.titleText
        titleView.includeFontPadding = false
        titleView.singleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textSize = 16f
        titleView.textColor = Color.BLACK
        titleView.text = titleState.value
        // A null or empty title is set to GONE so it takes no space. The observer below applies
        // the same rule to every later value.
        titleView.visibility = if (titleState.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleState.observe { _, newValue ->
            titleView.text = newValue
            titleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(texts, titleView)
        texts.lparams(titleView, wrapContent, wrapContent)

        val subtitleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(texts), 0))
        subtitleView.textAppearance = style.bodyText
        subtitleView.includeFontPadding = false
        subtitleView.textColor = Color.BLACK
        subtitleView.textSize = 10f
        subtitleView.singleLine = true
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.text = subtitleState.value
        subtitleView.visibility = if (subtitleState.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        subtitleState.observe { _, newValue ->
            subtitleView.text = newValue
            subtitleView.visibility = if (newValue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(texts, subtitleView)
        texts.lparams(subtitleView, wrapContent, wrapContent)

        internals.addView(bar, texts)
        // A width of 0 with weight 1 makes the text column fill the space left between the close
        // button and the live button. A long title is then ellipsized instead of pushing the live
        // button off the row.
        texts.layoutParams = LinearLayout.LayoutParams(0, wrapContent, 1.0f).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        val liveButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(bar), 0), null, 0)
        // The live button starts hidden, and bindMessageGroup sets it to GONE again. Nothing in
        // this class makes it visible.
        liveButton.visibility = View.GONE
        liveButton.setDebouncedClickListener {
            callback.onClick()
        }
        internals.addView(bar, liveButton)
        val liveParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        liveParams.horizontalMargin = padding
        liveButton.layoutParams = liveParams
        btnLive = liveButton

        internals.addView(header, bar)
        // The row has a fixed height of 56dp. With the spacer above it, the header is 56dp plus
        // the status bar height.
        header.lparams(bar, matchParent, header.context.dip(56))

        internals.addView(rootLayout, header)
        rootLayout.lparams(header, matchParent, wrapContent)

        val shadowLine = AnkoFactories.VIEW(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0))
        shadowLine.backgroundResource = drawable.gradient_shadow_under_toolbar_bg
        // The strip stays fully transparent until onScrolled sees a positive offset.
        shadowLine.alpha = 0.0f
        internals.addView(rootLayout, shadowLine)
        shadow = rootLayout.lparams(shadowLine, matchParent, rootLayout.context.dip(6))

        internals.addView(context, rootLayout)
        // The root matches the parent's width. Its height wraps the status bar, the 56dp row and
        // the 6dp shadow.
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = rootLayout
    }

    /**
     * Only a change across the top edge does anything; zero and negative offsets both count as "at
     * top". Example: 0 → 120 sets scrollState to 120, fills the header with shadowColor and shows
     * the shadow. A later 300 changes nothing. A return to 0 clears scrollState, makes the fill
     * transparent and hides the shadow. invalidateSelf makes the drawable redraw with its new
     * fill.
     */
    override fun onScrolled(scrollY: Int) {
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

    override fun bindMessageGroup(group: MessageGroup?) {
        super.bindMessageGroup(group)
        // This runs after the base binding, so the live button is hidden whichever group is bound.
        btnLive.visibility = View.GONE
    }
}
