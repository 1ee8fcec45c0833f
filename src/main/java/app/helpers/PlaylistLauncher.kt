/*
 * Starts playback of a server-defined playlist for a user, unless a track of the same stored
 * playlist is already playing. startPlaylist first asks isPlaylistPlaying. Then, in the caller's
 * lifecycle scope, it checks connectivity, fetches and stores the playlist and, for scheduled
 * playlists, picks the track and offset that match the current local time. The stored copy is what
 * later isPlaylistPlaying calls compare against.
 */
package app.helpers

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.data.ResourceIds
import app.exoplayer.PlayerHolder
import app.logging.Logger
import app.media.playMediaItems
import app.remote.ApiService
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.Calendar

object PlaylistLauncher {
    /**
     * Returns true only while the player is playing and its current media id equals the media
     * string of some track in the locally stored playlist; runBlocking holds the calling thread
     * until the repository read on the IO dispatcher returns.
     */
    private fun isPlaylistPlaying(context: Context, userId: Long, playlistId: Long): Boolean {
        val player = PlayerHolder.instance
        if (!player.isPlaying) {
            Logger.appLogger.info("playlist player is not playing")
            return false
        }
        val currentMediaId = player.currentMediaId
        Logger.appLogger.info("playlist player is playing media with id: $currentMediaId")
        if (currentMediaId == null || currentMediaId.isEmpty()) {
            return false
        }
        val contentRepository = ContentRepository.instance
        val rawItems = runBlocking(Dispatchers.IO) {
            contentRepository.getRawItems(userId, playlistId)
        }
        if (rawItems == null || rawItems.tracks == null || rawItems.tracks.isEmpty()) {
            Logger.appLogger.info("playlist database list is empty")
            return false
        }
        val tracksIterator = rawItems.tracks.iterator()
        while (tracksIterator.hasNext()) {
            if (tracksIterator.next().media == currentMediaId) {
                return true
            }
        }
        return false
    }

