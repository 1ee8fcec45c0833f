/*
 * Lets the content loader download the seeded epub 304, then builds ActivityEpubReader from the
 * intent the loader started and drives it through its views. Views are found by walking every
 * descendant (views), by drawable resource id (button) or across all windows (shownTexts), not by
 * view ids. Anything kept between sessions is checked by destroying the reader and building a new
 * one from the same intent. The stored reading page is read straight from the stats DAO by
 * reflection. Each asynchronous step is awaited with settleUntil, which yields null when the value
 * never appears.
 */
package com.norletor.mahak.readers

import com.norletor.mahak.start.reachable
import com.norletor.mahak.start.drawingUntil
import com.norletor.mahak.start.clickableAround
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.migrations.DataRepository
import app.epub.EpubPrefs
import app.pagecache.PageMetaDao
import app.reader.adapters.ChapterListAdapter
import app.reader.adapters.HighlightListAdapter
import app.reader.adapters.SearchResultAdapter
import app.sync.AccountLogin
import app.sync.AccountSyncer
import app.viewmodel.ReaderViewModel
import highlight.HighlightService
import com.google.android.material.tabs.TabLayout
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.R
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.module.reader.epub.ui.view.ActivityEpubReader
import com.norletor.mahak.module.reader.epub.ui.view.HighlightTextView
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ui.span.ClickableSpanItem

/** The epub reader, opened the way the app opens a downloaded epub content (the content loader's VIEW_EPUB). */
class EpubTest : AppTest() {
    /**
     * A getter, so the application context is looked up at each use rather than once when the test
     * instance is built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /**
     * Pre-order list of v and all its descendants. Unlike find it has no isShown filter, so hidden
     * views are included.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The seeded epub (content 304: two chapters with an NCX) downloaded by the content loader, which opens its reader. */
    private fun openedEpub(): Intent = openedByTheContentLoader(304).also { intent ->
        assertEquals(ActivityEpubReader::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    }

    /**
     * first throws if no ViewPager3 is in the tree.
     */
    private fun pager(reader: ActivityEpubReader) = views(reader.window.decorView).filterIsInstance<ViewPager3>().first()

    /** The page on screen once the book is laid out, holding [text]. */
    private fun page(reader: ActivityEpubReader, text: String) = settleUntil {
        // Null until some page's text contains the given text, which keeps settleUntil waiting
        // while the book is laid out.
        views(reader.window.decorView).filterIsInstance<HighlightTextView>().find { text in it.text.toString() }
    }

    /**
     * Matches the ImageView whose drawable Robolectric records as made from that resource id. A
     * null drawable never matches, and first throws if none matches.
     */
    private fun button(root: View, drawable: Int) =
        views(root).filterIsInstance<ImageView>().first { it.drawable?.let { d -> shadowOf(d).createdFromResId } == drawable }

    /** The texts shown in every window: the reader's selection and translation popups are windows of their own. */
    private fun shownTexts(): List<TextView> = WindowManagerGlobal.getInstance().let { g ->
        g.viewRootNames.flatMap { views(g.getRootView(it)) } }.filterIsInstance<TextView>().filter { it.isShown }

    private fun tap(v: View) = clickableAround(v).performClick()

    /** Selects [word] on the page, as a long press does, and taps [action] in the popup the selection opens. */
    private fun selectAndTap(page: TextView, word: String, action: String) {
        // indexOf gives the first occurrence, for example "fox" in "The fox opens its eyes at
        // dawn." starts at 4, so the selection is 4..7.
        val at = page.text.indexOf(word)
        // Setting the selection span stands in for the long press. The popup is expected to open
        // from this selection.
        Selection.setSelection(page.text as Spannable, at, at + word.length)
        // The action label is searched in all windows on each try until it appears, then it is
        // tapped.
        tap(settleUntil { shownTexts().find { it.text == action } }!!)
    }

    /** The rows of the chapters drawer's highlights tab. */
    private fun highlights(reader: ActivityEpubReader): List<String>? {
        // The tab must be selected before its list is searched.
        views(reader.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        val list = views(reader.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is HighlightListAdapter }
        // "dawn" in the list checks for a row whose whole text is "dawn", not a substring.
        return settleUntil { views(list).filterIsInstance<TextView>().map { it.text.toString() }.takeIf { "dawn" in it } }
    }

    @Test fun epubShowsItsChaptersAndAChapterOpensItsPage() {
        // setup runs create, start and resume on the reader.
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, openedEpub()).setup().get()
        assertNotNull(page(reader, "The fox opens its eyes at dawn."))
        button(reader.window.decorView, R.drawable.ic_chapters).performClick()
        val chapters = views(reader.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is ChapterListAdapter }
        // Waits until exactly two rows starting "The Fox" are drawn, so the order check below sees
        // both chapters.
        val rows = settleUntil { views(chapters).filterIsInstance<TextView>().filter { it.text.startsWith("The Fox") }.takeIf { it.size == 2 } }
        assertEquals(listOf("The Fox Wakes", "The Fox Sleeps"), rows!!.map { it.text.toString() })
        (rows[1].parent.parent as View).performClick()
        // Page index 1 is the second chapter's page.
        assertEquals(1, settleUntil { pager(reader).currentItem.takeIf { it == 1 } })
    }

    @Test fun settingsSheetChangesTheTextSizeAndItIsKept() {
        val intent = openedEpub()
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        assertNotNull(page(reader, "The fox opens its eyes at dawn."))
        button(reader.window.decorView, R.drawable.ic_settings).performClick()
        val sheet = settleUntil { reader.supportFragmentManager.findFragmentByTag("DIALOG_EPUB_SETTINGS") as? DialogFragment }!!
        button(sheet.dialog!!.window!!.decorView, R.drawable.ic_text_size_increase).performClick()
        // A single tap stores 17 in the preferences right away, before any relayout.
        assertEquals(17f, EpubPrefs.INSTANCE.textSize)
        // the book is laid out again in the new size, and a reader opened later keeps it
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, reader.resources.displayMetrics)
        // Waits until the relaid-out page carries the new size.
        assertNotNull(settleUntil { page(reader, "The fox opens")?.takeIf { it.textSize == size } })
        // A new reader from the same intent must take the size from the stored preferences.
        val again = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        assertEquals(size, page(again, "The fox opens")!!.textSize)
    }

