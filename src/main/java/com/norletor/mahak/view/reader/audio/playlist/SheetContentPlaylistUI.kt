package com.norletor.mahak.view.reader.audio.playlist

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.Content
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * A content's audio playlist: one ItemPlaylistUI row a track, in the order the media service's
 * player queues them (Content.preparePlaylist), so a row's index is the queue index its tap plays.
 */
@SuppressLint("UnsafeOptInUsageError")
class SheetContentPlaylistUI(context: Context, tracks: List<Content.MediaItem>) : BaseAnkoView(context){

    private var rootView: View = ScrollView(context).apply {
        addView(context.verticalLayout {
            tracks.forEachIndexed { index, track ->
                addView(ItemPlaylistUI(context).apply { bind(track, index) }.createView())
            }
        })
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View {
        return rootView
    }

}
