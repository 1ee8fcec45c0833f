package com.norletor.mahak.school

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.view.school.azmoon.ActivityMahdAzmoon
import com.norletor.mahak.view.school.contact.ActivitySchoolContact
import com.norletor.mahak.view.school.profile.ActivityClassroomProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The classroom profile and the drag-and-drop exam (ActivityMahdAzmoon): nothing in the app opens either, so each is
 *  started directly. */
class ProfileAzmoonTest : SignedInTest() {
    private fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
    private fun Activity.nodes() = roots(window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
    /** The node showing [part] inside the screen's width (the exam's pager also lays out its other pages). */
    private fun Activity.onScreen(part: String) = nodes().firstOrNull { n ->
        n.text()?.contains(part) == true && n.boundsInWindow.left >= 0 && n.boundsInWindow.right <= window.decorView.width
    }

    /** The profile shows the signed-in user's name as the server gave it; its school contacts link opens them. */
    @Test fun classroomProfileShowsTheUserAndOpensContacts() {
        val main = signIn()
        val profile = Robolectric.buildActivity(ActivityClassroomProfile::class.java, Intent(main, ActivityClassroomProfile::class.java)).setup().get()
        assertNotNull(settleUntil { profile.nodes().firstOrNull { it.text()?.matches(Regex("user\\d+")) == true } })
        val contacts = settleUntil { profile.nodes().firstOrNull { it.text() == "School contacts" }?.parent?.config?.getOrNull(SemanticsActions.OnClick)?.action }
        contacts!!.invoke()
        next(ActivitySchoolContact::class.java)
    }

    /** The profile's top bar draws its title in a colour that shows (the icon beside it takes the same kind of colour). */
    @Test fun classroomProfileTitleShows() {
        val profile = Robolectric.buildActivity(ActivityClassroomProfile::class.java, Intent(signIn(), ActivityClassroomProfile::class.java)).setup().get()
        val title = settleUntil { profile.nodes().firstOrNull { it.text() == "Classroom profile" } }!!
        val layouts = mutableListOf<TextLayoutResult>()
        title.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        assertNotEquals(0f, layouts.single().layoutInput.style.color.alpha)
    }

    /** A choice long-pressed and dropped on the question's ring answers it: the ring then shows the result icon. */
    @Test fun aDroppedChoiceAnswersTheQuestion() {
        val exam = Robolectric.buildActivity(ActivityMahdAzmoon::class.java, Intent().putExtra("extra.PARENT_ID", 7L)).setup().get()
        val choice = settleUntil { exam.onScreen("text=choice 2") }!!.boundsInWindow
        fun icons() = exam.nodes().count { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") }
        val before = icons()
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            .also { exam.window.decorView.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, choice.center.x, choice.center.y)
        // the long press starts the drag (its timeout runs on the real clock)
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(80) }
        touch(MotionEvent.ACTION_MOVE, choice.center.x, choice.center.y - 20f)
        // the question's ring: 80dp above the choices' row, with 24dp between (a drag shows it)
        val first = exam.onScreen("text=choice 1")!!.boundsInWindow
        val dp = exam.resources.displayMetrics.density
        val ring = androidx.compose.ui.geometry.Offset(first.left + 40 * dp, first.top - 64 * dp)
        for (i in 1..5) {
            touch(MotionEvent.ACTION_MOVE, choice.center.x + (ring.x - choice.center.x) * i / 5, choice.center.y + (ring.y - choice.center.y) * i / 5)
            settleUntil { true }
        }
        touch(MotionEvent.ACTION_UP, ring.x, ring.y)
        assertEquals(com.norletor.mahak.ScreenDump.dump(exam.window.decorView), before + 1, settleUntil { icons().takeIf { it == before + 1 } } ?: icons())
    }
}
