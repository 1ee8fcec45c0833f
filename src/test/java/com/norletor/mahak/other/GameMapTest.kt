package com.norletor.mahak.other

import com.norletor.mahak.start.shown
import com.norletor.mahak.start.clickableAround
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norletor.mahak.AppTest
import com.norletor.mahak.R
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.module.gamemap.ActivityGameMap
import com.norletor.mahak.module.gamemap.ActivityGameMapLevel
import com.norletor.mahak.module.gamemap.ActivityGameMapOld
import com.norletor.mahak.view.learning.norvotix.ActivityNorvoTix
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlinx.serialization.json.jsonObject
import stubserver.posted

/** The game map (seed-other.json's page 50, a footer tab of type 11): its levels on the map, a level's page, the
 *  level's question set (NorvoTix) and the contents' videos, each reached the way the app's own code reaches it. */
class GameMapTest : AppTest() {
    private val started = mutableListOf<ActivityController<*>>()

    private fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent)
            .also { started += it }.setup().get()
    }

    @After fun closeScreens() = started.asReversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun shows(a: Activity, text: String) =
        settleUntil { find(a.window.decorView, text) } ?: error("\"$text\" not in ${ScreenDump.dump(a.window.decorView)}")

    private fun tap(a: Activity, text: String) {
        clickableAround(settleUntil { a.window.decorView.shown(text) } ?: error("no \"$text\" to tap in ${ScreenDump.dump(a.window.decorView)}")).performClick()
    }

    /** On the page showing [question]: taps [choice], then that page's Submit. */
    private fun answer(a: Activity, question: String, choice: String) {
        var page = shows(a, question)
        val submit = a.getString(R.string.submit)
        while (find(page, submit) == null) page = page.parent as View
        (page.shown(choice) ?: error("no \"$choice\" to tap")).performClick()
        settleUntil { page.shown(submit)?.takeIf { it.isEnabled } }!!.let { v ->
            clickableAround(v).performClick()
        }
    }

    /** Taps the view showing [text] and gives the intent of the screen it opens. */
    private fun open(a: Activity, text: String): Intent {
        tap(a, text)
        return settleUntil { generateSequence { shadowOf(a).nextStartedActivity }.lastOrNull() } ?: error("\"$text\" opened nothing")
    }

    @Test fun mapTabShowsItsLevelsAndALevelOpensItsQuestionSet() {
        val main = start<ActivityMain>(startToMainIntent())
        tap(main, "Map")
        // a content item plays its stream, on the map and on a level's page
        assertEquals(ActivityPlayerVideo::class.java.name, open(main, "Story time").component?.className)
        val level = open(main, "Forest level")
        assertEquals(ActivityGameMapLevel::class.java.name, level.component?.className)
        val levelPage = start<Activity>(level)
        assertEquals(ActivityPlayerVideo::class.java.name, open(levelPage, "The Little Fox").component?.className)
        val quiz = open(levelPage, "Forest quiz")
        assertEquals(ActivityNorvoTix::class.java.name, quiz.component?.className)
        // each page's answer, then its Submit; after the last page the end page publishes the answers to the server
        val exam = start<ActivityNorvoTix>(quiz)
        answer(exam, "Which animal sleeps all winter?", "The bear")
        answer(exam, "Which bird hoots at night?", "The owl")
        assertEndPageFitsTheWindow(exam)
        tap(exam, exam.getString(R.string.self_exam_end_page_publish_button_text))
        assertInsideTheWindow(exam, exam.getString(R.string.self_exam_end_page_exit_button_text))
        // the server holds each question's answer: the first choice (the bear, the owl) of questions 701 and 702
        val sent = settleUntil { synchronized(server) { server.posted["interactive/question/answers"]?.lastOrNull() } }!!
        assertEquals("[{\"id\":\"701\",\"value\":\"1\"},{\"id\":\"702\",\"value\":\"1\"}]", sent.jsonObject["answers"].toString())
    }

    /** The end page's three counts, each over its label, fit the window's width: each label's letters (about half
     *  its text size wide each, as a device draws them; the test host measures a letter as one pixel) take a third of
     *  the window at most, and each count has a width; Publish lies inside the window. */
    private fun assertEndPageFitsTheWindow(exam: Activity) {
        val window = exam.window.decorView
        for (label in listOf(R.string.self_exam_end_page_question_count_text, R.string.self_exam_end_page_question_correct_count_text,
                R.string.self_exam_end_page_question_wrong_count_text).map { shows(exam, exam.getString(it)) as TextView }) {
            assertTrue("\"${label.text}\" at ${label.textSize} px", label.text.length * label.textSize / 2 <= window.width / 3)
            assertTrue(((label.parent as ViewGroup).getChildAt(0)).width > 0)
        }
        assertInsideTheWindow(exam, exam.getString(R.string.self_exam_end_page_publish_button_text))
    }

    private fun assertInsideTheWindow(a: Activity, text: String) {
        val at = IntArray(2).also { shows(a, text).getLocationInWindow(it) }
        assertTrue("$text at y=${at[1]}", at[1] < a.window.decorView.height)
    }

    @Test fun mapLinkOpensTheMapWithItsLevels() {
        startToMainIntent()
        val main = start<ActivityMain>(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/game-maps/50"))
            .setClass(org.robolectric.RuntimeEnvironment.getApplication(), ActivityMain::class.java))
        val intent = settleUntil { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className != ActivitySplash::class.java.name } }!!
        assertEquals(ActivityGameMapOld::class.java.name, intent.component?.className)
        val map = start<ActivityGameMapOld>(intent)
        shows(map, "Forest level")
        shows(map, "Story time")
    }

    @Test fun linkToTheAppsBareHostOpensTheMainScreenWithItsTabs() {
        startToMainIntent()
        val main = start<ActivityMain>(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example"))
            .setClass(org.robolectric.RuntimeEnvironment.getApplication(), ActivityMain::class.java))
        shows(main, "Map")
        assertFalse("the main screen stays open", main.isFinishing)
    }

    @Test fun gameMapScreenShowsTheLevelsOfItsPage() {
        val main = start<ActivityMain>(startToMainIntent())
        // Nothing in the app opens ActivityGameMap: it is started with the extras its onCreate reads.
        val map = start<ActivityGameMap>(Intent(main, ActivityGameMap::class.java).putExtra("extra.GAMEMAP_PAGE_ID", 50L))
        val level = open(map, "Forest level")
        assertEquals(ActivityGameMapLevel::class.java.name, level.component?.className)
        assertEquals(51L, level.getLongExtra("extra.GAMEMAP_PAGE_ID", 0))
    }
}
