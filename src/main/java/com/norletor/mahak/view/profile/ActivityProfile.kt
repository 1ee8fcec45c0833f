/*
 * Shows the profile screen for the current account: it picks a theme from the age group, builds
 * the UI, and routes each ProfileViewModel stream to the matching UI setter. It closes itself when
 * no account is loaded.
 */
package com.norletor.mahak.view.profile

import android.os.Bundle
import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.AgeGroup
import ir.yadgirinovin.R
import app.viewmodel.ProfileViewModel

class ActivityProfile : ThemedActivity() {


    private lateinit var ui: ActivityProfileUI
    private lateinit var viewModel: ProfileViewModel

    // Closes the screen when no account is loaded
    private fun onLoadAccount(account: Account?) {
        // Only a null account ends the screen, and any other account is left to the other
        // observers.
        if (account == null) {
            finish()
            // No enter animation is used for the next screen, and this one fades out.
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }

    override fun resolveThemeRes(age: Int): Int {
        // Adult ages get the adult theme variant, and all others get the default
        // no-status-background theme.
        return if (AgeGroup.isAdult(age)) {
            R.style.AppTheme_Adault_NoStatusBg
        } else {
            R.style.AppTheme_NoStatusBg
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(AgeGroup.isChild(themeIndex))

        ui = ActivityProfileUI(this)
        // The UI is created before any observer is registered, because every callback calls into
        // the lateinit ui.
        setContentView(ui.createView())

        viewModel = ProfileViewModel.forActivity(this)
        viewModel.observeAccount(this, ::onLoadAccount)
        viewModel.observeUserData(this) { ui.setUserData(it) }
        viewModel.observeCount(this) { ui.setCount(it) }
        viewModel.observeReadProgress(this) { ui.setReadProgress(it) }
        viewModel.observeNotations(this) { ui.setNotations(it) }
        viewModel.observeRecentReadProgress(this) { ui.setRecentReadProgress(it) }
        viewModel.observeContents(this) { ui.setContents(it) }
    }

    override fun finishActivity() {
        finish()
    }

    companion object {
    }

}
