package com.norletor.mahak.readers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.content.ActivityContentLoader
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.view.reader.imagebook.ActivityReaderImageBook
import androidx.media3.ui.PlayerView
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.norletor.mahak.model.Stream
import com.norletor.mahak.core.ui.picviewer.ActivityPicViewer
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import com.norletor.mahak.view.reader.video.ActivityPlayerStreamSiteVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.github.barteksc.pdfviewer.PDFView
import com.norletor.mahak.view.reader.audio.SheetPlayerContentAudio
import com.norletor.mahak.view.reader.pdf.ActivityReaderPdf
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.exoplayer.ExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.media.playInFullScreenDialog
import com.norletor.mahak.component.player.ui.ZoomablePlayerView
import org.robolectric.shadows.ShadowDialog
import androidx.media3.common.Player

/** The readers and players, opened the way the app's content openers open them, on files the stub server serves. */
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class])
class ReadersTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /** The next screen the app opens; an implicit intent goes to the activity the manifest gives it. */
    private fun opened(): Pair<Class<out Activity>, Intent> {
        // a download and its unpacking run on the app's download thread: up to three rounds of the looper
        val intent = (1..3).firstNotNullOfOrNull { settleUntil { shadowOf(app).nextStartedActivity } }
            ?: error("nothing opened")
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return (Class.forName(name) as Class<out Activity>) to intent
    }

    /** A page item's content whose file is not downloaded yet: the app's content loader downloads it, then opens it. */
    private fun openedByTheContentLoader(contentId: Long): Pair<Class<out Activity>, Intent> {
        startToMainIntent()
        val loader = Robolectric.buildActivity(ActivityContentLoader::class.java,
            ActivityContentLoader.createIntent(app, contentId, 0, 0)).setup()
        val state = DownloadContentViewModel.obtain(loader.get(), contentId).state
        assertNotNull("download: ${state.value}",
            (1..3).firstNotNullOfOrNull { settleUntil { state.value as? DownloadContentState.Success } })
        // The loader hands the file on from its composition once the download ends. In a JVM where an earlier test
        // composed, Robolectric gives Compose no new frames, so the loader is composed again (a configuration
        // change, on the same view model) when it has not moved on.
        settleUntil { loader.get().isFinishing.takeIf { it } } ?: loader.recreate()
        return opened()
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun imageBookDownloadedByTheContentLoaderShowsItsPagesWithTheirVoice() {
        val (cls, intent) = openedByTheContentLoader(302)
        assertEquals(ActivityReaderImageBook::class.java, cls)
        val reader = Robolectric.buildActivity(ActivityReaderImageBook::class.java, intent).setup().get()
        assertNotNull(texts(reader.window.decorView).toString(),
            settleUntil { texts(reader.window.decorView).find { "The fox wakes up." in it } })
        // the voice's thin strip along the bottom edge (the reader's first player control) holds its time bar alone,
        // the one whose scrubber the reader hides, laid out inside the strip
        val strip = settleUntil { views(reader.window.decorView).filterIsInstance<PlayerControlView>().firstOrNull()?.takeIf { it.isShown } }!!
        val bar = strip.findViewById<DefaultTimeBar>(ids.ViewIds.timeBar)!!
        assertEquals(listOf(strip, bar), views(strip).filter { it.visibility == View.VISIBLE })
        assertTrue("${bar.top}..${bar.bottom} in ${strip.height}", bar.height > 0 && bar.top >= 0 && bar.bottom <= strip.height)
        // the round control between the page buttons holds its round button (circled by the reader) with the play/pause
        // in it, and nothing else
        val control = views(reader.window.decorView).filterIsInstance<PlayerControlView>().first { it !== strip }
        val round = control.findViewById<View>(ids.ViewIds.roundButton)!!
        assertEquals(listOf(control, round, round.findViewById<View>(playerui.PlayerIds.playPause)), views(control))
    }

    @Test fun pdfDownloadedByTheContentLoaderOpensWithItsPageCount() {
        val (cls, intent) = openedByTheContentLoader(301)
        assertEquals(ActivityReaderPdf::class.java, cls)
        val reader = Robolectric.buildActivity(ActivityReaderPdf::class.java, intent).setup().get()
        val pdf = views(reader.window.decorView).filterIsInstance<PDFView>().first()
        assertEquals(1, settleUntil { pdf.pageCount.takeIf { it > 0 } })
        assertNotNull(settleUntil { texts(reader.window.decorView).find { it.endsWith(": 1, 1") } })
    }

    @Test fun audioDownloadedByTheContentLoaderPlaysAndPausesInItsSheet() {
        val (cls, intent) = openedByTheContentLoader(303)
        assertEquals(SheetPlayerContentAudio::class.java, cls)
        val sheet = Robolectric.buildActivity(SheetPlayerContentAudio::class.java, intent).setup().get()
        val player = views(sheet.window.decorView).filterIsInstance<PlayerControlView>().first().player!!
        // the short clip plays to its end (the sheet's player pauses there)
        assertNotNull(settleUntil { (player.playbackState == Player.STATE_ENDED).takeIf { it } })
        val playPause = sheet.findViewById<View>(androidx.media3.ui.R.id.exo_play_pause)!!
        playPause.performClick()
        assertEquals(true, player.playWhenReady)
        playPause.performClick()
        assertEquals(false, player.playWhenReady)
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test fun videoStreamOfAPageItemPlaysAndPausesInTheVideoPlayer() {
        startToMainIntent()
        Stream(Stream.Type.VIDEO, "${server.url}files/readers/fox-clip.mp4").play(app, "Fox clip", null, null)
        val (cls, intent) = opened()
        assertEquals(ActivityPlayerVideo::class.java, cls)
        val screen = Robolectric.buildActivity(ActivityPlayerVideo::class.java, intent).setup().get()
        val player = settleUntil { views(screen.window.decorView).filterIsInstance<PlayerView>().firstOrNull()?.player }!!
        assertEquals(intent.data, player.currentMediaItem?.localConfiguration?.uri)
        // the 20 ms clip plays to its end (where the player pauses) within one step of the looper's clock
        assertNotNull(settleUntil { (player.playbackState == Player.STATE_ENDED).takeIf { it } })
        val playPause = screen.findViewById<View>(androidx.media3.ui.R.id.exo_play_pause)!!
        playPause.performClick()
        assertEquals(true, player.playWhenReady)
        playPause.performClick()
        assertEquals(false, player.playWhenReady)
    }

    /** A video's full-screen dialog, as a video row's full-screen button opens it (app.media.PlayerHolder): its zoomable
     *  player shows the row's player, and its close button closes it. */
    @Test fun aVideosFullScreenDialogShowsItsPlayerAndClosesFromItsCloseButton() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val video = object : ForwardingExoPlayer(ExoPlayer.Builder(screen)) {}
        screen.playInFullScreenDialog { media = video }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(settleUntil { views(dialog.window!!.decorView).filterIsInstance<ZoomablePlayerView>().find { it.player === video } })
        dialog.findViewById<View>(com.norletor.mahak.R.id.close_button)!!.performClick()
        assertEquals(false, dialog.isShowing)
        video.release()
    }

    @Test fun aparatStreamOpensItsEmbeddedPlayerPage() {
        startToMainIntent()
        Stream(Stream.Type.APARAT, "https://www.aparat.com/v/fox12").play(app, "Fox clip", null, null)
        val (cls, intent) = opened()
        assertEquals(ActivityPlayerStreamSiteVideo::class.java, cls)
        val screen = Robolectric.buildActivity(ActivityPlayerStreamSiteVideo::class.java, intent).setup().get()
        val web = views(screen.window.decorView).filterIsInstance<WebView>().first()
        assertEquals(true, shadowOf(web).lastLoadData?.data?.contains("/videohash/fox12/"))
    }

    @Test fun pictureViewerShowsAQuestionPictureAndCloses() {
        ActivityPicViewer.start(app, "${server.url}files/lms/cover.png")
        val (cls, intent) = opened()
        assertEquals(ActivityPicViewer::class.java, cls)
        val viewer = Robolectric.buildActivity(ActivityPicViewer::class.java, intent).setup().get()
        val close = settleUntil { views(viewer.window.decorView).filterIsInstance<RootForTest>()
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.firstOrNull { it.config.contains(SemanticsActions.OnClick) } }!!
        close.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(true, viewer.isFinishing)
    }
}
