/*
 * Base class for gallery item pages. setContent stores a Content and pushes its pic, title and
 * desc into three observable texts that subclass views observe, then forces the bottom sheet back
 * to expanded.
 */
package com.norletor.mahak.view.page.gallery

import binding.ObservableText

import android.content.Context
import android.view.View

import com.norletor.mahak.model.Content
import com.norletor.mahak.view.story.ItemStoryUI
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class ItemContentGalleryUI(context: Context): ItemStoryUI(context) {
    private var content:Content? = null
    /**
     * Timeout in milliseconds that subclasses pass on. The audio page uses it to auto-hide its
     * player controls.
     */
    protected val timeoutMs = 5000
    protected val picBinder = ObservableText()
    protected val titleBinder = ObservableText()
    protected val descBinder = ObservableText()
    /**
     * Because the sheet is not hideable and starts expanded, dragging can move it between expanded
     * and collapsed but never off screen.
     */
    protected val sheetBehavior = BottomSheetBehavior<View>().apply {
        isHideable = false
        state = BottomSheetBehavior.STATE_EXPANDED
        isGestureInsetBottomIgnored = true
        skipCollapsed = false
        isDraggable = true
    }

    fun setContent(value: Content?) {
        content = value
        bindContent(value)
    }

    /**
     * A null content sets all three binders to null, which clears the views bound to them.
     */
    protected open fun bindContent(content: Content?) {
        picBinder.set(content?.pic)
        titleBinder.set(content?.title)
        descBinder.set(content?.desc)
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
