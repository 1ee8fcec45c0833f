/*
 * Checks the review path from a campaign to one posted work. The test signs in, grants the
 * microphone permission, posts a voice work through postVoiceWork, and waits until the campaign's
 * worksNotReviewed list holds a work by the signed-in account. That work's id then runs through
 * every later step. The work-sets intent must carry the review flag, the sets screen's
 * WorkSimpleAdapter must list exactly that id, and the row's click must open ActivityWork with it.
 * Each screen is built from the intent the previous one started, because Robolectric records
 * started activities without launching them.
 */
package com.norletor.mahak.other

import com.norletor.mahak.start.reached
import android.Manifest
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.database.migrations.DataRepository
import app.work.adapter.WorkSimpleAdapter
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.model.Work
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.other.works.ActivityWork
import com.norletor.mahak.view.other.works.ActivityWorkSets
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import strings.R as StringsR
import texts.R as TextsR

/** A reviewer sent to a campaign (its own start with canReviewWorks, seed campaign 302) sees the works waiting for
 *  review; their title opens ActivityWorkSets, whose sets list the user's work the server holds, and that work opens
 *  in ActivityWork. */
@Config(shadows = [Microphone::class])
class WorkSetsTest : SignedInTest() {
    /**
     * Waits for text to be shown and fails naming it, so a missing label does not surface later as
     * a null.
     */
    private fun android.app.Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")

    /**
     * getDeclaredField does not look at superclasses, so the named field must be declared on the
     * object's own class.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * Returns the first view with click listeners, depth-first, starting with this view itself; a
     * found view is returned through reached().
     */
    private fun View.clickable(): View? = if (hasOnClickListeners()) reached() else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).clickable() } }

    @Test fun aReviewerOpensTheCampaignsWorkSets() {
        val main = signIn()
        // Granted before the campaign opens, so the recorder that postVoiceWork drives can record.
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ActivityCampaign.start(main, 0, 0, 302, canReviewWorks = true)
        val campaign = opened(main, ActivityCampaign::class.java)
        postVoiceWork(campaign)
        // The account's userId picks out this test's work among any others waiting for review.
        val me = runBlocking { DataRepository.findAllAccounts() }!!.userId
        @Suppress("UNCHECKED_CAST")
        val posted = settleUntil { (campaign.field("ui")!!.field("worksNotReviewed") as List<Work>).find { it.user.userId == me } }!!
        campaign.tap(campaign.showing(campaign.getString(TextsR.string.works_not_reviewed)).text.toString())

        val open = settleUntil { shadowOf(campaign).nextStartedActivity }!!
        assertEquals(ActivityWorkSets::class.java.name, open.component?.className)
        assertTrue("opened for review", open.getBooleanExtra("arg.WORKS_CAN_REVIEW", false))
        val sets = Robolectric.buildActivity(ActivityWorkSets::class.java, open).setup().get()
        // Waits for the RecyclerView backed by WorkSimpleAdapter that has laid out at least one
        // child, so row 0 exists for the click below.
        val row = settleUntil { sets.find(RecyclerView::class.java) { it.adapter is WorkSimpleAdapter && it.childCount > 0 } }!!
        val adapter = row.adapter as WorkSimpleAdapter
        // Requires exactly one item, the posted work; any other work in the sets fails this check.
        assertEquals(listOf(posted.id), (0 until adapter.itemCount).map { adapter.getItem(it).id })
        // The row itself may have no listener, so the first clickable view inside it is clicked.
        row.getChildAt(0).clickable()!!.performClick()
        val work = settleUntil { shadowOf(sets).nextStartedActivity }!!
        assertEquals(ActivityWork::class.java.name, work.component?.className)
        assertEquals(posted.id, work.getLongExtra("arg.WORK_ID", 0))
        val shown = Robolectric.buildActivity(ActivityWork::class.java, work).setup().get()
        // The screen fills its work in later, so the id is compared once the ui's work field is
        // non-null.
        assertEquals(posted.id, (settleUntil { shown.field("ui")!!.field("work") as Work? })?.id)
    }
}
