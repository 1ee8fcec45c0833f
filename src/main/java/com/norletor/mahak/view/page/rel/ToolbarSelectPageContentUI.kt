/*
 * Builds a vertical header for a page: a row with a back button and a title, an optional
 * horizontal row of pill-shaped tabs (one per item type), a content frame and a shadow strip. The
 * chosen type is reported through onSelectTab. With one type, no tabs are drawn and that type is
 * reported once during construction. With several, the first tab is selected and reported during
 * construction, and clicks move the selection. Callers must therefore be ready for onSelectTab
 * before the constructor returns.
 */
package com.norletor.mahak.view.page.rel

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.data.ResourceIds
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.StyleRes

import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.Action

import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import ui.ripple.rippleCircleDrawable
import ui.ripple.rippleDrawable
import dsl.setTextColorRes

class ToolbarSelectPageContentUI(
    context: Context,
    private val itemTypes: IntArray?,
    private val onSelectTab: (Int) -> Unit
) : ToolbarUI(context) {
    /**
     * The one tab currently shown as selected. It stays null when no tabs are built, which happens
     * for null, single-entry or empty itemTypes.
     */
    private var selectedView: View? = null
    /**
     * Assigned inside init's layout block, so both lateinit views are set by the time the
     * constructor returns.
     */
    private lateinit var contentFrame: FrameLayout
    private lateinit var shadow: View
    private val root: View

    init {
        // Sizes in dp converted to pixels for this context, e.g. 4dp is 8px on a 2x density
        // screen.
        val margin = context.dip(4)
        val padding = context.dip(8)
        val tabHeight = context.dip(40)
        val toolbarHeight = context.dip(56)
        // root has no initializer, so it must be assigned here in init.
        root = context.verticalLayout {
            linearLayout {
                backgroundColorResource = ColorRes.background
                setPadding(padding, padding, padding, padding)
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = rippleCircleDrawable {
                        colorRes = ColorRes.background
                    }
                    imageResource = DrawableRes.ic_back
                    setPadding(padding, padding, padding, padding)
                    setDebouncedClickListener {
                        context.invokeBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StyleRes.ToolbarTitle
                    setPadding(padding, padding, padding, padding)
                    includeFontPadding = false
                    setSingleLine(true)
                    ellipsize = TextUtils.TruncateAt.END
                    // titleText reads itemTypes, which as a constructor property is already set
                    // before this init block runs.
                    text = titleText()
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))
            // A null array builds no tab row and never calls onSelectTab, and titleText then gives
            // an empty title.
            if (itemTypes != null) {
                if (itemTypes.size == 1) {
                    // A single type needs no tabs, so it is selected right away
                    onSelectTab(itemTypes[0])
                } else {
                    // An empty array also reaches this branch, giving an empty scroll row and no
                    // selection callback.
                    horizontalScrollView {
                        // Fill viewport stretches the inner row to the scroll view's width when
                        // the tabs are narrow, and turning off clipToPadding lets tabs scroll
                        // through the 12dp padding instead of being cut at it.
                        isFillViewport = true
                        clipToPadding = false
                        this.padding = dip(12)
                        isHorizontalScrollBarEnabled = false
                        isVerticalScrollBarEnabled = false
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            itemTypes.forEachIndexed { index, itemType ->
                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    background = rippleDrawable {
                                        cornerRadius = dip(30f)
                                        strokeWidth = dip(3f)
                                        strokeColorStateListRes = ColorRes.tab_stroke
                                        fillColorStateListRes = ColorRes.tab_fill
                                    }
                                    textAppearance = StyleRes.TabText
                                    textSizeDimen = DimenRes.tab_text_size
                                    setTextColorRes(ColorRes.tab_text)
                                    this.padding = dip(16)
                                    includeFontPadding = false
                                    gravity = Gravity.CENTER
                                    // Unknown ids fall back to the contents label, so [SLIDE, 99]
                                    // shows a slides tab and a contents tab.
                                    textResource = when (itemType) {
                                        Action.SLIDE.id.toInt() -> ResourceIds.tab_slides
                                        Action.CAMPAIGN.id.toInt() -> ResourceIds.tab_campaigns
                                        Action.CONTENT.id.toInt() -> ResourceIds.tab_contents
                                        Action.LESSON.id.toInt() -> ResourceIds.tab_lessons
                                        else -> ResourceIds.tab_contents
                                    }
                                    // Only index 0 starts selected, and its onSelectTab call here
                                    // is the single initial selection callers receive before any
                                    // click.
                                    isSelected = index == 0
                                    if (isSelected) {
                                        selectedView = this
                                        onSelectTab(itemType)
                                    }
                                    setOnClickHandler {
                                        // Tapping the tab that is already selected does nothing,
                                        // so onSelectTab is not repeated. Otherwise the old tab is
                                        // cleared first so that only one tab stays selected.
                                        if (selectedView != this) {
                                            selectedView?.isSelected = false
                                            isSelected = true
                                            selectedView = this
                                            onSelectTab(itemType)
                                        }
                                    }
                                }.lparams(wrapContent, tabHeight) {
                                    // margin here is the 4dp value from the outer scope, applied
                                    // on all sides of each tab.
                                    this.margin = margin
                                }
                            }
                        }.lparams(wrapContent, toolbarHeight)
                    }.lparams(matchParent, toolbarHeight)
                }
            }
            contentFrame = frameLayout {
                backgroundColorResource = ColorRes.background
            }.lparams(matchParent, wrapContent)
            shadow = imageView {
                backgroundResource = DrawableRes.toolbar_shadow
                alpha = 1f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * [LESSON] gives the lessons title, [42] gives an empty string, and an empty array or any
     * array with two or more entries gives the contents title.
     */
    private fun titleText(): String {
        val types = itemTypes ?: return ""
        if (types.size == 1) {
            return when (types[0]) {
                Action.SLIDE.id.toInt() -> ctx.getString(ResourceIds.title_slides)
                Action.CAMPAIGN.id.toInt() -> ctx.getString(ResourceIds.title_campaigns)
                Action.CONTENT.id.toInt() -> ctx.getString(ResourceIds.title_contents)
                Action.LESSON.id.toInt() -> ctx.getString(ResourceIds.title_lessons)
                else -> ""
            }
        }
        // Several types share the general content title
        return ctx.getString(ResourceIds.title_contents)
    }

    /**
     * Returns the same root view built in init on every call.
     */
    override fun createView(): View = root

    /**
     * Returns the 6dp shadow strip, not the header row.
     */
    override fun getToolbarView(): View = shadow
}
