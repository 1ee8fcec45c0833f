/*
 * One test follows the user's path from the main screen's Map tab to the Forest level and then to
 * the level's Forest video item. It checks that the content loader screen opens first and then the
 * interactive video screen, with content id 120. It then reads the video's InteractiveVideo model
 * from whichever view in that screen exposes it.
 */
package com.norletor.mahak.other

import android.view.View
import android.view.ViewGroup
import com.norletor.mahak.AppTest
import com.norletor.mahak.model.InteractiveVideo
import com.norletor.mahak.module.gamemap.ActivityGameMapLevel
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.interactive.ActivityContentInteractiveVideo
import com.norletor.mahak.view.main.ActivityMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** An interactive video (content type 6, seed-other.json's content 120) opened from its item on a game map level: the
 *  content's loader fetches it, the app's ContentOpener opens ActivityContentInteractiveVideo, which downloads the
 *  video and lays its cells over it. */
class InteractiveVideoTest : AppTest() {
    /**
     * Flattens the tree depth-first, with each parent before its children. A view that is not a
     * ViewGroup yields only itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test fun aLevelsInteractiveVideoItemOpensTheVideoWithItsCells() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup().get()
        assertNotNull(settleUntil { main.window.decorView.shown("Map") })
        main.tap("Map")
        assertNotNull(settleUntil { main.window.decorView.shown("Forest level") })
        main.tap("Forest level")
        val level = next(ActivityGameMapLevel::class.java).get()
        assertNotNull(settleUntil { level.window.decorView.shown("Forest video") })
        level.tap("Forest video")
        // The loader screen is started first, and the next started screen is the interactive
        // video.
        next(ActivityContentLoader::class.java)
        val video = next(ActivityContentInteractiveVideo::class.java).get()
        assertEquals(120L, video.intent.getLongExtra("extra.CONTENT_ID", 0))
        val cells = settleUntil {
            // The first view with a public getInteractiveVideo method is called by reflection, so
            // the test does not name that view's class.
            views(video.window.decorView).firstNotNullOfOrNull { v ->
                v.javaClass.methods.find { it.name == "getInteractiveVideo" }?.invoke(v) as InteractiveVideo?
            }
        }
        // The cells come in order, with ids 1 then 2.
        assertEquals(listOf(1L, 2L), cells?.items?.map { it.id })
    }
}
