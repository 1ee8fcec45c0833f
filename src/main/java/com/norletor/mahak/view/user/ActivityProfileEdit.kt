/*
 * Hosts the profile editor: it builds ActivityProfileEditUI, feeds it the account and user data
 * observed from ProfileViewModel, and answers the UI's UserFieldListener callbacks by opening
 * pickers, the QR scanner, image pick and crop screens, or dialogs, then writes each result back
 * into the edited field or the UI. Saving goes through uploadProfile, which locks the UI, sends
 * the changed data plus any new avatar file, and finishes the screen on success. Launchers for
 * field edits are registered on demand under fixed keys and unregistered before being registered
 * again. The avatar, age-group and country launchers are registered once, when the activity is
 * constructed. Callers open the screen through the Launcher companion, optionally in completing
 * mode.
 */
package com.norletor.mahak.view.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import area.showAreaPicker
import app.media.ThemedActivity
import base.doWithAdultCheck
import app.location.LocationInfo
import app.city.picker.showCityPicker
import com.norletor.mahak.BuildConfig
import app.qr.QRResult
import app.qr.QRScanContract
import com.norletor.mahak.module.qrcodescanner.ui.ActivityQRScanner
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.model.Country
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.PreparedPicture
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.painting.ActivityPreparePicture
import app.data.NetworkMonitor
import common.R
import extensions.colorOf
import java.io.File
import app.country.UserFieldListener
import logging.Logger
import app.helpers.MediaOptionsContract
import profile.isProfileIncomplete
import theme.R as ThemeR
import app.viewmodel.ProfileViewModel

