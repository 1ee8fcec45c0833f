package com.norletor.mahak.other

import android.Manifest
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.ReviewPageSource
import app.tools.DateFormatting
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.community.passAdultCheck
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.WorkBase
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaign.voice.ActivityCampaignRecordVoice
import com.norletor.mahak.view.other.works.ActivityWork
import com.norletor.mahak.view.other.works.ActivityWorkUI
import com.norletor.mahak.view.other.works.ActivityWorks
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import strings.R as StringsR

/** A voice work posted to the voice campaign (seed campaign 302) through its recorder (the microphone stand-in) and
 *  listed by the campaign; the campaign's "Show all" lists the works waiting for review in ActivityWorks, and a tapped
 *  one opens in ActivityWork, reviewable, showing that work from the server. */
@Config(shadows = [Microphone::class])
class WorksTest : SignedInTest() {
    private fun android.app.Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")

    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test fun aWorkWaitingForReviewOpensFromTheCampaignsWorks() {
        val main = signIn()
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ActivityCampaign.start(main, 0, 0, 302)
        val campaign = opened(main, ActivityCampaign::class.java)
        postVoiceWork(campaign)
        campaign.showing(campaign.getString(StringsR.string.show_all))
        assertNotNull("the published voice is listed on the campaign", settleUntil {
            campaign.find(RecyclerView::class.java) { it.layoutManager is GridLayoutManager && (it.adapter?.itemCount ?: 0) > 0 } })
        campaign.tap(campaign.getString(StringsR.string.show_all))

        val works = opened(campaign, ActivityWorks::class.java)
        val list = settleUntil { works.find(RecyclerView::class.java) { it.childCount > 0 } }!!
        list.getChildAt(0).performClick()
        val open = settleUntil { shadowOf(works).nextStartedActivity }!!
        assertEquals(ActivityWork::class.java.name, open.component?.className)
        assertTrue("opened for review", open.getBooleanExtra("arg.WORK_CAN_REVIEW", false))
        val work = Robolectric.buildActivity(ActivityWork::class.java, open).setup().get()
        val shown = settleUntil { work.field("ui")!!.field("work") as Work? }
        assertEquals(open.getLongExtra("arg.WORK_ID", 0), shown?.id)
    }

    /** A shown work's card gives its author's name and the day it was sent. */
    @Test fun aShownWorkGivesItsAuthorAndDate() {
        startMain()
        val screen = Robolectric.buildActivity(ActivityWork::class.java).setup().get()
        (screen.field("ui") as ActivityWorkUI).bind(Work(WorkBase.User(1, "Sara", "Rad")).apply { createdAt = 1_700_000_000 }, false)
        screen.showing("Sara Rad")
        screen.showing(DateFormatting.instance.formatDate(1_700_000_000_000))
    }

    /** A works source that the pager has invalidated (each refresh does) stops observing the works table, so nothing holds it. */
    @Test fun anInvalidatedWorksSourceIsLetGo() {
        fun invalidatedSource() = WeakReference(ReviewPageSource(0, 0, 302, 0).apply { invalidate() })
        val source = invalidatedSource()
        repeat(10) { System.gc(); Thread.sleep(20) }
        assertNull(source.get())
    }
}

/** Posts a voice work to [campaign] as its "post audio" does: the adult check passed, a voice recorded, played back
 *  and published in ActivityCampaignRecordVoice, whose result the campaign receives. */
internal fun SignedInTest.postVoiceWork(campaign: android.app.Activity) {
    fun android.app.Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")
    campaign.tap(campaign.showing(campaign.getString(StringsR.string.post_audio)).text.toString())
    passAdultCheck { campaign.getString(it) }
    val request = settleUntil { shadowOf(campaign).nextStartedActivityForResult }!!
    assertEquals(ActivityCampaignRecordVoice::class.java.name, request.intent.component?.className)
    val recorder = Robolectric.buildActivity(ActivityCampaignRecordVoice::class.java, request.intent).setup().get()
    for (step in listOf(StringsR.string.record_voice, StringsR.string.stop_recording, StringsR.string.play_voice,
            StringsR.string.publish_voice))
        recorder.tap(recorder.showing(recorder.getString(step)).text.toString())
    assertTrue(recorder.isFinishing)
    val voice = shadowOf(recorder).resultIntent
    assertTrue("the recording is handed back", java.io.File(voice.data!!.path!!).length() > 44)
    shadowOf(campaign).receiveResult(request.intent, shadowOf(recorder).resultCode, voice)
}
