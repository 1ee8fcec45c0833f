package com.norletor.mahak.school

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.UiViewHolder
import androidx.test.core.app.ApplicationProvider
import app.Strings
import com.google.firebase.messaging.FirebaseMessaging
import com.norletor.mahak.App
import com.norletor.mahak.R
import com.norletor.mahak.community.Microphone
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import com.norletor.mahak.background.JobWorkShadow
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.service.ServiceMessaging
import com.norletor.mahak.service.ServiceNotification
import com.norletor.mahak.start.clickableAround
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import com.norletor.mahak.view.message.ButtonMessageUI
import com.norletor.mahak.view.message.ItemMessageUI
import com.norletor.mahak.view.page.mng.SheetFileTypePicker
import com.norletor.mahak.view.school.ActivitySchool
import com.norletor.mahak.view.school.lesson.ActivityLesson
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import com.norletor.mahak.view.school.lesson.notif.ActivityClassroomNotif
import download.DownloadManager
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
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
        // the lesson's banner (seed-school.json) shows below its text
        assertNotNull(settleUntil { lesson.find(ImageView::class.java) { it.scaleType == ImageView.ScaleType.FIT_START && it.isShown } })
    }

    /** The chat's editor as a user takes it: a message typed in its text sheet, and a voice recorded in its voice sheet
     *  (the microphone stand-in), played and paused from the sheet's play button, then sent: each stored by the server
     *  and shown (the voice as a voice message of the stored file). One the teacher sends reaches the open chat by its
     *  push (which the open chat takes for itself: no notification is queued). On the start command's phone screen,
     *  where the voice sheet shows whole. */
    @Test @Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [JobWorkShadow::class, Microphone::class])
    fun chatSendsAndReceivesMessages() {
        openFromClassroom("Class chat")
        val chat = next(ActivityLessonChat::class.java).get()
        assertNotNull(chat.sees("Welcome to the class chat!"))
        touch(settleUntil { icon(chat.window.decorView, R.drawable.ic_keyboard) }!!)
        val textSheet = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { icon(it, R.drawable.ic_send) != null } }!!
        find(textSheet, EditText::class.java) { true }!!.setText("Is the homework for Monday?")
        touch(icon(textSheet, R.drawable.ic_send)!!)
        assertNotNull(chat.sees("Is the homework for Monday?"))

        shadowOf(chat.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        touch(icon(chat.window.decorView, R.drawable.ic_voice)!!)
        val voiceSheet = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { icon(it, R.drawable.record) != null } }!!
        touch(icon(voiceSheet, R.drawable.record)!!) // starts recording
        touch(icon(voiceSheet, R.drawable.record)!!) // stops it: the take is ready to play
        // the controller enables play/pause once the take is loaded into the player (a user waits for it)
        val playPause = settleUntil { find(voiceSheet, View::class.java) { it.id == androidx.media3.ui.R.id.exo_play_pause && it.isEnabled } }!!
        val take = find(voiceSheet, PlayerView::class.java) { true }!!.player!!
        touch(playPause)
        assertEquals(true, take.playWhenReady) // (Robolectric's audio output plays a take through at once: no pause is timed here)
        touch(icon(voiceSheet, R.drawable.send)!!)

        val token = call("auth/guest", null, "age_group=2")!!.jsonObject["token"]!!.jsonPrimitive.content
        val voice = settleUntil {
            call("message-groups/501/messages", token)!!.jsonArray.mapNotNull { it.jsonObject["attachment"] as? JsonObject }
                .find { it["type"]?.jsonPrimitive?.content == "voice" }
        }
        val url = voice?.get("url")?.jsonPrimitive?.content
        assertNotNull("the voice is stored", url)
        assertNotNull(settleUntil { chat.find(VoiceItemControlView::class.java) { it.mediaItem?.mediaId == url } })

        call("message-groups/501/messages", token, "type=message&text=Yes%2C+for+Monday.")
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app).clearStartedServices()
        val queued = JobWorkShadow.items.size
        FirebaseMessaging.getInstance().deliver(app, "m7", mapOf("id" to "71", "title" to "Class 2A chat", "desc" to "Yes", "action" to "20:501"))
        Robolectric.buildService(ServiceMessaging::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertNotNull(chat.sees("Yes, for Monday."))
        assertEquals(queued, JobWorkShadow.items.size)
    }

    /** The chat recreated (the phone turned) while the sheet [tag] that [open] opens is shown: the chat comes back, without the
     *  sheet, whose callbacks went with the chat it was opened from. */
    private fun chatRecreatedWithItsSheetOpen(tag: String, open: (ActivityLessonChat) -> Unit) {
        openFromClassroom("Class chat")
        val chat = next(ActivityLessonChat::class.java)
        assertNotNull(chat.get().sees("Welcome to the class chat!"))
        open(chat.get())
        assertNotNull(settleUntil { chat.get().supportFragmentManager.findFragmentByTag(tag) })
        chat.recreate()
        assertNotNull(chat.get().sees("Welcome to the class chat!"))
        assertNotNull(settleUntil { (chat.get().supportFragmentManager.findFragmentByTag(tag) == null).takeIf { it } })
    }

    @Test fun chatWithItsTextSheetOpenIsRecreated() = chatRecreatedWithItsSheetOpen("CHAT_TEXT_INPUT") { chat ->
        touch(settleUntil { icon(chat.window.decorView, R.drawable.ic_keyboard) }!!)
    }

    /** The sticker sheet is picked from the file-type picker of the editor's attach button. */
    @Test fun chatWithItsStickerSheetOpenIsRecreated() = chatRecreatedWithItsSheetOpen("CHAT_STICKER_INPUT") { chat ->
        val keyboard = settleUntil { icon(chat.window.decorView, R.drawable.ic_keyboard) }!!
        touch(icon(keyboard.parent as View, R.drawable.ic_close)!!) // the editor's attach button, beside its keyboard button
        val request = settleUntil { shadowOf(chat).nextStartedActivityForResult }!!
        val picker = Robolectric.buildActivity(SheetFileTypePicker::class.java, request.intent).setup().get()
        touch(settleUntil { icon(picker.window.decorView, R.drawable.bottom_center_icon)?.takeIf { it.isShown && it.width > 0 } }!!)
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test fun chatWithItsVoiceSheetOpenIsRecreated() = chatRecreatedWithItsSheetOpen("CHAT_VOICE_INPUT") { chat ->
        touch(settleUntil { icon(chat.window.decorView, R.drawable.ic_voice) }!!)
    }

    /** A chat row whose file downloads, shown again for another file (a recycled row): the download's end leaves the
     *  row's button as the other file shows it. */
    @Test fun aChatRowShownForAnotherFileLeavesTheDownloadOfItsFirst() {
        val token = call("auth/guest", null, "age_group=2")!!.jsonObject["token"]!!.jsonPrimitive.content
        val posted = listOf("readers/fox-shapes.pdf", "lms/cover.png").map { file ->
            call("message-groups/501/messages", token, "type=message&text=$file&attachment_file=${server.url}files/$file")!!.jsonObject["id"]!! }
        try {
            openFromClassroom("Class chat")
            val chat = next(ActivityLessonChat::class.java).get()
            assertNotNull(chat.sees("cover.png"))
            val list = chat.find(RecyclerView::class.java) { it.shown("cover.png") != null }!!
            val rows = settleUntil { (0 until list.childCount).mapNotNull { (list.getChildViewHolder(list.getChildAt(it)) as? UiViewHolder)?.ui }
                .filter { row -> row.javaClass.declaredFields.any { it.name == "buttonMessageUI" } }.takeIf { it.size == 2 } }!!
            val (row, other) = rows.map { it to it.field<ButtonMessageUI>("buttonMessageUI") }
            val url = row.second.message!!.attachment!!.url!!
            synchronized(server) { // the server answers nothing meanwhile: the download runs on
                clickableAround(row.second.createView()).performClick()
                shadowOf(Looper.getMainLooper()).idle() // the button shows the download pending, as the app posts it
                (row.first as ItemMessageUI).bindMessage(other.second.message)
            }
            settleUntil { (DownloadManager.getManager(url) == null).takeIf { it } }
            idle()
            assertEquals(ButtonMessageUI.DownloadState2.IDLE, row.second.field<ButtonMessageUI.DownloadState2>("state"))
        } finally { // the other chat tests see the chat as the seed has it
            for (id in posted) (URL(server.url + "message-groups/501/messages/$id").openConnection() as HttpURLConnection)
                .apply { requestMethod = "DELETE"; setRequestProperty("Authorization", "Bearer $token") }.responseCode
        }
    }

    /** The chat closed: its editor's voice player is released with it. */
    @Test fun aClosedChatReleasesItsEditorsVoicePlayer() {
        openFromClassroom("Class chat")
        val chat = next(ActivityLessonChat::class.java)
        assertNotNull(chat.get().sees("Welcome to the class chat!"))
        val player = chat.get().field<Any>("ui").field<Any>("messageUI").field<Any>("player").field<ExoPlayer>("player")
        chat.pause().stop().destroy()
        assertTrue(player.isReleased)
    }

    /** A message tapped in the chat opens its actions; the send action (offered while the user may post) starts a reply
     *  to it: the text sheet opens over the chat, showing the message it answers. */
    @Test fun aTappedChatMessageIsRepliedToFromItsActions() {
        openFromClassroom("Class chat")
        val chat = next(ActivityLessonChat::class.java).get()
        assertNotNull(chat.sees("Welcome to the class chat!"))
        chat.tap("Welcome to the class chat!")
        val send = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown(chat.getString(Strings.actionSend)) }
        assertNotNull("the message's actions", send)
        clickableAround(send!!).performClick()
        val sheet = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { icon(it, R.drawable.ic_send) != null } }!!
        assertNotNull(sheet.shown("Welcome to the class chat!"))
    }

    /** A chat push while no chat is open is shown as a notification; tapping it opens that chat with the new message. */
    @Test @Config(shadows = [JobWorkShadow::class])
    fun chatPushNotificationOpensItsChat() {
        signIn()
        val token = call("auth/guest", null, "age_group=2")!!.jsonObject["token"]!!.jsonPrimitive.content
        call("message-groups/501/messages", token, "type=message&text=See+you+tomorrow.")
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

    /** The School tab's locked classroom (seed "Music club") paid for: the payment sheet's success reloads the tab's
     *  classrooms from the server. */
    @Test fun aPaidClassroomOfTheSchoolTabReloadsItsClassrooms() {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School")
        assertNotNull(main.sees("Music club"))
        main.tap("Music club")
        val request = settleUntil { shadowOf(main).nextStartedActivityForResult }!!
        assertEquals(SheetPaymentSingle::class.java.name, request.intent.component?.className)
        settleUntilServerIdle()
        val answered = server.answered.get()
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        assertNotNull("the classrooms are fetched again", settleUntil { (server.answered.get() > answered).takeIf { it } })
    }

    /** The school screen's search (its toolbar's search button, then its field) matches a classroom's title in any
     *  letter case: "music" keeps "Music club" listed, and only it. */
    @Test fun theSchoolScreensSearchIgnoresLetterCase() {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School")
        assertNotNull(main.sees("Music club"))
        ActivitySchool.start(main)
        val school = next(ActivitySchool::class.java).get()
        assertNotNull(school.sees("Music club"))
        touch(settleUntil { icon(school.window.decorView, R.drawable.ic_search) }!!)
        settleUntil { school.find(EditText::class.java) { it.isShown } }!!.setText("music")
        // the query is applied: the other classrooms leave the list
        assertNotNull(settleUntil { (school.window.decorView.shown("Class 2A") == null).takeIf { it } })
        assertNotNull(school.window.decorView.shown("Music club"))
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

    /** An HTTP request to the stub server as another user (the teacher's side), a post of [form] when given; gives the
     *  reply's data. */
    private fun call(path: String, token: String?, form: String? = null): JsonElement? {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        form?.let { f ->
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(f.toByteArray()) }
        }
        return Json.parseToJsonElement(c.inputStream.readBytes().decodeToString()).jsonObject["data"]
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T = generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == name } }.apply { isAccessible = true }.get(this) as T

    private fun icon(root: View, drawable: Int) =
        find(root, ImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == drawable }

    /** A finger's tap on the middle of [v], through its window: [v] is shown, laid out with a size, inside the window. */
    private fun touch(v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val window = v.rootView
        assertTrue("out of reach: $v at ${at.toList()}", v.isShown && v.width > 0 && v.height > 0 && at[0] >= 0 && at[1] >= 0 &&
            at[0] + v.width <= window.width && at[1] + v.height <= window.height)
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val down = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }
}
