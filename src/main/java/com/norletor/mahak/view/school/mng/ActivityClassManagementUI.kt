/*
 * Lays out class management as a frame holding a ViewPager2 fed by the given adapter, plus a
 * ToolbarSchoolManagementUI added to the same frame. The toolbar receives the pager, and the pager
 * is pushed down so its top strip is left to the toolbar.
 */
package com.norletor.mahak.view.school.mng

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.ui.ColorRes
import app.ui.base.BaseAnkoView
import extensions.addToFrameContainer
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

class ActivityClassManagementUI(context: Context, pagerAdapter: MngPagerAdapter) : BaseAnkoView(context) {

    private lateinit var pager: ViewPager2
    lateinit var toolbar: ToolbarSchoolManagementUI
    override fun createView(): View = rootView
    private val rootView = with(context) {
        frameLayout {
            backgroundResource = ColorRes.colorLb
            pager = ankoView({ ViewPager2(it) }, theme = 0) {
                adapter = pagerAdapter
            }.lparams(matchParent, matchParent) {
                // The 128dp top margin keeps the pages below the area used by the toolbar that is
                // added next.
                topMargin = dip(128)
            }
            // The toolbar is added after the pager so it comes later in the frame. pager is
            // already assigned at this point, which it has to be before the toolbar receives it.
            toolbar = addToFrameContainer(ToolbarSchoolManagementUI(context, pager))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
