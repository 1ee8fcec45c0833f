package com.norletor.mahak.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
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

/** The visible TextView showing [text] (or, when empty, hinting it). */
fun View.shown(text: String): TextView? = when {
    visibility != View.VISIBLE -> null
    this is TextView && (this.text.toString() == text || this.text.isEmpty() && hint?.toString() == text) -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).shown(text) }
    else -> null
}

fun Activity.tap(text: String) {
    var v: View? = window.decorView.shown(text) ?: error("no view shows \"$text\"")
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    v!!.performClick()
}

fun Activity.type(hint: String, text: String) { window.decorView.shown(hint)!!.text = text }
