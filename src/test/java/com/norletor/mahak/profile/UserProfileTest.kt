/*
 * Signs in, then checks the main screen's Profile tab and the user profile screen. The tab's
 * downloads count is checked after the content loader finishes content 303. For each age group,
 * the tab's name and a per-group count are checked after they are set on the server. The user
 * screen's paints row is checked to start the paintings screen. Each count is read as the last
 * child of the row that holds its label.
 */
package com.norletor.mahak.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norletor.mahak.R
import com.norletor.mahak.view.painting.ActivityPaintings
import com.norletor.mahak.view.user.ActivityUserProfile
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.content.ActivityContentLoader
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** ActivityUserProfile, as the drawer's profile icon opens it for a signed-in user: the user tab, whose paints row opens the user's paintings;
 *  the main screen's Profile tab counts the user's downloads and shows the user's name and counts. */
class UserProfileTest : SignedInTest() {
    @Test fun theProfileTabCountsTheDownloads() {
        val main = signIn()
        val loader = Robolectric.buildActivity(ActivityContentLoader::class.java, ActivityContentLoader.createIntent(main, 303, 0, 0)).setup()
        // Waits for the download's Success state, so the tab has a download to count.
        assertNotNull(settleUntil { DownloadContentViewModel.obtain(loader.get(), 303).state.value as? DownloadContentState.Success })
        // The tab label has to be shown before tap can find it.
        settleUntil { main.find(TextView::class.java) { it.text == "Profile" } }!!
        main.tap("Profile")
        val downloads = settleUntil { main.find(TextView::class.java) { it.text == main.getString(R.string.downloads) } }!!
        val row = downloads.parent as ViewGroup
        // The count is taken as the row's last child. takeIf keeps waiting while it still reads
        // "0", then the count of the single download must be "1".
        assertEquals("1", settleUntil { (row.getChildAt(row.childCount - 1) as TextView).text.toString().takeIf { it != "0" } })
    }

    /** The Profile tab of [ageGroup] shows the user's name and the count the server gives in [countKey] on the row [rowLabel]. */
    private fun profileTabShowsTheNameAndCount(ageGroup: String, rowLabel: Int, countKey: String) {
        val main = signIn(ageGroup)
        // Both the name and the count under countKey are set in one locked edit of the user just
        // registered.
        synchronized(server) { server.users.values.last().apply { this["first_name"] = JsonPrimitive("Dara"); this[countKey] = JsonPrimitive(7) } }
        settleUntil { main.find(TextView::class.java) { it.text == "Profile" } }!!
        main.tap("Profile")
        assertNotNull(settleUntil { main.find(TextView::class.java) { it.text == "Dara" } })
        val row = settleUntil { main.find(TextView::class.java) { it.text == main.getString(rowLabel) } }!!.parent as ViewGroup
        // Waits until the row shows "7". If it never does, settleUntil yields null and the
        // assertion fails on null.
        assertEquals("7", settleUntil { (row.getChildAt(row.childCount - 1) as TextView).text.toString().takeIf { it == "7" } })
    }

    /**
     * signIn registers a Children user with "2", whose row is paints and whose count key is
     * painting_count.
     */
    @Test fun aChildsProfileTabShowsTheNameAndPaintCount() = profileTabShowsTheNameAndCount("Children", R.string.paints, "painting_count")

    /**
     * Adults register with "4", whose row is bookmarks and whose count key is bookmark_count.
     */
    @Test fun anAdultsProfileTabShowsTheNameAndBookmarkCount() = profileTabShowsTheNameAndCount("Adults", R.string.bookmarks, "bookmark_count")

    @Test fun userTabShowsItsRowsAndOpensThePaintings() {
        val main = signIn()
        ActivityUserProfile.start(main)
        val screen = opened(main, ActivityUserProfile::class.java)
        val paints = settleUntil { screen.find(TextView::class.java) { it.text == screen.getString(R.string.paints) } }!!
        // Clicks the label or its nearest ancestor that has a click listener, as the menu test
        // does.
        generateSequence(paints as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(ActivityPaintings::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
