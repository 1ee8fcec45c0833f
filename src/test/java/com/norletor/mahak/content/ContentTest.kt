package com.norletor.mahak.content

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The content part's jobs, reached from the main screen the way the app's own code reaches them. */
class ContentTest : AppTest() {
    private fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
    }

    /** The launcher's splash signs in as a guest and opens the main screen. */
    private fun main(): Activity {
        return start(startToMainIntent())
    }

    private fun find(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun clickText(a: Activity, text: String, root: () -> View = { a.window.decorView }): Intent? {
        var v = settleUntil { find(root(), text) } ?: error("no \"$text\" in ${ScreenDump.dump(root())}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        return settleUntil { shadowOf(a).nextStartedActivity }
    }

    private fun shows(a: Activity, text: String) =
        settleUntil { ScreenDump.texts(a.window.decorView).find { text in it } } ?: error("\"$text\" not in ${ScreenDump.dump(a.window.decorView)}")

    @Test fun mainPageItemOpensTheContentFromTheServer() {
        val open = clickText(main(), "The Little Fox")!!
        assertEquals(ActivityContent::class.java.name, open.component?.className)
        assertEquals(101L, open.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
        assertNotNull(shows(start(open), "A short story about a curious fox"))
    }
}
