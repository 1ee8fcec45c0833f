/*
 * Renders a list of Tag objects as clickable chips in a hidden frame that appears only when there
 * are tags. The TagGroup is created and styled while rootView initialises during construction,
 * which fills the lateinit tagGroup before setTags can run. Clicks go straight to the callback
 * supplied by the caller.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Tag
import androidx.core.content.res.ResourcesCompat
import compat.Fonts
import dsl.ankoView
import dsl.dip
import dsl.frameLayout
import dsl.margin
import dsl.matchParent
import dsl.wrapContent
import extensions.getColorFromView
import app.ui.extensions.ContextExtensionsKt
import ir.afraapps.view.bottombar.FontRes
import res.AttrRes
import app.ui.ColorRes
import app.tagview.TagData
import tagview.TagGroup
import app.tagview.TagView

class ContentTagsUI(context: Context, private val callback: TagView.OnTagClickListener): BaseAnkoView(context) {

    /**
     * Assigned inside the rootView initialiser, so it is set by the end of the constructor.
     */
    private lateinit var tagGroup: TagGroup

    override fun createView(): View = rootView

    fun setTags(tags: MutableList<Tag>?) {
        // Old tags are removed first so that repeated calls replace the set instead of duplicating
        // it.
        tagGroup.removeAllTags()
        if (tags.isNullOrEmpty()) setVisibilityRaw(View.GONE) else {
            setVisibilityRaw(View.VISIBLE)
            tags.forEach {
                // Each chip keeps its Tag object alongside the displayed title.
                tagGroup.addTag(TagData(it, it.title))
            }
        }
    }

    private val rootView: View = with(context) {

        frameLayout {
            visibility = View.GONE

            tagGroup = ankoView({ ctx ->
                TagGroup(ctx).apply {
                    // This theme typeface is replaced by the Fonts.getFont value that the
                    // configuration block sets afterwards.
                    typeface = ContextExtensionsKt.getThemeTypeface(ctx, AttrRes.defaultFontFamily)
                }
            }, theme = 0) {

                tagBorderColor = getColorFromView(ColorRes.tagBorder)
                tagBorderWidth = 1.5f
                textSize = 15f
                textColor = getColorFromView(ColorRes.tagText)
                typeface = Fonts.getFont(this@with, FontRes.tagFont)
                tagBackgroundColorStateList = ResourcesCompat.getColorStateList(resources, ColorRes.tagBackground, null)
                tagVerticalPadding = dip(6)
                tagHorizontalPadding = dip(12)

                setOnTagClickListener(callback)

            }.lparams(matchParent, wrapContent) {
                margin = dip(16)
                // Overrides only the bottom, giving 16dp margins on the left, top and right and
                // 24dp below.
                bottomMargin = dip(24)
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }
}
