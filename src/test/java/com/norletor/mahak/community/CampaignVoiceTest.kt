/*
 * Drives the voice campaign screen from the main screen. A guest's tap on the post-audio text must
 * raise the sign-in dialog and start no recorder. A campaign set to hide its time must still offer
 * posting. Both tests open the campaign through ActivityCampaign.start before reading the opened
 * activity's views.
 */
package com.norletor.mahak.community

import android.Manifest
import android.app.Activity
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaign.ActivityCampaignUI
import com.norletor.mahak.view.campaign.voice.ActivityCampaignRecordVoice
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import app.ui.StringRes
import strings.R as StringsR

/** The voice campaign (seed campaign 302, work type 2): a guest's "Post audio" asks to sign in first (a signed-in
 *  user's recording, published and listed: other/WorksTest). */
@Config(shadows = [Microphone::class])
class CampaignVoiceTest : SignedInTest() {
    /**
     * Waits until the window shows the text and returns that view; if it never shows, the test
     * fails naming the text.
     */
    private fun Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")

    @Test fun aGuestIsAskedToSignInBeforeRecording() {
        val main = startMain()
        ActivityCampaign.start(main, 0, 0, 302)
        val campaign = opened(main, ActivityCampaign::class.java)
        campaign.tap(campaign.showing(campaign.getString(StringsR.string.post_audio)).text.toString())
        val title = campaign.getString(StringRes.s_loginRequiredTitle)
        assertNotNull(settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown(title) })
        // Drains every activity the campaign started, stopping at the first null, and fails if any
        // of them is the recorder.
        assertNull("no recorder opened", generateSequence { shadowOf(campaign).nextStartedActivity }
            .find { it.component?.className == ActivityCampaignRecordVoice::class.java.name })
    }

    /** A voice campaign that hides its time still takes recordings before its deadline. */
    @Test fun aCampaignHidingItsTimeTakesWorksBeforeItsDeadline() {
        val main = startMain()
        ActivityCampaign.start(main, 0, 0, 399)
        val campaign = opened(main, ActivityCampaign::class.java)
        // Lets the server's answers land first, so a late load cannot replace the campaign set
        // below.
        settleUntilServerIdle()
        // The screen's ui field is private, so it is read by reflection.
        val ui = campaign.javaClass.getDeclaredField("ui").apply { isAccessible = true }.get(campaign) as ActivityCampaignUI
        ui.campaign = Campaign(399, workType = 2, commentingState = 1, expiresAt = 4102444800, config = Campaign.Config(hideTime = 1))
        campaign.showing(campaign.getString(StringsR.string.post_audio))
    }
}
