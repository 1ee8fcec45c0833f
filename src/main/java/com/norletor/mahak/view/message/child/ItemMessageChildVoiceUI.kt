/*
 * Builds the body of a chat bubble for a voice message: a playback control with a waveform, a
 * duration label, a divider, then the optional text and time. Every voice item uses one
 * AudioDataExoPlayer taken from the callback's messageEditor. On each bind, the item adds its
 * media item to that player's playlist if missing and reads any waveform the player already holds.
 * A WaveformListener is registered with the player only while the control is attached, and
 * supplies waveforms that arrive later. bindMessage reuses the inherited senderName state to carry
 * the formatted duration that the label displays.
 */
package com.norletor.mahak.view.message.child

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.MediaItem
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.MessageListener
import extensions.formatMs
import extensions.getColorCompat
import app.exoplayer.AudioDataExoPlayer
import ids.ViewIds
import layouts.LayoutIds
import logging.Logger
import markdown.setMarkdownTextWithLinks
import ripple.createRoundedDrawableOf
import app.ui.ColorRes
import app.ui.DrawableRes
import ui.StyleRes

class ItemMessageChildVoiceUI(context: Context, isMyMessage: Boolean, callback: MessageListener) :
	ItemMessageChildUI(context, isMyMessage, callback) {

	/**
	 * Puts the voice length into senderName, not a name. The length is multiplied by 1000 before
	 * formatMs, so 75 becomes 75000. A missing attachment or length gives null.
	 */
	override fun bindMessage(message: Message?) {
		super.bindMessage(message)

		// A null message clears the duration, so the previous message's length is not left on the
		// label.
		if (message == null) {
			senderName.value = null
			return
		}

		// voice length
		senderName.value = message.attachment?.length?.times(1_000)?.formatMs()
	}

	override fun attachContent(parent: _LinearLayout) {
		val halfMargin = parent.context.dip(8)

		val arrowSize = parent.context.dip(32)

		// One player for all items, so addMediaItemIfMissing and the listeners below all act on
		// the same playlist.
		val voicePlayer = getCallback().messageEditor

		with(parent) {
			verticalLayout {
				linearLayout {
					gravity = Gravity.CENTER_VERTICAL
					// Forced LTR keeps the play control left of the duration in right-to-left
					// locales.
					layoutDirection = View.LAYOUT_DIRECTION_LTR

					horizontalPadding = context.dip(8)
					verticalPadding = context.dip(20)

					// add control
					include<VoiceItemControlView>(LayoutIds.view_voice_item_control) {
						// Kept as a named value because `this` changes inside the nested apply and
						// bind blocks below.
						val voiceControl: VoiceItemControlView = this

						// play
						findViewById<AppCompatImageView>(ViewIds.image_view_control_play)!!.apply {
							imageResource = DrawableRes.ic_play_white_24dp
							supportImageTintList = ColorStateList.valueOf(Color.BLACK)
							// Play and pause icons become arrowSize squares with halfMargin on
							// every side.
							layoutParams = FrameLayout.LayoutParams(arrowSize, arrowSize).apply {
								margin = halfMargin
							}
						}

						// pause
						findViewById<AppCompatImageView>(ViewIds.image_view_control_pause)!!.apply {
							imageResource = DrawableRes.ic_pause_white_24dp
							supportImageTintList = ColorStateList.valueOf(Color.BLACK)
							layoutParams = FrameLayout.LayoutParams(arrowSize, arrowSize).apply {
								margin = halfMargin
							}
						}

						// waves
						voiceControl.progressWave?.let { wave ->
							wave.innerColor = wave.context.getColorCompat(ColorRes.waveform_inner)
							wave.outerColor = wave.context.getColorCompat(ColorRes.waveform_outer)
							wave.selectedColor = wave.context.getColorCompat(ColorRes.waveform_outer)
						}

						// Assigned before any media item, since each bind below feeds both the
						// control and this player.
						voiceControl.player = voicePlayer

						// register the waveform listener on the player while the view is attached
						val waveformListener = WaveformListener(
							view = voiceControl
						)
						// The listener is added on attach and removed on detach, so the player
						// calls into this control only while it is in a window.
						voiceControl.addOnAttachStateChangeListener(
							PlayerAttachListener(voicePlayer, waveformListener)
						)

						// assign media item
						messageState.bind { _, new ->
							val voiceUrl = new?.attachment?.url

							// A missing URL clears mediaItem, so WaveformListener matches nothing
							// for this view.
							if (voiceUrl.isNullOrEmpty()) {
								Logger.appLogging.debug("voice url is null or empty")
								voiceControl.mediaItem = null
								return@bind
							}

							Logger.appLogging.debug("on load message with voice url:$voiceUrl")

							// The URL doubles as the media id, which addMediaItemIfMissing
							// compares to avoid adding the same voice twice.
							voiceControl.mediaItem = MediaItem.Builder()
								.setUri(voiceUrl)
								.setMediaId(voiceUrl)
								.build()

							// set media item if not added
							voicePlayer.addMediaItemIfMissing(voiceControl.mediaItem!!)

							// If the player has no waveform for this item yet, the result is null
							// and the wave waits for WaveformListener.onAudioData.
							val waveform: ByteArray? = voicePlayer.getAudioData(voiceControl.mediaItem!!)
							waveform?.apply {
								voiceControl.progressWave?.setWaveform(this)
							}
						}
					}.lparams(0, wrapContent, 1f) {
						// Width 0 with weight 1 gives the control all the row width the duration
						// text leaves.
						gravity = Gravity.CENTER_VERTICAL
						marginEnd = halfMargin
					}

					// duration text
					ankoView({ AppCompatTextView(it) }, theme = 0) {
						textAppearance = StyleRes.message_time
						textColor = Color.BLACK
						includeFontPadding = false
						// senderName here holds the duration set in bindMessage.
						senderName.bind { _, new ->
							text = new
						}
					}.lparams(wrapContent, wrapContent)
				}.lparams(wrapContent, wrapContent)

				view {
					background = createRoundedDrawableOf {
						setFillColor(Color.BLACK)
					}
				}.lparams(matchParent, dip(5))

				verticalLayout {
					horizontalPadding = dip(12)
					verticalPadding = dip(20)
					ankoView({ AppCompatTextView(it) }, theme = 0) {
						textAppearance = StyleRes.message_text
						textSize = 14f
						textColor = Color.BLACK
						visibility = View.GONE
						messageState.bind { _, new ->
							setMarkdownTextWithLinks(new?.text)
							// Hidden when there is no text, as in the other message types.
							visibility = if (new?.text.isNullOrEmpty()) {
								View.GONE
							} else {
								View.VISIBLE
							}
						}
					}.lparams(wrapContent, wrapContent)

					ankoView({ AppCompatTextView(it) }, theme = 0) {
						textAppearance = StyleRes.message_time
						textSize = 10f
						textColor = Color.BLACK
						timeText.bind { _, new ->
							text = new
						}
					}.lparams(wrapContent, wrapContent)
				}
			}.lparams(wrapContent, wrapContent)
		}
	}

	/**
	 * Ties the WaveformListener's registration with the player to the control's attach state.
	 */
	class PlayerAttachListener(
		private val player: AudioDataExoPlayer,
		private val waveformListener: WaveformListener,
	) : View.OnAttachStateChangeListener {

		override fun onViewAttachedToWindow(v: View) {
			player.addAudioDataListener(
				waveformListener
			)
		}

		override fun onViewDetachedFromWindow(v: View) {
			player.removeAudioDataListener(waveformListener)
		}
	}

	/**
	 * Scans the playlist for an item with the same mediaId and inserts at index 0 only when none
	 * is found. With playlist [a, b], adding c gives [c, a, b], while adding a leaves it
	 * unchanged.
	 */
	private fun AudioDataExoPlayer.addMediaItemIfMissing(mediaItem: MediaItem) {
		val count = mediaItemCount
		Logger.appLogging.debug("media item count:$count, current media item id:${mediaItem.mediaId}")
		var exists = false
		for (i in 0 until count) {
			val currentMediaId = getMediaItemAt(i).mediaId
			if (currentMediaId == mediaItem.mediaId) {
				exists = true
				break
			}
		}
		Logger.appLogging.debug("media item already added:$exists")
		if (!exists) {
			addMediaItem(0, mediaItem)
		}
	}

	class WaveformListener(
		private val view: VoiceItemControlView,
	) : AudioDataExoPlayer.AudioDataListener {

		/**
		 * Drops data for any other item, so a waveform for an earlier message cannot land on this
		 * view after it is rebound.
		 */
		override fun onAudioData(mediaItem: MediaItem, data: ByteArray) {
			if (view.mediaItem == mediaItem) {
				view.progressWave?.setWaveform(data)
			}
		}
	}
}
