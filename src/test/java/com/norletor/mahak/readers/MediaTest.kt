package com.norletor.mahak.readers

import android.app.Activity
import android.content.ComponentName
import androidx.media3.session.MediaLibraryService
import app.exoplayer.CachedExoPlayer
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.service.MediaPlayService
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.reader.audio.playlist.SheetContentPlaylistUI
import kotlinx.coroutines.runBlocking
import ui.ripple.RoundedDrawable
import app.ui.ColorRes
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.datasource.RawResourceDataSource
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.exoplayer.SharedPlayer
import app.viewmodel.MediaStudyViewModel
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.R
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.ContentSeen
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.textbook.ActivityTextbook
import com.norletor.mahak.view.reader.video.ActivityPlayerLiveVideo
import com.norletor.mahak.model.Stream
import com.norletor.mahak.view.reader.audio.SheetPlayerContentAudio
import com.norletor.mahak.view.reader.imagebook.ActivityReaderImageBook
import com.norletor.mahak.view.reader.imagebook.SheetImageBookVoiceSelector
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The players' seek and subtitles, a content's audio playlist, an encrypted content's file, and the image book's voice selector, each reached
 *  the way the app reaches it, on what the stub server serves. */
class MediaTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun audioSheet(intent: Intent): Pair<ActivityController<SheetPlayerContentAudio>, Player> {
        val sheet = Robolectric.buildActivity(SheetPlayerContentAudio::class.java, intent).setup()
        return sheet to views(sheet.get().window.decorView).filterIsInstance<PlayerControlView>().first().player!!
    }

    /** The image book's voices play on one player for the whole JVM: the next test starts without them. */
    @After fun stopTheSharedPlayer() = SharedPlayer.instance.stopAndRelease()

    @Test fun anEncryptedAudioIsDecryptedByTheAppAndPlaysInItsSheet() {
        val (_, player) = audioSheet(openedByTheContentLoader(305))
        // the served file is encrypted: only its decrypted copy (a local file) is the 3-second WAV
        assertEquals(3000L, settleUntil { player.duration.takeIf { it > 0 && it != C.TIME_UNSET } })
        assertEquals("file", player.currentMediaItem?.localConfiguration?.uri?.scheme)
    }

    @Test fun aSeekInTheAudioSheetIsTheStudyPositionItKeeps() {
        val (sheet, player) = audioSheet(openedByTheContentLoader(305))
        // the clip plays to its end, where the sheet's player pauses
        assertNotNull(settleUntil { (player.playbackState == Player.STATE_ENDED).takeIf { it } })
        // the sheet's time bar, moved by its keys (a 20th of the clip each): back to the start, then 8 steps on
        val bar = views(sheet.get().window.decorView).filterIsInstance<DefaultTimeBar>().first()
        fun key(code: Int) = bar.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
        repeat(21) { key(KeyEvent.KEYCODE_DPAD_LEFT) }
        repeat(8) { key(KeyEvent.KEYCODE_DPAD_RIGHT) }
        key(KeyEvent.KEYCODE_ENTER)
        assertEquals(1200L, player.currentPosition)
        // leaving the sheet keeps that position as the content's study time (saved as it closes, played from next time)
        sheet.pause().stop()
        assertEquals(1200L, MediaStudyViewModel.get(sheet.get(), 0, 0, 1, 0, 0).watch_time)
    }

    @Test fun theAudioSheetOpenedAgainStartsAtTheStoredStudyPosition() {
        val intent = openedByTheContentLoader(305)
        // the study position an earlier listening stored for the content
        runBlocking { ContentRepository.instance.saveSeen(ContentSeen(305, intent.getIntExtra("extra.CONTENT_TYPE", 0), 1200, 0, 0.4f)) }
        // the sheet's player, heard from before the sheet shows (and loads its audio): where it stands as it starts loading
        val sheet = Robolectric.buildActivity(SheetPlayerContentAudio::class.java, intent).create()
        val player = views(sheet.get().window.decorView).filterIsInstance<PlayerControlView>().first().player!!
        var start: Long? = null
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) { if (state == Player.STATE_BUFFERING) start = start ?: player.currentPosition }
        })
        sheet.start().resume().visible()
        assertEquals(1200L, settleUntil { start })
    }

    @Test fun aContentsPlaylistSheetListsItsTracksAndATappedOnePlays() {
        startToMainIntent()
        // the app's shared player lives as long as its process: an earlier test's ended with that test's threads
        CachedExoPlayer.setCurrentInstance(null)
        val service = Robolectric.buildService(MediaPlayService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MediaPlayService::class.java),
            service.get().onBind(Intent(MediaLibraryService.SERVICE_INTERFACE)))
        try {
            // the content screen hands the content's two tracks (seed-playlists.json) to the media service's player
            val screen = Robolectric.buildActivity(ActivityContent::class.java, ActivityContent.createIntent(app, 1901)).setup().get()
            val player = settleUntil { service.get().sessions.firstOrNull()?.player?.takeIf { it.mediaItemCount == 2 } }!!
            val tracks = runBlocking { ContentRepository.getContentOnce(1901) }!!.playlist!!
            val sheet = SheetContentPlaylistUI(screen, tracks).createView()
            screen.addContentView(sheet, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // one row a track, in the queue's order
            val rows = views(sheet).filter { it.hasOnClickListeners() }
            assertEquals(listOf("Owl Hoot", "Owl Lullaby"), rows.map { row -> views(row).filterIsInstance<TextView>().first().text.toString() })
            // the tapped row's track becomes the player's current one, and its row shows it selected
            rows[1].performClick()
            assertEquals("1903", player.currentMediaItem?.mediaId)
            assertNotNull(settleUntil { ((rows[1].background as RoundedDrawable).fillColorRes == ColorRes.itemBackgroundSelected).takeIf { it } })
            assertEquals(ColorRes.itemBackground, (rows[0].background as RoundedDrawable).fillColorRes)
        } finally {
            service.destroy()
            CachedExoPlayer.setCurrentInstance(null)
        }
    }

    @Test fun theVideoPlayersOwnRewindAndForwardButtonsMoveItsPosition() {
        startToMainIntent()
        Stream(Stream.Type.VIDEO, "${server.url}files/readers/fox-walk.mp4").play(app, "Fox walk", null, null)
        val intent = settleUntil { shadowOf(app).nextStartedActivity }!!
        val screen = Robolectric.buildActivity(ActivityPlayerVideo::class.java, intent).setup().get()
        val player = settleUntil { views(screen.window.decorView).filterIsInstance<PlayerView>().firstOrNull()?.player }!!
        assertEquals(3000L, settleUntil { player.duration.takeIf { it > 0 && it != C.TIME_UNSET } })
        // the controller's rewind steps 5 s back (to the start of the 3-second clip), its fast-forward 15 s on (to its end)
        val rewind = screen.findViewById<View>(androidx.media3.ui.R.id.exo_rew_with_amount)!!
        rewind.performClick()
        assertEquals(0L, player.currentPosition)
        screen.findViewById<View>(androidx.media3.ui.R.id.exo_ffwd_with_amount)!!.performClick()
        assertEquals(3000f, player.currentPosition.toFloat(), 1f)
        rewind.performClick()
        assertEquals(0L, player.currentPosition)
    }

    /** A video played from the app stops the background music (as the other players do), so it does not play over it. */
    @Test fun aVideoStreamStopsTheBackgroundMusic() {
        shadowOf(app).clearStartedServices()
        Stream(Stream.Type.VIDEO, "${server.url}files/readers/fox-walk.mp4").play(app, "Fox walk", null, null)
        assertEquals("mahak.action.stop", shadowOf(app).nextStartedService?.action)
    }

    @Test fun aTextbooksEncryptedLiveStreamIsDecryptedByTheAppsDataSourceAndPlays() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup().get()
        Action.prepareAction(main, "52:202")
        val textbook = Robolectric.buildActivity(ActivityTextbook::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // the header's stream button (a textbook with a stream and no file)
        val play = settleUntil { views(textbook.window.decorView).find { it is FrameLayout && it.isShown && it.hasOnClickListeners() &&
            it.childCount == 1 && it.getChildAt(0) is AppCompatImageView } }
        assertNotNull(play)
        play!!.performClick()
        val intent = settleUntil { shadowOf(app).nextStartedActivity }!!
        val screen = Robolectric.buildActivity(ActivityPlayerLiveVideo::class.java, intent).setup().get()
        val player = settleUntil { views(screen.window.decorView).filterIsInstance<PlayerView>().firstOrNull()?.player }!!
        // the served media is encrypted with the stream's segment key: decrypted, it is the 3-second WAV
        assertEquals(3000L, settleUntil { player.duration.takeIf { it > 0 && it != C.TIME_UNSET } })
        // and it plays through to its end
        assertNotNull(settleUntil { (player.playbackState == Player.STATE_ENDED || player.currentPosition >= 3000).takeIf { it } })
        assertNull(player.playerError)
    }

    @Test fun aVideoStreamsSubtitleIsChosenFromThePlayersMenu() {
        startToMainIntent()
        val english = Stream.Subtitle("English", "${server.url}files/readers/fox-clip.vtt", "text/vtt", "en")
        Stream(Stream.Type.VIDEO, "${server.url}files/readers/fox-clip.mp4", subtitles = listOf(english)).play(app, "Fox clip", null, null)
        val intent = settleUntil { shadowOf(app).nextStartedActivity }!!
        val screen = Robolectric.buildActivity(ActivityPlayerVideo::class.java, intent).setup().get()
        val player = settleUntil { views(screen.window.decorView).filterIsInstance<PlayerView>().firstOrNull()?.player }!!
        assertNotNull(settleUntil { player.currentTracks.groups.find { it.type == C.TRACK_TYPE_TEXT } })
        // the player's subtitle menu lists the served track; choosing it selects it in the player
        screen.findViewById<View>(androidx.media3.ui.R.id.exo_subtitle)!!.performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        @Suppress("UNCHECKED_CAST") val items = menu.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = (0 until items.itemCount).map { i -> items.createViewHolder(menu, items.getItemViewType(i)).also { items.bindViewHolder(it, i) } }
            .first { h -> views(h.itemView).any { it is TextView && it.text == "English" } }
        row.itemView.performClick()
        val chosen = settleUntil { player.currentTracks.groups.find { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
        assertEquals("English", chosen?.getTrackFormat(0)?.label)
        assertEquals(C.TRACK_TYPE_TEXT, player.trackSelectionParameters.overrides.values.single().type)
    }

    @Test fun theImageBooksVoiceSelectorListsItsVoicesAndTheChosenOnePlays() {
        val reader = Robolectric.buildActivity(ActivityReaderImageBook::class.java, openedByTheContentLoader(302)).setup().get()
        val select = settleUntil { views(reader.window.decorView).find { it is TextView && it.isShown && it.text == reader.getString(R.string.select_voice) } }
        assertNotNull(select)
        select!!.performClick()
        val request = settleUntil { shadowOf(reader).nextStartedActivityForResult }!!.intent
        val sheet = Robolectric.buildActivity(SheetImageBookVoiceSelector::class.java, request).setup().get()
        // the voice another reader recorded for the book (seed-media.json) is listed; tapping it is the sheet's answer
        val dara = settleUntil { views(sheet.window.decorView).find { it is TextView && it.text.startsWith("Dara reads") } }
        assertNotNull(dara)
        dara!!.performClick()
        val answer = shadowOf(sheet).resultIntent
        assertEquals(503L, answer.getLongExtra("extra.NEW_SELECTED_ID", 0))
        shadowOf(reader).receiveResult(request, Activity.RESULT_OK, answer)
        // the reader plays that voice from the first page: one item a page, silent where this device holds no recording
        val empty = RawResourceDataSource.buildRawResourceUri(common.R.raw.empty)
        val player = SharedPlayer.instance
        assertNotNull(settleUntil { (player.mediaItemCount == 2 && (0 until 2).all {
            player.getMediaItemAt(it).localConfiguration?.uri == empty }).takeIf { it } })
        assertEquals(0, player.currentMediaItemIndex)
    }
}
