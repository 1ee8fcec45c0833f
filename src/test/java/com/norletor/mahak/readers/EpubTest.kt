package com.norletor.mahak.readers

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.epub.EpubPrefs
import app.reader.adapters.ChapterListAdapter
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.R
import com.norletor.mahak.module.reader.epub.ui.view.ActivityEpubReader
import com.norletor.mahak.module.reader.epub.ui.view.HighlightTextView
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The epub reader, opened the way the app opens a downloaded epub content (the content loader's VIEW_EPUB). */
class EpubTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The seeded epub (content 304: two chapters with an NCX) downloaded by the content loader, which opens its reader. */
    private fun openedEpub(): Intent = openedByTheContentLoader(304).also { intent ->
        assertEquals(ActivityEpubReader::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    }

    private fun pager(reader: ActivityEpubReader) = views(reader.window.decorView).filterIsInstance<ViewPager3>().first()

    /** The page on screen once the book is laid out, holding [text]. */
    private fun page(reader: ActivityEpubReader, text: String) = settleUntil {
        views(reader.window.decorView).filterIsInstance<HighlightTextView>().find { text in it.text.toString() }
    }

    private fun button(root: View, drawable: Int) =
        views(root).filterIsInstance<ImageView>().first { shadowOf(it.drawable).createdFromResId == drawable }

    @Test fun epubShowsItsChaptersAndAChapterOpensItsPage() {
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, openedEpub()).setup().get()
        assertNotNull(page(reader, "The fox opens its eyes at dawn."))
        button(reader.window.decorView, R.drawable.ic_chapters).performClick()
        val chapters = views(reader.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is ChapterListAdapter }
        val rows = settleUntil { views(chapters).filterIsInstance<TextView>().filter { it.text.startsWith("The Fox") }.takeIf { it.size == 2 } }
        assertEquals(listOf("The Fox Wakes", "The Fox Sleeps"), rows!!.map { it.text.toString() })
        (rows[1].parent.parent as View).performClick()
        assertEquals(1, settleUntil { pager(reader).currentItem.takeIf { it == 1 } })
    }

    @Test fun settingsSheetChangesTheTextSizeAndItIsKept() {
        val intent = openedEpub()
        val reader = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        assertNotNull(page(reader, "The fox opens its eyes at dawn."))
        button(reader.window.decorView, R.drawable.ic_settings).performClick()
        val sheet = settleUntil { reader.supportFragmentManager.findFragmentByTag("DIALOG_EPUB_SETTINGS") as? DialogFragment }!!
        button(sheet.dialog!!.window!!.decorView, R.drawable.ic_text_size_increase).performClick()
        assertEquals(17f, EpubPrefs.INSTANCE.textSize)
        // the book is laid out again in the new size, and a reader opened later keeps it
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, reader.resources.displayMetrics)
        assertNotNull(settleUntil { page(reader, "The fox opens")?.takeIf { it.textSize == size } })
        val again = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        assertEquals(size, page(again, "The fox opens")!!.textSize)
    }

    @Test fun theReadingPositionIsKeptOnReopening() {
        val intent = openedEpub()
        val first = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup()
        assertNotNull(page(first.get(), "The fox opens its eyes at dawn."))
        pager(first.get()).setCurrentItem(1, false)
        first.pause().stop()
        var rounds = 0
        settleUntil { (++rounds > 5).takeIf { it } }
        first.destroy()
        val again = Robolectric.buildActivity(ActivityEpubReader::class.java, intent).setup().get()
        assertNotNull(page(again, "The fox curls up under the moon."))
        assertEquals(1, settleUntil { pager(again).currentItem.takeIf { it == 1 } })
    }
}
