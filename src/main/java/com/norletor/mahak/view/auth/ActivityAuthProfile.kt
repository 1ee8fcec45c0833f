/*
 * Hosts the profile form and wires its callbacks to the pickers and to saving. The view model
 * feeds the user's data into the form. The form's callbacks launch the avatar, age group and
 * country pickers, and each picked result is written back into the form. onSubmit saves the
 * changes, with the avatar as an upload, and the activity closes only when the save succeeds.
 */
package com.norletor.mahak.view.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import app.viewmodel.ProfileViewModel
import callbacks.ProfileCallback
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.user.SheetPickCountry
import common.R
import theme.R as ThemeR

/**
 * Profile form shown after sign-in while the profile is incomplete. Ends with RESULT_OK once the
 * profile has been saved.
 */
class ActivityAuthProfile : ThemedActivity(), ProfileCallback {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityAuthProfile::class.java))
        }
    }

    private lateinit var ui: ActivityAuthProfileUI
    private lateinit var viewModel: ProfileViewModel

    /**
     * A cancelled pick yields null and keeps any avatar already chosen; the two launchers below
     * treat null the same way.
     */
    private val avatarLauncher = ActivityImagePicker.registerFileLauncher(this) { file ->
        file?.let { ui.avatarFile = it }
    }
    private val ageGroupLauncher = ActivitySelectAgeGroup.launch(this, true) { ageGroup ->
        ageGroup?.let { ui.setAgeGroup(it) }
    }
    private val countryLauncher = SheetPickCountry.register(this) { country ->
        country?.let { ui.setCountry(it.name, it.code) }
    }

    /**
     * Uses one theme whatever age group is passed in.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int = ThemeR.style.AppTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        ui = ActivityAuthProfileUI(this, this)
        setContentView(ui.createView())
        viewModel = ProfileViewModel.forActivity(this, false)
        // Each new value from the view model replaces the form's user data.
        viewModel.observeUserData(this) { ui.userData = it }
    }

    /**
     * onDone opens the avatar picker, onNext opens the age group picker and onSkip opens the
     * country sheet.
     */
    override fun onDone() = avatarLauncher.launch(MediaOptions.AVATAR)

    override fun onNext() = ageGroupLauncher.launch(null)

    override fun onSkip() = countryLauncher.launch(Unit)

    override fun onSubmit(original: UserData, userData: UserData) {
        ui.loading = true
        val files = mutableListOf<FilePart>()
        // The avatar is uploaded under the part name "avatar" only when one was picked; otherwise
        // no file goes with the save.
        ui.avatarFile?.let { files.add(FilePart("avatar", it, "image/jpg")) }
        viewModel.saveProfile(original, userData, files) { respond ->
            ui.loading = false
            // On failure the form is enabled again and the response's message, or a generic one,
            // is shown as a toast.
            if (respond.isSuccess) {
                setResult(Activity.RESULT_OK)
                finishAfterTransition()
            } else {
                Toast.makeText(this, respond.message ?: getString(R.string.smth_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
