/*
 * Runs the picture-preparation step as an activity that other screens start through
 * PreparePictureContract, passing MediaOptions in and getting a PreparedPicture back. onCreate
 * reads the options and hands them to ActivityPreparePhotoUI, together with a fixed destination
 * file "painting.jpg" under the voice cache root. When the UI reports a prepared photo, a lazily
 * created PublishPaintingFragment receives the URI and crop ratio and is pushed onto the back
 * stack. Skipping returns a title, a description and that same file path. finishActivity first
 * pops the fragment and re-enables sending, and closes the activity only when nothing was popped.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.voice.storage.VoiceCacheDirectory
import app.data.ViewIds
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.PreparedPicture
import logging.Logger
import res.StyleRes
import app.media.ThemedActivity
import java.io.File

class ActivityPreparePicture : ThemedActivity(), ActivityPreparePhotoUI.PhotoCallback {

    private lateinit var ui: ActivityPreparePhotoUI

    /**
     * Created on first use and kept for the activity's lifetime, so every onPhotoPrepared call
     * configures and shows the same fragment instance.
     */
    private val model by lazy {
        PublishPaintingFragment()
    }

    companion object {

        /**
         * As with any registerForActivityResult call, this must run before the host reaches
         * STARTED, for example during field initialization or onCreate.
         */
        fun registerForFragment(
            fragment: Fragment,
            callback: ActivityResultCallback<PreparedPicture?>
        ): ActivityResultLauncher<MediaOptions> {
            return fragment.registerForActivityResult(
                PreparePictureContract(),
                callback
            )
        }

        fun registerForActivity(
            activity: FragmentActivity,
            callback: ActivityResultCallback<PreparedPicture?>
        ) : ActivityResultLauncher<MediaOptions> {
            return activity.registerForActivityResult(
                PreparePictureContract(),
                callback
            )
        }

    }

    override fun onPhotoPrepared(resultUri: Uri, aspectRatio: Float) {
        model.apply {
            setImageUri(resultUri)
            setCropRatio(aspectRatio)
        }
        // Back-stack entry lets finishActivity undo this replacement with popBackStackImmediate.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.container, model, "PUBISH")
            .addToBackStack(null)
            .commit()

    }

    /**
     * Cancelling sends the user back into cropping rather than closing the screen.
     */
    override fun onPhotoCancelled() {
        ui.startCropping()
    }

    override fun resolveThemeRes(ageGroupId: Int): Int = StyleRes.appTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.appLogging.log("on create prepare picture activity")

        // The key must match the one written in createIntent; when the extra is absent, null
        // options go to the UI.
        val options = intent.getParcelableExtra<MediaOptions>("extra_OPTION")

        Logger.appLogging.log("uri: ${options?.uri}")
        // onPhotoSkipped rebuilds this path from the same root and name, so the result points to
        // the file the UI writes to.
        val destFile = File(VoiceCacheDirectory.INSTANCE.cacheRoot, "painting.jpg")
        val destUri = Uri.fromFile(destFile)
        ui = ActivityPreparePhotoUI(this, destUri, options, this)
        setContentView(ui.createView())
    }

    override fun onStop() {
        ui.doNothing()
        super.onStop()
    }

    override fun onPhotoSkipped() {
        // Reading model here creates the fragment if no photo was prepared, so title and
        // description come from a fragment that was never shown.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra("extra_TITLE", model.title)
                .putExtra("extra_DESC", model.description)
                .putExtra("extra_FILE_PATH", File(VoiceCacheDirectory.INSTANCE.cacheRoot, "painting.jpg").absolutePath)
        )
        finish()
    }

    override fun finishActivity() {
        // Returns true only when an entry was popped, so the first back press closes the publish
        // fragment and a later one finishes the activity.
        if (supportFragmentManager.popBackStackImmediate()){
            ui.enableSend()
            return
        }
        super.finishActivity()
    }

    class PreparePictureContract :
        ActivityResultContract<MediaOptions, PreparedPicture?>() {

        override fun createIntent(context: Context, input: MediaOptions): Intent {
            Logger.appLogging.log("called create intent")
            return Intent(context, ActivityPreparePicture::class.java)
                .putExtra("extra_OPTION", input)
        }

        /**
         * resultCode is not checked: any returned intent produces a PreparedPicture, and only a
         * null intent gives null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): PreparedPicture? =
            intent?.let {
                PreparedPicture(
                    "painting.jpg",
                    it.getStringExtra("extra_TITLE"),
                    it.getStringExtra("extra_DESC"),
                    it.getStringExtra("extra_FILE_PATH")
                )
            }
    }

}
