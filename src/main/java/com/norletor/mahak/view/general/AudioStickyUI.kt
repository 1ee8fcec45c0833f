/*
 * Builds a sticky playback bar tied to the shared PlayerHolder.instance player: a vertical layout
 * with a one-dip divider and an inflated PlayerControlView whose artwork, title, time bar, control
 * frame and info view are bound to three observable states. The bar registers itself as a player
 * listener only while attached to a window, and the listener callbacks write into those
 * observables, which then update the child views. The playback state sets the bar's own visibility
 * and reports it through onVisibleCommand. Tapping the bar opens a screen chosen by the current
 * content's type.
 */
package com.norletor.mahak.view.general

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import app.ui.base.BaseAnkoView
import coil3.load
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.other.fenrania.child.ActivityFenraNiaChild
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import logging.Logger
import observable.ObservableBoolean
import observable.ObservableText
import observable.ObservableUri
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import playback.PlayerHolder
import audio.R as AudioR
import common.R as CommonR
import controls.R as ControlsR
import design.R as DesignR

@SuppressLint("UnsafeOptInUsageError")
class AudioStickyUI(
    context: Context,
    private val onVisibleCommand: (Boolean) -> Unit = { /*nothing to do*/ },
) : BaseAnkoView(context), Player.Listener {
    // True shows the control frame and time bar and hides the info view; false does the opposite.
    private val visibleState = ObservableBoolean(false)
    private val titleState = ObservableText()
    // Null hides the artwork image; a non-null value shows it and loads that Uri.
    private val artworkState = ObservableUri(null)

    private val rootView: View = context.verticalLayout {
        backgroundColorResource = DesignR.color.sticky_background
        // Starting visibility comes from the session, because no playback-state callback arrives
        // until the listener is added on attach.
        visibility = if (PlayerHolder.instance.hasActiveSession()) View.VISIBLE else View.GONE
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Adding and removing the listener around attachment keeps callbacks from updating
                // views that are off screen.
                PlayerHolder.instance.addUiListener(this@AudioStickyUI)
            }

            override fun onViewDetachedFromWindow(v: View) {
                PlayerHolder.instance.removeUiListener(this@AudioStickyUI)
            }
        })
        setOnClickHandler {
            // Only types 3 and 4 open a screen; a tap on any other type does nothing.
            when (PlayerHolder.instance.currentContent().type()) {
                3 -> {
                    ActivityFenraNiaChild.start(context)
                }

                4 -> {
                    ActivityContent.startWithTransition(
                        context,
                        PlayerHolder.instance.currentContent().id(),
                        null
                    )
                }
            }
        }
        view {
            backgroundColorResource = DesignR.color.sticky_divider
        }.lparams(matchParent, dip(1))
        include<PlayerControlView>(AudioR.layout.audio_sticky_controls) {
            // The player is set in a posted runnable, so it is attached after this inflation block
            // returns, not while it runs.
            post {
                player = PlayerHolder.instance
            }
            val metadata = PlayerHolder.instance.currentItem()?.mediaMetadata
            // A missing isPlayable counts as false here, while onTracksChanged treats a missing
            // value as true.
            val isVideo = metadata?.isPlayable ?: false
            findViewById<ImageView>(ControlsR.id.img_artwork)?.let { image ->
                image.visibility = if (!isVideo) View.VISIBLE else View.GONE
                image.load(metadata?.artworkUri)
                // This observer and the ones below replace the initial visibility values once the
                // first track change arrives.
                artworkState.onChanged { _, artwork ->
                    image.visibility = if (artwork != null) View.VISIBLE else View.GONE
                    image.load(artwork)
                }
            }
            findViewById<FrameLayout>(AudioR.id.frame_controls)?.let { layout ->
                layout.visibility = if (isVideo) View.VISIBLE else View.GONE
                visibleState.onChanged { _, visible ->
                    layout.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
            findViewById<DefaultTimeBar>(ControlsR.id.time_bar)?.let { bar ->
                bar.visibility = if (isVideo) View.VISIBLE else View.GONE
                visibleState.onChanged { _, value ->
                    bar.visibility = if (value) View.VISIBLE else View.GONE
                }
            }
            // The info view follows the inverse of visibleState, so it and the control frame never
            // show together once the state has been set.
            findViewById<View>(AudioR.id.view_info)?.let { info ->
                info.visibility = if (!isVideo) View.VISIBLE else View.GONE
                visibleState.onChanged { _, value ->
                    info.visibility = if (!value) View.VISIBLE else View.GONE
                }
            }
            findViewById<TextView>(CommonR.id.txt_title)?.let { title ->
                title.text = metadata?.title
                titleState.onChanged { _, value -> title.text = value }
            }
            findViewById<View>(AudioR.id.btn_close)?.setDebouncedClickListener {
                // runCatching discards any exception from stopAndRelease, so the click handler
                // never throws.
                PlayerHolder.instance.runCatching { stopAndRelease() }
            }
        }
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
    }

    override fun createView(): View {
        return rootView
    }

    override fun onPlaybackStateChanged(state: Int) {
        // Only STATE_IDLE hides the bar; buffering, ready and ended all show it.
        createView().visibility = if (state == Player.STATE_IDLE) View.GONE else View.VISIBLE
        // Reading back the visibility just set means the callback gets true exactly when the state
        // is not idle.
        onVisibleCommand.invoke(createView().visibility == View.VISIBLE)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
    }

    override fun onTracksChanged(tracks: Tracks) {
        Logger.log("on tracks changed.")
        PlayerHolder.instance.currentItem()?.mediaMetadata?.let { metadata ->
            titleState.value = metadata.title?.toString() ?: ""
            artworkState.value = metadata.artworkUri
            // Metadata without isPlayable counts as true, which shows the control frame and time
            // bar.
            visibleState.value = metadata.isPlayable ?: true
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        Logger.log(buildString {
            append("on timeline changed. window count: ")
            append(timeline.windowCount)
        })
    }
}
