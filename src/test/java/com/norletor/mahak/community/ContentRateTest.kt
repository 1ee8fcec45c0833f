package com.norletor.mahak.community

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.content.ActivityContent
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A content's rate (its screen's five faces, RateChildUI): a face tapped is stored by the server, whose answer counts
 *  the content's rates by value under the faces; the content opened again shows the user's own rate. */
class ContentRateTest : SignedInTest() {
    private fun open(from: Activity): Activity =
        Robolectric.buildActivity(ActivityContent::class.java, ActivityContent.createIntent(from, 104)).setup().get()

    /** The face of [value] (1..5) on [screen], once the content is shown. */
    private fun face(screen: Activity, value: Int): ImageView = settleUntil {
        val icon = screen.resources.getIdentifier("ic_vector_rate_$value", "drawable", screen.packageName)
        screen.find(TextView::class.java) { it.text == "Fox Song" }?.let {
            screen.find(ImageView::class.java) { it.drawable?.let { d -> shadowOf(d).createdFromResId } == icon }
        }
    }!!

    /** The count under [face]. */
    private fun count(face: ImageView) = ((face.parent as ViewGroup).getChildAt(1) as TextView).text.toString().toInt()

    @Test fun aTappedFaceIsCountedAndShownAgainWhenTheContentIsReopened() {
        val main = signIn()
        val four = face(open(main), 4)
        val before = count(four)
        four.performClick()
        assertNotNull("the face's count grows", settleUntil { (count(four) == before + 1).takeIf { it } })
        val again = face(open(main), 4)
        assertNotNull("the user's rate is shown again", settleUntil { (count(again) == before + 1 && again.scaleX > 1f).takeIf { it } })
    }
}
