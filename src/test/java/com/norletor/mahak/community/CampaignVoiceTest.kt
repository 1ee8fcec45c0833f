package com.norletor.mahak.community

import android.Manifest
import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaign.voice.ActivityCampaignRecordVoice
import com.norletor.mahak.view.other.works.ActivityWorks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import app.ui.StringRes
import strings.R as StringsR

/** The voice campaign (seed campaign 302, work type 2): its "Post audio" opens the recorder, a recording is made
 *  (the microphone stand-in), played back on the publish page and published; the campaign uploads it, the server
 *  keeps it and the campaign lists it again, as does its full works list. A guest is asked to sign in first. */
@Config(shadows = [Microphone::class])
class CampaignVoiceTest : SignedInTest() {
    private fun Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")

    @Test fun aRecordedVoiceIsPlayedBackPublishedAndListed() {
        val main = signIn()
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ActivityCampaign.start(main, 0, 0, 302)
        val campaign = opened(main, ActivityCampaign::class.java)
        campaign.tap(campaign.showing(campaign.getString(StringsR.string.post_audio)).text.toString())
        passAdultCheck { campaign.getString(it) }
        val request = settleUntil { shadowOf(campaign).nextStartedActivityForResult }!!
        assertEquals(ActivityCampaignRecordVoice::class.java.name, request.intent.component?.className)
        val recorder = Robolectric.buildActivity(ActivityCampaignRecordVoice::class.java, request.intent).setup().get()

        recorder.tap(recorder.showing(recorder.getString(StringsR.string.record_voice)).text.toString())
        recorder.tap(recorder.showing(recorder.getString(StringsR.string.stop_recording)).text.toString())
        recorder.tap(recorder.showing(recorder.getString(StringsR.string.play_voice)).text.toString())
        recorder.tap(recorder.showing(recorder.getString(StringsR.string.publish_voice)).text.toString())
        assertTrue(recorder.isFinishing)
        val voice = shadowOf(recorder).resultIntent
        assertTrue(java.io.File(voice.data!!.path!!).length() > 44)

        shadowOf(campaign).receiveResult(request.intent, shadowOf(recorder).resultCode, voice)
        val works = settleUntil {
            campaign.find(RecyclerView::class.java) { it.layoutManager is GridLayoutManager && (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertNotNull("the published voice is listed on the campaign", works)
        campaign.tap(campaign.getString(StringsR.string.show_all))
        val all = opened(campaign, ActivityWorks::class.java)
        assertNotNull("the works list shows it", settleUntil { all.find(RecyclerView::class.java) { (it.adapter?.itemCount ?: 0) > 0 } })
    }

    @Test fun aGuestIsAskedToSignInBeforeRecording() {
        val main = startMain()
        ActivityCampaign.start(main, 0, 0, 302)
        val campaign = opened(main, ActivityCampaign::class.java)
        campaign.tap(campaign.showing(campaign.getString(StringsR.string.post_audio)).text.toString())
        val title = campaign.getString(StringRes.s_loginRequiredTitle)
        assertNotNull(settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown(title) })
        assertNull("no recorder opened", generateSequence { shadowOf(campaign).nextStartedActivity }
            .find { it.component?.className == ActivityCampaignRecordVoice::class.java.name })
    }
}
