package com.norletor.mahak.start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.lms.LmsTest
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.recording.ActivityRecordImageBookVoice
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** Texts whose colours come from the theme (its brand colours, a page item's description colour when the server
 *  sends none) read on what lies under them, on the screens where they show, reached as a user reaches them. */
class ReadableTextsTest : LmsTest() {
    private fun View.showing(text: String) = settleUntil { shown(text) } ?: error("\"$text\" not shown")
    /** Asserts that each of [texts] reads on what lies under it, listing every one that doesn't. */
    private fun assertAllReadable(texts: List<TextView>) {
        val unreadable = texts.mapNotNull { runCatching { assertReadableOnWhatLiesUnder(it) }.exceptionOrNull()?.message }
        assertTrue(unreadable.joinToString("; "), unreadable.isEmpty())
    }
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The Adults' Home page's "Subscription plans" opens the plans: each text of each plan card. */
    @Test fun theSubscriptionPlans() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent("Adults")).setup().get()
        main.window.decorView.showing("Subscription plans")
        main.tap("Subscription plans")
        val screen = follow(ActivitySubscribe::class.java).window.decorView
        // the plans' list: the nearest view around the first plan's title that holds the last one's too
        val last = screen.showing("One year")
        val plans = generateSequence(screen.showing("One month").parent as View) { it.parent as View }.first { it.shown("One year") == last }
        assertAllReadable(views(plans).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() })
    }

    /** A campaign opened by its link: its title on the page and the bottom bar's post button. */
    @Test fun theCampaignsTitleAndPostButton() {
        val campaign = Robolectric.buildActivity(ActivityCampaign::class.java, openLink("https://deeplink.example/campaigns/301")).setup().get()
        assertAllReadable(listOf(campaign.window.decorView.showing("Draw your pet"), campaign.window.decorView.showing("Post video")))
    }

    /** The image book's voice recording, as its voice selector opens it for a signed-in user: the intro's start button. */
    @Test fun theRecordingIntrosStartButton() {
        signUp()
        ActivityRecordImageBookVoice.start(app, 701)
        val recorder = follow(ActivityRecordImageBookVoice::class.java)
        assertReadableOnWhatLiesUnder(recorder.window.decorView.showing("Recording intro start"))
    }

    /** The Children's Home page: a card's description, in the colour that the page item's config gives (the server
     *  sends none). */
    @Test fun aMainPageCardsDescription() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup().get()
        main.window.decorView.showing("Home")
        main.tap("Home")
        // the page's "New stories" row is scrolled to, as a user does
        val description = settleUntil { main.window.decorView.shown("A short story about a curious fox") ?: run {
            views(main.window.decorView).firstOrNull { it is RecyclerView && it.canScrollVertically(1) }?.scrollBy(0, 300); null } }
        assertReadableOnWhatLiesUnder(description ?: error("no card's description shown"))
    }
}
