/*
 * Lists content 101's paintings for a signed-in user, opens the card at adapter position 1 and
 * rates that painting with four stars in ActivityPainting. The painting id is read from the intent
 * the card started, so the server's stored rate is checked for the very painting opened.
 */
package com.norletor.mahak.community

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.remote.MahakApi
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.painting.ActivityPainting
import com.norletor.mahak.view.painting.ActivityPaintings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** ActivityPaintings, as a content's paintings link opens it: the server's paintings of the content listed, a card
 *  opening ActivityPainting, where the user's rate (the fourth star) is stored by the server and read back. */
class PaintingsTest : SignedInTest() {
    @Test fun paintingsAreListedAndOneIsRated() {
        val main = signIn()
        ActivityPaintings.startActivity(main, 101)
        val paintings = opened(main, ActivityPaintings::class.java)
        val list = paintings.find(RecyclerView::class.java) { true }!!
        settleUntil { list.findViewHolderForAdapterPosition(1)?.itemView }!!.performClick()
        // Peeking leaves the intent in the queue for opened(), and its "arg.PAINTING_ID" extra
        // names the painting whose metadata is read at the end.
        val intent = shadowOf(paintings).peekNextStartedActivityForResult().intent
        val id = intent.getLongExtra("arg.PAINTING_ID", 0)
        val painting = opened(paintings, ActivityPainting::class.java)
        assertNotNull(settleUntil { painting.find(TextView::class.java) { it.text == "Crayons on paper" || it.text == "Watercolours" } })
        val stars = mutableListOf<ImageView>()
        fun collect(v: android.view.View) {
            // A star is a clickable ImageView whose great-grandparent has exactly five children.
            // Because the walk is depth first, in view order, stars[0] to stars[4] are the five
            // stars from first to last.
            if (v is ImageView && v.hasOnClickListeners() && (v.parent?.parent?.parent as? ViewGroup)?.childCount == 5) stars += v
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(painting.window.decorView)
        // Index 3 is the fourth star, which the server must store as a myRate of 4.
        stars[3].performClick()
        assertEquals(4, settleUntil { runBlocking { MahakApi.fetchMetadata(id) }.data?.myRate })
    }
}
