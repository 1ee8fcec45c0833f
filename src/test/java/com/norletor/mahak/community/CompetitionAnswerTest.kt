/*
 * Drives competition 401's answer flow for a signed-in user: ActivityCompetition's start-answer
 * label is tapped, then ActivityCompetitionAnswer is built from the started intent and, for each
 * of the two questions in turn, one choice is tapped and then the enabled submit label. The first
 * test goes on to publish and reads the stored answers back from the server. The second stops at
 * the publish page and checks where back leads. Every tap goes through tapped(), which idles after
 * the click so each page change is processed before the next lookup.
 */
package com.norletor.mahak.community

import com.norletor.mahak.start.reached
import android.widget.TextView
import app.data.ResourceIds
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.competition.ActivityCompetition
import com.norletor.mahak.view.competition.answer.ActivityCompetitionAnswer
import app.remote.MahakApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** ActivityCompetitionAnswer, as the competition's answer button opens it: each question's choice picked and
 *  submitted, the answers published, stored by the server and read back as the next start reads them. */
class CompetitionAnswerTest : SignedInTest() {
    /**
     * Clicks the view that reached() returns and then idles, and apply hands back the same
     * TextView so a call can stand at the end of a find chain.
     */
    private fun TextView.tapped() = apply { reached().performClick(); idle() }

    @Test fun answersArePublishedAndGivenBack() {
        val main = signIn()
        ActivityCompetition.start(main, 401)
        val competition = opened(main, ActivityCompetition::class.java)
        settleUntil { competition.find(TextView::class.java) { it.text == competition.getString(R.string.question_start_answer) } }!!.tapped()
        // peekNextStartedActivity leaves the started intent in the queue, so this only waits for
        // the start to be recorded and opened() is still given that intent.
        settleUntil { shadowOf(competition).peekNextStartedActivity() }
        val answer = opened(competition, ActivityCompetitionAnswer::class.java)
        // The order is fixed: "A cow" answers the first question and "A bird" the second, and each
        // choice is followed by its own submit.
        for (choice in listOf("A cow", "A bird")) {
            settleUntil { answer.find(TextView::class.java) { it.text.toString() == choice } }!!.tapped()
            // The submit label is matched only while it is enabled, so the !! fails the test here
            // if the label stays disabled after the choice.
            answer.find(TextView::class.java) { it.text == answer.getString(strings.R.string.submit_answer) && it.isEnabled }!!.tapped()
        }
        // This label appears once both questions are submitted, and tapping it publishes the
        // answers.
        settleUntil { answer.find(TextView::class.java) { it.text == answer.getString(ResourceIds.answerPublish) } }!!.tapped()
        assertNotNull(settleUntil { answer.find(TextView::class.java) { it.text == answer.getString(ResourceIds.answerPublishedMessage) } })
        // what the next start reads back (the competition screen's fetch of the user's answers)
        val given = runBlocking { MahakApi.fetchCompetitionResults(401, 0, 0) }.data!!
        // The two answers come back in question order, each question id (4011, 4012) paired with
        // the value the server stored for it.
        assertEquals(listOf(4011L to "1", 4012L to "2"), given.map { it.id to it.value })
    }

    /** With every question answered, back goes from the end page to the answers, and back again leaves the screen. */
    @Test fun backLeavesTheScreenOnceEveryQuestionIsAnswered() {
        val main = signIn()
        ActivityCompetition.start(main, 401)
        val competition = opened(main, ActivityCompetition::class.java)
        settleUntil { competition.find(TextView::class.java) { it.text == competition.getString(R.string.question_start_answer) } }!!.tapped()
        settleUntil { shadowOf(competition).peekNextStartedActivity() }
        val answer = opened(competition, ActivityCompetitionAnswer::class.java)
        for (choice in listOf("A cow", "A bird")) {
            settleUntil { answer.find(TextView::class.java) { it.text.toString() == choice } }!!.tapped()
            answer.find(TextView::class.java) { it.text == answer.getString(strings.R.string.submit_answer) && it.isEnabled }!!.tapped()
        }
        // The publish label is only awaited and never tapped, so nothing is published. Its
        // appearance shows that the end page is up before back is pressed.
        settleUntil { answer.find(TextView::class.java) { it.text == answer.getString(ResourceIds.answerPublish) } }!!
        answer.onBackPressedDispatcher.onBackPressed()
        assertNotNull("back shows the answers again", settleUntil { answer.find(TextView::class.java) { it.text == answer.getString(strings.R.string.submit_answer) } })
        // The second back, from the answers page, must finish the activity rather than step back
        // through earlier questions.
        answer.onBackPressedDispatcher.onBackPressed()
        assertTrue("the answer screen closes", answer.isFinishing)
    }
}
