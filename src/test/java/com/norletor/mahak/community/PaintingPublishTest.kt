/*
 * Publishes a painting from the signed-in user's Paintings footer page. The last child of the bar
 * that holds "Painting title" opens ActivityImagePicker. The system picker's answer is faked with
 * a 60x90 red PNG written to the picker's cache. The picker's result and then the crop screen's
 * result are each handed to ActivityMain with receiveResult, because Robolectric records these
 * results without delivering them. The server's published list is finally searched for the new
 * painting.
 */
package com.norletor.mahak.community

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import app.remote.MahakApi
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.painting.ActivityPreparePicture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The "Paintings" footer page's action: the app's picker (the system picker hands back a small image), the crop
 *  screen, the publish form (title, description), then the upload; the server stores the painting and lists it. */
class PaintingPublishTest : SignedInTest() {
    @Test fun aPickedPictureIsPublishedAndListedAgain() {
        val main = signIn()
        settleUntil { main.window.decorView.shown("Paintings") }
        main.tap("Paintings")
        val bar = settleUntil { main.window.decorView.shown("Painting title") }!!.parent as ViewGroup
        // The action button is the bar's last child, whatever the count of children before it.
        bar.getChildAt(bar.childCount - 1).performClick()
        val picker = opened(main, ActivityImagePicker::class.java)
        picker.tap("Gallery option")
        val image = File(picker.cacheDir, "drawing.png").apply {
            outputStream().use { Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // This answers the request the picker started for the system gallery with RESULT_OK and
        // the file's Uri as data.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        settleUntil { picker.isFinishing.takeIf { it } }
        // Using the picker's own intent as the request lets Robolectric match this result to
        // main's call that started the picker.
        shadowOf(main).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val prepare = opened(main, ActivityPreparePicture::class.java)
        settleUntil { prepare.window.decorView.shown("Continue label") }
        prepare.tap("Continue label")
        settleUntil { prepare.window.decorView.shown("Painting title hint") }
        prepare.type("Painting title hint", "My cat")
        prepare.type("Painting description hint", "Pencil on paper")
        prepare.tap("Publish label")
        // The publish form's result reaches main the same way, after which main performs the
        // upload.
        shadowOf(main).receiveResult(prepare.intent, shadowOf(prepare).resultCode, shadowOf(prepare).resultIntent)
        val mine = settleUntil {
            // The first page of 20 is searched for the title together with a non-empty attachment
            // list, so a record stored without its picture does not count.
            runBlocking { MahakApi.listPublishedUserActivities(0, 20, 0) }.data?.find { it.title == "My cat" && !it.attachments.isNullOrEmpty() }
        }
        assertEquals("Pencil on paper", mine?.desc)
    }
}
