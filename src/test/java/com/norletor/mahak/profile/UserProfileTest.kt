package com.norletor.mahak.profile

import android.view.View
import android.widget.TextView
import com.norletor.mahak.R
import com.norletor.mahak.view.painting.ActivityPaintings
import com.norletor.mahak.view.user.ActivityUserProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** ActivityUserProfile, as the drawer's profile icon opens it for a signed-in user: the user tab, whose paints row opens the user's paintings. */
class UserProfileTest : SignedInTest() {
    @Test fun userTabShowsItsRowsAndOpensThePaintings() {
        val main = signIn()
        ActivityUserProfile.start(main)
        val screen = opened(main, ActivityUserProfile::class.java)
        val paints = settleUntil { screen.find(TextView::class.java) { it.text == screen.getString(R.string.paints) } }!!
        generateSequence(paints as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(ActivityPaintings::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
