package com.norletor.mahak.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import androidx.compose.ui.semantics.SemanticsNode
import app.ui.widget.RoundedImageView
import com.norletor.mahak.view.auth.ActivityAuth
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start tests' steps, as a user takes them: the screen the app opens next (the last one opened, as a repeated
 *  CLEAR_TOP start replaces the earlier one), a tap on a text, typing into a field. */
fun <T : Activity> AppTest.next(cls: Class<T>): ActivityController<T> {
    val app = shadowOf(ApplicationProvider.getApplicationContext<App>())
    val first = settleUntil { app.nextStartedActivity }
    repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
    val intent = first?.let { generateSequence(it) { app.nextStartedActivity }.last() }
    assertEquals(cls.name, intent?.component?.className)
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Whether a finger could touch this view: shown, laid out (or put back in its window at the place its last layout
 *  gave it, as a list's recycled row or a popup shown again is), with a width and a height, and inside its window
 *  (not scrolled out of its list, nor in a closed drawer): a test scrolls to it first, as a user does. */
fun View.reachable(): Boolean =
    isShown && (isLaidOut || !isLayoutRequested) && width > 0 && height > 0 && getGlobalVisibleRect(Rect())

/** The same for a Compose node: placed, with a width and a height inside its window. */
fun SemanticsNode.reachable(): Boolean = layoutInfo.isPlaced && !boundsInWindow.isEmpty

/** The TextView showing [text] (or, when empty, hinting it) that a finger could reach. */
fun View.shown(text: String): TextView? = when {
    visibility != View.VISIBLE -> null
    this is TextView && (this.text.toString() == text || this.text.isEmpty() && hint?.toString() == text) -> takeIf { it.reachable() }
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shown(text) }
    else -> null
}

/** This view, checked to be one that a finger could reach. */
fun <V : View> V.reached(): V = apply { check(reachable()) { "no finger reaches $this: ${ScreenDump.dump(rootView)}" } }

/** The view that a tap on [v] reaches: [v] or the nearest view around it that takes clicks, one a finger could reach. */
fun clickableAround(v: View): View = generateSequence(v.reached()) { it.parent as? View }.first { it.hasOnClickListeners() }.reached()

fun Activity.tap(text: String) {
    clickableAround(window.decorView.shown(text) ?: error("no view that a finger could reach shows \"$text\": ${ScreenDump.dump(window.decorView)}"))
        .performClick()
}

fun Activity.type(hint: String, text: String) { window.decorView.shown(hint)!!.text = text }

/** The main screen's drawer as a user opens it (the toolbar's avatar), once it shows [text]. */
fun AppTest.openDrawer(main: Activity, text: String) {
    fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    // the toolbar's avatar: the topmost round picture that takes taps (the page's item pictures are below it)
    val avatar = settleUntil { all(main.window.decorView).filter { it is RoundedImageView && it.reachable() && (it.parent as View).hasOnClickListeners() }
        .minByOrNull { IntArray(2).also(it::getLocationInWindow)[1] } }!!
    clickableAround(avatar.parent as View).performClick()
    drawingUntil(main) { main.window.decorView.shown(text) } ?: error("no \"$text\" in the drawer: ${ScreenDump.dump(main.window.decorView)}")
}

/** [settleUntil], drawing [screen]'s window at each step: a drawer slides open as its frames are drawn, and
 *  Robolectric's windows don't draw. */
fun <T> AppTest.drawingUntil(screen: Activity, done: () -> T?): T? {
    val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    return settleUntil { screen.window.decorView.draw(frame); done() }
}

/** The drawer of a guest's main screen (its toolbar showing the guest's avatar), then its "Login": the auth screen,
 *  once its form shows (the form stays hidden while the screen fetches the location). */
fun AppTest.loginFromDrawer(main: Activity): ActivityController<ActivityAuth> {
    fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    settleUntil { all(main.window.decorView).firstOrNull { it is RoundedImageView && it.reachable() && (it.parent as View).hasOnClickListeners() &&
        it.drawable?.let { d -> shadowOf(d).createdFromResId } == com.norletor.mahak.R.drawable.ic_guest_black2 } } ?: error("no guest avatar")
    openDrawer(main, "Login")
    main.tap("Login")
    return next(ActivityAuth::class.java).also { auth -> settleUntil { auth.get().window.decorView.shown("Mobile hint") } }
}
