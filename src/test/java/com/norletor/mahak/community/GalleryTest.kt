/*
 * Opens a content's paintings without signing in and follows one painting's picture into
 * ActivityGallery. The card at adapter position 1 is tapped, and the painting screen is awaited by
 * either seeded title, so the test does not rest on which painting sits there. The image with
 * transition name "ImagePaint" is then tapped.
 */
package com.norletor.mahak.community

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.painting.ActivityPainting
import com.norletor.mahak.view.painting.ActivityPaintings
import org.junit.Assert.assertNotNull
import org.junit.Test

/** ActivityGallery, as a painting's picture opens it (ActivityPainting's image): the picture shown full screen. */
class GalleryTest : SignedInTest() {
    @Test fun aPaintingsPictureOpensInTheGallery() {
        val main = startMain()
        ActivityPaintings.startActivity(main, 101)
        val paintings = opened(main, ActivityPaintings::class.java)
        val list = paintings.find(RecyclerView::class.java) { true }!!
        settleUntil { list.findViewHolderForAdapterPosition(1)?.itemView }!!.performClick()
        val painting = opened(paintings, ActivityPainting::class.java)
        settleUntil { painting.find(TextView::class.java) { it.text == "Crayons on paper" || it.text == "Watercolours" } }
        painting.find(ImageView::class.java) { it.transitionName == "ImagePaint" }!!.performClick()
        val gallery = opened(painting, ActivityGallery::class.java)
        // A BitmapDrawable in the gallery's ImageView means a bitmap was set, not merely some
        // other drawable.
        assertNotNull("the picture is shown", settleUntil { gallery.find(ImageView::class.java) { it.drawable is BitmapDrawable } })
    }
}
