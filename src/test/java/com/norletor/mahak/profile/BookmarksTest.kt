package com.norletor.mahak.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.ui.DrawableRes
import com.norletor.mahak.R
import com.norletor.mahak.model.Action
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.question.ActivityQuestion
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.bookmarks
import stubserver.litner

/** Bookmarks: the adult profile tab's Bookmarks row lists the user's bookmarked contents, the question screen's star
 *  and a main page item's bookmark are stored by the server. */
class BookmarksTest : SignedInTest() {
    private fun userId() = runBlocking { DataRepository.findAllAccounts() }!!.userId

    /** An adult's Profile tab (UserAdultFragment) shows its rows; Bookmarks lists the content bookmarked. */
    @Test fun theAdultProfileTabListsTheBookmarkedContents() {
        val main = signIn("Adults")
        runBlocking { MahakApi.fetchCountByType(0, 101) } // bookmarked as the content screen's star does
        settleUntil { main.find(TextView::class.java) { it.text == "Profile" } }!!
        main.tap("Profile")
        settleUntil { main.find(TextView::class.java) { it.text == main.getString(R.string.bookmarks) } }!!
        main.tap(main.getString(R.string.bookmarks))
        val list = opened(main, ActivityContents::class.java)
        assertNotNull(settleUntil { list.find(TextView::class.java) { it.text == "The Little Fox" } })
    }

    @Test fun theQuestionsStarIsStoredByTheServer() {
        val main = signIn()
        Action.prepareAction(main, Action.QUESTION.id.toString() to "601")
        val question = opened(main, ActivityQuestion::class.java)
        val star = settleUntil { question.find(ImageView::class.java) { it.drawable?.let { d -> shadowOf(d).createdFromResId } == DrawableRes.bookmark } }!!
        (star.parent as View).performClick()
        assertNotNull(synchronized(server) { server.bookmarks().toString() }, settleUntil { listOf(userId(), 601L, 0L).takeIf { synchronized(server) { it in server.bookmarks() } } })
    }

    /** The main page's "New stories" item with a bookmark config (seed item 103) shows its row, its title readable on
     *  the row's fill; a tap marks it on the server, and the row shows it marked in other colours. */
    @Test fun aPageItemsBookmarkIsMarkedByTheServer() {
        val main = signIn()
        // the Home tab, as a user goes there (the app keeps the last tab it showed, which an earlier user's may have been)
        settleUntil { main.find(TextView::class.java) { it.text == "Home" } }!!
        main.tap("Home")
        // the page's list starts below the toolbar: its "New stories" row is scrolled to, as a user does
        val title = settleUntil { main.find(TextView::class.java) { it.text == "Review later" } ?: run { main.find(RecyclerView::class.java) { it.canScrollVertically(1) }?.scrollBy(0, 300); null } }!!
        val unmarked = assertReadableOnWhatLiesUnder(title)
        // the page shows its stored rows while it refreshes from the server: the tap waits for the refresh, whose
        // answer (from before the mark) would replace the marked row
        settleUntilServerIdle()
        main.tap("Review later")
        assertNotNull(settleUntil { listOf(userId(), 103L, 1L).takeIf { synchronized(server) { it in server.litner() } } })
        val marked = settleUntil { main.find(TextView::class.java) { it.text == "Review later" && it.isSelected } }!!
        assertNotEquals(unmarked, assertReadableOnWhatLiesUnder(marked))
    }
}
