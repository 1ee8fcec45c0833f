/*
 * Opens a tapped source item on the content screen, with a transition from the tapped view.
 * onEvent forwards only Content objects to onItemClick and ignores all others, which then starts
 * the content screen with the item's id.
 */
package com.norletor.mahak.view.campaign

import android.content.Context
import android.view.View
import com.norletor.mahak.model.Content
import com.norletor.mahak.view.content.ActivityContent
import listeners.OnItemClickListener
import extensions.ViewEventListener

open class ContentItemClick(private val context: Context) : OnItemClickListener<Content>, ViewEventListener {
    /** The content list reports taps as events carrying the tapped content. */
    override fun onEvent(view: View, obj: Any?, position: Int) {
        (obj as? Content)?.let { onItemClick(view, it, position) }
    }

    override fun onItemClick(view: View, item: Content, position: Int) {
        ActivityContent.startWithTransition(context, item.id, view)
    }
}
