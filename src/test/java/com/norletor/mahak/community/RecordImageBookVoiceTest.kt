package com.norletor.mahak.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.data2.ResourceIds
import app.ui.StringRes
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.reader.imagebook.ActivityReaderImageBook
import com.norletor.mahak.view.reader.imagebook.SheetImageBookVoiceSelector
import com.norletor.mahak.view.recording.ActivityRecordImageBookVoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import common.R as CommonR

/** ActivityRecordImageBookVoice, as an image book's reader opens it for a signed-in user (the first page's "Select
 *  voice", then the voice selector's record button, shown for a book that takes recordings, seed content 701): each
 *  page with text is recorded (the microphone stand-in) and the recordings saved; the server keeps the voice with a
 *  file per page and the reader lists it beside the book's own voice. */
@Config(shadows = [Microphone::class])
class RecordImageBookVoiceTest : SignedInTest() {
    private fun Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")
    private fun Activity.tapText(id: Int) = tap(showing(getString(id)).text.toString())

    /** The reader's voice strip: one avatar (a frame) per voice. */
    private fun voices(reader: Activity) =
        reader.find(LinearLayout::class.java) { it.hasOnClickListeners() && it.childCount > 0 && it.getChildAt(0) is FrameLayout }?.childCount

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test fun aVoiceRecordedPageByPageIsSavedOnTheServerAndListedInTheReader() {
        val main = signIn()
        val app = main.application
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val loader = Robolectric.buildActivity(ActivityContentLoader::class.java, ActivityContentLoader.createIntent(app, 701, 0, 0)).setup()
        val state = DownloadContentViewModel.obtain(loader.get(), 701).state
        assertNotNull("download: ${state.value}",
            (1..3).firstNotNullOfOrNull { settleUntil { state.value as? DownloadContentState.Success } })
        settleUntil { loader.get().isFinishing.takeIf { it } } ?: loader.recreate()
        fun Intent.opens() = component?.className ?: app.packageManager.resolveActivity(this, 0)?.activityInfo?.name
        val opened = (1..3).firstNotNullOfOrNull { settleUntil {
            generateSequence { shadowOf(app).nextStartedActivity }.find { it.opens() == ActivityReaderImageBook::class.java.name } } }!!
        val reader = Robolectric.buildActivity(ActivityReaderImageBook::class.java, opened).setup().get()

        reader.tapText(CommonR.string.select_voice)
        assertEquals(1, voices(reader))
        val pick = settleUntil { shadowOf(reader).nextStartedActivityForResult }!!
        val sheet = Robolectric.buildActivity(SheetImageBookVoiceSelector::class.java, pick.intent).setup().get()
        sheet.tapText(ResourceIds.recordButton)
        val recorder = Robolectric.buildActivity(ActivityRecordImageBookVoice::class.java,
            settleUntil { shadowOf(sheet).nextStartedActivity }!!).setup().get()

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
        assertNotNull("the reader lists the uploaded voice", settleUntil { voices(reader)?.takeIf { it == 2 } })
    }
}
