package com.norletor.mahak.pagemng

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import com.norletor.mahak.view.school.SheetEnterClassroomCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Page management as the app opens it: a teacher's classroom page, its edit button, the classroom code sheet, the page editor. */
class PageMngTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }

    /** The School tab's teacher classroom (seed-pagemng.json), then its page's edit button: the code sheet opens. */
    private fun openCodeSheet(main: ActivityMain): SheetEnterClassroomCheck {
        val fab = settleUntil { main.find(AppCompatImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.fab_icon } }!!
        (fab.parent as ViewGroup).getChildAt(0).performClick()
        return next(SheetEnterClassroomCheck::class.java).get()
    }

    /** The code is entered on the sheet, which slides away with the classroom; the main screen opens the editor with it. */
    private fun enterCode(main: ActivityMain, sheet: SheetEnterClassroomCheck, code: String, button: String) {
        sheet.type("Code hint", code)
        sheet.tap(button)
        assertNotNull(settleUntil { sheet.isFinishing.takeIf { it } })
        shadowOf(main).receiveResult(sheet.intent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
    }

    @Test fun teacherOpensThePageEditorThroughTheCodeSheet() {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School")
        assertNotNull(main.sees("Story time"))
        main.tap("Story time")
        assertNotNull(main.sees("The lost kite"))

        enterCode(main, openCodeSheet(main), "1234", "Set code button")
        val editor = next(ActivityPageEdit::class.java).get()
        assertEquals(303L, editor.intent.getLongExtra("extra.PAGE_ID", 0))
        assertEquals(33L, editor.intent.getLongExtra("extra.CLASS_ID", 0))

        // The code is set now: a wrong one is refused and the sheet stays; the set one opens the editor again.
        val again = openCodeSheet(main)
        again.type("Code hint", "999")
        again.tap("Enter code button")
        assertNotNull(again.sees("Wrong code error"))
        assertFalse(again.isFinishing)
        again.type("999", "")
        enterCode(main, again, "1234", "Enter code button")
        assertEquals(303L, next(ActivityPageEdit::class.java).get().intent.getLongExtra("extra.PAGE_ID", 0))
    }
}