    @Test fun theReadingPositionIsKeptOnReopening() {
        val intent = openedEpub()
        val first = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup()
        assertNotNull(page(first.get(), "The fox opens its eyes at dawn."))
        // false jumps to the page without smooth scrolling.
        pager(first.get()).setCurrentItem(1, false)
        // The reader is only stopped, not destroyed, so storedPage can still read its view model.
        first.pause().stop()
        // the reached page is stored in the background as the reader stops: the reopened reader reads it from there
        assertNotNull(settleUntil { storedPage(first.get()).takeIf { it == 1 } })
        // Destroyed only after the page was seen stored, so the reopened reader cannot race the
        // write.
        first.destroy()
        val again = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        // Page 1 holds the second chapter's text.
        assertNotNull(page(again, "The fox curls up under the moon."))
        assertEquals(1, settleUntil { pager(again).currentItem.takeIf { it == 1 } })
    }

    /** The reader left on page 1 (stored), then brought back, turned back to the page it was opened on and left
     *  again: that page is stored, and the reopened reader shows it. */
    @Test fun theReadingPositionIsKeptWhenTurnedBackToTheOpeningPage() {
        val intent = openedEpub()
        val first = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup()
        assertNotNull(page(first.get(), "The fox opens its eyes at dawn."))
        pager(first.get()).setCurrentItem(1, false)
        first.pause().stop()
        assertNotNull(settleUntil { storedPage(first.get()).takeIf { it == 1 } })
        // The same instance is brought back, as on returning to the app.
        first.restart().resume()
        pager(first.get()).setCurrentItem(0, false)
        first.pause().stop()
        assertNotNull("page 0 is stored", settleUntil { storedPage(first.get()).takeIf { it == 0 } })
        first.destroy()
        val again = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        assertNotNull(page(again, "The fox opens its eyes at dawn."))
        // Checked right after setup, with no wait: the reopened reader has to start on page 0.
        assertEquals(0, pager(again).currentItem)
    }

