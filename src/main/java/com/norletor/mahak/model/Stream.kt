/*
 * Models one playable stream, read through kotlinx serialization, and hands it to the player that
 * matches its type code. play turns YouTube and Aparat URLs into their trailing code for the
 * stream-site activity, sends plain video and HLS to their activities, and queues audio on the
 * shared player. createIxsaTra instead decrypts v and y with CipherHelper in a GlobalScope
 * coroutine and returns an HlsSpeedPlayer, or null, through a callback on the main context.
 * Equality and hashing use type, url, v and y only.
 */
package com.norletor.mahak.model

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import app.exoplayer.SharedPlayer
import app.exoplayer.HlsSpeedPlayer
import app.network.ApiSession
import app.player.CipherHelper
import app.ui.extensions.withMainContext
import com.norletor.mahak.view.reader.video.ActivityPlayerLiveVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerStreamSiteVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SuppressLint("UnsafeOptInUsageError")
data class Stream(
    val type: Int = Type.VIDEO,
    val url: String? = null,
    val v: String? = null,
    val y: String? = null,
    val subtitles: List<Subtitle>? = null,
) {
    object Type {
        const val VIDEO = 1            // ویدیو → ActivityPlayerVideo
        const val AUDIO = 2            // صوتی → SharedPlayer
        const val APARAT = 3           // آپارات → ActivityPlayerStreamSiteVideo
        const val YOUTUBE = 4          // یوتیوب → ActivityPlayerStreamSiteVideo
        const val HLS = 5               // HLS → ActivityPlayerLiveVideo
    }

    /**
     * رمزگشایی و ساخت Player زنده (HlsSpeedPlayer) در پس‌زمینه
     */
    fun createIxsaTra(context: Context, savePlaySpeed: Boolean, callback: (HlsSpeedPlayer?) -> Unit) {
        // A null or blank v or y reports null at once on the caller's thread, before any coroutine
        // starts.
        val iv = v?.takeUnless { it.isBlank() } ?: return callback(null)
        val key = y?.takeUnless { it.isBlank() } ?: return callback(null)

        GlobalScope.launch {
            val deciphered = CipherHelper.INSTANCE.decrypt(iv, key)
            if (deciphered == null) {
                withMainContext { callback(null) }
                return@launch
            }

            // The raw v is passed again alongside the decrypted value, together with the current
            // ApiSession headers.
            val player = HlsSpeedPlayer(context, deciphered, iv, ApiSession.headers, savePlaySpeed)
            withMainContext { callback(player) }
        }
    }


    /** پخش بر اساس نوع محتوا */
    fun play(context: Context, title: String?, desc: String?, picUri: String?) {
        // Without a url nothing is played; a type matching none of the branches below also does
        // nothing.
        val streamUrl = url ?: return
        when (type) {
            Type.YOUTUBE -> {
                // The code is whatever follows the last "=", so "a=b=c" gives "c", and a URL
                // without "=" is passed whole.
                val code = streamUrl.split("=").last()
                ActivityPlayerStreamSiteVideo.startYoutube(context, code)
            }

            Type.APARAT -> {
                // The code is the text after the last "/".
                val code = streamUrl.split("/").last()
                ActivityPlayerStreamSiteVideo.startAparat(context, code)
            }

            Type.AUDIO -> {
                SharedPlayer.instance.run {
                    stop()
                    // The item is rebuilt only when another URL is requested or the player sits
                    // idle.
                    if (currentMediaId != streamUrl || playbackState == Player.STATE_IDLE) {
                        // Using the URL as media id is what lets the currentMediaId check above
                        // recognise the same stream on a later call.
                        val mediaItem = MediaItem.Builder()
                            .setUri(streamUrl)
                            .setMediaId(streamUrl)
                            .setMediaMetadata(
                                MediaMetadata.Builder()
                                    .setTitle(title)
                                    .setDescription(desc)
                                    .setArtworkUri(picUri?.toUri())
                                    .build()
                            )
                            .build()
                        prepareMediaItems(listOf(mediaItem))
                    }
                }
            }

            Type.VIDEO -> {
                ActivityPlayerVideo.launch(context, streamUrl.toUri(), subtitles)
            }

            Type.HLS -> {
                // Only null stops the launch here; blank values are passed on, unlike in
                // createIxsaTra.
                val v = this.v ?: return
                val y = this.y ?: return
                ActivityPlayerLiveVideo.launch(context, streamUrl, v, y, subtitles)
            }
        }
    }

    // subtitles are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass also rejects null, since null?.javaClass is null.
        if (javaClass != other?.javaClass) return false

        other as Stream

        if (type != other.type) return false
        if (url != other.url) return false
        if (v != other.v) return false
        if (y != other.y) return false

        return true
    }

    override fun hashCode(): Int {
        // The same four fields as equals, so streams differing only in subtitles hash alike; type
        // 5 with all nulls gives 5, 155, 4805, then 148955.
        var result = type
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (v?.hashCode() ?: 0)
        result = 31 * result + (y?.hashCode() ?: 0)
        return result
    }

    /**
     * Parcelable as well as serializable; mimeType is read from the mime_type key.
     */
    @Serializable
    @Parcelize
    data class Subtitle(
        val title: String,
        val url: String,
        @SerialName("mime_type") val mimeType: String ,
        val lang: String
    ):Parcelable
}
