package com.norletor.mahak.community

import android.content.Intent
import android.widget.RatingBar
import android.widget.TextView
import app.remote.MahakApi
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.painting.ActivityPaintingsDetailed
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** ActivityPaintingsDetailed (nothing in the app opens it: started with the extras it reads): a content's paintings
 *  from the server, and the user's rate of one (four stars) stored by the server. */
class PaintingsDetailedTest : SignedInTest() {
    @Test fun theContentsPaintingsAreListedAndOneIsRated() {
        val main = signIn()
        val screen = Robolectric.buildActivity(ActivityPaintingsDetailed::class.java,
            Intent(main, ActivityPaintingsDetailed::class.java).putExtra("arg.CONTENT_ID", 101L)).setup().get()
        assertNotNull(settleUntil { screen.find(TextView::class.java) { it.text == "Crayons on paper" } })
        val bar = settleUntil { screen.find(RatingBar::class.java) { it.isEnabled } }!!
        bar.onRatingBarChangeListener.onRatingChanged(bar, 4f, true) // a touch on the fourth star
        assertEquals(4, settleUntil {
            listOf(501L, 502L).firstNotNullOfOrNull { id -> runBlocking { MahakApi.fetchMetadata(id) }.data?.myRate?.takeIf { it == 4 } }
        })
    }
}
