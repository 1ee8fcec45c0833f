/*
 * Builds one page of a paged list of stories: a dimmed background picture, a dark gradient along
 * the bottom, and an inflated player view bound to the app-wide player from PlayerHolder. Setting
 * fenraNia pushes the item's picture, title and description into observable states. It also sets
 * playingState by comparing the player's current media id with the item's audio. The player view
 * fades in while playingState is true and out when it turns false. A Player.Listener registered
 * only while the page is attached re-evaluates playingState when the player leaves idle or moves
 * to another media item.
 */
package com.norletor.mahak.view.other.fenrania.child

import app.fenrania.ViewPositionProvider
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.ui.base.BaseAnkoView
import app.R
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.FenraNia
import com.norletor.mahak.view.custom.RoundedTimeBar
import extensions.getColorFromView
import playback.PlayerHolder
import layouts.R as LayoutsR
import logging.Logger
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import playerui.R as PlayerUiR
import state.ObservableBoolean
import state.ObservableText

@SuppressLint("UnsafeOptInUsageError")
class ItemFenraNiaChildUI(
    context: Context,
    private val callback: ViewPositionProvider
) : BaseAnkoView(context) {

    /**
     * Each new url enqueues a fresh Coil request into the image view subscribed below, so a rebind
     * replaces the picture.
     */
    private val picState = ObservableText()
    private val titleState = ObservableText()
    private val descState = ObservableText()
    /**
     * True only while the shared player's current media id equals this item's audio; drives the
     * player view's fade.
     */
    private val playingState = ObservableBoolean()

    private val rootView: View = context.frameLayout {

        // -------- IMAGE --------
        imageView {
            scaleType = ImageView.ScaleType.CENTER_CROP
            picState.subscribe { _, url ->
                SingletonImageLoader.get(this.context)
                    .enqueue(
                        ImageRequest.Builder(this.context)
                            .data(url)
                            .target(this)
                            .build()
                    )
            }
            // Dims the picture so the overlay and player controls stand out.
            alpha = 0.6f
        }.lparams(matchParent, matchParent)

        // -------- OVERLAY --------
        view {
            // Black at the bottom fading to transparent upward, over the lower 185dp of the page.
            background = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(Color.BLACK, Color.TRANSPARENT)
            )
            alpha = 0.5f
        }.lparams(matchParent, dip(185)) {
            gravity = Gravity.BOTTOM
        }

        // -------- PLAYER --------
        val playbackListener = PlaybackListener(this)

        val playerView = include<PlayerView>(LayoutsR.layout.night_story_player) {
            findViewById<RoundedTimeBar>(PlayerUiR.id.time_bar)
                ?.setPlayedColor(getColorFromView(R.color.time_bar_played))
            // A timeout of 0 keeps the controller from auto-hiding, and hideController starts it
            // hidden; GONE with alpha 0 makes the first fade-in start from fully transparent.
            controllerShowTimeoutMs = 0
            hideController()
            visibility = View.GONE
            alpha = 0f
            playingState.subscribe { _, isPlaying ->
                animateVisibility(isPlaying)
            }
            // Queued on the UI thread so the player is bound only after this inflate block has
            // finished.
            post { attachPlayer() }
        }.lparams(matchParent, matchParent)
        // The stories player holds this page's listeners only while it is attached, so a page
        // scrolled off or left by a closed screen is let go; back, it reads the current story.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                PlayerHolder.get().addListener(playbackListener)
                playerView.attachPlayer()
                // Playback may have moved on while the page was detached, so the state is
                // recomputed rather than kept.
                playingState.update(PlayerHolder.get().currentMediaId == fenraNia?.audio)
            }

            override fun onViewDetachedFromWindow(v: View) {
                PlayerHolder.get().removeListener(playbackListener)
                // Unbinds the view so a detached page stops rendering the shared player.
                playerView.player = null
            }
        })
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    }

    override fun createView(): View = rootView

    /**
     * Every assignment, null included, goes through updateUi, so the page always reflects the
     * latest item.
     */
    var fenraNia: FenraNia? = null
        set(value) {
            field = value
            updateUi(value)
        }

    /**
     * show runs at the start of the fade-in and hide only at the end of the fade-out, so the view
     * stays visible for the whole animation in both directions.
     */
    private fun PlayerView.animateVisibility(isVisible: Boolean) {
        if (isVisible) animate()
            .alpha(1f)
            .withStartAction { show() }
            .start()
        else animate()
            .alpha(0f)
            .withEndAction { hide() }
            .start()
    }

    private fun PlayerView.show() {
        visibility = View.VISIBLE
    }

    private fun PlayerView.hide() {
        visibility = View.GONE
    }

    private fun PlayerView.attachPlayer() {
        player = PlayerHolder.get()
    }

    // Shows the player controls while the shared player is playing this item's story
    private inner class PlaybackListener(private val itemView: View) : Player.Listener {
        /**
         * Snapshot taken when the page is built, before any callback arrives.
         */
        private var lastPlaybackState = PlayerHolder.get().playbackState

        override fun onPlaybackStateChanged(playbackState: Int) {
            Logger.log("on changed playback state:$playbackState, last state:$lastPlaybackState")
            // Only a change out of IDLE is handled, and lastPlaybackState then holds a non-idle
            // state forever, so this branch fires at most once per listener; e.g. IDLE to
            // BUFFERING updates, while later READY or ENDED are ignored.
            when (lastPlaybackState) {
                Player.STATE_IDLE -> {
                    if (playbackState != Player.STATE_IDLE) {
                        lastPlaybackState = playbackState
                        Logger.log("player state changed from idle")
                        playingState.update(PlayerHolder.get().currentMediaId == fenraNia?.audio)
                    }
                }
            }
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Track and page positions are only logged; the decision below rests on media ids
            // alone.
            val trackPos = newPosition.mediaItemIndex
            val newTrackId = newPosition.mediaItem?.mediaId
            val itemPos = callback.getPositionOf(itemView)
            Logger.log("track position:$trackPos, item view position:$itemPos")
            Logger.log("new track id: $newTrackId, item uri: ${fenraNia?.audio}")
            // When the player advances, this page turns false and the page whose audio matches the
            // new id turns true.
            playingState.update(newTrackId == fenraNia?.audio)
        }
    }

    protected fun updateUi(fenraNia: FenraNia?) {
        Logger.log("on update ui. fenraNiaUrl:${fenraNia?.audio}, player currentMediaId:${PlayerHolder.get().currentMediaId}")
        // With a null item this is true only when the player also has no current media id.
        playingState.update(PlayerHolder.get().currentMediaId == fenraNia?.audio)
        picState.update(fenraNia?.pic)
        titleState.update(fenraNia?.title)
        descState.update(fenraNia?.desc)
    }
}
