/*
 * Models one content item that is serializable and extends ContentBase, with integer codes for
 * content types and commenting states, field-by-field equality, a partial copy and text sharing.
 * The companion object drives audio playback. `preparePlaylist` first hands HlsPlayer a playlist
 * config whose notification tap opens ActivityContent for the content id. It then connects a
 * MediaBrowser to MediaPlayService asynchronously and loads, seeks and prepares the tracks. The
 * companion keeps the latest connected browser and releases the one before it.
 */
package com.norletor.mahak.model

import sharing.ShareUtils
import androidx.media3.common.MediaItem as Track
import androidx.media3.session.SessionToken
import androidx.media3.session.MediaBrowser
import app.helpers.AppUtils
import app.data.NetworkMonitor.AppFlavor
import app.data.ResourceIds
import player.HlsPlayer
import app.ui.DrawableRes
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.norletor.mahak.service.MediaPlayService
import com.norletor.mahak.view.content.ActivityContent
import com.google.common.util.concurrent.MoreExecutors
import extensions.listsDiffer

@kotlinx.serialization.Serializable
open class Content : ContentBase() {

    /**
     * Derived from `Action.CONTENT.id` converted to Int, so it stays in step with that code.
     */
    override val itemType: Int = Action.CONTENT.id.toInt()

    /**
     * Not read by `equals`, `hashCode` or `copy`, so two items with different playlists can still
     * compare equal.
     */
    var playlist: List<MediaItem>? = null

    object Type {
        const val VIDEO = 1
        const val AUDIO = 2
        const val PDF = 3
        const val AUDIO_BOOK = 4
        const val IMAGE_BOOK = 5
        const val INTERACTIVE_Video = 6
        const val EPUB = 7
        const val BLOG = 8
        const val IMAGE = 9

        /**
         * `INTERACTIVE_Video`, `BLOG` and `IMAGE` are left out of this list.
         */
        val DOWNLOADABLE_LIST: Array<Int> = arrayOf(VIDEO, AUDIO, PDF, AUDIO_BOOK, IMAGE_BOOK, EPUB)
    }

    object CommentingState {
        const val OPEN = 0
        const val CLOSE = 1
        const val LOCK = 2
        const val TEMPORAL = 3
    }

    /**
     * True only for `AUDIO` or `AUDIO_BOOK` items whose attachment has `iE` equal to 0; a null
     * attachment makes the comparison `null == 0`, which is false.
     */
    fun canFenraNia(): Boolean{
        return (type == Type.AUDIO_BOOK || type==Type.AUDIO) &&
                (attachment?.iE == 0)
    }

    @kotlinx.serialization.Serializable
    data class MediaItem(
        val id: Long,
        val title: String?,
        val description: String?,
        val cover: String?,
        val duration: Long,
        val url: String,
    )

    /**
     * Kept out of serialization, and also ignored by `equals` and `hashCode`.
     */
    @kotlinx.serialization.Transient
    var isDeleting: Boolean = false
        set(value) {
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing `javaClass` means a subclass instance never equals a plain Content, even with
        // identical fields.
        if (javaClass != other?.javaClass) return false

        other as Content

        // The `authors`, `attachments` and `tags` lists are compared through the negated
        // `listsDiffer`; every other listed field uses `==`.
        return  id == other.id
            && title == other.title
            && desc == other.desc
            && text == other.text
            && pic == other.pic
            && elementId == other.elementId
            && type == other.type
            && priority == other.priority
            && !authors.listsDiffer(other.authors)
            && !attachments.listsDiffer(other.attachments)
            && !tags.listsDiffer(other.tags)
            && rate == other.rate
            && iLiked == other.iLiked
            && downloadCount == other.downloadCount
            && paintCount == other.paintCount
            && commentCount == other.commentCount
            && commentingState == other.commentingState
            && commentingExpire == other.commentingExpire
            && hasPainting == other.hasPainting
            && hasVoiceRecording == other.hasVoiceRecording
            && pricing == other.pricing
            && createdAt == other.createdAt
    }

    /**
     * Folds each field in the same order as `equals`, with the usual multiplier 31. A null field
     * contributes 0, so a null `title` and a null `desc` add nothing at their steps.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (pic?.hashCode() ?: 0)
        result = 31 * result + (elementId?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + priority
        result = 31 * result + (authors?.hashCode() ?: 0)
        result = 31 * result + (attachments?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (rate?.hashCode() ?: 0)
        result = 31 * result + (iLiked?.hashCode() ?: 0)
        result = 31 * result + (downloadCount?.hashCode() ?: 0)
        result = 31 * result + (paintCount?.hashCode() ?: 0)
        result = 31 * result + (commentCount?.hashCode() ?: 0)
        result = 31 * result + commentingState.hashCode()
        result = 31 * result + (commentingExpire?.hashCode() ?: 0)
        result = 31 * result + (hasPainting?.hashCode() ?: 0)
        result = 31 * result + (hasVoiceRecording?.hashCode() ?: 0)
        result = 31 * result + (pricing?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        return result
    }

    /**
     * Only `id`, `title`, `desc`, `pic` and `createdAt` are carried over; everything else keeps
     * its default. An item with `type` VIDEO therefore yields a copy that is not `equals` to it.
     */
    fun copy(): Content {
        val tmpContent = Content()
        tmpContent.id = this.id
        tmpContent.title = this.title
        tmpContent.desc = this.desc
        tmpContent.pic = this.pic
        tmpContent.createdAt = this.createdAt
        return tmpContent
    }

