/*
 * Builds one playlist row that shows a track's cover, title, optional description and duration,
 * plus an icon and background that follow the shared PlayerHolder player. bind stores the item and
 * its queue index, pushes the item through mediaItemBinder to the views observing it, and
 * recomputes playState at once. While the row is attached, PlayerListener recomputes playState on
 * every playing or track change by comparing the player's current media id with the bound item's
 * id. The playState observer then recolors the background and swaps the icon, and a tap seeks the
 * player to the row's index.
 */
package com.norletor.mahak.view.reader.audio.playlist

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import app.exoplayer.PlayerHolder
import app.logging.Logger
import app.observable.BaseObservable
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import app.ui.ripple.roundDrawable
import app.ui.widget.RoundedImageView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.Content
import extensions.formatMs
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

@SuppressLint("UnsafeOptInUsageError")
class ItemPlaylistUI(context: Context) : BaseAnkoView(context) {

    /**
     * Uses value equality over both flags: two states with the same isSelected and isPlaying are
     * equal, and hashCode agrees with that.
     */
    private class PlayState(var isSelected: Boolean, var isPlaying: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as PlayState
            if (isSelected != other.isSelected) return false
            return isPlaying == other.isPlaying
        }

        override fun hashCode(): Int {
            return isSelected.hashCode() * 31 + isPlaying.hashCode()
        }

        override fun toString(): String {
            return "PlayState(isSelected=$isSelected, isPlaying=$isPlaying)"
        }
    }
    /**
     * Routes both play/pause changes and track changes to one callback, since either can change
     * which row is selected or whether it is playing.
     */
    private class PlayerListener(private val callback : () -> Unit): Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            callback()
        }

        override fun onTracksChanged(tracks: Tracks) {
            callback()
        }
    }

    private var currentItem : Content.MediaItem? = null
    private val mediaItemBinder = BaseObservable<Content.MediaItem?>(null)
    private val playState = BaseObservable(PlayState(isSelected = false, isPlaying = false))
    /**
     * Derives the row's state from the player, not from event arguments. For example, media id
     * "42" and bound item id 42 (compared as "42") give isSelected true, and isPlaying is read
     * live from the player.
     */
    private val playerListener = PlayerListener {
        val playId = PlayerHolder.player.currentMediaId
        Logger.info("new track id:$playId, current track id:${currentItem?.id}")
        playState._value = PlayState(playId==currentItem?.id?.toString(),PlayerHolder.player.isPlaying)
    }
    private val background = roundDrawable(context){
        setFillColorRes(ColorRes.itemBackground)
    }


    private val root: View

    override fun createView(): View {
        return root
    }

    /**
     * Holds the queue index used by the click handler; it stays -1 until bind runs.
     */
    private var position =  -1

    /** Shows [item] as the playlist entry at [position], its index in the player's queue (what a tap plays). */
    fun bind(item: Content.MediaItem, position: Int) {
        currentItem = item
        this.position = position
        mediaItemBinder._value = item
        // Called directly because the listener only fires on player changes, and the passed
        // argument does not matter since the callback reads the player itself. currentItem must be
        // set first so the comparison uses the new item.
        playerListener.onIsPlayingChanged(PlayerHolder.player.isPlaying)
    }

    init {
        val trackCoverSize = context.dip(30)
        val playIconSize = context.dip(16)

        root = context.linearLayout {
            background = this@ItemPlaylistUI.background
            gravity  = Gravity.CENTER_VERTICAL
            padding  = dip(16)

            setDebouncedClickListener {
                // Jumps to the start of this row's queue item, which relies on rows being in queue
                // order.
                PlayerHolder.player.seekTo(position, /* positionMs = */ 0)
            }
            // The listener is registered only while the row is attached and removed on detach, so
            // the shared player does not keep calling into a detached row.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    PlayerHolder.player.addListener(
                        playerListener
                    )
                }

                override fun onViewDetachedFromWindow(v: View) {
                    PlayerHolder.player.removeListener(
                        playerListener
                    )
                }
            })

            ankoView(::RoundedImageView, theme = 0) {
                isCircle = true
                scaleType  = ImageView.ScaleType.CENTER_CROP

                // Each new item enqueues a cover load into this view; a null item or cover gives a
                // request with null data.
                mediaItemBinder.observe { _, item->
                    val cover = item?.cover
                    SingletonImageLoader.get(this.context).enqueue(
                        ImageRequest.Builder(this.context).data(cover).target(this).build()
                    )
                }
            }.lparams(width = trackCoverSize, height = trackCoverSize) {
                marginEnd = dip(12)
            }

            verticalLayout {


                ankoView(::AppCompatTextView, theme = 0) {
                    textAppearance = StringRes.textTitle
                    textSize = 18f
                    textColorResource = ColorRes.textPrimary
                    includeFontPadding =  false
                    singleLine  = true


                    topPadding = dip(4)
                    ellipsize  = TextUtils.TruncateAt.END
                    mediaItemBinder.observe { _, item->
                        text = item?.title
                    }
                }.lparams(width = wrapContent, height = wrapContent)

                ankoView(::AppCompatTextView, theme = 0) {
                    textAppearance = StringRes.textSubtitle
                    textSize = 16f
                    textColorResource = ColorRes.textSecondary
                    includeFontPadding =  false
                    singleLine  = true

                    topPadding = dip(4)
                    visibility = View.GONE
                    ellipsize  = TextUtils.TruncateAt.END
                    mediaItemBinder.observe { _, item->
                        text = item?.description
                        // The subtitle is hidden whenever the description is null or empty, so a
                        // row without one shows only the title.
                        visibility = if(text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }.lparams(width = wrapContent, height = wrapContent)
            }.lparams(width = 0, height = wrapContent,weight = 1f) {
                marginEnd = dip(12)
            }

            ankoView(::AppCompatTextView, theme = 0) {
                textAppearance = StringRes.textSubtitle
                textSize = 12f
                includeFontPadding =  false
                textColorResource = ColorRes.textPrimary

                // The item's duration is scaled by 1000 before formatMs, so 90 becomes 90000; with
                // no item the text is null.
                mediaItemBinder.observe { _, item->
                    text = item?.let {
                        (it.duration * 1000).formatMs()
                    }
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                marginEnd = dip(4)
            }
            imageView {
                imageResource = DrawableRes.iconIdle

                playState.observe { _, newValue ->
                    Logger.info("on changed play state")
                   // The row's own rounded drawable is recolored in place, and invalidateSelf
                   // makes it redraw with the new fill.
                   this@ItemPlaylistUI.background.setFillColorRes(if (newValue.isSelected) {
                       ColorRes.itemBackgroundSelected
                   } else {
                       ColorRes.itemBackground
                   })
                    this@ItemPlaylistUI.background.invalidateSelf()
                    // A selected and playing row gets iconPlaying, a selected but paused row gets
                    // iconPaused, and any unselected row shows iconIdle whatever the player does.
                    val playRes:Int = if (newValue.isSelected) {
                        if (newValue.isPlaying) {
                            Logger.info("is selected and playing in position:$position")
                            DrawableRes.iconPlaying
                        } else {
                            Logger.info("is selected but not playing in position:$position")
                            DrawableRes.iconPaused
                        }
                    } else {
                        DrawableRes.iconIdle
                    }
                    SingletonImageLoader.get(this.context).enqueue(
                        ImageRequest.Builder(this.context).data(playRes).target(this).build()
                    )
                }
            }.lparams(playIconSize,playIconSize) {
                margin = dip(4)
            }
        }
        // Every row is full width and a fixed 50dp tall.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, root.dip(50))

    }
}
