package com.norletor.mahak.community

import android.content.Intent
import android.view.MotionEvent
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.remote.MahakApi
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.painting.ActivityPaintingsDetailed
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
        // the rating bar of the second painting's row ("Watercolours", 502), touched on its fourth star
        val list = screen.find(RecyclerView::class.java) { true }!!.apply { scrollToPosition(1) }
        val row = settleUntil { (0 until list.childCount).map { list.getChildAt(it) }
            .find { find(it, TextView::class.java) { t -> t.text == "Watercolours" } != null } }!!
        val bar = settleUntil { find(row, RatingBar::class.java) { it.isEnabled && it.width > 0 } }!!
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.75f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        assertEquals(4f, bar.rating)
        assertEquals(4, settleUntil { runBlocking { MahakApi.fetchMetadata(502L) }.data?.myRate?.takeIf { it == 4 } })
        assertNotEquals(4, runBlocking { MahakApi.fetchMetadata(501L) }.data?.myRate)
    }
}
