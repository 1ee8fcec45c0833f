package com.norletor.mahak.pages

import com.norletor.mahak.start.shown
import com.norletor.mahak.start.clickableAround
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ui.base.UiViewHolder
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.model.Attachment
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.page.ActivityPageWithElements
import com.norletor.mahak.view.page.ActivityPageWithItems
import com.norletor.mahak.view.page.PageItemUI
import com.norletor.mahak.view.question.ActivityQuestion
import com.norletor.mahak.view.school.lesson.ActivityLesson
import com.norletor.mahak.view.textbook.ActivityTextbook
import download.DownloadManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The footer tabs of the learning types (seed-learning.json, the Teens age group): each tab's page lists what the
 *  server holds for it, and an item opens the next page or its screen, as the page's own item taps do; a learning page
 *  is laid out by its page_config and header (its list below its toolbar, which shows its title). */
class LearningTabsTest : AppTest() {
    private fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    }

    private fun main(): Activity = start(startToMainIntent("Teens"))

    private fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun tap(a: Activity, text: String) {
        clickableAround(settleUntil { a.window.decorView.shown(text) } ?: error("no \"$text\" to tap in ${ScreenDump.dump(a.window.decorView)}")).performClick()
    }

    /** Taps [text] and gives the intent of the screen it opens, checked to be [cls]. */
    private fun open(a: Activity, text: String, cls: Class<*>): Intent {
        tap(a, text)
        return settleUntil { generateSequence { shadowOf(a).nextStartedActivity }.lastOrNull { it.component?.className == cls.name } }
            ?: error("\"$text\" opened no ${cls.simpleName}")
    }

    /** The page of a learning action: its type and id from the item's act; a learning page of the server's ([title]
     *  given) laid out below its toolbar, which shows that title. */
    private fun page(a: Activity, text: String, type: Int, id: Long, title: String? = text): Activity {
        val intent = open(a, text, ActivityPageWithElements::class.java)
        assertEquals(type, intent.getIntExtra("extra.PAGE_TYPE", 0))
        assertEquals(id, intent.getLongExtra("extra.PAGE_ID", 0))
        return start<Activity>(intent).also { page -> title?.let { assertTrue(it, it in toolbarAboveTheList(page)) } }
    }

    @Test fun catalogueTabOpensACourseItsSeasonAChapterAndItsContent() {
        val main = main()
        tap(main, "Learning")
        val course = page(main, "Math course", 41, 701)
        val season = page(course, "Season one", 42, 711)
        val chapter = page(season, "Counting", 45, 721)
        assertEquals(102L, open(chapter, "Counting Stars", ActivityContent::class.java).getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
        open(chapter, "Numbers Book", ActivityTextbook::class.java)
        // the review list (an item list), below its toolbar with its jump field
        val review = start<Activity>(open(main, "My review", ActivityPageWithItems::class.java))
        assertTrue("Review" in toolbarAboveTheList(review))
    }

    @Test fun courseTabListsTheSeasonsChaptersAndTheClassroomsPages() {
        val main = main()
        tap(main, "Math")
        val chapters = page(main, "Season one chapters", 43, 711)
        page(chapters, "Adding", 45, 722)
        open(page(main, "Class lessons", 60, 31, null), "Numbers to twenty", ActivityLesson::class.java)
        open(page(main, "Class campaigns", 61, 31, null), "Draw your pet", ActivityCampaign::class.java)
        page(main, "Class students", 62, 303, null).let { settleUntil { find(it.window.decorView, "Sara Karimi") } ?: error("no student listed") }
    }

    /** A page row shown for an item whose file downloads, then again for its own item (a recycled row): the download's
     *  end leaves the row as its own item shows it. */
    @Test fun aPageRowShownForAnotherItemLeavesTheDownloadOfItsFirst() {
        val main = main()
        tap(main, "Lessons")
        val chapter = page(main, "Counting", 45, 721)
        fun rows(v: View): List<PageItemUI> = (if (v is RecyclerView) (0 until v.childCount).mapNotNull { (v.getChildViewHolder(v.getChildAt(it)) as? UiViewHolder)?.ui as? PageItemUI } else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rows(g.getChildAt(it)) } } ?: emptyList())
        val row = settleUntil { rows(chapter.window.decorView).firstOrNull { it.item?.title == "Counting Stars" } }!!
        val own = row.item!!
        val shown = row.stateProp.get()
        val url = "${server.url}files/readers/fox-shapes.pdf"
        synchronized(server) { // the server answers nothing meanwhile: the download runs on
            DownloadManager.download(url, File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "fox.pdf"), DownloadManager.ListenerAdapter { })
            row.bind(own.copy(attachments = Attachment(ext = "pdf", url = url)), row.position)
            row.bind(own, row.position)
        }
        settleUntil { (DownloadManager.getManager(url) == null).takeIf { it } }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(shown, row.stateProp.get())
    }

    @Test fun lessonsTabListsTheChaptersAndAChapterItsQuestionsAndTextbooks() {
        val main = main()
        tap(main, "Lessons")
        val chapter = page(main, "Letters A to E", 45, 723)
        open(chapter, "The Little Fox", ActivityContent::class.java)
        // a chapter's questions and textbooks are item lists (ActivityPageWithItems' loader)
        val counting = page(main, "Counting", 45, 721)
        val questions = start<Activity>(open(counting, "Chapter questions", ActivityPageWithItems::class.java))
        open(questions, "Which animal sleeps all winter?", ActivityQuestion::class.java)
        val textbooks = start<Activity>(open(counting, "Chapter textbooks", ActivityPageWithItems::class.java))
        open(textbooks, "Numbers Book", ActivityTextbook::class.java)
    }
}
