/*
 * Plays a live stream given by the intent: the data uri is the url, two string extras give v and
 * y, and an optional parcelable list gives subtitles. createIxsaTra hands back the player
 * asynchronously. Until it arrives, player stays null, so onPause and onDestroy reach it through
 * safe calls. Once it arrives, the player is given to the UI, loaded with a media item built from
 * the url and subtitles, prepared and played.
 */
package com.norletor.mahak.view.reader.video

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import app.exoplayer.HlsSpeedPlayer
import app.media.PlayerActivity
import com.norletor.mahak.model.Stream

/**
 * Plays an encrypted HLS live stream (written from its callers: Stream.play and the game map
 * screens). The stream's v and y give the key of its segments; the player is built by
 * Stream.createIxsaTra and shown in ActivityPlayerLiveVideoUI.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityPlayerLiveVideo : PlayerActivity() {
    private var player: HlsSpeedPlayer? = null
    private lateinit var ui: ActivityPlayerLiveVideoUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a stream url, v or y there is nothing to play.
        val url = intent.data ?: return
        // Any missing value returns before the UI is bound, leaving the activity with no content
        // view.
        val v = intent.getStringExtra(EXTRA_V) ?: return
        val y = intent.getStringExtra(EXTRA_Y) ?: return
        // Android 13 and later use the typed getParcelableArrayListExtra overload, and older
        // versions use the deprecated untyped one.
        @Suppress("DEPRECATION")
        val subtitles: List<Stream.Subtitle>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableArrayListExtra(EXTRA_SUBTITLE, Stream.Subtitle::class.java)
            else intent.getParcelableArrayListExtra(EXTRA_SUBTITLE)
        ui = ActivityPlayerLiveVideoUI(this, this).bindView()
        Stream(Stream.Type.HLS, url.toString(), v, y, subtitles).createIxsaTra(this, false) { hls ->
            if (hls == null) return@createIxsaTra
            // The callback can come after the activity is destroyed; onDestroy then ran with
            // player still null, so this player is released here instead of being kept.
            if (isDestroyed) {
                hls.release()
                return@createIxsaTra
            }
            player = hls
            ui.setPlayer(hls)
            hls.setMediaItem(mediaItem(url, subtitles))
            hls.prepare()
            hls.play()
        }
    }

    private fun mediaItem(url: Uri, subtitles: List<Stream.Subtitle>?): MediaItem {
        // The url string also serves as the media id.
        val builder = MediaItem.Builder().setUri(url).setMediaId(url.toString())
        // An empty list is treated like null, and no subtitle configurations are added.
        subtitles?.takeIf { it.isNotEmpty() }?.let { list ->
            builder.setSubtitleConfigurations(list.map {
                // Each subtitle is built from its own url, title, MIME type and language, and each
                // one carries the default selection flag.
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.url))
                    .setLabel(it.title)
                    .setMimeType(it.mimeType)
                    .setLanguage(it.lang)
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                    .build()
            })
        }
        return builder.build()
    }

    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_V = "extra.V"
        private const val EXTRA_Y = "extra.Y"
        private const val EXTRA_SUBTITLE = "extra.SUBTITLE"

        /**
         * The list is copied into an ArrayList because the intent stores parcelable lists only in
         * that type; a null list is stored as null and read back as null.
         */
        fun createIntent(
            context: Context,
            url: String,
            v: String,
            y: String,
            subtitles: List<Stream.Subtitle>? = null,
        ): Intent = Intent(context, ActivityPlayerLiveVideo::class.java)
            .setData(Uri.parse(url))
            .putExtra(EXTRA_V, v)
            .putExtra(EXTRA_Y, y)
            .putParcelableArrayListExtra(EXTRA_SUBTITLE, subtitles?.let { ArrayList(it) })

        /**
         * Starts the activity from any context with the intent built above.
         */
        fun launch(context: Context, url: String, v: String, y: String, subtitles: List<Stream.Subtitle>? = null) {
            context.startActivity(createIntent(context, url, v, y, subtitles))
        }
    }
}
