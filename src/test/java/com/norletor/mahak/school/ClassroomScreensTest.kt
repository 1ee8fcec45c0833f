package com.norletor.mahak.school

import android.app.Activity
import android.widget.EditText
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.school.classroom.ActivityClassroomSetting
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import com.norletor.mahak.view.school.lesson.chat.last.ActivityLastMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Classroom screens that nothing in the app opens (started by their own start): last messages and settings. */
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

    /** The settings show the server's; a changed live link is saved (the screen closes) and read back. */
    @Test fun classroomSettingsAreSavedAndReadBack() {
        val main = signIn()
        ActivityClassroomSetting.start(main, 31)
        val setting = next(ActivityClassroomSetting::class.java).get()
        assertNotNull(setting.sees("09:30"))
        (setting.sees("https://live.example/class-2a") as EditText).setText("https://live.example/room-7")
        setting.tap(setting.getString(R.string.sell_me_sell))
        assertNotNull(settleUntil { setting.isFinishing.takeIf { it } })
        ActivityClassroomSetting.start(main, 31)
        assertNotNull(next(ActivityClassroomSetting::class.java).get().sees("https://live.example/room-7"))
    }
}
