/*
 * Builds the player screen in code. It is a black, left-to-right frame that keeps the screen on
 * and holds an inflated zoomable player view, configured once at construction. That setup covers
 * the title bar height, caption style, subtitle button, forwarding of controller visibility and
 * full-screen handling. The activity takes root through createView and later supplies the player
 * through attachPlayer. toggleFullScreen clicks the controller's full-screen button, so the same
 * listener updates the fullScreen flag and the requested orientation. When root attaches to or
 * detaches from a window, the class registers or unregisters itself as a listener on the
 * CachedExoPlayer held at that moment.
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
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import app.ui.base.BaseAnkoView
import com.norletor.mahak.component.player.ui.ZoomablePlayerView
import extensions.getThemeTypeface
import app.exoplayer.CachedExoPlayer
import app.media.navigationBarHeight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import playerui.LayoutIds
import playerui.PlayerIds
import theme.ThemeAttrs

class ActivityPlayerVideoUI(
    context: Context,
    private val visibilityListener: PlayerView.ControllerVisibilityListener,
) : BaseAnkoView(context), Player.Listener, CachedExoPlayer.VideoSizeListener {

    private lateinit var playerView: ZoomablePlayerView
    private lateinit var fullScreenButton: ImageView
    /**
     * playerView and fullScreenButton are assigned inside this initializer. fullScreen is declared
     * below, so its false initializer runs after this block and must not be relied on here.
     */
    private val root: View = context.frameLayout {
        backgroundColor = Color.BLACK
        // Forced left-to-right so the controls keep their layout under right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        keepScreenOn = true
        playerView = include<ZoomablePlayerView>(LayoutIds.zoomable_player_view) {
            // Title bar height: navigation bar height plus 80dp
            findViewById<ViewGroup>(PlayerIds.ll_layout_title_bar).apply {
                layoutParams = layoutParams.apply {
                    height = context.navigationBarHeight + dip(80)
                }
            }
            // Captions use white text on a translucent black background with a transparent window,
            // in the theme's bold font.
            subtitleView?.setStyle(
                CaptionStyleCompat(
                    Color.WHITE,
                    0x99000000.toInt(),
                    Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    Color.TRANSPARENT,
                    context.getThemeTypeface(ThemeAttrs.fontBold)
                )
            )
            setShowSubtitleButton(true)
            // Controller show and hide events are passed on to the listener given to the
            // constructor.
            setControllerVisibilityListener(PlayerView.ControllerVisibilityListener {
                visibilityListener.onVisibilityChanged(it)
            })
            fullScreenButton =
                requireViewById<ImageView>(R.id.exo_fullscreen)
            // Each full-screen mode change records the flag and switches between landscape and
            // portrait.
            setControllerOnFullScreenModeChangedListener {
                fullScreen = it
                applyOrientation(it)
            }
        }.lparams(matchParent, matchParent)

        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Only a player that is a CachedExoPlayer gets the player and video-size
                // listeners. Any other player type is ignored.
                playerView.player?.let {
                    (it as? CachedExoPlayer)?.apply {
                        addListener(this@ActivityPlayerVideoUI)
                        addVideoSizeListener(this@ActivityPlayerVideoUI)
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Removal mirrors the attach step, using whichever player the view holds at detach
                // time.
                playerView.player?.let {
                    (it as? CachedExoPlayer)?.apply {
                        removeListener(this@ActivityPlayerVideoUI)
                        removeVideoSizeListener(this@ActivityPlayerVideoUI)
                    }
                }
            }
        })

    }
        .apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent) }
    private var fullScreen = false
    private fun applyOrientation(isFullScreen: Boolean) {
        (context as? Activity)?.requestedOrientation = if (isFullScreen)
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun createView(): View = root
    /**
     * Both listener callbacks are currently empty.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {

    }

    /**
     * Setting the player does not register listeners. Registration only happens in the attach
     * callback, so it covers this player only if root attaches to a window after this call.
     */
    fun attachPlayer(player: Player) {
        playerView.player = player
    }

    fun toggleFullScreen() {
        // A programmatic click goes through the controller's own full-screen handling, just as a
        // user tap would.
        fullScreenButton.performClick()
    }
}