    fun startPlaylist(context: Context, userId: Long, playlistId: Long) {
        Logger.appLogger.info("----------------------------------------------------------")
        if (context is LifecycleOwner) {
            val lifecycleOwner = context
            val lifecycleScope = lifecycleOwner.lifecycleScope
            // This check runs on the calling thread before any coroutine starts, so a repeat
            // request for a playlist that is already playing never reaches the network.
            if (isPlaylistPlaying(context, userId, playlistId)) {
                Logger.appLogger.warn("already playing playlist with id: $playlistId")
                return
            }
            lifecycleScope.launch {
                if (!isNetworkConnected(context)) {
                    Logger.appLogger.info("device is not connected to internet")
                    withMainContext {
                        Toast.makeText(
                            context,
                            ResourceIds.noInternetMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return@launch
                }
                val playlistResponse = ApiService.fetchSessionInfo(playlistId)
                if (!playlistResponse.isSuccess) {
                    Logger.appLogger.info("playlist response is not success")
                    return@launch
                }
                val playList = playlistResponse.data
                if (playList == null || playList.tracks == null || playList.tracks.isEmpty()) {
                    Logger.appLogger.info("playlist is null or empty for id: $playlistId")
                    return@launch
                }
                // The playlist gets the caller's user before saving, matching the userId that
                // isPlaylistPlaying passes when it reads the playlist back.
                playList.userId = userId
                withContext(Dispatchers.IO) {
                    ContentRepository.instance.savePlayList(playList)
                }
                // Adding the zone offset to UTC milliseconds gives wall-clock time expressed as if
                // it were UTC: with an offset of +2 h, 10:00 UTC becomes a value reading 12:00,
                // and startAt/endAt are compared on that same shifted scale.
                val calendar = Calendar.getInstance()
                val timeNow = System.currentTimeMillis()
                // Current local time in seconds
                val timeNowSec = (timeNow + calendar.timeZone.getOffset(timeNow)) / 1000
                val endTimeMs = playList.endAt * 1000L
                // This reverses that shift for the end instant: endAt seconds become milliseconds
                // and the zone offset at that moment is subtracted, giving the UTC epoch value
                // passed on as openTillPositionMs.
                val duration = endTimeMs - calendar.timeZone.getOffset(endTimeMs)
                Logger.appLogger.info(
                    "current time:" + timeNowSec
                        .toString() + " start time:" + playList.startAt.toString() + " end time:" + playList.endAt.toString()
                )
                // The time window applies only when startAt is positive, with inclusive bounds; a
                // playlist whose startAt is zero or less skips both this check and the track
                // search below.
                if (playList.startAt > 0 && (timeNowSec < playList.startAt || timeNowSec > playList.endAt)
                ) {
                    Logger.appLogger.info("playlist is out of time for id: $playlistId")
                    return@launch
                }
                var startIndex = 0
                var startTimeMs: Long = 0
                var isNext = false
                // Walks the tracks in order to find the one whose inclusive startAt..endAt range
                // holds the current time. startIndex counts the tracks passed over, and the offset
                // into the match becomes the start position: track startAt 1000 with now 1090
                // gives startTimeMs 90000. Running out of tracks with no match abandons playback.
                if (playList.startAt > 0) {
                    val tracksIterator = playList.tracks.iterator()
                    while (true) {
                        if (!tracksIterator.hasNext()) {
                            Logger.appLogger.info("not found track for current time for id: $playlistId")
                            return@launch
                        }
                        val track = tracksIterator.next()
                        // isNext only reflects tracks visited up to and including the match, so a
                        // scheduled track later in the list does not set it.
                        if (track.startAt > 0) {
                            isNext = true
                        }
                        if (timeNowSec >= track.startAt && timeNowSec <= track.endAt) {
                            val timeSec = timeNowSec - track.startAt
                            startTimeMs = timeSec * 1000
                            break
                        }
                        startIndex++
                    }
                }
                withContext(Dispatchers.Main) {
                    Logger.appLogger.info(
                        "playing playlist: " + playList.title
                            .toString() + " track:" + startIndex.toString() + " time:" + startTimeMs
                    )
                    val mediaItems =
                        playList.tracks.map { track ->
                            val media = track.media
                            val pic = track.pic
                            val mediaMetadata = MediaMetadata.Builder()
                                .setTitle(track.title)
                                .setSubtitle(track.subtitle)
                                .setDescription(track.description)
                                .setArtworkUri(if (pic != null) Uri.parse(pic) else null)
                                .setIsPlayable(!isNext)
                                .build()
                            // Using media as both URI and media id lets the player's
                            // currentMediaId be matched against track.media in isPlaylistPlaying.
                            MediaItem.Builder()
                                .setUri(media)
                                .setMediaId(media)
                                .setMediaMetadata(mediaMetadata)
                                .build()
                        }
                    // When isNext is set, the session is tied to its schedule: items are marked
                    // not playable, shuffle, gesture seek, speed and rotation are turned off, and
                    // repeat takes 2 instead of 1.
                    val config =
                        PlayerHolder.PlaybackConfig(
                            autoPlay = true,
                            playListRepeat = if (isNext) 2 else 1,
                            playListShuffle = !isNext,
                            gestureSeek = !isNext,
                            playbackSpeedEnable = !isNext,
                            screenRotateEnable = !isNext,
                            playerHeaderLayoutId = 0,
                            startItemIndex = startIndex,
                            startPositionMs = startTimeMs,
                            openTillPositionMs = duration
                        )
                    playMediaItems(
                        context,
                        mediaItems,
                        config
                    )
                }
            }
            // Returning here leaves the warning below only for contexts that are not a
            // LifecycleOwner, which have no scope to launch in.
            return
        }
        Logger.appLogger.warn("context is not lifecycle owner")
    }
}
