/*
 * Shows a bottom bar for one recorded audio file: a circular play button, a VoiceItemControlView
 * bound to the player that the callback supplies, a spacer and an action button. The bar starts
 * hidden. setFile stops and clears the shared player, loads the new file into the player and the
 * control, and shows the bar only if the file exists on disk. Both buttons report the index set by
 * setPosition to the callback, so setPosition should be called before the user can click.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import app.ui.base.BaseAnkoView
import com.norletor.mahak.R
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import java.io.File
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import recording.RecordingCallback

class ImageBookPlayingUI constructor(context: Context, private val callback: RecordingCallback) : BaseAnkoView(context) {
    /**
     * The last file given to setFile. While it is null, a play click does nothing.
     */
    private var file: File? = null
    private lateinit var playerController: VoiceItemControlView
    private lateinit var actionButton: TextView
    /**
     * The index sent with onSelect and onPlay. It stays 0 until setPosition is called.
     */
    private var position: Int = 0
    override fun createView(): View = root
    val root: View

    init {
        val margin = context.dip(16)
        val minWidth = context.dip(120)
        val buttonHeight = context.dip(56)
        val cornerRadius = context.dip(28f).toFloat()
        root = context.frameLayout {
            // Hidden until setFile is given a file that exists.
            visibility = View.GONE
            linearLayout {
                gravity = Gravity.BOTTOM
                padding = dip(24)
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = circleDrawable {
                        setStrokeWidth(dip(3f).toFloat())
                        setStrokeColorRes(R.color.play_button_stroke)
                        setFillColor(Color.WHITE)
                    }
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageResource = R.drawable.ic_play
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.play_icon_tint))
                    setDebouncedClickListener {
                        onPlayClick(it)
                    }
                }.lparams(buttonHeight, buttonHeight)
                playerController = include<VoiceItemControlView>(R.layout.voice_item_control) {
                    // The player is attached in a posted runnable, so it runs on a later
                    // main-thread pass after this build block returns, not during inflation.
                    post {
                        attachPlayer(this)
                    }
                }.lparams {
                    this.margin = margin
                }
                // A zero-width spacer with weight 1 takes the leftover width and pushes the action
                // button to the right end.
                space().lparams(0, dip(1), 1f)
                actionButton = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = roundDrawable {
                        setCornerRadius(cornerRadius)
                        setStrokeWidth(dip(3f).toFloat())
                        setStrokeColorRes(R.color.action_button_stroke)
                    }
                    textColor = colorAccent
                    textSize = 18f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    textAppearance = R.style.ActionButtonText
                    setMinWidth(minWidth)
                    minHeight = buttonHeight
                    setDebouncedClickListener {
                        onItemClick(it)
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent)
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                verticalMargin = dip(24)
            }
        }
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setFile(file: File?) {
        // The shared player is stopped and cleared before each change, even for a null file, so
        // the previous item does not keep playing.
        val player = callback.providePlayer()
        player.stop()
        player.clearMediaItems()
        this.file = file
        // Visibility depends on the file existing on disk, but any non-null file is still set as
        // the media item. A path that is missing on disk leaves the bar hidden with the item
        // loaded.
        visibility = when (file?.exists() == true) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        if (file != null) {
            val mediaItem = MediaItem.fromUri(Uri.fromFile(file))
            player.setMediaItem(mediaItem)
            playerController.setMediaItem(mediaItem)
        } else playerController.setMediaItem(null)
    }

    private fun onItemClick(view: View) {
        callback.onSelect(position)
    }

    private fun onPlayClick(view: View) {
        // With position 3 and a file set, this calls onPlay(3, file). With no file, the click is
        // ignored.
        file?.let { callback.onPlay(position, it) }
    }

    private fun attachPlayer(view: VoiceItemControlView) {
        // Asks the callback for the player on each call, the same way setFile gets the player it
        // stops and loads.
        view.setPlayer(callback.providePlayer())
    }
}
