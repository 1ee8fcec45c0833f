/*
 * Collects a child's profile through pickers for age group, country, avatar image and city, and
 * pushes each choice into the UI. When the UI calls submitChild, the child is registered through
 * MemberViewModel, and the registration callback either closes the screen or clears loading and
 * shows a failure toast.
 */
package com.norletor.mahak.view.auth

import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import app.city.picker.showCityPicker
import app.data.ResourceIds
import app.listener.AddChildListener
import app.location.LocationInfo
import app.media.ThemedActivity
import app.resid.StyleIds
import app.ui.extensions.isNetworkConnected
import app.viewmodel.MemberViewModel
import com.norletor.mahak.model.Country
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.user.SheetPickCountry
import java.io.File

class ActivityAuthAddChild : ThemedActivity(), AddChildListener {

    companion object

    private lateinit var ui: ActivityAuthAddChildUI
    override fun resolveThemeRes(ageGroupId: Int): Int = StyleIds.addChildTheme
    private lateinit var viewModel: MemberViewModel


    /**
     * The picker is registered with only the activity and the callback, and its result string goes
     * straight to the UI as the age group; a null result is ignored.
     */
    private val ageGroupLauncher: ActivityResultLauncher<String?> =
        ActivitySelectAgeGroup.launch(this) { onAgeGroupSelected(it) }
    private fun onAgeGroupSelected(s: String?) {
        s?.let { ui.setAgeGroup(it) }
    }

    private val countryLauncher: ActivityResultLauncher<Unit> =
        SheetPickCountry.register(this) { onCountrySelected(it) }
    /**
     * A null country is ignored; otherwise both the name and the code are handed to the UI.
     */
    private fun onCountrySelected(it: Country?) {
        it?.let { ui.setCountry(it.name,it.code) }
    }


    private val avatarLauncher: ActivityResultLauncher<MediaOptions> =
        ActivityImagePicker.registerFileLauncher(this) { onAvatarPicked(it) }
    /**
     * A null file leaves the current avatar unchanged.
     */
    private fun onAvatarPicked(it: File?) {
        it?.let {
            ui.setAvatar(it)
        }
    }

    /**
     * Failure has to clear loading here, because submitChild turned it on and no other shown path
     * resets it.
     */
    private fun onAddChildResult(z:Boolean){
        timber.log.Timber.d("add child do success? $z")
        if (z){
            finish()
            overridePendingTransition(0,android.R.anim.fade_out)
        } else {
            ui.setLoading(false)
            Toast.makeText(this,ResourceIds.addChildFailed, Toast.LENGTH_LONG).show()
        }
    }

    override fun openAddChildOptions() {
        // The picked LocationInfo goes to showAddChildError, which stores it in the UI as the
        // city.
        showCityPicker { showAddChildError(it) }
    }

    private fun showAddChildError(it: LocationInfo) {
        ui.setCity(it)
    }

    override fun onPickCountry() = countryLauncher.launch(Unit)

    override fun onPickAgeGroup() = ageGroupLauncher.launch(null)

    override fun onPickAvatar() = avatarLauncher.launch(MediaOptions.AVATAR)

    override fun submitChild(avatarFile: File?, firstName: String, lastName: String?, gender:Int, ageGroup:String, birthDate: Long, country:String?, county:String?, state:String?, city:String?) {
        // When offline, only a toast is shown and loading is never turned on, so the form stays
        // usable.
        if (!isNetworkConnected()) {
            Toast.makeText(this,ResourceIds.noInternetConnection, Toast.LENGTH_LONG).show()
            return
        }
        ui.setLoading(true)
        // Loading stays on until the callback delivers its Boolean to onAddChildResult.
        viewModel.registerMember(avatarFile, firstName, lastName, gender,ageGroup,birthDate, country,county,state,city){ onAddChildResult(it) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        ui= ActivityAuthAddChildUI(this,this)
        setContentView(ui.createView())
        // submitChild dereferences the lateinit viewModel, so it works only once onCreate has
        // reached this point.
        viewModel = MemberViewModel.getInstance(this)
    }
}
