package com.norletor.mahak.school

import com.norletor.mahak.ScreenDump
import android.app.Activity
import android.widget.EditText
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.school.classroom.ActivityClassroomSetting
import com.norletor.mahak.view.school.contact.ActivityClassroomContact
import com.norletor.mahak.view.school.contact.ActivitySchoolContact
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import com.norletor.mahak.view.school.lesson.chat.last.ActivityLastMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import app.remote.MahakApi
import kotlinx.coroutines.runBlocking

/** Classroom screens that nothing in the app opens (started by their own start): last messages, settings, contacts. */
class ClassroomScreensTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }

    /** The classroom's last messages list its teacher's private chat (the server's rows, stored and paged from the
     *  database); a tap opens the chat with that teacher. */
    @Test fun lastMessagesOpenTheTeachersChat() {
        val main = signIn()
        ActivityLastMessage.start(main, 31)
        val last = next(ActivityLastMessage::class.java).get()
        assertNotNull(last.sees("Maryam Karimi"))
        last.tap("Maryam Karimi")
        val chat = next(ActivityLessonChat::class.java).get()
        assertEquals(2L, chat.intent.getLongExtra("extra.CONTACT_ID", 0))
    }

    /** The settings show the server's and can't be sent unchanged; a changed live link is saved (the screen closes) and the server holds it. */
    @Test fun classroomSettingsAreSavedAndReadBack() {
        val main = signIn()
        ActivityClassroomSetting.start(main, 31)
        val setting = next(ActivityClassroomSetting::class.java).get()
        assertNotNull(setting.sees("09:30"))
        val send = setting.sees(setting.getString(R.string.sell_me_sell))!!
        assertFalse(send.isEnabled) // nothing changed yet: nothing to send
        (setting.sees("https://live.example/class-2a") as EditText).setText("https://live.example/room-7")
        assertTrue(send.isEnabled)
        send.performClick()
        assertNotNull(settleUntil { setting.isFinishing.takeIf { it } })
        // stored by the server: what the screen loads when it opens again
        val stored = settleUntil { runBlocking { MahakApi.classroomSession(31) }.takeIf { "https://live.example/room-7" in it.data.toString() } }
        assertNotNull("read back: ${runBlocking { MahakApi.classroomSession(31) }.let { "${it.data} ${it.message}" }}", stored)
    }

    /** A classroom's contacts: its group and its teacher; the search keeps the names that
     *  contain its text; the teacher opens a private chat in the classroom's group. */
    @Test fun classroomContactsSearchAndOpenAChat() {
        val main = signIn()
        ActivityClassroomContact.start(main, 31)
        val contacts = next(ActivityClassroomContact::class.java).get()
        assertNotNull(contacts.sees("Class 2A chat"))
        contacts.type(contacts.getString(R.string.contacts_search), "maryam")
        assertNotNull(settleUntil { true.takeIf { "Class 2A chat" !in ScreenDump.texts(contacts.window.decorView) } })
        contacts.tap("Maryam Karimi")
        val chat = next(ActivityLessonChat::class.java).get()
        assertEquals(2L, chat.intent.getLongExtra("extra.CONTACT_ID", 0))
        assertEquals(501L, chat.intent.getLongExtra("extra.GROUP_ID", 0))
    }

    /** The school's contacts list those of every classroom of the user. */
    @Test fun schoolContactsListEveryClassroom() {
        val main = signIn()
        ActivitySchoolContact.start(main)
        val contacts = next(ActivitySchoolContact::class.java).get()
        assertNotNull(contacts.sees("Class 2A chat"))
        assertNotNull(contacts.sees("Reza Ahmadi"))
    }
}
