/*
 * Builds the body of a voice message row. A horizontal strip holds a VoiceItemControlView waveform
 * player and a length label, followed by a caption and a date. Playback uses the player returned
 * by getCallback().getMessageEditor(). When attachmentUrl binds to a URL, the row adds a MediaItem
 * keyed by that URL to the player unless one with the same id is already there. It then downloads
 * the audio bytes to draw the waveform. bindMessage formats the attachment length into
 * secondaryText, which the length label shows.
 */
package com.norletor.mahak.view.message.adult

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import app.database.migrations.DataRepository
import app.exoplayer.AudioDataExoPlayer
import app.layout.LayoutIds
import app.remote.HttpConnectionFactory
import app.ui.ColorRes
import app.ui.extensions.launchInCoroutineScope
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.view.message.MessageListener
import extensions.formatMs
import extensions.getColorCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import java.net.URL

@SuppressLint("UnsafeOptInUsageError")
class ItemMessageVoiceUI (context: Context,
                          isMyMessage: Boolean,
                          callback: MessageListener
) : ItemMessageAdultUI(context, isMyMessage, callback) {
    /**
     * Fetches the whole body at url with the account token as the authorization header and passes
     * the bytes to callback on the main thread. The download is skipped when the context is not a
     * LifecycleOwner, and it ends early when no account token is found. Any exception is caught by
     * runCatching, so on failure the callback never runs.
     */
    private fun loadAudioBytes(url: String, callback: (ByteArray) -> Unit) {
        val lifecycleOwner = context as? LifecycleOwner

        if (lifecycleOwner != null){
            // Tying the work to lifecycleScope cancels the download when the host's lifecycle is
            // destroyed.
            lifecycleOwner.lifecycleScope.launchInCoroutineScope {
                runCatching {
                    val connection = HttpConnectionFactory.openJsonConnection(URL(url))
                    val token = DataRepository.findAllAccounts()?.token ?: return@runCatching
                    HttpConnectionFactory.setAuthorizationHeader(connection, token)
                    connection.inputStream.use { input ->
                        // Read the whole body; its size is taken from the data actually received
                        val buffer = input.readBytes()
                        connection.disconnect()
                        // The callback touches views, so it is switched onto the main dispatcher.
                        withContext(Dispatchers.Main) {
                            callback.invoke(buffer)
                        }
                    }
                }
            }
        }
    }
    /**
     * Scans the player's current items by mediaId and adds mediaItem only when no item has the
     * same id. Because the id is the URL, binding the same voice message again does not queue a
     * duplicate.
     */
    private fun addMediaItemIfAbsent(voicePlayer: AudioDataExoPlayer, mediaItem: MediaItem) {
        val count = voicePlayer.mediaItemCount
        if (count > 0) {
            for (index in 0 until count) {
                if (voicePlayer.getMediaItemAt(index).mediaId == mediaItem.mediaId) return
            }
        }
        voicePlayer.addMediaItem(mediaItem)
    }
    /**
     * An absent message or attachment clears the length label. Otherwise the length is formatted
     * with formatMs before it is shown.
     */
    override fun bindMessage(message: Message?) {
        super.bindMessage(message)
        if (message == null) {
            secondaryText.update(null)
        } else {
            secondaryText.update(message.attachment?.length?.formatMs())
        }
    }

    override fun bindContent (parent: _LinearLayout) {
        // Spacing used for the length padding and the caption's top margin.
        val imageMax = parent.context.dip(8)
        val voicePlayer = getCallback().getMessageEditor()

        parent.apply {
            verticalLayout {
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    // Forcing left-to-right keeps the waveform first and the length label after
                    // it, even in right-to-left locales.
                    layoutDirection = View.LAYOUT_DIRECTION_LTR

                    include<VoiceItemControlView>(LayoutIds.voiceItemControl) {
                        progressWave?.let {
                            it.innerColor = it.context.getColorCompat(ColorRes.waveformInner)
                            it.outerColor = it.context.getColorCompat(ColorRes.waveformOuter)
                            it.selectedColor = it.context.getColorCompat(ColorRes.waveformOuter)
                        }
                        player = voicePlayer

                        // A null URL clears mediaItem so the control is no longer tied to an
                        // earlier attachment.
                        attachmentUrl.bind { oldData, newData ->
                            if (newData != null) {
                                mediaItem = MediaItem.Builder()
                                    .setMediaId(newData)
                                    .setUri(newData)
                                    .build()
                                addMediaItemIfAbsent(voicePlayer, mediaItem!!)
                                val url: String = newData
                                // The row may have been rebound to another URL before the download
                                // finishes. Comparing against the captured url lets only bytes
                                // that still match the current mediaItem update the waveform.
                                loadAudioBytes(url) { bytes ->
                                    if (mediaItem?.mediaId == url) {
                                        progressWave?.setWaveform(bytes)
                                    }
                                }
                            }else{
                                mediaItem = null
                            }
                        }
                    }.lparams(0, wrapContent, 1.0f){
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    /* Length text view */
                    ankoView({ AppCompatTextView(it) }, 0) {
                        textColorResource = ColorRes.lengthText
                        leftPadding = imageMax
                        secondaryText.bind { oldData, newData ->
                            text = newData
                        }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, wrapContent)

                /* Caption text view */
                ankoView({ AppCompatTextView(it) }, 0) {
                    this@ItemMessageVoiceUI.text.bind { oldData, newData ->
                        text = newData
                    }
                }.lparams(wrapContent, wrapContent){
                    topMargin = imageMax
                }

                /* Date text view */
                ankoView({ AppCompatTextView(it) }, 0) {
                    textSize = 10f
                    textColorResource = ColorRes.dateText
                    date.bind { oldData, newData ->
                        text = newData
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.END
                }
            }.lparams(matchParent, wrapContent)
        }
    }


}
