package com.norletor.mahak.lms

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.database.migrations.DataRepository
import app.lms.R as LmsR
import com.norletor.mahak.module.lms.ui.view.comment.ActivityLmsComments
import com.norletor.mahak.module.lms.ui.view.course.ActivityCourse
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL

/** The course screen's comments link opens ActivityLmsComments: the course's comments from the server listed, and
 *  one posted (stored by the server, waiting for review, and shown with the list). */
class LmsCommentsTest : LmsTest() {
    /** The node showing [text] (a comment shows its writer's name before it). */
    private fun shows(activity: Activity, text: String) =
        settleUntil { nodes(activity).find { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.endsWith(text) } == true } }

    /** The course's comments as the server lists them to this user (text and review status), newest first. */
    private fun serverComments(): List<Pair<String, Int>> {
        val c = URL(server.url + "lms/courses/501/comments?lms.comments_page_number=1&lms.comments_page_size=30").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("Authorization", "Bearer " + runBlocking { DataRepository.findAllAccounts() }!!.token)
        return Json.parseToJsonElement(c.inputStream.readBytes().decodeToString()).jsonObject["data"]!!.jsonArray.map {
            it.jsonObject["content"]!!.jsonPrimitive.content to it.jsonObject["status"]!!.jsonPrimitive.content.toInt()
        }
    }

    @Test fun courseCommentsAreListedAndOneIsPosted() {
        val course = Robolectric.buildActivity(ActivityCourse::class.java, openLink("https://deeplink.example/courses/501")).setup().get()
        // the page counts the course's comments that the user sees
        tapText(course, course.getString(LmsR.string.comments_count, serverComments().size.toString()))
        val comments = follow(ActivityLmsComments::class.java)
        assertNotNull("the server's comment is listed", shows(comments, "Mina Karimi The circle lesson helped a lot"))

        val field = settleUntil { nodes(comments).find { it.config.getOrNull(SemanticsActions.SetText) != null } }!!
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Lines are easier now"))
        tapText(comments, comments.getString(LmsR.string.send))
        assertNotNull("the posted comment is shown", shows(comments, "Lines are easier now"))
        assertEquals(listOf("Lines are easier now" to 0, "The circle lesson helped a lot" to 1), serverComments())
    }
}
