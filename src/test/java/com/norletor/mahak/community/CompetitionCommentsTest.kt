/*
 * Posts a comment on competition 401 through ActivityCompetitionComments and checks it is listed
 * when the screen is opened again. openComments clicks the competition's comments label and takes
 * the for-result intent that Robolectric recorded. It then builds the comments activity from that
 * intent itself, because the recorded start is not launched. The second openComments call clicks
 * again and consumes the next queued request, so it yields a fresh screen that loads its list from
 * the server.
 */
package com.norletor.mahak.community

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.competition.ActivityCompetition
import com.norletor.mahak.view.competition.ActivityCompetitionComments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A competition's comments button opens ActivityCompetitionComments: a comment posted is
 *  stored by the server and listed when the comments are opened again. */
class CompetitionCommentsTest : SignedInTest() {
    @Test fun aCompetitionsCommentIsPostedAndListed() {
        val main = signIn()
        ActivityCompetition.start(main, 401)
        val competition = opened(main, ActivityCompetition::class.java)
        fun openComments(): ActivityCompetitionComments {
            settleUntil { competition.find(TextView::class.java) { it.text == competition.getString(R.string.comments_title) } }!!.performClick()
            val request = settleUntil { shadowOf(competition).nextStartedActivityForResult }!!
            // This guards against building the comments screen from an intent that the label click
            // did not aim at it.
            assertEquals(ActivityCompetitionComments::class.java.name, request.intent.component?.className)
            return Robolectric.buildActivity(ActivityCompetitionComments::class.java, request.intent).setup().get()
        }
        val comments = openComments()
        val edit = settleUntil { comments.find(EditText::class.java) { true } }!!
        edit.setText("Can we answer twice?")
        // Only an enabled, clickable ImageView inside the input's own parent qualifies, which
        // picks the send control beside the EditText.
        find(edit.parent as View, ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() }!!.performClick()
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == comments.getString(R.string.comments_sent) } })
        // The screen reports RESULT_OK to the competition screen that asked for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(comments).resultCode)
        // the open list is not reloaded by the screen: opened again, it lists the comment from the server
        val again = openComments()
        assertNotNull(settleUntil { again.find(TextView::class.java) { it.text == "Can we answer twice?" } })
    }
}
