/*
 * Runs the start-up flow by watching three streams from SplashViewModel. Splash-state changes pick
 * the next step: launching the intro, age-group, language or profile screen, or moving on to the
 * main screen. Fetch-state changes toggle the progress bar and the retry message in SplashUI. Each
 * launcher's result is reported back to the view model (intro shown, age group picked, profile
 * finished), which then emits the next splash state.
 */
package com.norletor.mahak.view.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.model.SplashState
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.auth.ActivityAuthProfile
import com.norletor.mahak.view.intro.ActivityIntro
import com.norletor.mahak.view.lang.ActivitySelectLang
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.other.ActivityCrash
import common.AnimIds
import common.StringIds
import logging.Logger
import uikit.StyleIds
import app.viewmodel.SplashViewModel
import app.media.ThemedActivity
import app.data.AppPrefsObject as AppPrefs

class ActivitySplash : ThemedActivity() {

    companion object

    private lateinit var ui: SplashUI
    private lateinit var viewModel: SplashViewModel
    private var finishOnExit: Boolean = false

    private val ageGroupLauncher =
        ActivitySelectAgeGroup.launch(this, true, ::onAgeGroupSelected)
    /**
     * The intro result is reported whatever its result code, so backing out of the intro still
     * counts as displayed.
     */
    private val introLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.markIntroDisplayed() }
    /**
     * Only RESULT_OK from the profile screen ends the flow, through onLanguageResult; any other
     * result tells the view model nothing.
     */
    private val authProfileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onLanguageResult)

    private fun onAgeGroupSelected (ageGroup: String?) {
        // A null result means nothing was picked, so the view model is not told.
        if (ageGroup != null) viewModel.selectAgeGroup(ageGroup)
    }

    private fun onLanguageResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) viewModel.markEnded()
    }

    private fun navigateToMainDelayed() {
        ui.setProgressVisible(false)
        // Waits 1000 ms on the root view's queue before opening the main screen, so the banner
        // stays up for about a second after the flow ends.
        ui.createView().postDelayed({
            openMain()
        }, 1000)
    }


    private fun openMain() {
        startActivity(Intent(this, ActivityMain::class.java))
        finish()
        overrideExitTransition(0, AnimIds.exit)
    }

    private fun onChangedFetchState(state: FetchState) {

        Logger.info("on changed fetch state:${state::class.java}")

        when (state) {
            is FetchState.Idle -> {
                ui.showMessage(false)
                ui.setProgressVisible(false)
            }
            is FetchState.Loading -> {
                ui.showMessage(false)
                ui.setProgressVisible(true)
            }
            is FetchState.NoConnection -> {
                ui.setProgressVisible(false)
                ui.showMessage(true, getString(StringIds.noConnection))
            }
            is FetchState.Error -> {
                ui.setProgressVisible(false)
                // For example, Error(null) shows the unknownError string, while an error carrying
                // "timeout" shows "timeout" as is.
                val message = state.message ?: getString(StringIds.unknownError)
                ui.showMessage(true, message)
            }
            is FetchState.Success -> {
                // Success hides the message but leaves the progress bar as Loading set it.
                ui.showMessage(false)
            }
        }
    }

    private fun onChangedSplashState(state: SplashState) {

        Logger.info("on changed splash state:${state::class.java}")

        when(state) {
            is SplashState.Intro -> {
                // Once markIntroDisplayed has run, a repeated Intro state launches nothing.
                if (!state.isDisplayed) introLauncher.launch(Intent(this, ActivityIntro::class.java))
            }
            is SplashState.Login -> {
                viewModel.fetchLogin()
            }
            is SplashState.SelectingAgeGroup -> {
                // A stored age group skips the picker.
                if (state.ageGroup.isNullOrEmpty()) {
                    ageGroupLauncher.launch(null)
                }
            }
            is SplashState.SelectingLanguage -> {
                if (state.lang.isNullOrEmpty()) {
                    openLanguageSelect()
                }
            }
            is SplashState.CompleteProfile -> {
                authProfileLauncher.launch(Intent(this, ActivityAuthProfile::class.java))
            }
            is SplashState.End -> {
                navigateToMainDelayed()
            }
            else -> {}
        }
    }

    private fun handleAgeGroup(ageGroup: String) {
        showAgeGroup(ageGroup)
    }

    private fun showAgeGroup(ageGroup: String) {
        Logger.info("on load age group: $ageGroup")
        ui.setAgeGroup(ageGroup)
    }

    private fun openLanguageSelect() {
        ActivitySelectLang.start(this, true)
        overrideEnterTransition(0, AnimIds.exit)
    }

    override fun resolveThemeRes(ageGroupId: Int): Int = StyleIds.splashTheme

    override fun onCreate(savedInstanceState: Bundle?) {

        Logger.info("on create splash activity")

        // super.onCreate must run on this branch too, since Android throws if onCreate returns
        // without it. finishAffinity then finishes this activity and those below it with the same
        // affinity.
        if (intent.getBooleanExtra("extra.CRASH_ACTIVITY", false)) {
            super.onCreate(savedInstanceState)
            ActivityCrash.start(applicationContext)
            finishAffinity()
            return
        }

        super.onCreate(savedInstanceState)

        setFullscreen(true)

        viewModel = SplashViewModel.get(this)

        // ui must be assigned before the observers below, because every callback dereferences the
        // lateinit ui.
        ui = SplashUI(this, viewModel::retryFetch).bind() as SplashUI

        viewModel.observeSplashState(this, ::onChangedSplashState)
        // Any event reloads the banner from the default age group in AppPrefs, not from the
        // event's content.
        viewModel.observeEvents(this) { handleAgeGroup(AppPrefs.defaultAgeGroup.toString()) }
        viewModel.observeFetchState(this, ::onChangedFetchState)
    }

    override fun finishActivity() {
        if (finishOnExit) finishAfterTransition()
    }
}
