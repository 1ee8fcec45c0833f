/*
 * Username-and-password screen for logging in or registering, returning true to its caller only
 * when it finishes with RESULT_OK. Form actions arrive through the AuthFormListener methods, which
 * hand the work to AuthViewModel. The view model's state stream then drives handleAuthState, which
 * toggles the loading state, shows errors, opens the session-termination screen or finishes.
 * Registration for user id "0" may first detour through age-group selection, whose result calls
 * registerUser again. onCreate must build ui before it starts observing state, since every state
 * handler touches ui.
 */
package com.norletor.mahak.view.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.AuthState
import com.norletor.mahak.core.ui.auth.ActivityTerminateSession
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import app.helpers.BaseIntentContract
import forms.AuthFormListener
import logging.Logger
import resources.Styles
import app.data.AppPrefsObject as AppPrefs
import shared.Strings
import app.viewmodel.AuthViewModel

class ActivityAuthUsername : ThemedActivity(), AuthFormListener {

  companion object {
    /**
     * Registration must happen before the calling activity is started, as with any
     * registerForActivityResult call.
     */
    fun createLauncher(activity: FragmentActivity, onResult: ActivityResultCallback<Boolean>): ActivityResultLauncher<Void?> {
      return activity.registerForActivityResult(AuthUsernameContract(activity), onResult)
    }

    private class AuthUsernameContract(private val activity: FragmentActivity) : BaseIntentContract<Void?, Boolean>() {
      override fun buildIntent(context: Context): Intent {
        // With CLEAR_TOP, an existing instance in the task is brought forward and the activities
        // above it are cleared. The Intent is built from the captured activity, not from the
        // context argument.
        return Intent(activity, ActivityAuthUsername::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }

      override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Any other code, including RESULT_CANCELED from pressing back, maps to false.
        return resultCode == Activity.RESULT_OK
      }
    }

  }

  /**
   * A property initializer, so it is registered before onCreate. A null age group means the user
   * backed out, and the form is left as it was. Otherwise the group becomes userId and
   * registration is retried with the current form values.
   */
  private val ageGroupLauncher = ActivitySelectAgeGroup.launch(this, true) { ageGroup ->
    if(ageGroup != null) {
      viewModel.userId = ageGroup
      registerUser(ui.getUsername(), ui.getPassword())
    }
  }

  /**
   * Only RESULT_OK from the termination screen finishes this one. Any other result resets the view
   * model state.
   */
  private val terminateSessionLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { res ->
    handleLoginResult(res)
  }

  override fun resolveThemeRes(ageGroupId: Int): Int = Styles.authTheme

  private fun handleAuthState(state: AuthState) {
    when(state) {
      is AuthState.Idle -> ui.setLoading(false)
      is AuthState.RequestAuthenticate -> ui.setLoading(true)
      is AuthState.Failed -> {
        ui.setLoading(false)
        // A Failed state with a null error only clears the loading state.
        state.error?.let { error ->
          showError(error)
        }
      }
      is AuthState.Success -> {
        ui.setLoading(false)
        // The result is set before finishing, so the launcher's parseResult sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        finishWithResult()
      }
      is AuthState.NeedToTerminateSession -> {
        // Loading stays on while the termination screen is open.
        ui.setLoading(true)
        terminateSessionLauncher.launch(
          ActivityTerminateSession.createIntent(
            this,
            state.sessions,
            state.username,
            state.token
          )
        )
      }
    }
  }

  private fun finishWithResult() {
    // When the view model reports a logged-in user, the profile screen is started before this one
    // closes.
    if(viewModel.isLoggedIn()) {
      ActivityAuthProfile.start(this)
    }
    finishAfterTransition()
    // No enter animation, and this screen fades out.
    overridePendingTransition(0, android.R.anim.fade_out)
  }

  private lateinit var ui: ActivityAuthUsernameUI

  private lateinit var viewModel: AuthViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    hideStatusBarBackground(true)
    Logger.log("on create")
    ui = ActivityAuthUsernameUI(this, this)
    setContentView(ui.createView())
    Logger.log("on initialized ui")
    viewModel = AuthViewModel.get(this)
    // Observation starts after ui exists, because handleAuthState uses ui at once.
    viewModel.observeState(this) { state-> handleAuthState(state) }
  }

  override fun loginUser(username: String, pass: String) {
    viewModel.login(username, pass)
  }

  override fun registerUser(username: String, pass: String) {
    // user id "0" has no age group yet: let the user pick one, or fall back to the default
    if(viewModel.userId == "0") {
      if(AppPrefs.isDetectAgeGroup()) {
        // Registration waits for ageGroupLauncher's callback. The return stops register from
        // running with id "0".
        ageGroupLauncher.launch(null)
        return
      }
      // With detection off, the stored default group is used as a string id.
      viewModel.userId = AppPrefs.getDefaultAgeGroup().toString()
    }

    viewModel.register(username, pass)
  }

  private fun handleLoginResult(it: ActivityResult) {
    if(it.resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK)
      finishWithResult()
    } else {
      viewModel.resetState()
    }
  }

  override fun finishActivity() {
    // Closing is ignored while a request is loading.
    if(!ui.isLoading())
      super.finishActivity()
  }

  private fun showError(message: String) {
    // An empty message shows no dialog.
    message.takeIf { it.isNotEmpty() }?.let { msg ->
      buildErrorDialog(msg)
    }
  }

  private fun buildErrorDialog(msg: String) = alert {
    this.setTitleRes(
      if(ui.isRegisterMode()) {
        Strings.registerErrorTitle
      } else {
        Strings.loginErrorTitle
      }
    )
    this.setMessage(msg)
    this.setCancelable(true)
    this.setNeutralCallback {
      onErrorDismissed()
    }
  }

  private fun onErrorDismissed() {

  }


}
