/*
 * Builds the school-management header: a 56dp bar with a back button and a title, a tab strip tied
 * to the given ViewPager2, a background-coloured container, and a shadow strip. TabLayoutMediator
 * keeps the tabs in step with the pager and builds each tab's view by indexing MngTab.getPages()
 * with its position. The pager's page count and that list must therefore agree. attach() runs
 * during construction, and TabLayoutMediator requires the pager to already have its adapter then.
 * getToolbarView hands out the shadow, which starts transparent.
 */
package com.norletor.mahak.view.school.mng

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import app.R
import base.setTextColorStateList
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import core.R as CoreR
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ripple.rippleDrawable

class ToolbarSchoolManagementUI(context: Context, private val pager: ViewPager2) :
    ToolbarUI(context) {

    /**
     * Assigned in init, so getToolbarView can return it once construction finishes.
     */
    private lateinit var shadow: View
    private var tabContainer: ViewGroup? = null
    private val contentView: View

    init {
        val m4 = context.dip(4)
        val m8 = context.dip(8)
        // The 40dp height in pixels, shared by the tab strip, each tab frame and its label, so
        // every tab fills the strip vertically.
        val height = context.dip(40)
        contentView = context.verticalLayout {
            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = m8
                ankoView(
                    { AppCompatImageView(it, null, R.style.ToolbarIconButton) },
                    R.style.ToolbarIconButton
                ) {
                    imageResource = R.drawable.ic_back
                    setPadding(m8, m8, m8, m8)
                    // Goes through the context's back-press handling, so the host decides what
                    // closes.
                    setOnClickHandler { context.invokeBackPressed() }
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.ToolbarTitleText
                    horizontalPadding = m8
                    includeFontPadding = false
                    // A single line with an end ellipsis keeps a long title from wrapping out of
                    // the 56dp bar.
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    textResource = CoreR.string.school_management_title
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))

            val tabLayout = ankoView({ TabLayout(it) }, R.style.TabLayoutTheme) {
                // Each end of the strip fades out over 80dp.
                isHorizontalFadingEdgeEnabled = true
                setFadingEdgeLength(dip(80))
                horizontalPadding = m8
            }.lparams(matchParent, height) {
                horizontalMargin = dip(16)
            }
            // Each tab gets a custom view: the page title on a rounded ripple background
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                tab.customView = frameLayout {
                    ankoView({ AppCompatTextView(it) }, 0) {
                        // The ripple has a 30dp corner radius and a 3dp outline in tab_stroke.
                        background = rippleDrawable(colorStateList = context.getColorStateList(R.color.tab_ripple)) {
                            radius = dip(30f)
                            strokeWidth = dip(3f)
                            strokeColorRes = R.color.tab_stroke
                        }
                        textAppearance = R.style.TabText
                        textSizeDimen = R.dimen.tab_text_size
                        // A colour state list, so the text colour follows the tab view's state,
                        // for example selection.
                        setTextColorStateList(R.color.tab_text)
                        horizontalPadding = dip(16)
                        includeFontPadding = false
                        gravity = Gravity.CENTER
                        // A position beyond the end of getPages() throws, so the pager must not
                        // expose more pages than MngTab defines.
                        text = MngTab.getPages()[position].getTitle(context)
                    }.lparams(wrapContent, height) {
                        margin = m4
                    }
                }.apply {
                    // The tab view is built outside any parent, so it gets its own params here:
                    // wrap width, 40dp high.
                    layoutParams = ViewGroup.MarginLayoutParams(wrapContent, height)
                }
            }.attach()

            tabContainer = frameLayout {
                backgroundColorResource = R.color.toolbar_background
            }.lparams(matchParent, wrapContent)
            // Fully transparent at first; callers get it through getToolbarView and can raise its
            // alpha.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0F
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return contentView
    }

    /**
     * Hands ToolbarUI the shadow strip, not the title bar, as the toolbar view.
     */
    override fun getToolbarView(): View = shadow
}
