package com.norletor.mahak.community

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaigns.ActivityCampaigns
import com.norletor.mahak.view.competition.ActivityCompetition
import com.norletor.mahak.view.competitions.ActivityCompetitions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The campaign and competition lists, as the app's links open them: the server's items listed (their cards show
 *  pictures), a card opening its item's screen. */
class CampaignsCompetitionsTest : SignedInTest() {
    private fun listShowsTheSeedAndOpens(screen: Activity, next: Class<*>) {
        val list = screen.find(RecyclerView::class.java) { true }!!
        settleUntil { list.findViewHolderForAdapterPosition(1)?.itemView }!!.performClick()
        assertEquals(next.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test fun campaignsAreListedFromTheServerAndOneOpens() {
        val main = startMain()
        ActivityCampaigns.start(main)
        listShowsTheSeedAndOpens(opened(main, ActivityCampaigns::class.java), ActivityCampaign::class.java)
    }

    @Test fun competitionsAreListedFromTheServerAndOneOpens() {
        val main = startMain()
        ActivityCompetitions.start(main)
        listShowsTheSeedAndOpens(opened(main, ActivityCompetitions::class.java), ActivityCompetition::class.java)
    }
}
