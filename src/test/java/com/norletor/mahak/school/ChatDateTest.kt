package com.norletor.mahak.school

import app.helpers.AppUtils
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The class chat's date separator writes its day as the app writes dates in the chosen language (English here). */
class ChatDateTest : SignedInTest() {
    @Test fun theDateSeparatorFollowsTheLanguage() {
        val main = signIn()
        for (item in listOf("School", "Class 2A", "Class chat")) {
            settleUntil { main.window.decorView.shown(item) }
            main.tap(item)
        }
        val chat = next(ActivityLessonChat::class.java).get()
        assertNotNull(settleUntil { chat.window.decorView.shown("Welcome to the class chat!") })
        // the seed's first message, sent at 1700000000 s: its day as the message rows write it, e.g. "2023/11/14"
        val day = AppUtils.INSTANCE.formatJalaliDate(1700000000 * 1000L)
        assertNotNull(ScreenDump.dump(chat.window.decorView), settleUntil { chat.window.decorView.shown(day) })
    }
}
