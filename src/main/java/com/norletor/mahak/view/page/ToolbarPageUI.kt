/*
 * Builds a collapsing page toolbar in code with Anko: a status-bar spacer, a row with a help
 * button, title, optional description and logo, an optional numeric jump field, and a shadow strip
 * below. Observable state fields drive these views, and applyHeader fills them from a PageHeader.
 * The toolbar's measured height and the header's expanded height give a scroll threshold.
 * onScrolled compares the scroll offset with that threshold to fade the background in and to call
 * setToolbarVisible.
 */
package com.norletor.mahak.view.page

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import coil3.load
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.PageHeader
import design.Colors
import design.Drawables
import design.Styles
import extensions.launchStores
import extensions.onClick
import extensions.statusBarHeight
import extensions.parseColorOrNull
import logging.Logger
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.ripple.createRoundedDrawable
import ui.ripple.roundDrawable
import kotlin.math.max
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalPadding

/**
 * goToItemAt receives a zero-based item index from the jump field; onHeightChanged receives the
 * header block's new height in pixels each time it changes.
 */
open class ToolbarPageUI(
    context: Context,
    goToItemAt: (goToPos: Int) -> Unit = {},
    private val onHeightChanged: (Int) -> Unit = {}
) : ToolbarUI(context) {
    private val titleState = ObservableText()
    private val descState = ObservableText()
    protected val logoState = ObservableText()
    private val showJumpState = ObservableBoolean()
    private val jumpEnabledState = ObservableBoolean()
    // The same rounded drawable serves as the toolbar background, so fill color and alpha changes
    // made in applyHeader and onScrolled show up directly.
    protected var background = context.createRoundedDrawable()
        private set
    // This is the header height the toolbar collapses against; it starts at 80dp and is replaced
    // by the page top padding in applyHeader.
    private var expandedHeight = context.dip(80)
    private var scrollPosition = 0
    private var hasHeader = false
    // Only a real change notifies onHeightChanged and recomputes the threshold; both use the
    // incoming value, because the field is assigned afterwards.
    protected var currentHeight = 0
        set(value) {
            if (field != value) {
                onHeightChanged(value)
                updateScrollThreshold(value)
            }
            field = value
        }
    // updateScrollThreshold keeps this at least 1, and applyHeader sets it right after hasHeader
    // becomes true, so the division in onScrolled never divides by zero.
    private var scrollThreshold = 0

    private lateinit var shadow: View
    private val rootView: View

    val isShowJump: Boolean
        get() = showJumpState.get()

    init {
        val topPaddingRes = context.dip(8)
        rootView = context.verticalLayout {
            verticalLayout {
                // set the background of verticalLayout
                background = this@ToolbarPageUI.background
                // This spacer is as tall as the status bar, so the row content sits below it while
                // the background also covers it.
                this.space().lparams(matchParent, context.statusBarHeight)
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = topPaddingRes
                    minimumHeight = dip(56)

                    ankoView({ AppCompatImageView(it, null, Styles.TOOLBAR_ICON_BUTTON) }, theme = Styles.TOOLBAR_ICON_BUTTON) {
                        imageResource = Drawables.ICON_HELP
                        setPadding(topPaddingRes, topPaddingRes, topPaddingRes, topPaddingRes)
                        onClick { context.launchStores() }
                    }

                    verticalLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = Styles.TOOLBAR_TEXT_APPEARANCE
                            padding = topPaddingRes
                            includeFontPadding = false
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            titleState.afterChange { _, title -> Logger.log("title:$title"); text = title }
                        }.lparams(wrapContent, wrapContent)

                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = Styles.TOOLBAR_TEXT_APPEARANCE
                            padding = topPaddingRes
                            includeFontPadding = false
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            visibility = View.GONE
                            // The description takes no space when null or empty, so the title sits
                            // alone in the centered column.
                            descState.afterChange { _, desc -> text = desc; visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    frameLayout {
                        imageView {
                            logoState.afterChange { _, logo ->
                                load(logo)
                            }
                        }.lparams(wrapContent, dip(42)) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(0, wrapContent, 1f)
                }.lparams(matchParent, wrapContent)

                frameLayout {
                    visibility = View.GONE
                    showJumpState.afterChange { _, isVisible -> visibility = if (isVisible) View.VISIBLE else View.GONE }
                    // Holds the zero-based index parsed from the field, shared by the editor
                    // action and the jump button; it is null when the text is not a number.
                    var jumpPosition: Int? = null
                    ankoView({ AppCompatEditText(it) }, theme = 0) {
                        background = roundDrawable {
                            cornerRadius = dip(12f)
                            fillColorRes = Colors.BG_EXO_CONTROLLER
                        }
                        horizontalPadding = dip(16)
                        this.leftPadding = dip(56)
                        this.verticalPadding = dip(2)
                        includeFontPadding = false
                        singleLine = true
                        gravity = Gravity.CENTER_VERTICAL
                        imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_GO
                        inputType = InputType.TYPE_CLASS_NUMBER
                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                            override fun afterTextChanged(s: Editable?) {
                                // The user types a 1-based number: "3" gives index 2 and enables
                                // jumping, while "0" gives -1 and empty or non-numeric text gives
                                // null, and both of those disable it.
                                jumpPosition = text?.trim()?.toString()?.toIntOrNull()?.minus(1)
                                jumpEnabledState.set(jumpPosition?.let { it >= 0 } ?: false)
                            }
                        })
                        // The jump runs only for the Go action while jumping is enabled, and
                        // enabled implies jumpPosition holds a non-negative index.
                        setOnEditorActionListener { _, actionId, _ ->
                            if (actionId == EditorInfo.IME_ACTION_GO && jumpEnabledState.get()) {
                                goToItemAt(jumpPosition!!)
                                false
                            } else true
                        }
                    }.lparams(matchParent, dip(40)) { gravity = Gravity.CENTER_VERTICAL }
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = Drawables.ICON_JUMP
                        val iconPadding = dip(8)
                        setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                        // The button starts disabled until the typed text yields a valid index,
                        // and a disabled view gets no touch clicks.
                        isEnabled = false
                        supportImageTintList = ResourcesCompat.getColorStateList(resources, Colors.BTN_ROUNDED_BACKGROUND_TINT, null)
                        onClick { goToItemAt(jumpPosition!!) }
                        jumpEnabledState.afterChange { _, isJumpEnabled -> isEnabled = isJumpEnabled }
                    }.lparams(wrapContent, wrapContent) { gravity = Gravity.CENTER_VERTICAL or Gravity.END }
                }.lparams(matchParent, dip(40)) {
                    horizontalMargin = dip(16)
                    bottomMargin = topPaddingRes
                }
                // Reports the height of the header block on each layout pass; the shadow strip
                // lies outside this block and is not counted.
                addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                    currentHeight = bottom - top
                }
            }.lparams(matchParent, wrapContent)
            shadow = view {
                backgroundResource = Drawables.BG_SHADOW_VIEW
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    private fun setScrollThreshold(value: Int) {
        scrollThreshold = value
        // Reapplies the last scroll offset so alpha and visibility follow the new threshold
        // without waiting for another scroll.
        onScrolled(scrollPosition)
    }

    private fun updateScrollThreshold(toolbarHeight: Int) {
        // threshold هنگامی که هدر برابر با نوار ابزار شود
        setScrollThreshold(max(expandedHeight - toolbarHeight, 1))
    }

    fun applyHeader(header: PageHeader?, pageTopPadding: Int) {
        Logger.log("on changed toolbar header with title:${header?.title}")
        // The page top padding becomes the expanded height, so the threshold recomputed at the end
        // of this method uses it.
        expandedHeight = pageTopPadding
        titleState.set(header?.title)
        descState.set(header?.desc)
        logoState.set(header?.logo)
        showJumpState.set(header?.showJump == true)
        // A header counts only when it has a parseable bgColor; otherwise title, logo and jump
        // state are still applied, but onScrolled treats the page as headerless.
        header?.bgColor?.parseColorOrNull()?.let {
            background.fillColor = it
            // With the jump field shown, the background is opaque from the start, and onScrolled
            // leaves its alpha untouched below the threshold.
            background.alpha = if (isShowJump) 255 else 0
            hasHeader = true
        } ?: run {
            hasHeader = false
        }
        updateScrollThreshold(currentHeight)
    }

    override fun createView(): View {
        return rootView
    }

    override fun getToolbarView(): View {
        // Returns only the shadow strip rather than the whole toolbar layout built in init.
        return shadow
    }

    override fun onScrolled(scrollY: Int) {
        scrollPosition = scrollY
        // اگر هدر وجود ندارد، نوار ابزار باید مخفی باشد
        if (!hasHeader) {
            setToolbarVisible(false)
        } else {
            val toolbarVisible = scrollY >= scrollThreshold
            if (toolbarVisible) {
                background.alpha = 255
                setToolbarVisible(true)
            } else {
                if (isShowJump.not()) {
                    // The background fades in linearly: a threshold of 80 and scrollY of 40 give
                    // 255 × 0.5 = 127.5, truncated to 127.
                    background.alpha = (255 * (scrollY.toFloat() / scrollThreshold.toFloat())).toInt()
                }
                setToolbarVisible(false)
            }
        }
    }

}
