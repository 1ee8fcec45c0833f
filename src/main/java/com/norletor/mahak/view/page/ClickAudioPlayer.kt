/*
 * Wraps an ExoPlayer made from the given builder and, on construction, loads the item's click
 * audio as its only media item and prepares it; item.clickAudio must not be null.
 */
package com.norletor.mahak.view.page

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.exoplayer.ForwardingExoPlayer
import com.norletor.mahak.model.PageItem

class ClickAudioPlayer(item:PageItem,builder:ExoPlayer.Builder) : ForwardingExoPlayer(builder) {
    init {
        val mediaItem = MediaItem.Builder().setMediaId(item.clickAudio!!).setUri(item.clickAudio).build()
        setMediaItem(mediaItem, true)
        prepare()
    }
}
