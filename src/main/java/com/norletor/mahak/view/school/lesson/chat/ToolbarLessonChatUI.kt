/*
 * Builds the lesson chat toolbar in code: a 56dp colored row, followed by a 6dp shadow strip. The
 * row holds a back-arrow button, a weighted title/subtitle column and a hidden live button. The
 * tree is built once in init; createView returns the whole tree and getToolbarView only the shadow
 * strip. The title and subtitle follow the base class's titleState and subtitleState and are
 * hidden while their value is null or empty. There is no status-bar spacer and no background that
 * changes with scroll; scroll handling is passed to the base class's setToolbarVisible.
 */
package com.norletor.mahak.view.school.lesson.chat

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
import app.ui.ColorRes as color
import app.ui.DrawableRes as drawable
import app.ui.StringRes as style
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

/**
 * Clicks on the live button go to callback. The title and subtitle go to the base constructor, and
 * init reads them back through titleState and subtitleState.
 */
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
     * init assigns shadow, so this lateinit field is set once construction finishes.
     */
    override fun getToolbarView(): View = shadow

    override fun createView(): View = rootView

    init {
        val padding = context.dip(8)
        val avatarSize = context.dip(40)
        val layouts = AnkoFactories
        val internals = AnkoInternals

        val rootLayout = layouts.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(context, 0)) as _LinearLayout

        val bar = AnkoFactories.LINEAR_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0)) as _LinearLayout
        // The row gets a fixed background color here. Scrolling never changes it, unlike the
        // drawable-backed header of the child toolbar.
        bar.backgroundColorResource = color.colorLb
        bar.horizontalPadding = padding
        bar.gravity = Gravity.CENTER_VERTICAL

        val buttonStyle = style.toolbarButton
        // The context is wrapped with the toolbarButton style, and the same style is passed as the
        // default style, so the button takes that style's attributes.
        val backButton = AppCompatImageView(internals.wrapContextIfNeeded(internals.getContext(bar), buttonStyle), null, buttonStyle)
        backButton.imageResource = drawable.ic_arrow
        backButton.setPadding(padding, padding, padding, padding)
        backButton.setOnClickHandler {
            context.invokeBackPressed()
        }
        internals.addView(bar, backButton)
        bar.lparams(backButton, wrapContent, wrapContent)

        val texts = layouts.VERTICAL_LAYOUT(internals.wrapContextIfNeeded(internals.getContext(bar), 0)) as _LinearLayout
        texts.horizontalPadding = padding

        val titleView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(texts), 0))
        titleView.textAppearance = style.bodyText
        titleView.includeFontPadding = false
        titleView.singleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textSize = 14f
        titleView.textColor = colorAccent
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
        subtitleView.textColorResource = color.colorLr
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
        // A width of 0 with weight 1 gives the text column all the space between the back button
        // and the live button. Long text is then ellipsized instead of pushing the live button
        // out.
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

        internals.addView(rootLayout, bar)
        // The row has a fixed height of 56dp. The root wraps it together with the 6dp shadow
        // strip, so the toolbar is 62dp tall in total.
        rootLayout.lparams(bar, matchParent, rootLayout.context.dip(56))

        val shadowLine = AnkoFactories.VIEW(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0))
        shadowLine.backgroundResource = drawable.gradient_shadow_under_toolbar_bg
        // The strip starts fully transparent. This class never changes its alpha itself.
        shadowLine.alpha = 0.0f
        internals.addView(rootLayout, shadowLine)
        shadow = rootLayout.lparams(shadowLine, matchParent, rootLayout.context.dip(6))

        internals.addView(context, rootLayout)
        rootLayout.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = rootLayout
    }

    /**
     * Any positive offset passes true, and zero or a negative offset passes false. For example, 40
     * gives true, while 0 or -5 gives false.
     */
    override fun onScrolled(scrollY: Int) = setToolbarVisible(scrollY > 0)

    override fun bindMessageGroup(group: MessageGroup?) {
        super.bindMessageGroup(group)
        // This runs after the base binding, so the live button stays hidden whichever group is
        // bound.
        btnLive.visibility = View.GONE
    }
}
