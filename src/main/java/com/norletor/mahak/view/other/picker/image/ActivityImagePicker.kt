/*
 * Lets the user take a photo or pick one from the gallery and returns its file uri as RESULT_OK
 * data, finishing with no result on cancel. Both paths run through activity result launchers
 * registered as fields; the camera writes into tempImageUri, which onCreate creates or restores
 * and onSaveInstanceState keeps across recreation, while a gallery pick is copied into a fresh
 * temp file first. The companion chains this picker with ActivityPreparePicture: the returned
 * launcher opens the picker, and a non-null MediaOptions result is passed straight to the prepare
 * step, whose output reaches the caller's callback.
 */
package com.norletor.mahak.view.other.picker.image

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import com.norletor.mahak.BuildConfig
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.PreparedPicture
import com.norletor.mahak.view.painting.ActivityPreparePicture
import app.data.MediaStorage
import app.data.NetworkMonitor
import logging.Logger
import app.helpers.FileExporter
import app.helpers.MediaOptionsContract
import app.permissions.PermissionRequester
import app.ui.StringRes
import java.io.File

class ActivityImagePicker : ThemedActivity(), ActivityImagePickerUI.PickerCallback
{

    // Target the camera writes into; while it is null, camera launches are silently skipped.
    private var tempImageUri:Uri?=null


    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()){
        onImageSelected(it)
    }



    // TakePicture only reports success; the image itself is already at the uri passed to launch.
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()){ actionSuccessful->
        onPictureTaken(actionSuccessful)
    }



    private fun launchCameraAfterPermission() {
        tempImageUri?.let {
            cameraLauncher.launch(it)
        }
    }




    private lateinit var ui: ActivityImagePickerUI
    override fun pickFromGallery() {
        galleryLauncher.launch("image/*")
    }

    // ageGroupId is ignored; every group gets the same picker theme.
    override fun resolveThemeRes(ageGroupId:Int): Int {
        return StringRes.pickerTheme
    }

    private fun onImageSelected(uri:Uri?){
        // GetContent yields null when the user backs out, so the activity closes with no result
        // set.
        if(uri == null){
            finishAfterTransition()
            return
        }

        // Set before the copy starts so finishActivity refuses to close the screen mid-copy.
        ui.loading = true
        val imageFile = MediaStorage.INSTANCE.createImageTempFile(this)
        FileExporter.copyToFile(this,uri,imageFile){
            finishWithPicture(imageFile, it)
        }
    }

    private fun finishWithPicture(file: File, hasFile: Boolean){
        // A failed copy leaves no result, so the caller sees a cancellation.
        if(hasFile){
            setResult(Activity.RESULT_OK,Intent().setData(Uri.fromFile(file)))
        }
        finishAfterTransition()
    }

    private fun onPictureTaken(actionSuccessful:Boolean){
        Logger.debug("temp uri after take picture:${tempImageUri}")
        ui.loading = true
        // The result is set only when the camera succeeded and the uri exists; otherwise the
        // activity finishes without one.
        if(actionSuccessful)
            tempImageUri?.let {
                setResult(Activity.RESULT_OK,Intent().setData(it))
            }
        finishAfterTransition()
    }


    override fun dismiss() {
        finishAfterTransition()
    }

    override fun takePhoto() {
        // Only this flavor asks for the camera permission before taking a photo
        if(BuildConfig.FLAVOR == NetworkMonitor.AppFlavor.YADOVIN.flavorName){
            PermissionRequester.request(this, arrayOf(Manifest.permission.CAMERA), onPermissionAllowed = {
                launchCameraAfterPermission()
            })

        }else{
            tempImageUri?.let {
                cameraLauncher.launch(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore the pending camera output uri, or prepare a new temp file for it
        tempImageUri = if(savedInstanceState != null && savedInstanceState.containsKey("tmpImageFileUri")){
            // The typed getParcelable exists from API 33; older versions use the untyped overload.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                savedInstanceState.getParcelable("tmpImageFileUri", Uri::class.java)
            }else{
                savedInstanceState.getParcelable<Uri>("tmpImageFileUri")
            }
        }else{
            // A new temp file is made only on first creation, so a restored instance keeps
            // pointing at the file the camera may already have written.
            FileExporter.getUriForFile(this, MediaStorage.INSTANCE.createImageTempFile(this))
        }

        ui = ActivityImagePickerUI(this, this)

        setContentView(ui.createView())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("tmpImageFileUri",tempImageUri)
        super.onSaveInstanceState(outState)
    }

    override fun finishActivity() {
        if(!ui.loading){
            super.finishActivity()
        }
    }



    companion object PickerLauncherFactory {

        /**
         * A missing picture or path becomes a null File for the callback.
         */
        private fun deliverPreparedFile(onFileDelivered: ActivityResultCallback<File?>, preparedPicture: PreparedPicture?){
            val file = preparedPicture?.path?.let { File(it) }
            onFileDelivered.onActivityResult(file)
        }

        private fun registerInFragment(fragment: Fragment, callback: ActivityResultCallback<MediaOptions?>): ActivityResultLauncher<MediaOptions> {
            return fragment.registerForActivityResult(MediaOptionsContract(ActivityImagePicker::class.java), callback)
        }

        private fun registerInActivity(activity: FragmentActivity, callback: ActivityResultCallback<MediaOptions?>): ActivityResultLauncher<MediaOptions> {
            return activity.registerForActivityResult(MediaOptionsContract(ActivityImagePicker::class.java), callback)
        }

        /**
         * The prepare launcher is registered first so it exists by the time the picker result
         * arrives; like any registerForActivityResult call, this must run before the activity is
         * started.
         */
        fun registerFileLauncher(activity: FragmentActivity, callback: ActivityResultCallback<File?>): ActivityResultLauncher<MediaOptions> {
            val cropAndPrepareLauncher = ActivityPreparePicture.registerForActivity(activity){ picture ->
                deliverPreparedFile(callback, picture)
            }
            return registerInActivity(activity) { mediaOptions ->
                mediaOptions ?: return@registerInActivity
                cropAndPrepareLauncher.launch(mediaOptions)
            }
        }

        /**
         * Same chain as registerPictureLauncher but registered on a fragment; the caller's
         * callback receives the PreparedPicture directly.
         */
        fun registerPictureLauncherInFragment(fragment: Fragment, callback: ActivityResultCallback<PreparedPicture?>): ActivityResultLauncher<MediaOptions> {
            val cropAndPrepareLauncher = ActivityPreparePicture.registerForFragment(fragment, callback)
            return registerInFragment(fragment) { mediaOptions ->
                mediaOptions ?: return@registerInFragment
                cropAndPrepareLauncher.launch(mediaOptions)
            }
        }

        fun registerPictureLauncher(activity: FragmentActivity, callback: ActivityResultCallback<PreparedPicture?>): ActivityResultLauncher<MediaOptions> {
            val cropAndPrepareLauncher = ActivityPreparePicture.registerForActivity(activity, callback)
            return registerInActivity(activity) { mediaOptions ->
                mediaOptions ?: return@registerInActivity
                cropAndPrepareLauncher.launch(mediaOptions)
            }
        }
    }




}
