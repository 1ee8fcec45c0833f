/*
 * Builds the content of the full-screen video dialog: a black frame holding a zoomable player view
 * that plays the dialog config's media, with a close button that dismisses the dialog. The frame
 * adds this object as a player listener and a video-size listener when it is attached to a window
 * and removes it on detach, so callbacks arrive only while it is shown. Its keep-screen-on flag
 * follows the player's playWhenReady, and controller visibility changes go to the visibility
 * callback.
 */
package com.norletor.mahak.view.reader.video

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.exoplayer.CachedExoPlayer
import app.player.R
import app.ui.base.BaseAnkoView
import com.norletor.mahak.component.player.ui.ZoomablePlayerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent

class DialogPlayerFullScreenUI(
    context: Context,
    val dialogBuilder: FullScreenPlayerDialog.DialogConfig,
    visibilityCallback: (Boolean) -> Unit
) : BaseAnkoView(context), Player.Listener, CachedExoPlayer.VideoSizeListener {
    private val rootView: View
    private lateinit var playerView: ZoomablePlayerView
    override fun createView() = rootView
    init {
        rootView = context.frameLayout {
            backgroundColor = Color.BLACK
            // Forced left-to-right so the player layout is not mirrored in right-to-left locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR

            // Starting value only; the two player callbacks below update it once the listeners are
            // added on attach.
            keepScreenOn = dialogBuilder.media?.playWhenReady ?: false

            playerView = include<ZoomablePlayerView>(R.layout.player_layout) {
                findViewById<View>(R.id.close_button)?.setOnClickListener {
                    dialogBuilder.dismissDialog()
                }
                setControllerVisibilityListener(PlayerView.ControllerVisibilityListener {
                    visibilityCallback(it == View.VISIBLE)
                })

                // The player is assigned on a later pass of the view's message queue, so the
                // playerView.player used below stays null until then.
                post {
                    player = dialogBuilder.media
                }
            }.lparams(matchParent, matchParent)

            addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Listeners are added only when the media is a CachedExoPlayer; with any other
                    // player, keepScreenOn keeps its starting value.
                    val player = dialogBuilder.media as? CachedExoPlayer ?: return
                    player.addListener(this@DialogPlayerFullScreenUI)
                    player.addVideoSizeListener(this@DialogPlayerFullScreenUI)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    val player = dialogBuilder.media as? CachedExoPlayer ?: return
                    player.removeListener(this@DialogPlayerFullScreenUI)
                    player.removeVideoSizeListener(this@DialogPlayerFullScreenUI)
                }
            })
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    // Keep the screen on only while the player wants to play
    override fun onPlaybackStateChanged(playbackState: Int) {
        // A null player gives false here, so the screen may sleep.
        rootView.keepScreenOn = playerView.player?.playWhenReady == true
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        rootView.keepScreenOn = playerView.player?.playWhenReady == true
    }
}
