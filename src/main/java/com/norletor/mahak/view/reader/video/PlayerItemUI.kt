/*
 * Base for item views holding an optional player view: binding a player shows the view, and
 * binding null detaches the player and hides it.
 */
package com.norletor.mahak.view.reader.video

import android.content.Context
import android.view.View
import androidx.media3.ui.PlayerView
import app.exoplayer.ForwardingExoPlayer
import app.ui.base.BaseAnkoView

abstract class PlayerItemUI: BaseAnkoView {
    constructor(context: Context): super(context) { }

    var playerView: PlayerView? = null
    open fun bindPlayer(player: ForwardingExoPlayer?) {
        playerView?.player = player
        playerView?.visibility = player?.let { View.VISIBLE } ?: View.GONE
    }
}