    /**
     * The link is chosen by comparing the literal "DemoFlavor" with the NABA and YARESTAN flavor
     * names; when neither matches, a `contents` deep link is built from `id`.
     */
    fun share(context: Context):Boolean{
        // Some flavors share a fixed landing page instead of a deep link to this content
        val url = if("DemoFlavor" == AppFlavor.NABA.flavorName){
            "https://flavor-one.example/"
        }
        else if("DemoFlavor" == AppFlavor.YARESTAN.flavorName){
            "https://flavor-two.example/application/"
        }else {
            DeepLink.create("contents", id)
        }

        // For those two flavors the text is the title, a blank line, then the URL. Otherwise a
        // string resource is formatted with the title (empty when null), the app name and the URL.
        val content = if("DemoFlavor" == AppFlavor.NABA.flavorName ||
            "DemoFlavor" == AppFlavor.YARESTAN.flavorName ){
            "${title}\n\n$url"
        }else{
            context.getString( ResourceIds.shareContentText ,title?:"", context.getString(ResourceIds.appName), url )
        }

        // The Boolean comes straight from `ShareUtils.shareText`.
        return ShareUtils.shareText(context, content)
    }

    companion object {
        /**
         * Always builds a playlist-mode config, starting at the given track index and position,
         * whose notification opens this content.
         */
        private fun getAudioPlayerConfig(
            context: Context, contentId: Long, startTrack: Int, startPosition: Long
        ): HlsPlayer.AudioPlayerConfig {
            val pendingIntent = getPlaylistPendingIntent(context, contentId)
            return HlsPlayer.AudioPlayerConfig(
                contentId = contentId,
                notificationId = 4,
                isPlaylist = true,
                startIndex = startTrack,
                startPosition = startPosition,
                pendingIntent = pendingIntent,
                albumTitle = "Content Playlist"
            )
        }

        private fun getPlaylistPendingIntent(
            context: Context, contentId: Long
        ): PendingIntent {
            val playlistActivityIntent = Intent(
                context,
                ActivityContent::class.java
            ).putExtra("com.norletor.mahak.extra.CONTENT_ID",contentId)

            // Uses request code 0 for every content id; the flags come from
            // `AppUtils.getPendingIntentFlags`.
            return PendingIntent.getActivity(
                context,
                0,
                playlistActivityIntent,
                AppUtils.getPendingIntentFlags(),
            )
        }

        /**
         * Returns 0 for `BLOG`, `IMAGE`, `INTERACTIVE_Video` and any unknown code, so callers must
         * handle the no-icon case.
         */
        fun getTypeIcon(type: Int): Int {
            return when (type) {
                Type.VIDEO -> DrawableRes.videoIcon
                Type.AUDIO, Type.AUDIO_BOOK -> DrawableRes.audioIcon
                Type.PDF, Type.IMAGE_BOOK, Type.EPUB -> DrawableRes.documentIcon
                else -> 0
            }
        }

        /**
         * Shared by every call in the process; it holds the browser from the most recent completed
         * connection.
         */
        private var playlistBrowser: MediaBrowser? = null

        /**
         * The player config is set before the browser connects, so the service can read it when
         * the tracks arrive.
         */
        fun preparePlaylist(
            context: Context,
            contentId: Long,
            tracks: List<Track>,
            startTrack: Int,
            startPosition: Long,
            play: Boolean = false
        ) {
            // Setup player config
            HlsPlayer.getInstance().setPlaylistConfig(
                getAudioPlayerConfig(context, contentId, startTrack, startPosition)
            )

            // Prepare playlist
            val sessionToken = SessionToken(
                context,
                ComponentName(context, MediaPlayService::class.java)
            )
            val future = MediaBrowser.Builder(context, sessionToken).buildAsync()
            // With `directExecutor`, the listener runs on whichever thread completes the future.
            future.addListener({
                // The future is already done here, so `get` does not wait. It throws if the
                // connection failed, and in that case the earlier browser is kept.
                val browser = future.get()
                browser.setMediaItems(tracks)
                // Seeks to track index `startTrack` at `startPosition` milliseconds; for example,
                // (2, 30000) starts the third track at 30 seconds.
                browser.seekTo(startTrack, startPosition)
                if (play) browser.setPlayWhenReady(true)
                browser.prepare()
                // The newest browser keeps the service bound, so the prepared playlist stays; the
                // one from the previous call is released.
                playlistBrowser?.release()
                playlistBrowser = browser
            }, MoreExecutors.directExecutor())
        }
    }

}
