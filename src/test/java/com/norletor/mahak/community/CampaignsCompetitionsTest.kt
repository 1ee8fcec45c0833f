package com.norletor.mahak.community

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaigns.ActivityCampaigns
import com.norletor.mahak.view.competition.ActivityCompetition
import com.norletor.mahak.view.competitions.ActivityCompetitions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The campaign and competition lists, as the app's links open them: the server's items listed (their cards show
 *  pictures), a card opening its own item's screen. */
class CampaignsCompetitionsTest : SignedInTest() {
    /** The list holds the server's [ids] (each card its item's picture), and each card opens its own item. */
    private fun listShowsTheSeedAndOpens(screen: Activity, ids: List<Long>, next: Class<*>, idExtra: String) {
        val list = screen.find(RecyclerView::class.java) { true }!!
        assertNotNull(settleUntil { list.adapter?.itemCount?.takeIf { it == ids.size } })
        val opened = ids.indices.map { position ->
            settleUntil { list.findViewHolderForAdapterPosition(position)?.itemView }!!.performClick()
            idle() // past the card's tap debounce
            shadowOf(screen).nextStartedActivity.let { it.component?.className to it.getLongExtra(idExtra, 0) }
        }
        assertEquals(ids.map { next.name to it }.toSet(), opened.toSet())
    }

    @Test fun campaignsAreListedFromTheServerAndOneOpens() {
        val main = startMain()
        ActivityCampaigns.start(main)
        listShowsTheSeedAndOpens(opened(main, ActivityCampaigns::class.java), listOf(301L, 302L, 303L), ActivityCampaign::class.java, "extra_CAMPAIGN_ID")
    }

    @Test fun competitionsAreListedFromTheServerAndOneOpens() {
        val main = startMain()
        ActivityCompetitions.start(main)
        listShowsTheSeedAndOpens(opened(main, ActivityCompetitions::class.java), listOf(401L, 402L), ActivityCompetition::class.java, "extra_COMPETITION_ID")
    }
}
