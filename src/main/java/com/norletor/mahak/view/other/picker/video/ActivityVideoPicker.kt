/*
 * Lets the user either choose a video through the system content picker or record one with the
 * camera app, and returns a video Uri with RESULT_OK. A picked video is copied into a fresh temp
 * file and returned as a file Uri. A recorded video is written to tmpUri, which is created in
 * onCreate and carried across recreation in the saved state. createLauncher chains this activity
 * into the trimmer, so callers get the trimmer's result. The UI's isLoading flag blocks
 * finishActivity while a result is pending.
 */
package com.norletor.mahak.view.other.picker.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.helpers.FileExporter
import app.helpers.MediaOptionsContract
import config.AppConfig
import app.data.MediaStorage
import app.media.ThemedActivity
import app.permissions.PermissionRequester
import app.log.Logger
import app.ui.StringRes
import com.norletor.mahak.model.MediaOptions

class ActivityVideoPicker : ThemedActivity(), ActivityVideoPickerUI.Callback {

    companion object {

        private fun registerVideoPicker(activity: FragmentActivity, callback: ActivityResultCallback<MediaOptions?>) =
            activity.registerForActivityResult(MediaOptionsContract(ActivityVideoPicker::class.java), callback)

        /**
         * The trimmer launcher is registered first, and the picker's result feeds into it. A null
         * MediaOptions, as when the picker was cancelled, launches nothing. Both registrations
         * must happen before the host activity is started.
         */
        fun createLauncher(
            activity: FragmentActivity,
            callback: ActivityResultCallback<com.norletor.mahak.model.VideoPickResult?>
        ): ActivityResultLauncher<MediaOptions> {
            val trimmerLauncher = ActivityVideoTrimmer.launch(activity, callback)
            return registerVideoPicker(activity) { mediaOptions ->
                mediaOptions?.let {
                    trimmerLauncher.launch(it)
                }
            }
        }

    }

    /**
     * The theme ignores ageGroupId.
     */
    override fun resolveThemeRes(ageGroupId: Int) = StringRes.pickerTheme

    private lateinit var ui: ActivityVideoPickerUI

    /**
     * Destination for camera capture. It is saved in onSaveInstanceState, so a capture result that
     * arrives after recreation still refers to the same file.
     */
    private var tmpUri: Uri? = null

    private val pickVideoLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        Logger.log("picked video uri: $uri")
        // A cancelled pick finishes with no result set.
        if (uri == null) {
            finishAfterTransition()
            return@registerForActivityResult
        }
        // Set before the copy starts, so that finishActivity refuses to finish while the copy
        // runs.
        ui.isLoading = true
        val outputFile = MediaStorage.INSTANCE.createVideoTempFile(this)
        // The activity finishes whether or not the copy succeeds, but RESULT_OK with the file Uri
        // is set only on success.
        FileExporter.copyToFile(this, uri, outputFile) { success ->
            if (success)
                setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(outputFile)))
            finishAfterTransition()
        }
    }

    private val captureVideoLauncher = registerForActivityResult(ActivityResultContracts.CaptureVideo()) { success ->
        Logger.log("video path after take $tmpUri")
        ui.isLoading = true
        // Only a successful capture sets a result, and it is the content Uri from onCreate rather
        // than a file Uri.
        if (success)
            tmpUri?.let {
                setResult(Activity.RESULT_OK, Intent().setData(it))
            }
        finishAfterTransition()
    }

    override fun dismiss() {
        finishAfterTransition()
    }

    override fun onPrimaryAction() {
        pickVideoLauncher.launch("video/*")
    }

    override fun onSecondaryAction() {
        // The Yadovin flavor asks for the camera permission before capturing
        if ("Yadovin" == AppConfig.Flavor.YADOVIN.value)
            PermissionRequester.requestPermissions(this,
                arrayOf(Manifest.permission.CAMERA),
                onGranted = { tmpUri?.let { captureVideoLauncher.launch(it) } })
        else tmpUri?.let { uri -> captureVideoLauncher.launch(uri) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and later the typed getParcelable is used, and the untyped call on older
        // versions. With no saved Uri, a new temp file is created and wrapped as a content Uri.
        tmpUri = if (savedInstanceState?.containsKey("tmpFileUri") == true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) savedInstanceState.getParcelable(
                "tmpFileUri", Uri
                    ::class.java
            )
            else savedInstanceState.getParcelable("tmpFileUri")
        else
            FileExporter.getUriForFile(this, MediaStorage.INSTANCE.createVideoTempFile(this))

        // The lateinit ui is assigned here, before the launcher callbacks that read ui.isLoading
        // can run.
        ui = ActivityVideoPickerUI(this, this)
        setContentView(ui.createView())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("tmpFileUri", tmpUri)
        super.onSaveInstanceState(outState)
    }

    override fun finishActivity() {
        // Finishing is suppressed while a result is being prepared.
        if (!ui.isLoading) super.finishActivity()
    }
}
