/*
 * Shows a panel with rounded top corners for the shared HlsPlayer, holding a stop button and a
 * media3 PlayerControlView. The control view's title and subtitle come from the current item's
 * metadata. The panel listens to the player only while it is attached to a window, and each
 * playback state change decides whether the panel is shown. Idle hides it, ready refreshes the
 * texts, and other states keep the current texts. Text flows from updateTrackInfo into two
 * observable texts, which push it into the control view's text views.
 */
package com.norletor.mahak.view.reader.audio

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView
import app.ui.base.BaseAnkoView
import drawable.roundDrawable
import extensions.getColorFromView
import extensions.setDebouncedClickListener
import media.ComponentIds
import media.LayoutIds
import observable.ObservableText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import player.HlsPlayer
import app.ui.ColorRes
import app.ui.DrawableRes
import app.data.ViewIds

/**
 * This suppresses the lint error for media3 APIs that require opt-in.
 */
@SuppressLint("UnsafeOptInUsageError")
class PlayerAudioUI(context: Context) : BaseAnkoView(context), Player.Listener {
    /**
     * While this is null, the check in onPlaybackStateChanged shows the panel for any current
     * item.
     */
    private var lastMediaId: String? = null
    private val titleText = ObservableText()
    private val subtitleText = ObservableText()
    private lateinit var playerControlView: PlayerControlView

    private fun updateTrackInfo() {
        val track = HlsPlayer.player.currentMediaItem
        // With no current item the texts keep their previous values. A null title or subtitle
        // becomes empty text.
        track?.mediaMetadata?.let { metadata ->
            titleText.value = metadata.title?.toString().orEmpty()
            subtitleText.value = metadata.subtitle?.toString().orEmpty()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                // createView returns rootView, so this hides the whole panel. The listener is only
                // added after attachment, so rootView is already set by the time this runs.
                createView().visibility = View.GONE
                return
            }
            Player.STATE_READY -> {
                updateTrackInfo()
            }
            else -> {}
        }
        // For example, with lastMediaId null, a buffering or ended state leaves the panel visible.
        // With lastMediaId set, the panel shows only while the player's currentTag equals it.
        createView().visibility = if (lastMediaId == null || HlsPlayer.player.currentTag == lastMediaId) View.VISIBLE else View.GONE
    }

    private val rootView: View = with(context) {
        val imageSize = dip(26)
        verticalLayout {
            val audioPlayer = HlsPlayer.player
            // The panel stays hidden until a non-idle playback state arrives.
            visibility = View.GONE
            // Tying the listener to window attachment means a detached panel receives no playback
            // callbacks.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Called when view is attached to window
                    audioPlayer.addListener(this@PlayerAudioUI)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Called when view is detached from window - cleanup
                    audioPlayer.removeListener(this@PlayerAudioUI)
                }
            })

            verticalLayout {
                background = roundDrawable {
                    fillColor = getColorFromView(ColorRes.background)
                    topCornerRadius = dip(25.0F)
                    shadowRadius = dip(10.0F)
                    shadowDx = 0.0F
                    // The negative vertical offset throws the 10dp shadow upward, above the
                    // rounded top edge.
                    shadowDy = -dip(10.0F)
                }
                topPadding = dip(30)
                // A clickable panel consumes touches so they do not reach views behind it, and
                // turning off sound effects keeps those taps silent.
                isClickable = true
                isSoundEffectsEnabled = false

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.stop
                    supportImageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.playerIconTint))
                    padding = dip(5)

                    setDebouncedClickListener {
                        audioPlayer.stopPlayback()
                    }
                }.lparams(imageSize, imageSize) {
                    gravity = Gravity.END
                    margin = dip(16)
                    // The negative bottom margin pulls the control view 12dp up, so it overlaps
                    // the stop button's row.
                    bottomMargin = dip(-12)
                }

                playerControlView = include<PlayerControlView>(LayoutIds.playerControl) {
                    val titleTextView = findViewById<TextView>(ViewIds.trackTitle)
                    titleText.observe { _, titleText ->
                        titleTextView.text = titleText
                    }
                    val subtitleTextView = findViewById<TextView>(ComponentIds.trackSubtitle)
                    subtitleText.observe { _, subtitleText ->
                        subtitleTextView.text = subtitleText
                    }
                    // This fills the texts at once from the current item instead of waiting for
                    // the next ready state.
                    updateTrackInfo()
                    // post delays binding the player to the control view until the queued task
                    // runs, which for a view not yet attached happens after attachment.
                    post {
                        setPlayer(audioPlayer)
                    }
                }
            }.lparams(matchParent, wrapContent) {
                // The negative margin lets the inner panel extend 10dp past the outer layout on
                // every side.
                margin = dip(-10)
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }
}
