/*
 * Starts ActivityMain with startToMainIntent from AppTest, so no user is signed in. It asks
 * Action.prepareAction to run the QUESTION action for question 601, builds ActivityQuestion from
 * the intent that call started, and waits for the server's question text.
 */
package com.norletor.mahak.community

import com.norletor.mahak.AppTest
import com.norletor.mahak.model.Action
import com.norletor.mahak.start.shown
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.question.ActivityQuestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** ActivityQuestion, as the QUESTION action (a page item's or a push's link) opens it: the server's question shown. */
class QuestionTest : AppTest() {
    @Test fun questionActionShowsTheServersQuestion() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup().get()
        // The pair's key is the action's id as a string, and its value is the question id.
        Action.prepareAction(main, Action.QUESTION.id.toString() to "601")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityQuestion::class.java.name, intent.component?.className)
        val question = Robolectric.buildActivity(ActivityQuestion::class.java, intent).setup().get()
        assertNotNull(settleUntil { question.window.decorView.shown("Which animal sleeps all winter?") })
    }
}
