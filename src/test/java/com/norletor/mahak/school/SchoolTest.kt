package com.norletor.mahak.school

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.norletor.mahak.App
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.service.ServiceMessaging
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.school.lesson.ActivityLesson
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The school tab of the main screen: the user's classrooms, a classroom's page, its lesson and its chat. */
class SchoolTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }

    /** The main screen's School tab, then a classroom of its list, then [item] of the classroom's page. */
    private fun openFromClassroom(item: String): Activity {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School")
        assertNotNull(main.sees("Class 2A"))
        main.tap("Class 2A")
        assertNotNull(main.sees(item))
        main.tap(item)
        return main
    }

    @Test fun classroomPageOpensItsLesson() {
        openFromClassroom("Numbers to twenty")
        val lesson = next(ActivityLesson::class.java).get()
        assertNotNull(lesson.sees("Numbers to twenty"))
    }

    /** A message sent is stored by the server and shown; one the teacher sends reaches the open chat by its push. */
    @Test fun chatSendsAndReceivesMessages() {
        openFromClassroom("Class chat")
        val chat = next(ActivityLessonChat::class.java).get()
        assertNotNull(chat.sees("Welcome to the class chat!"))
        chat.postMessage("Is the homework for Monday?")
        assertNotNull(chat.sees("Is the homework for Monday?"))

        post("auth/guest", "age_group=2", null).let { token ->
            post("message-groups/501/messages", "type=message&text=Yes%2C+for+Monday.", token)
        }
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app).clearStartedServices()
        FirebaseMessaging.getInstance().deliver(app, "m7", mapOf("id" to "71", "title" to "Class 2A chat", "desc" to "Yes", "action" to "20:501"))
        Robolectric.buildService(ServiceMessaging::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertNotNull(chat.sees("Yes, for Monday."))
    }

    /** An HTTP post to the stub server as another user (the teacher's side); gives the reply's token, if any. */
    private fun post(path: String, form: String, token: String?): String? {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        c.outputStream.use { it.write(form.toByteArray()) }
        val data = Json.parseToJsonElement(c.inputStream.readBytes().decodeToString()).jsonObject["data"]
        return (data as? kotlinx.serialization.json.JsonObject)?.get("token")?.jsonPrimitive?.content
    }
}
