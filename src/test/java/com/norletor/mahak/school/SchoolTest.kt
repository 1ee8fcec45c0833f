package com.norletor.mahak.school

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.norletor.mahak.App
import com.norletor.mahak.background.JobWorkShadow
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.service.ServiceMessaging
import com.norletor.mahak.service.ServiceNotification
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import com.norletor.mahak.view.school.ActivitySchool
import com.norletor.mahak.view.school.lesson.ActivityLesson
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import com.norletor.mahak.view.school.lesson.notif.ActivityClassroomNotif
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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

    /** A message sent is stored by the server and shown; one the teacher sends reaches the open chat by its push
     *  (which the open chat takes for itself: no notification is queued). */
    @Test @Config(shadows = [JobWorkShadow::class])
    fun chatSendsAndReceivesMessages() {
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
        val queued = JobWorkShadow.items.size
        FirebaseMessaging.getInstance().deliver(app, "m7", mapOf("id" to "71", "title" to "Class 2A chat", "desc" to "Yes", "action" to "20:501"))
        Robolectric.buildService(ServiceMessaging::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertNotNull(chat.sees("Yes, for Monday."))
        assertEquals(queued, JobWorkShadow.items.size)
    }

    /** A chat push while no chat is open is shown as a notification; tapping it opens that chat with the new message. */
    @Test @Config(shadows = [JobWorkShadow::class])
    fun chatPushNotificationOpensItsChat() {
        signIn()
        post("auth/guest", "age_group=2", null).let { token ->
            post("message-groups/501/messages", "type=message&text=See+you+tomorrow.", token)
        }
        val opens = pushedNotificationIntent(mapOf("id" to "72", "title" to "Class 2A chat", "desc" to "See you", "action" to "20:501"))
        val chat = Robolectric.buildActivity(ActivityLessonChat::class.java, opens).setup().get()
        assertNotNull(chat.sees("See you tomorrow."))
    }

    /** A lesson-start push's notification opens the lesson's screen in the state of the server's classroom notices
     *  (stored at the main screen's start): this lesson has ended. */
    @Test @Config(shadows = [JobWorkShadow::class])
    fun lessonNotificationShowsTheLessonState() {
        signIn()
        val opens = pushedNotificationIntent(mapOf("id" to "32", "title" to "Art club", "desc" to "The lesson starts", "action" to "15:32"))
        val notif = Robolectric.buildActivity(ActivityClassroomNotif::class.java, opens).setup().get()
        assertNotNull(notif.sees(notif.getString(texts.R.string.lessonEndedText)))
    }

    /** ActivitySchool (the school action's screen): a classroom not paid for (seed "Music club") opens its payment sheet. */
    @Test fun aLockedClassroomOfTheSchoolScreenOpensItsPayment() {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School") // the School tab stores the user's classrooms, which ActivitySchool's list shows
        assertNotNull(main.sees("Music club"))
        ActivitySchool.start(main)
        val school = next(ActivitySchool::class.java).get()
        assertNotNull(school.sees("Music club"))
        school.tap("Music club")
        val request = settleUntil { shadowOf(school).nextStartedActivityForResult }
        assertEquals(SheetPaymentSingle::class.java.name, request?.intent?.component?.className)
    }

    /** The push [data] handled by the app's messaging service, then the notice it queues for ServiceNotification (run
     *  as JobScheduler would): gives the intent the notification shown opens. */
    private fun pushedNotificationIntent(data: Map<String, String>): Intent {
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app).clearStartedServices()
        val queued = JobWorkShadow.items.size
        FirebaseMessaging.getInstance().deliver(app, "m" + data["id"], data)
        Robolectric.buildService(ServiceMessaging::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val (_, work) = settleUntil { JobWorkShadow.items.drop(queued).lastOrNull() }!!
        val service = Robolectric.buildService(ServiceNotification::class.java).create().get()
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, work.intent)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return shadowOf(shown.contentIntent).savedIntent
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
