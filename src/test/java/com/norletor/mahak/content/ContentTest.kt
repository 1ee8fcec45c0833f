package com.norletor.mahak.content

import com.norletor.mahak.start.clickableAround
import com.norletor.mahak.start.reachable
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.downloaded.ActivityDownloaded
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.main.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.junit.Test
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.ui.PlayerView
import com.norletor.mahak.model.Action
import com.norletor.mahak.module.story.view.ActivityStory
import com.norletor.mahak.pages.toolbarAboveTheList
import com.norletor.mahak.view.page.ActivityPageWithElements
import com.norletor.mahak.view.page.PageRefreshReceiver
import com.norletor.mahak.view.page.gallery.ActivityContentGallery
import com.norletor.mahak.view.textbook.ActivityTextbook
import org.junit.Assert.assertTrue
import android.widget.ImageView
import android.view.inputmethod.EditorInfo
import app.ui.DrawableRes
import com.norletor.mahak.view.search.ActivitySearch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The content part's jobs, reached from the main screen the way the app's own code reaches them. */
class ContentTest : AppTest() {
    private fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    }

    /** The launcher's splash signs in as a guest and opens the main screen. */
    private fun main(): Activity {
        return start(startToMainIntent())
    }

    private fun find(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun clickText(a: Activity, text: String, root: () -> View = { a.window.decorView }): Intent? {
        val v = settleUntil { findAll(root(), text).firstOrNull { it.reachable() } } ?: error("no \"$text\" to tap in ${ScreenDump.dump(root())}")
        clickableAround(v).performClick()
        return settleUntil { shadowOf(a).nextStartedActivity }
    }

    private fun findAll(v: View, text: String): List<View> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView && v.text.toString() == text -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { findAll(v.getChildAt(it), text) }
        else -> emptyList()
    }

    private fun shows(a: Activity, text: String) =
        settleUntil { ScreenDump.texts(a.window.decorView).find { text in it } } ?: error("\"$text\" not in ${ScreenDump.dump(a.window.decorView)}")

    /** Waits until the page's list has loaded, from the server too (no refresh of its paging adapter runs). */
    private fun loaded(a: Activity) {
        var states: CombinedLoadStates? = null
        val list = a.window.decorView.first(RecyclerView::class.java) { it.adapter is PagingDataAdapter<*, *> }!!
        val collect = MainScope().launch { (list.adapter as PagingDataAdapter<*, *>).loadStateFlow.collect { states = it } }
        settleUntil { states?.takeIf { it.source.refresh is LoadState.NotLoading && it.mediator?.refresh is LoadState.NotLoading } }
            ?: error("the page's list is still loading: $states")
        collect.cancel()
    }

    private fun <V : View> View.first(cls: Class<V>, test: (V) -> Boolean = { true }): V? = when {
        cls.isInstance(this) && test(cls.cast(this)) -> cls.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).first(cls, test) }
        else -> null
    }

    @Test fun mainPageItemOpensTheContentFromTheServer() {
        val open = clickText(main(), "The Little Fox")!!
        assertEquals(ActivityContent::class.java.name, open.component?.className)
        assertEquals(101L, open.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
        assertNotNull(shows(start(open), "A short story about a curious fox"))
    }

    @Test fun searchFindsContentsOnTheServerByTheTypedWords() {
        val main = main()
        // the search button of the Map tab's toolbar
        var tab = settleUntil { find(main.window.decorView, "Map") }!!
        while (!tab.hasOnClickListeners()) tab = tab.parent as View
        tab.performClick()
        val button = settleUntil { main.window.decorView.first(ImageView::class.java) { it.isShown && it.drawable != null &&
            shadowOf(it.drawable).createdFromResId == DrawableRes.icSearch && it.hasOnClickListeners() } } ?: error("no search button")
        button.performClick()
        val search = start<Activity>(settleUntil { shadowOf(main).nextStartedActivity }!!)
        assertEquals(ActivitySearch::class.java.name, search.javaClass.name)
        val box = search.window.decorView.first(EditText::class.java)!!
        // typed on the keyboard, through the box's input connection
        val keyboard = box.onCreateInputConnection(EditorInfo())
        assertNotNull("the box takes the keyboard's text", keyboard)
        // one letter asks for no suggestions ("a" is in "Sea Animals")
        keyboard!!.commitText("a", 1)
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        assertNull(find(search.window.decorView, "Sea Animals"))
        keyboard.commitText("nimals", 1)
        // The "Animals" tag's suggestion lists the contents of that tag
        clickText(search, "Animals")
        shows(search, "Sea Animals")
        val open = clickText(search, "The Little Fox")!!
        assertEquals(ActivityContent::class.java.name, open.component?.className)
        assertEquals(101L, open.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
    }

    @Test fun aCategoryFromTheCategoriesTabListsItsContents() {
        val main = main()
        // the footer's tab (the main page also has an element of that title)
        settleUntil { findAll(main.window.decorView, "Categories").lastOrNull() }!!.let { v ->
            var c = v
            while (!c.hasOnClickListeners()) c = c.parent as View
            c.performClick()
        }
        val list = main.findViewById<View>(main.resources.getIdentifier("fragment_container", "id", main.packageName))!!
        val open = clickText(main, "Stories") { list }!!
        assertEquals(ActivityContents::class.java.name, open.component?.className)
        val contents = start<Activity>(open)
        shows(contents, "Counting Stars")
    }

    /** The loader downloads a content's attachment from the server; the downloads list then shows it and opens it. */
    @Test fun theLoaderDownloadsAContentThenDownloadsListAndOpenIt() {
        val main = main()
        val loader = start<Activity>(ActivityContentLoader.createIntent(main, 104, 0, 0))
        val vm = loader.javaClass.getDeclaredField("viewModel").apply { isAccessible = true }.get(loader) as DownloadContentViewModel
        assertNotNull(settleUntil { vm.state.value as? DownloadContentState.Success })
        // the loader then hands the file on (it finishes and opens its player): not later, among the list's own starts
        settleUntil { loader.isFinishing.takeIf { it } }
        ActivityDownloaded.start(main)
        val downloaded = start<Activity>(shadowOf(main).nextStartedActivity)
        val open = clickText(downloaded, "Fox Song")!!
        assertEquals(104L, open.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
    private fun composeNodes(v: View): List<SemanticsNode> = when {
        v is ViewRootForTest -> nodes(v.semanticsOwner.unmergedRootSemanticsNode)
        v is ViewGroup -> (0 until v.childCount).flatMap { composeNodes(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The main page's strip shows the server's stories; a tap on one's ring opens ActivityStory, which plays its media. */
    @Test fun theStoryStripShowsTheStoriesAndOneOpensAndPlays() {
        val main = main()
        val label = settleUntil { composeNodes(main.window.decorView).find { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "Fox" } }
            ?: error("no story in ${ScreenDump.dump(main.window.decorView)}")
        // its ring: the clickable of the strip above the label (the label is centred under it)
        var root = label
        while (root.parent != null) root = root.parent!!
        nodes(root).filter { SemanticsActions.OnClick in it.config }
            .minBy { abs(it.boundsInRoot.center.x - label.boundsInRoot.center.x) }.config[SemanticsActions.OnClick].action!!.invoke()
        val open = settleUntil { shadowOf(main).nextStartedActivity }!!
        assertEquals(ActivityStory::class.java.name, open.component?.className)
        val story = start<Activity>(open)
        val player = settleUntil { story.window.decorView.first(PlayerView::class.java)?.player?.takeIf { it.currentMediaItem != null } }!!
        assertEquals(1L, open.getLongExtra("extra_STORY_ID", 0))
        assertEquals(AppTest.server.url + "files/story/fox.mp3", player.currentMediaItem!!.mediaId)
        assertTrue(player.playWhenReady)
    }

    /** A textbook action ("52:<id>", a textbook page's item) opens ActivityTextbook with the server's textbook. */
    @Test fun aTextbookActionOpensTheTextbookFromTheServer() {
        val main = main()
        Action.prepareAction(main, "52:201")
        val open = shadowOf(main).nextStartedActivity
        assertEquals(ActivityTextbook::class.java.name, open.component?.className)
        shows(start(open), "Chapter one: counting from one to five.")
    }

    /** The page refresh broadcast (sent by a push asking for a page refresh) makes the open page load again: a change
     *  of the page on the server shows. */
    @Test fun aPageRefreshBroadcastShowsThePageAsTheServerNowHasIt() {
        val main = main()
        Action.prepareAction(main, "34:2")
        val page = start<ActivityPageWithElements>(shadowOf(main).nextStartedActivity)
        shows(page, "All stories")
        // a user sees the page loaded before it changes: a refresh asked for while the page's own load still runs is
        // joined to that load by Paging, and that load may have read the page before the change
        loaded(page)
        try {
            // the element's title changed on the server
            val seeded = Json.parseToJsonElement(String(URL(server.url + "get/page/2").readBytes())).jsonObject["data"]!!.jsonObject
            synchronized(server) {
                val element = JsonObject(seeded["body"]!!.jsonArray[0].jsonObject + ("title" to JsonPrimitive("Stories of the week")))
                server.pages["2"] = JsonObject(seeded + ("body" to JsonArray(listOf(element))))
            }
            assertNull(find(page.window.decorView, "Stories of the week"))
            PageRefreshReceiver.companion.sendRefresh(main, 0L, Action.PAGE.id)
            shows(page, "Stories of the week")
        } finally {
            synchronized(server) { server.pages.remove("2") }
        }
    }

    /** A page is laid out by its page_config and header: the main page's list starts below the main toolbar (its avatar
     *  over no story ring), and a page opened as a screen ("34:2", the main page's Stories item) below its toolbar, which
     *  shows the page's title. */
    @Test fun pagesLayTheirListsBelowTheirToolbarsWhichShowTheirTitles() {
        val main = main()
        toolbarAboveTheList(main)
        Action.prepareAction(main, "34:2")
        val page = start<ActivityPageWithElements>(shadowOf(main).nextStartedActivity)
        assertTrue("Stories" in toolbarAboveTheList(page))
    }

    /** An element shown as a gallery (show_type 1): a tap on its item opens the gallery on the element's contents. */
    @Test fun aGalleryElementsItemOpensTheContentGallery() {
        val main = main()
        Action.prepareAction(main, "34:3")
        val page = start<Activity>(shadowOf(main).nextStartedActivity)
        val open = clickText(page, "Counting Stars")!!
        assertEquals(ActivityContentGallery::class.java.name, open.component?.className)
        // the pager's first page depends on whether the shelf's rows were stored before its first load (see README)
        val gallery = start<Activity>(open)
        settleUntil { ScreenDump.texts(gallery.window.decorView).find { "Counting Stars" in it || "The Little Fox" in it } }
            ?: error("no content of the element in ${ScreenDump.dump(gallery.window.decorView)}")
    }
}
