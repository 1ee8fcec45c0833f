/*
 * A gallery UI that builds no views of its own. It gives StoryChildBasicUI the pager, story
 * progress bar and page styler through getter overrides and resolves items from the pager's
 * adapter. The constructor is protected, so only subclasses create it. storyUI and pager are
 * lateinit and must be assigned before getProgressUI or getContent runs.
 */
package com.norletor.mahak.view.page.gallery

import android.annotation.SuppressLint
import android.view.View

import adapters.ContentAdapter

import com.norletor.mahak.model.Content
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.view.story.StoryChildBasicUI
import com.norletor.mahak.view.story.StoryProgressUI

import ir.afraapps.widget.progressbar.MaterialProgressBar

@SuppressLint("UnsafeOptInUsageError")
class ActivityContentGalleryUI protected constructor() : StoryChildBasicUI(null) {
    private var rootView: View? = null
    override fun createView(): View? = rootView
    override lateinit var pager: ViewPager3
    override fun getProgressUI(): StoryProgressUI = storyUI
    /**
     * Returns the nullable progressBarStyle, which starts as null.
     */
    override fun getPageLoader(): ((MaterialProgressBar) -> VoidBlock)? = progressBarStyle

    protected lateinit var storyUI: StoryProgressUI
    private var progressBarStyle: ((MaterialProgressBar) -> VoidBlock)? = null

    override fun getContent(position: Int): Content? =
        (pager.adapter as? ContentAdapter<Content>)?.getItemAt(position)
}
