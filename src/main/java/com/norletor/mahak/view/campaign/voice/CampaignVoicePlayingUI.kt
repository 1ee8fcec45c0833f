/*
 * Shows a delete button, a player controller and a play button for one recorded voice file, and
 * stays hidden until currentFile is set to a file that exists on disk. Assigning currentFile is
 * the entry point: it stops and clears the shared callback.player, then loads the new file into
 * both that player and the embedded VoiceItemControlView, so both hold the same media item. The
 * controller is attached to callback.player in a posted task, after inflation. Delete and play do
 * nothing while currentFile is null; otherwise they pass the file to the callback.
 */
package com.norletor.mahak.view.campaign.voice

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import app.ui.base.BaseAnkoView
import campaign.voice.CampaignVoiceCallback
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import extensions.setDebouncedClickListener
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent
import shape.circleDrawable
import shape.roundDrawable
import java.io.File
import org.jetbrains.anko.dipF
import org.jetbrains.anko.space
import layouts.R as LayoutsR
import strings.R as StringsR
import theme.R as ThemeR

class CampaignVoicePlayingUI(
    context: Context,
    private val callback: CampaignVoiceCallback
) : BaseAnkoView(context) {

    /**
     * Assign this only after construction, because the setter reads playerController, which is set
     * in init.
     */
    var currentFile: File? = null
        set(value) {
            // The shared callback.player is stopped and cleared before the new value is stored,
            // so the previous file's playback ends before any switch or clear.
            val player = callback.player
            player.stop()
            player.clearMediaItems()
            field = value
            // Shown only while an existing voice file is set
            visibility = if (value?.exists() == true) View.VISIBLE else View.GONE
            if (value != null) {
                // Uri.fromFile turns the file's path into a file-scheme URI, which MediaItem then
                // wraps.
                val mediaItem = MediaItem.fromUri(Uri.fromFile(value))
                player.setMediaItem(mediaItem)
                playerController.setMediaItem(mediaItem)
                // The return skips the null branch below, so the controller keeps the new item.
                return
            }
            // Null only clears the controller; the player gets no new item beyond the stop and
            // clear above.
            playerController.setMediaItem(null)
        }

    /**
     * Set by include in init. The currentFile setter relies on it being ready.
     */
    private lateinit var playerController: VoiceItemControlView

    override fun createView(): View = root

    val root: View

    init {
        val _16dp = context.dip(16)
        val _120dp = context.dip(120)
        val _56dp = context.dip(56)
        // A 28dp radius is exactly half of the play button's 56dp minimum height, so its ends are
        // semicircular.
        val buttonRadius = context.dipF(28f)
        root = context.frameLayout {
            // The view starts GONE, and only the currentFile setter can make it visible.
            visibility = View.GONE
            linearLayout {
                gravity = Gravity.BOTTOM
                padding = dip(24)
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    background = circleDrawable {
                        strokeWidth = (this@ankoView.context).dipF(3f)
                        strokeColorStateListRes = ThemeR.color.icon_stroke
                        fillColor = Color.WHITE
                    }
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageResource = ThemeR.drawable.ic_delete
                    supportImageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(this@ankoView.context, ThemeR.color.icon_tint)
                    )
                    setDebouncedClickListener {
                        // Nothing happens when no file is set.
                        currentFile?.let { file ->
                            callback.deleteVoiceFile(file)
                        }
                    }
                }.lparams(_56dp, _56dp)
                // Anko's include inflates the voice_item_control layout and returns it typed as
                // VoiceItemControlView.
                playerController = include<VoiceItemControlView>(LayoutsR.layout.voice_item_control) {
                    // Posting delays the player assignment to a later turn of the main thread's
                    // message queue, after the include call has returned.
                    post {
                        player = callback.player
                    }
                }.lparams {
                    this.horizontalMargin = _16dp
                }
                // Flexible gap between the player and the action button
                this.space().lparams(0, dip(1), 1f)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = buttonRadius
                        strokeWidth = (this@ankoView.context).dipF(3f)
                        strokeColorStateListRes = ThemeR.color.accent
                    }
                    textColor = primaryColor
                    textSize = 18f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    textResource = StringsR.string.play_voice
                    minWidth = _120dp
                    minHeight = _56dp
                    setDebouncedClickListener {
                        // The click only passes the file to callback.playVoiceFile; this view does
                        // not start callback.player itself.
                        currentFile?.let { file ->
                            callback.playVoiceFile(file)
                        }
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent)
        }.apply {
            // The frame fills its parent's width, wraps its content's height, and has a 24dp
            // margin on every side.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                margin = dip(24)
            }
        }
    }

}