class ActivityProfileEdit : ThemedActivity(), UserFieldListener {
    private lateinit var ui: ActivityProfileEditUI
    private lateinit var viewModel: ProfileViewModel
    /**
     * Null until the first image field click; it is registered in onImageFieldClicked and released
     * once the crop step starts.
     */
    private var pickImageLauncher: ActivityResultLauncher<MediaOptions>? = null
    private var cropLauncher: ActivityResultLauncher<MediaOptions>? = null
    /**
     * Registered again for each scan so that its callback writes into the field that started the
     * scan.
     */
    private var barcodeLauncher: ActivityResultLauncher<scanoptions.BarcodeOptions?>? = null
    /**
     * Registered while the activity is being constructed, before it starts; the picked file
     * becomes the pending avatar upload.
     */
    private val avatarLauncher =
        ActivityImagePicker.registerFileLauncher(this@ActivityProfileEdit) { file -> applyAvatar(file) }
    private val ageGroupLauncher = ActivitySelectAgeGroup.launch(this) { id ->
        id?.let { ui.onAgeGroupChanged(it) }
    }
    private val countryLauncher = SheetPickCountry.register(this) { country -> applyCountry(country) }
    override fun resolveThemeRes(ageGroupId: Int): Int = ThemeR.style.AppTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)

        // In completing mode the screen stays open after a save until the profile is no longer
        // incomplete (see uploadProfile).
        val isCompleting = intent.getBooleanExtra(EXTRA_IS_COMPLETING, false)
        ui = ActivityProfileEditUI(this, isCompleting, this)
        setContentView(ui.createView())

        viewModel = ProfileViewModel.forActivity(this, false)
        viewModel.observeAccount(this) { showAccount(it) }
        viewModel.observeUserData(this) { showUserData(it) }
    }

    override fun finishActivity() {
        // Finishing is blocked whenever ui.isEditable is false.
        if (ui.isEditable) super.finishActivity()
    }

    private fun showAccount(account: Account?) {
        // A null account ends the screen with a fade-out; the UI still receives the null
        // afterwards.
        if (account == null) {
            finish()
            overridePendingTransition(0, android.R.anim.fade_out)
        }
        ui.setAccount(account)
    }

    private fun showUserData(userData: UserData?) {
        Logger.log("on load userdata")
        ui.userData = userData
    }

    /**
     * onComplete opens the avatar picker with a square 1:1 crop ratio.
     */
    override fun onComplete() {
        avatarLauncher.launch(MediaOptions(aspectRatioX = 1, aspectRatioY = 1))
    }

    private fun applyAvatar(file: File?) {
        file?.let { ui.avatarFile = it }
    }

    override fun onFieldEdited(field: UserData.Field) {
        // The chosen area's title is shown to the user and its id is stored as the field's value.
        showAreaPicker {
            field.userValueTitle = it.title
            field.userValue = it.id
        }
    }


    override fun onFieldCleared(field: UserData.Field) {
        // The old launcher is released first, because a keyed registration without a lifecycle
        // owner stays bound until it is unregistered manually.
        barcodeLauncher?.unregister()
        barcodeLauncher =
            activityResultRegistry.register(
                "PROFILE_BARCODE",
                QRScanContract(ActivityQRScanner::class.java)
            ) { result ->
                (result as? QRResult.Success)?.let { field.userValue = it.content.rawValue }
            }
        barcodeLauncher?.launch(null)
    }

    override fun onImageFieldClicked(field: UserData.Field) {
        pickImageLauncher?.unregister()
        // The field's config supplies the picker options; without a config a square 1:1 crop is
        // used.
        val options = field.config?.toMediaOptions() ?: MediaOptions(aspectRatioX = 1, aspectRatioY = 1)

        pickImageLauncher = activityResultRegistry.register(
            "PROFILE_IMAGE_PICK",
            MediaOptionsContract(ActivityImagePicker::class.java)
        ) { pickedUri ->
            launchCrop(field, pickedUri);
        }
        pickImageLauncher?.launch(options)
    }

    // The picked image is cropped before it is set on the field
    private fun launchCrop(field: UserData.Field, pickedUri: MediaOptions?) {
        cropLauncher?.unregister()
        // A cancelled pick (null) skips cropping, but the pick launcher is still released below.
        if (pickedUri != null) {
            cropLauncher = activityResultRegistry.register(
                "PROFILE_IMAGE_CROP",
                ActivityPreparePicture.PreparePictureContract()
            ) { cropResult ->
                applyCroppedPicture(field, cropResult)
            }
            cropLauncher?.launch(pickedUri)
        }
        pickImageLauncher?.unregister()
    }

    private fun applyCroppedPicture(field: UserData.Field, cropResult: PreparedPicture?) {
        cropResult?.path?.let {
            // The cropped file is stored as a file part under the field's key with an image/jpg
            // type, and the crop launcher is released whether or not a result came back.
            field.userValue = FilePart(field.key, File(it), "image/jpg")
        }
        cropLauncher?.unregister()
    }


    override fun onUserChanged(originUserData: UserData, userData: UserData) {
        // This flavor saves without the adult check
        when (BuildConfig.FLAVOR) {
            NetworkMonitor.AppFlavor.JADOOYE_ZABAN.flavorName -> uploadProfile(originUserData, userData)
            else -> doWithAdultCheck {
                uploadProfile(originUserData, userData)
            }
        }
    }

    override fun onLoading() {
        // onLoading opens the country sheet; applyCountry passes the chosen country's name and
        // code to the UI.
        countryLauncher.launch(Unit)
    }

    override fun onError() {
        // onError opens the age-group picker; a returned id updates the UI, and null is ignored.
        ageGroupLauncher.launch(null)
    }

    override fun onFieldValidated(field: UserData.Field) {
        showCityPicker {
            applyCity(field, it)
        }
    }

    private fun applyCity(field: UserData.Field, info: LocationInfo) {
        Logger.log("on city selected:$info")
        // The city name is shown as the title and the location id is stored as the value.
        field.userValueTitle = info.city
        field.userValue = info.id
    }

    private fun applyCountry(country: Country?) {
        country?.let {
            ui.onCountryChanged(it.name, it.code)
        }
    }


    private fun uploadProfile(originUserData: UserData, userData: UserData) {
        // The UI stays read-only until the save callback fires, whether the save succeeds or
        // fails.
        ui.setReadOnly(true)
        val files = mutableListOf<FilePart>()
        (ui.avatarFile)?.let { files.add(FilePart("avatar", it, "image/jpg")) }
        viewModel.saveProfile(originUserData, userData, files) { respond ->
            ui.setReadOnly(false)
            if (respond.isSuccess) {
                // Clearing the avatar after success keeps a later save from uploading it again.
                ui.avatarFile = null
                ui.userData = respond.data as UserData
                // In completing mode, an incomplete saved profile keeps the screen open; RESULT_OK
                // is set and the screen finished only once the profile is complete.
                if (ui.completingState) {
                    if (!(respond.data!! as UserData).isProfileIncomplete()) {
                        setResult(Activity.RESULT_OK)
                        finishAfterTransition()
                    }
                } else {
                    finishAfterTransition()
                }
            } else {
                // On failure the server's message is shown, falling back to a generic string when
                // there is none.
                Toast.makeText(
                    this,
                    respond.message ?: getString(R.string.smth_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onRefresh() {
        // onRefresh asks for confirmation before dropping unsaved edits.
        alert { discardDialog() }
    }

    private fun AlertDialog.AlertDialogBuilder.discardDialog() {
        setTitleRes(R.string.confirmation)
        setMessageRes(R.string.discard_changes)

        setPositiveButtonRes(
            R.string.yes_discard_it,
            this@ActivityProfileEdit.colorOf(ThemeR.color.dialogPositive)
        ) {
            // Changes are discarded only from the positive button.
            viewModel.discardChanges()
        }

        setNegativeTextRes(R.string.no)
    }

    override fun onSaved() {
        sheetDialog {
            // The code sheet shows a loading state while the code is redeemed; success dismisses
            // it, and failure keeps it open with the message, or "error" if there is none.
            bindUi(SheetPickPresenterCodeUI(this@ActivityProfileEdit, ::dismiss) { ui, code ->
                ui.isLoading = true
                viewModel.redeemCode(this@ActivityProfileEdit, code) { respond ->
                    ui.isLoading = false
                    if (respond.isSuccess)
                        dismiss()
                    else ui.error = respond.message ?: "error"
                }
            })
            // Because the sheet cannot be cancelled, it closes only through dismiss, either from
            // the UI's callback or after a successful redeem.
            cancelable = false
        }

    }

    companion object Launcher {
        private const val EXTRA_IS_COMPLETING = "extra_IS_COMPLETING"
        /**
         * The result is true only when the editor ended with RESULT_OK, which uploadProfile sets
         * only in completing mode.
         */
        fun register(
            registry: ActivityResultRegistry,
            onActivityResult: (Boolean) -> Unit
        ): ActivityResultLauncher<Boolean> =
            registry.register("PROFILE_EDIT", ProfileEditContract(), onActivityResult)

        /**
         * This path uses startActivity, so no result reaches the caller; register is the path that
         * reports one.
         */
        fun launch(context: Context, completing: Boolean = false) {
            context.startActivity(
                Intent(context, ActivityProfileEdit::class.java).putExtra(
                    EXTRA_IS_COMPLETING,
                    completing
                )
            )
        }
    }

    private class ProfileEditContract : ActivityResultContract<Boolean, Boolean>() {
        override fun createIntent(context: Context, completing: Boolean): Intent =
            Intent(context, ActivityProfileEdit::class.java).putExtra(
                EXTRA_IS_COMPLETING,
                completing
            )

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            resultCode == Activity.RESULT_OK
    }
}
