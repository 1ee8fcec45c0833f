/*
 * Follows one video from the campaign's post button to the server. The campaign starts the picker
 * for a result. The picker's chooser is answered with a file the test writes from the server's
 * stored clip, and the picked copy goes back to the campaign, which then starts the trimmer. The
 * extractor track for the picked uri and the thumbnail frame for the trimmer's output are
 * registered before the trimmer needs them. Each result is relayed by hand with receiveResult, in
 * the order the screens were started. The test ends by finding the uploaded files in server.files
 * and the success dialog.
 */
package com.norletor.mahak.other

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.view.View
import app.database.migrations.DataRepository
import app.ui.StringRes
import app.remote.ApiUser
import app.sync.SessionCommand
import com.norletor.mahak.R
import com.norletor.mahak.community.passAdultCheck
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.other.picker.video.ActivityVideoPicker
import com.norletor.mahak.view.other.picker.video.ActivityVideoTrimmer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import strings.R as StringsR

/** The video campaign (seed campaign 301, work type 1): "Post video" opens ActivityVideoPicker, whose file picker is
 *  answered with a small clip the test writes; the picked copy opens ActivityVideoTrimmer, which plays it, cuts its
 *  range (the extractor's samples are the test's "device" track) and takes its thumbnail (a frame the test registers);
 *  the campaign uploads the trimmed file and its artwork, which the server keeps. */
class VideoPickerTest : SignedInTest() {
    /**
     * Waits for a view showing text and fails naming the missing text, so a broken step identifies
     * itself instead of passing a null on.
     */
    private fun Activity.showing(text: String) = settleUntil { window.decorView.shown(text) } ?: error("\"$text\" not shown")
    /**
     * getDeclaredField does not search superclasses, so name must be declared on the object's own
     * class.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test fun aPickedVideoIsTrimmedAndPostedToTheCampaign() {
        val main = startMain {
            runBlocking {
                // The nanoTime suffix gives each run a new user name, so registration cannot clash
                // with users already on the server.
                val jwt = ApiUser().register("user${System.nanoTime()}", "secret", "2", null).data!!
                server.users.getValue(jwt.userId)["first_name"] = JsonPrimitive("Dara") // a work needs a profile name
                DataRepository.resetSession()
                SessionCommand.saveSession(null, jwt)
            }
        }
        ActivityCampaign.start(main, 0, 0, 301)
        val campaign = opened(main, ActivityCampaign::class.java)
        // tap takes a label, so the text of the view that showing waited for is passed on.
        campaign.tap(campaign.showing(campaign.getString(StringsR.string.post_video)).text.toString())
        passAdultCheck { campaign.getString(it) }
        val pick = settleUntil { shadowOf(campaign).nextStartedActivityForResult }!!
        assertEquals(ActivityVideoPicker::class.java.name, pick.intent.component?.className)
        val picker = Robolectric.buildActivity(ActivityVideoPicker::class.java, pick.intent).setup().get()
        picker.tap(picker.getString(R.string.picker_primary))
        // Written into the picker's cache so the chooser result can point at it with a file uri.
        val clip = File(picker.cacheDir, "clip.mp4").apply { writeBytes(server.files.getValue("readers/fox-clip.mp4")) }
        val chooser = settleUntil { shadowOf(picker).nextStartedActivityForResult }!!
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        // The picker finishes once it has copied the chosen file. Its result's data is the copy's
        // path, which is compared byte for byte with the clip below.
        settleUntil { picker.isFinishing.takeIf { it } }
        val picked = shadowOf(picker).resultIntent.data!!
        assertArrayEquals(clip.readBytes(), File(picked.path!!).readBytes())

        shadowOf(campaign).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val trim = settleUntil { shadowOf(campaign).nextStartedActivityForResult }!!
        assertEquals(ActivityVideoTrimmer::class.java.name, trim.intent.component?.className)
        val samples = ByteArray(64) { it.toByte() }
        // Registered against the picked uri before the trimmer is built, so its extractor finds
        // one 32x32 AVC track holding these 64 bytes. The upload is later checked against exactly
        // these bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(campaign, picked), MediaFormat.createVideoFormat("video/avc", 32, 32), samples)
        val trimmer = Robolectric.buildActivity(ActivityVideoTrimmer::class.java, trim.intent).setup().get()
        val ui = trimmer.field("ui")!!
        // The trimmer's destFile is the uri the thumbnail frame is registered for. Its name is
        // also the suffix of the uploaded file.
        val output = Uri.fromFile(ui.field("destFile") as File)
        ShadowMediaMetadataRetriever.addFrame(trimmer, output, 0, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888))
        val save = ui.field("toolbar")!!.field("btnSave") as View
        settleUntil { save.isEnabled.takeIf { it } } // the player read the picked clip's duration
        save.performClick()
        settleUntil { trimmer.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).resultCode)

        shadowOf(campaign).receiveResult(trim.intent, shadowOf(trimmer).resultCode, shadowOf(trimmer).resultIntent)
        val name = output.lastPathSegment!!
        // Keys are read under server's lock. A match is any key under uploads/ that ends in a dash
        // and the output's name.
        val posted = settleUntil { synchronized(server) { server.files.keys.find { it.startsWith("uploads/") && it.endsWith("-$name") } } }
        assertNotNull("the trimmed video is posted", posted)
        // Matching samples shows the upload is the trimmer's output built from the extractor
        // track, not the picked clip itself.
        assertArrayEquals("it is the trim's output", samples, server.files.getValue(posted!!))
        // The thumbnail is found by the .jpg suffix added to the output's name.
        assertNotNull("with its thumbnail", synchronized(server) { server.files.keys.find { it.endsWith("-$name.jpg") } })
        val stored = campaign.getString(StringRes.s_uploadFileSuccessTitle) // the server took the work
        assertNotNull(settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown(stored) })
    }
}
