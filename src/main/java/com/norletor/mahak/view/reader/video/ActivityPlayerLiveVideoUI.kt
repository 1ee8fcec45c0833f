/*
 * Builds a black, full-size frame holding a zoomable media player view inflated from a layout, and
 * passes the controller's visibility changes on to the callback given at construction. The
 * controller's fullscreen toggle records the new state and switches the hosting activity between
 * landscape and portrait. While the frame is attached to a window, this object is registered on
 * the player as a player listener and a video-size listener, and it is removed on detach. The
 * player is read at attach time, so setPlayer must run before attachment for registration to
 * happen, and only a CachedExoPlayer is registered.
 */
package com.norletor.mahak.view.reader.video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.ui.PlayerView
import com.norletor.mahak.R
import com.norletor.mahak.component.player.ui.ZoomablePlayerView
import app.media.navigationBarHeight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import app.exoplayer.CachedExoPlayer
import app.ui.base.BaseAnkoView

class ActivityPlayerLiveVideoUI(
    context: Context,
    visibilityCallback: PlayerView.ControllerVisibilityListener
) : BaseAnkoView(context), Player.Listener, CachedExoPlayer.VideoSizeListener {

    /**
     * Mirrors the last state reported by the controller's fullscreen callback.
     */
    private var isFullScreen = false

    private lateinit var playerView: ZoomablePlayerView
    private lateinit var btnFullScreen: ImageView

    private val containerView: View = context.frameLayout {
        backgroundColor = Color.BLACK

        // The lateinit fields are assigned inside this builder, which runs during construction, so
        // they are set before createView or any public method uses them; the !! lookups throw if
        // the layout lacks those ids.
        playerView = include<ZoomablePlayerView>(R.layout.layout_player_live_video) {
            // The controller also covers the navigation bar area
            val controller = findViewById<ViewGroup>(R.id.controller)!!
            // The params are read, changed and assigned back so the view requests a new layout
            // with the new height.
            val layoutParams = controller.layoutParams
            // The 80 is converted from dp to pixels, so on a density-2 screen with a 48 px
            // navigation bar the height is 48 + 160 = 208 px.
            layoutParams.height = context.navigationBarHeight + controller.dip(80)
            controller.layoutParams = layoutParams

            setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
                visibilityCallback.onVisibilityChanged(visibility)
            })

            // Kept so that clickFullScreenButton can start the same toggle a user tap would.
            btnFullScreen = findViewById<ImageView>(R.id.exo_fullscreen)!!
            setControllerOnFullScreenModeChangedListener { isFullscreen ->
                this@ActivityPlayerLiveVideoUI.isFullScreen = isFullscreen
                setFullScreenOrientation(isFullscreen)
            }
        }.lparams(matchParent, matchParent)

        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // If the player is not yet set or is not a CachedExoPlayer, nothing is registered
                // until the next attach.
                val player = playerView.player
                if (player is CachedExoPlayer) {
                    player.addListener(this@ActivityPlayerLiveVideoUI)
                    player.addVideoSizeListener(this@ActivityPlayerLiveVideoUI)
                }
            }

            // Unregistering mirrors the attach step, so the player does not keep this object as a
            // listener after the view leaves the window.
            override fun onViewDetachedFromWindow(v: View) {
                val player = playerView.player
                if (player is CachedExoPlayer) {
                    player.removeListener(this@ActivityPlayerLiveVideoUI)
                    player.removeVideoSizeListener(this@ActivityPlayerLiveVideoUI)
                }
            }
        })

    }.apply {
        // Gives the root layout params before any parent adds it.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    override fun createView(): View {
        return containerView
    }

    private fun setFullScreenOrientation(isFullScreen: Boolean) {
        // The as? cast yields null for a non-Activity context, and the orientation is then left
        // unchanged.
        val act = context as? Activity
        act?.requestedOrientation =
            if (isFullScreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun setPlayer(player: Player) {
        playerView.player = player

    }

    /**
     * Runs the button's click handling, the same as a user tap.
     */
    fun clickFullScreenButton() {
        btnFullScreen.performClick()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
    }
}
