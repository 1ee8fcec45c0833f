package com.norletor.mahak.profile

import android.widget.TextView
import com.norletor.mahak.view.profile.p2.ActivityProfile2
import com.norletor.mahak.view.user.ActivityProfileEdit
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** ActivityProfile2, as the main screen's profile button opens it: the profile fetched from the server, its name opening the editor. */
class Profile2Test : SignedInTest() {
    @Test fun profileShowsTheServersNameAndOpensTheEditor() {
        val main = signIn()
        server.users.values.last()["first_name"] = JsonPrimitive("Dara")
        ActivityProfile2.start(main)
        val screen = opened(main, ActivityProfile2::class.java)
        settleUntil { screen.find(TextView::class.java) { it.text.startsWith("Dara") } }!!.performClick()
        assertEquals(ActivityProfileEdit::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
