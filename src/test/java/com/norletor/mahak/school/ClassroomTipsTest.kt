/*
 * Signs in, goes from the School tab to the "Art club" classroom, taps its tips item and checks
 * that the tips screen it starts gets that classroom's id and shows its tips.
 */
package com.norletor.mahak.school

import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.school.ActivityClassroomTips
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** A classroom page of the School tab: its toolbar's tips item (shown for a classroom with tips) opens the classroom's
 *  tips (ActivityMain.openClassroomTips). */
class ClassroomTipsTest : SignedInTest() {
    @Test fun aClassroomsTipsItemOpensItsTips() {
        val main = signIn()
        assertNotNull(settleUntil { main.window.decorView.shown("School") })
        main.tap("School")
        assertNotNull(settleUntil { main.window.decorView.shown("Art club") })
        main.tap("Art club")
        // The item is looked up by its string resource, so the test finds it in any language.
        val item = main.getString(R.string.classroom_tips)
        assertNotNull(settleUntil { main.window.decorView.shown(item) })
        main.tap(item)
        val tips = next(ActivityClassroomTips::class.java).get()
        // A missing extra reads as 0, so the check fails unless the page sent classroom 32.
        assertEquals(32L, tips.intent.getLongExtra("extra.CLASS_ID", 0))
        assertNotNull(settleUntil { tips.window.decorView.shown("Bring your colours") })
    }
}
