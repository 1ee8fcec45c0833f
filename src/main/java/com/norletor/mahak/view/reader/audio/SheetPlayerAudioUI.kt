/*
 * Shows the audio controls in a bottom sheet: a coordinator layout holds a frame whose behavior
 * starts hidden and is set to expanded in a posted runnable. The frame wraps a rounded, stroked
 * scroll view containing a PlayerControlView inflated from LayoutIds.playerControl. After
 * construction, attachPlayer must be called to connect a player to that control view and register
 * this object as its listener. As listener it keeps the screen awake only while playback is
 * requested and ready, and it logs track metadata. When the sheet reports onHidden, the hosting
 * activity is finished through the util finishActivity.
 */
package com.norletor.mahak.view.reader.audio

import androidx.media3.extractor.metadata.id3.ApicFrame
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.ui.PlayerControlView
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import org.jetbrains.anko.coordinatorlayout.coordinatorLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.exoplayer.AudioDataExoPlayer
import res.LayoutIds
import app.ui.ColorRes
import androidx.core.content.ContextCompat
import styling.ColorAttrs
import ui.roundStrokeDrawable
import util.finishActivity
import util.getColorFromView
import app.recycler.ObservableNestedScrollView

/**
 * UI mínima para el reproductor de audio.
 */
@SuppressLint("UnsafeOptInUsageError")
class SheetPlayerAudioUI (context: Context) : BottomSheetUI(context), Player.Listener {

    /**
     * Built once in init; createView hands back this same instance every time.
     */
    override val rootView: View
    private lateinit var playerView: PlayerControlView
    /**
     * skipCollapsed with isHideable lets the sheet move straight between expanded and hidden, and
     * isFitToContents sizes the expanded sheet to its content.
     */
    private var behavior: LockableBottomSheetBehavior<View>
    init {
        // horizontalPadding is used only as the negative bottom margin of the scroll view, and
        // verticalPadding only as the margin around the control view.
        val horizontalPadding = context.dip(5)
        val verticalPadding = context.dip(24)

        behavior = LockableBottomSheetBehavior()
        behavior.skipCollapsed = true
        behavior.isHideable = true
        behavior.isFitToContents = true
        // Starting hidden and expanding in the posted runnable below makes the sheet open from the
        // hidden state.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        behavior.addBottomSheetCallback(SheetCallback())

        rootView = context.coordinatorLayout {
            frameLayout {
                // post defers the expand until the frame is attached and laid out, so the behavior
                // can move it.
                post {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                    background = roundStrokeDrawable(context) {
                        setFillColor(getColorFromView(this@ankoView, ColorRes.sheetBackground))
                        setStrokeWidth(this@ankoView.context.dip(5F))
                        setStrokeColor(this@SheetPlayerAudioUI.getStrokeColor())
                        setTopCornerRadius(this@ankoView.context.dip(40F))
                    }
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        padding = dip(40)
                        this@SheetPlayerAudioUI.playerView = include<PlayerControlView>(LayoutIds.playerControl) {
                        }.lparams(matchParent, wrapContent) {
                            margin = verticalPadding
                        }
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }.lparams(matchParent, matchParent) {
                    // Pulls the scroll view 5dp past the frame's bottom, the same width as its
                    // stroke, so the bottom stroke edge falls outside the frame.
                    bottomMargin = -horizontalPadding
                }

            }.lparams(matchParent, wrapContent) {
                // Setting this behavior on the frame's coordinator layout params is what makes the
                // frame the bottom sheet.
                behavior = this@SheetPlayerAudioUI.behavior
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
    /**
     * Vincula el reproductor a la vista.
     */
    fun attachPlayer(player: AudioDataExoPlayer?) {
        // Passing null clears the control view's player and registers no listener.
        playerView.player = player
        player?.addListener(this)
    }

    override fun createView(): View {
        return rootView
    }

    private fun getStrokeColor(): Int = ContextCompat.getColor(context, ColorAttrs.stroke)

    override fun getBottomSheetBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    /**
     * Closing the sheet closes the whole activity.
     */
    override fun onHidden() {
        Logger.info("on dissmis player sheet")
        finishActivity (context)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        val player = playerView.player
        if (player != null) {
            // True only when play is requested and the state is STATE_READY; for example, a play
            // request made while buffering sets it to false, overriding the true set in onResume.
            createView().keepScreenOn = playWhenReady && player.playbackState == Player.STATE_READY
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        // Runs on GlobalScope's default dispatcher, off the main thread and not tied to the
        // sheet's lifetime.
        GlobalScope.launch {
            tracks.groups.forEach{ group ->
                for (i in 0 until group.length) {
                    val trackFormat = group.mediaTrackGroup.getFormat(i)
                    if (trackFormat.metadata != null) {
                        for (j in 0 until  trackFormat.metadata!!.length()) {
                            val entry = trackFormat.metadata!![j]
                            // ApicFrame entries are ID3 attached pictures, so only their index is
                            // logged; every other entry is logged as its class name and string
                            // form.
                            if (entry is ApicFrame) {
                                Logger.info("detect image in entry: "+j)
                            }
                            else {
                                Logger.info(entry::class.java.simpleName + ": " + entry)
                            }
                        }
                    }
                }
            }
        }
    }
}
