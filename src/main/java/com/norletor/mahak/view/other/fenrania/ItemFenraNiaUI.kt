/*
 * Shows one night story as a rounded card with its picture, and marks the card as playing while
 * the shared player's current item matches the story's audio. Setting story pushes title, text and
 * picture into observable states, and the view builders subscribe to those states. The playing
 * flag drives a fading gradient and the visibility of an included PlayerView. A track listener and
 * the player binding are added when the card attaches to a window and removed when it detaches, so
 * the flag is refreshed on track changes and again on reattach.
 */
package com.norletor.mahak.view.other.fenrania

import observable.ObservableBoolean
import observable.ObservableText
import app.ui.base.BaseAnkoView
import app.fenrania.ViewPositionProvider
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.FenraNia
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import playback.PlayerHolder
import app.R
import logging.Logger

/**
 * Card for one night story that overlays the PlayerHolder view and a dark gradient while this
 * story's audio is the player's current item.
 */
@SuppressLint("UnsafeOptInUsageError")
class ItemFenraNiaUI(
    context: Context,
    itemHeight: Int,
    private val callback: ViewPositionProvider
) : BaseAnkoView(context) {

    /**
     * Observable states written by bindStory; the builders below watch picState and playingState,
     * so each new value updates the card without rebuilding it.
     */
    private val titleState = ObservableText()
    private val descState = ObservableText()
    private val picState = ObservableText()
    private val playingState = ObservableBoolean()
    private val rootView: View
    /**
     * Assigning a story, including null, rebinds every state at once, so a recycled card shows the
     * new story right away.
     */
    var story: FenraNia? = null
        set(value) {
            field = value
            bindStory(value)
        }
    lateinit var imageView:ImageView
    init {
        rootView = with(context) {
            var item = ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                radius = dip(26f).toFloat()
                imageView = ankoView({ RoundedImageView(it) }, theme = 0) {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Each new picture value enqueues a fresh Coil request aimed at this view, so
                    // switching stories replaces the shown image.
                    picState.observe { _, url ->
                        this.context.imageLoader.enqueue(
                            ImageRequest.Builder(this.context)
                                .data(url)
                                .target(this)
                                .build()
                        )
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                view {
                    background =
                        GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.BLACK, Color.TRANSPARENT))
                    visibility = View.GONE
                    alpha = 0f
                    // Fading in to 0.7 alpha makes the view visible first so the fade is seen;
                    // fading out hides it only after reaching 0, so it does not vanish
                    // mid-animation.
                    playingState.observe { _, visible ->
                        if (visible) animate()
                            .alpha(.7f)
                            .withStartAction { visibility = View.VISIBLE }
                        else animate()
                            .alpha(0f)
                            .withEndAction { visibility = View.GONE }
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }

                // The track index is only logged; the flag comes from comparing the new media id
                // with this story's audio, so an id equal to it turns the card on and any other id
                // turns it off.
                val trackListener = TrackChangeListener { nt, key ->
                    val position = callback.getPositionOf(this)
                    Logger.log("track position:$nt, item view position:$position")
                    Logger.log("new track id: $key, item uri: ${story?.audio}")
                    playingState.value = key == story?.audio
                }

                // Starts hidden with its controller off, and is shown only while this story is the
                // current item.
                val playerView = include<PlayerView>(R.layout.player_view) {
                    hideController()
                    visibility = View.GONE
                    playingState.observe { _,visible->
                        this.visibility = if (visible) View.VISIBLE else View.GONE
                    }
                    // The player is bound on a later message-loop turn; the attach listener below
                    // binds it again each time the card returns to a window.
                    post {
                        player = PlayerHolder.get()
                    }
                }
                // The app-wide player holds this card's listeners only while it is attached, so a
                // card scrolled off or left by a closed screen is let go; back, it reads the track.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        PlayerHolder.get().addListener(trackListener)
                        playerView.player = PlayerHolder.get()
                        // Track changes that happened while detached were not heard, so the flag
                        // is recomputed from the player's current uri.
                        playingState.value = PlayerHolder.get().currentUri?.toString() == story?.audio
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        PlayerHolder.get().removeListener(trackListener)
                        // Clearing the player pairs with rebinding it on attach, so this view does
                        // not keep the shared player while off screen.
                        playerView.player = null
                    }
                })
            }
            item.layoutParams = ViewGroup.MarginLayoutParams(matchParent,itemHeight)
            item
        }
    }

    override fun createView() = rootView

    private fun bindStory(fenraNia: FenraNia?) {
        // The flag is derived before the null check, so binding a new story, or none, resets it to
        // match the player's current item.
        playingState.value = PlayerHolder.get().currentUri?.toString() == fenraNia?.audio
        if (fenraNia==null){
            titleState.value = null
            descState.value = null
            picState.value = null
        }else{
            titleState.value = fenraNia.title
            descState.value = fenraNia.desc
            picState.value = fenraNia.pic
        }
    }

    // Reports the new media item index and media id whenever playback moves to another track.
    private class TrackChangeListener(private val callback: (Int, String?) -> Unit) : Player.Listener {
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            callback(newPosition.mediaItemIndex, newPosition.mediaItem?.mediaId)
        }
    }
}