    /** The reading position stored for [reader]'s book and user (what a reopened reader opens on). */
    private fun storedPage(reader: ActivityEpubReader): Int {
        // Reads the private viewModel field by reflection, so renaming that field breaks this
        // helper.
        val book = (reader.javaClass.getDeclaredField("viewModel").apply { isAccessible = true }.get(reader) as ReaderViewModel).getBookId()
        // A user id of 0 stands for no stored user data.
        val user = runBlocking { DataRepository.observeUserData().first() }?.userId ?: 0L
        // get(null) works only while statsDao is a static field of app.db.AppDatabase.
        val stats = Class.forName("app.db.AppDatabase").getDeclaredField("statsDao").apply { isAccessible = true }.get(null) as PageMetaDao
        return runBlocking { stats.getCount(book, user) }
    }

    /**
     * A word in the dictionary shows its translation, a word missing from it shows "Not Found".
     */
    @Test fun aSelectedWordIsTranslatedFromTheBundledDictionaryOrNotFound() {
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, openedEpub()).setup().get()
        val text = page(reader, "The fox opens its eyes at dawn.")!!
        selectAndTap(text, "fox", "Translate")
        assertNotNull(settleUntil { shownTexts().find { it.text == "روباه" } })
        // "its" is expected to have no dictionary entry.
        selectAndTap(text, "its", "Translate")
        assertNotNull(settleUntil { shownTexts().find { it.text == "Not Found" } })
    }

    @Test fun searchListsTheMatchesAndAMatchOpensItsPage() {
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, openedEpub()).setup().get()
        val root = reader.window.decorView
        assertNotNull(page(reader, "The fox opens its eyes at dawn."))
        // The search bar opens first, and its field is the first EditText in the tree.
        button(root, R.drawable.ic_search).performClick()
        val field = views(root).filterIsInstance<EditText>().first()
        val search = button(root, R.drawable.ic_baseline_search_24)
        field.setText("m")
        // A one-letter query leaves the search button disabled, while "moon" below enables it.
        assertFalse(search.isEnabled)
        field.setText("moon")
        search.performClick()
        val list = views(root).filterIsInstance<RecyclerView>().first { it.adapter is SearchResultAdapter }
        // The matching row is awaited until it is also reachable, so the tap below can land on it.
        val row = drawingUntil(reader) { views(list).filterIsInstance<TextView>().find { "under the moon" in it.text && it.reachable() } }!!
        tap(row)
        // The match lies in the second chapter, which is page 1.
        assertEquals(1, settleUntil { pager(reader).currentItem.takeIf { it == 1 } })
    }

    @Test fun aHighlightSavedIsListedAndKeptOnReopening() {
        val intent = openedEpub()
        // a registered user (not a guest) is offered the highlight button
        runBlocking {
            // Logs in through AccountLogin and keeps the returned id and tokens for the JWT stored
            // below.
            val a = AccountLogin("2").login().data!!
            // The server marks the user as level 1, which syncAccount then brings into the app.
            synchronized(server) { server.users.getValue(a.userId)["user_level"] = JsonPrimitive(1) }
            DataRepository.saveJwt(JWT(a.userId, 1, a.token, a.expire, a.refreshToken))
            AccountSyncer().syncAccount()
        }
        // The controller is kept so the reader can be destroyed before it is reopened.
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup()
        val text = page(reader.get(), "The fox opens its eyes at dawn.")!!
        selectAndTap(text, "dawn", "Highlight")
        // singleOrNull is null for zero or several spans, so the wait ends only when exactly one
        // highlight span exists.
        val span = settleUntil { (text.text as Spanned).getSpans(0, text.length(), ClickableSpanItem::class.java).singleOrNull() }!!
        // In "The fox opens its eyes at dawn." the span must cover 26..30.
        assertEquals("dawn", text.text.subSequence(span.start, span.end).toString())
        assertNotNull(highlights(reader.get()))
        // the server holds it under the reader's key of the book (the one the reader reads its highlights back with)
        val book = (reader.get().javaClass.getDeclaredField("viewModel").apply { isAccessible = true }.get(reader.get()) as ReaderViewModel).getBookId()
        // Asks the server, not the local store, and waits for a single highlight whose text is
        // "dawn".
        assertEquals("dawn", settleUntil { runBlocking { HighlightService().getHighlight(book) }.data?.singleOrNull()?.text })
        reader.pause().stop().destroy()
        val again = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        val page = page(again, "The fox opens its eyes at dawn.")!!
        // The reopened page must get the highlight back as a span.
        assertNotNull(settleUntil { (page.text as Spanned).getSpans(0, page.length(), ClickableSpanItem::class.java).singleOrNull() })
        assertNotNull(highlights(again))
    }
}
