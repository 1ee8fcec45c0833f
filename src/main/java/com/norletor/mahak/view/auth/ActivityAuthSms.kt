/*
 * Runs the code sign-in screen. The UI reports the user's actions through the presenter methods,
 * which call the view model, and the view model's auth state and messages update the UI. A
 * verified code, or a successful result from the terminate-session screen, signs in and closes
 * with RESULT_OK. When the state asks for a session to be ended, that screen opens first. Callers
 * get a launcher from launch and receive true only for RESULT_OK.
 */
package com.norletor.mahak.view.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import app.viewmodel.SmsVerifyViewModel
import com.norletor.mahak.core.data.model.AuthSmsState
import com.norletor.mahak.core.ui.auth.ActivityTerminateSession
import presenter.AuthSmsPresenter
import resources.Styles

/**
 * Sign-in by a code sent to the user's mobile number. Reports RESULT_OK to its caller once the code
 * is verified.
 */
class ActivityAuthSms : ThemedActivity(), AuthSmsPresenter {

    companion object {
        /**
         * Like any registerForActivityResult call, this must run before the activity is started.
         * CLEAR_TOP finishes any activities above an instance already in the task.
         */
        fun launch(activity: FragmentActivity, onResult: ActivityResultCallback<Boolean>): ActivityResultLauncher<Void?> =
            activity.registerForActivityResult(object : ActivityResultContract<Void?, Boolean>() {
                override fun createIntent(context: Context, input: Void?): Intent =
                    Intent(context, ActivityAuthSms::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                // Back, or any result code other than RESULT_OK, with or without data, gives
                // false.
                override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
            }, onResult)
    }

    private lateinit var ui: ActivityAuthSmsUI
    private lateinit var viewModel: SmsVerifyViewModel

    private val terminateSessionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onTerminateSessionResult(it) }

    /**
     * Uses the auth theme whatever level is passed.
     */
    override fun resolveThemeRes(level: Int): Int = Styles.authTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        ui = ActivityAuthSmsUI(this)
        setContentView(ui.createView())
        ui.setPresenter(this)
        viewModel = SmsVerifyViewModel.getInstance(this)
        viewModel.observeMessage(this) { ui.setRemainingTime(it) }
        viewModel.observeAuthState(this) { onStateChanged(it) }
    }

    private fun onStateChanged(state: AuthSmsState) {
        // The UI shows every state first; only SuccessVerify and NeedToTerminateSession lead to
        // another screen.
        ui.setState(state)
        when (state) {
            is AuthSmsState.SuccessVerify -> finishSignedIn()
            is AuthSmsState.NeedToTerminateSession -> terminateSessionLauncher.launch(
                ActivityTerminateSession.createIntent(this, state.sessions, state.username, state.token)
            )
            else -> {}
        }
    }

    private fun onTerminateSessionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) finishSignedIn()
        else viewModel.resetAuthState()
    }

    /** A user whose profile is not filled in yet goes on to the profile form. */
    private fun finishSignedIn() {
        // The result is set before finishing so that the caller's launcher reads true. The profile
        // form is started as its own activity before this one closes.
        setResult(Activity.RESULT_OK)
        if (viewModel.isUserRegistered()) ActivityAuthProfile.start(this)
        finishAfterTransition()
        // No enter animation; this screen fades out.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    /**
     * The current theme index is sent along with the number.
     */
    override fun requestSms(mobileNumber: String) = viewModel.sendCode(mobileNumber, getThemeIndex())

    override fun verifyPin(pinCode: String) = viewModel.verifyCode(pinCode)

    // SmsVerifyViewModel.cancelCodeRequest sends the code again; resendCode cancels the request.
    override fun resendSms() = viewModel.cancelCodeRequest()

    override fun editPhoneNumber() = viewModel.resendCode()

    override fun finishActivity() {
        // Leaving is ignored while a request is in progress.
        if (!ui.isLoading()) super.finishActivity()
    }
}
