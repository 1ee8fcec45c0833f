package com.norletor.mahak.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.ResourceIds
import app.ui.StringRes
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.reader.imagebook.SheetImageBookVoiceSelector
import com.norletor.mahak.view.recording.ActivityRecordImageBookVoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** ActivityRecordImageBookVoice, as an image book's voice selector opens it for a signed-in user (its record button,
 *  shown for a book that takes recordings, seed content 701, downloaded by the content loader; the selector built with
 *  the intent the reader's page builds: the reader itself starts the shared media player, whose one per-process cache
 *  the video player's test needs first): each page with text is recorded (the microphone stand-in) and the
 *  recordings saved; the server keeps the voice with a file per page and the selector lists it beside the book's own. */
@Config(shadows = [Microphone::class])
class RecordImageBookVoiceTest : SignedInTest() {
    private fun Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")
    private fun Activity.tapText(id: Int) = tap(showing(getString(id)).text.toString())

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The voice selector, as the reader's page opens it (its selected voice: the book's own, -1). */
    private fun selector(app: android.app.Application) = Robolectric.buildActivity(SheetImageBookVoiceSelector::class.java,
        Intent(app, SheetImageBookVoiceSelector::class.java).putExtra("extra.CONTENT_ID", 701L).putExtra("extra.SELECTED_ID", -1L)).setup().get()
    private fun voices(sheet: Activity) = sheet.find(RecyclerView::class.java) { true }?.adapter?.itemCount

    @Test fun aVoiceRecordedPageByPageIsSavedOnTheServerAndListedWithTheBooksVoices() {
        val main = signIn()
        val app = main.application
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val loader = Robolectric.buildActivity(ActivityContentLoader::class.java, ActivityContentLoader.createIntent(app, 701, 0, 0)).setup()
        val state = DownloadContentViewModel.obtain(loader.get(), 701).state
        assertNotNull("download: ${state.value}",
            (1..3).firstNotNullOfOrNull { settleUntil { state.value as? DownloadContentState.Success } })

        val sheet = selector(app)
        assertEquals(1, settleUntil { voices(sheet)?.takeIf { it > 0 } })
        sheet.tapText(ResourceIds.recordButton)
        val recorder = Robolectric.buildActivity(ActivityRecordImageBookVoice::class.java,
            settleUntil { generateSequence { shadowOf(sheet).nextStartedActivity }
                .find { it.component?.className == ActivityRecordImageBookVoice::class.java.name } }!!).setup().get()

        recorder.tapText(StringRes.recordingIntroStart)
        recorder.tapText(StringRes.recordingAdviceConfirm)
        repeat(2) {
            recorder.tap(recorder.showing("Recording start").text.toString())
            recorder.tap(recorder.showing("Recording stop").text.toString())
            // the recorded page's next button (the pages before it stay in the pager: the last one shown)
            settleUntil { views(recorder.window.decorView).filter { it is TextView && it.isShown && it.text.isEmpty() && it.hasOnClickListeners() }
                .lastOrNull() }!!.performClick()
        }
        recorder.tapText(StringRes.saveLabel)
        val done = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown(recorder.getString(resources.Strings.ok)) }
        assertNotNull("the upload succeeds", done)
        done!!.performClick()
        assertNotNull(settleUntil { recorder.isFinishing.takeIf { it } })
        val again = selector(app)
        assertNotNull("the uploaded voice is listed", settleUntil { voices(again)?.takeIf { it == 2 } })
    }
}
