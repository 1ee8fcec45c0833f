/*
 * Runs the sign-in screen, which offers SMS verification for a mobile number, Google sign-in and a
 * username screen. The UI object reports user actions through the AuthListener methods, and these
 * forward to MobileAuthViewModel. The streams that onCreate subscribes to send each emitted state
 * back as UI updates, launches of other screens or finishing. An age group must be set before SMS
 * or Google sign-in starts; when none is set, the picker screen runs first and its result resumes
 * the interrupted flow. Session conflicts from either flow open the terminate-session screen,
 * whose result finishes this screen or resets it.
 */
package com.norletor.mahak.view.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.data.AppPrefsObject as AppPrefs
import app.media.ThemedActivity
import app.resid.StyleIds
import app.strings.StringIds
import app.ui.base.ActivityUiExtensions
import app.viewmodel.MobileAuthViewModel
import com.norletor.mahak.core.data.model.AuthSmsState
import com.norletor.mahak.core.data.model.AuthState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.auth.ActivityTerminateSession
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.IpLocation
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import extensions.hideKeyboard

class ActivityAuth : ThemedActivity(), ActivityAuthUI.AuthListener {

    companion object Launcher {

        /**
         * A caller passing forceLogin true gets a screen that finishActivity refuses to close;
         * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen
         * in the task.
         */
        fun start(context: Context, forceLogin: Boolean = false) {
            val intent = Intent(context, ActivityAuth::class.java)
            // The extra key must match the one read in onCreate.
            intent.putExtra("ir.yadgirinovinextra.LOGIN_FORCE", forceLogin)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

    }

    /**
     * Stays true only until onCreate replaces it with the intent extra, which defaults to false
     * when absent.
     */
    private var forceLogin = true
    private lateinit var ui: ActivityAuthUI
    private lateinit var viewModel: MobileAuthViewModel


    override fun resolveThemeRes(ageGroupId: Int)=StyleIds.authTheme


    private fun onTimeChanged(time:String)=showTime(time)
    private fun handleSmsStateChanged(state:AuthSmsState)=updateSmsState(state)
    private fun handleFetchStateChanged(state:FetchState)=updateLoading(state)


    /**
     * Only successful responses change the UI, and failures leave the pin step untouched; a null
     * payload counts as isIran true, so the pin step is activated.
     */
    private fun handleIpLocation(respond: Respond<*>){
        if (respond.isSuccess){
            val ipLocation= respond.data as IpLocation?
            (ipLocation?.isIran ?: true).let {
               ui.setPinStepActive(it)
            }
        }
    }

    private fun finishWithTransition(){
        finishAfterTransition()
        overridePendingTransition(0,android.R.anim.fade_out)
    }

    /**
     * Every result launcher is created as a property initializer because the activity result API
     * requires registration before the activity reaches STARTED; registering later, such as in a
     * click handler, throws.
     */
    private val smsLauncher= ActivityAuthSms.launch(this) { handleSmsResult(it) }

    private val usernameLauncher= ActivityAuthUsername.createLauncher(this) { handleUsernameResult(it) }


    /**
     * The same age group picker as ageGroupLauncher, registered separately so that its result
     * resumes the SMS request instead of Google sign-in.
     */
    private val mobileNumberLauncher: ActivityResultLauncher<String?> =
        ActivitySelectAgeGroup.launch(this, true) { onMobileNumberResult(it) }

    private val launcher: ActivityResultLauncher<Intent> =  registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        object  : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                this@ActivityAuth.onGoogleSignInResult(
                    result
                )
            }
        })

    /**
     * The picked value is stored as the theme index before re-entering requestSms, so the second
     * pass skips the picker and sends the number currently typed in the UI; toInt throws if the
     * string is not numeric.
     */
    private fun onMobileNumberResult(s: String?) {
        if (s != null) {
            setThemeIndex(s.toInt())
            requestSms(ui.getMobileNumber())
        }
    }


    private fun createSignInOptions(): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(StringIds.googleClientId))
            .requestEmail()
            .requestProfile()
            .build()


    /**
     * Lazy because the options read a string resource and the client needs a ready Context, which
     * does not exist while property initializers run during construction; the first use is in
     * close().
     */
    private val signInOptions: GoogleSignInOptions by lazy { createSignInOptions() }
    private fun createSignInClient() = GoogleSignIn.getClient(this, signInOptions)
    private val signInClient: GoogleSignInClient by lazy { createSignInClient() }


    // Submits the Google account's display name with the current age group
    private fun handleSignInTask(task: Task<GoogleSignInAccount?>) {
        try {
            timber.log.Timber.d("handling google sign in result")
            // getResult throws ApiException when sign-in failed; the catch only logs it, so the
            // screen stays as it is and no auth request is made.
            val account = task.getResult(ApiException::class.java)
            timber.log.Timber.d("google account display name: ${account?.displayName}")
            // A null account or a null display name skips the auth call silently.
            account?.displayName?.let { viewModel.startAuthWithToken(it, getThemeIndex()) }

        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }

    private fun onGoogleSignInResult(it: ActivityResult) {
        handleSignInTask(GoogleSignIn.getSignedInAccountFromIntent(it.data))
    }




    private val terminateSessionLauncher: ActivityResultLauncher<Intent> =  registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        { onTerminateSessionResult(it) })

    /**
     * Any result other than RESULT_OK resets the view model state instead of finishing.
     */
    private fun onTerminateSessionResult(it:ActivityResult) {
        if (it.resultCode== RESULT_OK){
            setResult(RESULT_OK)
            finishWithTransition()
        }else viewModel.resetState()
    }


    /**
     * Unlike the SMS-verify and terminate-session paths, these finish without setting RESULT_OK; a
     * false result keeps the screen open.
     */
    private fun handleSmsResult(z: Boolean) {
        if (z) ActivityCompat.finishAfterTransition(this)
    }

    private fun handleUsernameResult(z: Boolean) {
        if (z) ActivityCompat.finishAfterTransition(this)
    }

    /**
     * The terminate-session branch leaves the loading indicator as it was, Success finishes
     * without setting a result, and every other state clears loading.
     */
    private fun handleAuthState(state: AuthState){
        when(state){
            is AuthState.RequestAuthenticate-> ui.setLoading(true)
            is AuthState.NeedToTerminateSession -> terminateSessionLauncher.launch(
                ActivityTerminateSession.SessionIntentFactory.createIntent(this,
                    state.sessions, state.username, state.token)
            )
            is AuthState.Success-> finishWithTransition()
            else -> ui.setLoading(false)
        }
    }


    private fun updateLoading(it: FetchState) {
        // LOADING marks the mobile step active, and every other status marks it inactive.
        when (it.status) {
            FetchState.Status.LOADING -> ui.setMobileStepActive(true)
            else -> ui.setMobileStepActive(false)
        }
    }


    private fun updateSmsState(state: AuthSmsState){
        // The UI receives every state first, so it renders the state before the finish or launch
        // below happens.
        ui.setSmsState(state)
        when(state){
            is AuthSmsState.SuccessVerify->{
                setResult(RESULT_OK)
                finishWithTransition()
            }
            is AuthSmsState.NeedToTerminateSession -> terminateSessionLauncher.launch(
                ActivityTerminateSession.SessionIntentFactory.createIntent(this,
                    state.sessions, state.username, state.token )
            )
            else->{}
        }
    }

    private fun showTime(time:String) = ui.setTimeLabel(time)

    /**
     * Being offline hides the form, and coming back online shows it again.
     */
    private fun updateOnlineState(isOnline: Boolean) = ui.setFormHidden(!isOnline)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        // ui must be attached before the observers below are registered, because each handler
        // calls into the lateinit ui and would throw while it is unset.
        ui = ActivityUiExtensions.attachUi(this, ActivityAuthUI(this))
        ui.setListener(this)
        // A missing extra or a null intent gives false, so only callers that pass true block
        // closing.
        forceLogin=intent?.getBooleanExtra("ir.yadgirinovinextra.LOGIN_FORCE",false)?:false

        viewModel = MobileAuthViewModel.Factory.get(this)
        // Responses on the verify-result stream are handled as IP location results that decide
        // whether the pin step is active.
        viewModel.observeVerifyResult(this) { onIpLocationResponse(it) }
        viewModel.observeNetworkState(this) { onOnlineStateChanged(it) }
        viewModel.observeAuthState(this) { onAuthStateChanged(it) }
        viewModel.observeDetectedCode(this) { onTimeChanged(it) }
        viewModel.observeSmsAuthState(this) { handleSmsStateChanged(it) }
        viewModel.observeFetchState(this) { handleFetchStateChanged(it) }
    }

    private fun onAuthStateChanged(it: AuthState) = handleAuthState(it)

    private fun onOnlineStateChanged(z: Boolean) = updateOnlineState(z)

    private fun onIpLocationResponse(it: Respond<*>) = handleIpLocation(it)

    override fun verifyCode(verificationCode: String) = viewModel.submitVerifyCode(verificationCode)

    override fun resendCode() = viewModel.resendSmsCode()

    /**
     * A true result from the username screen finishes this screen through handleUsernameResult.
     */
    override fun openAlternateLogin() = usernameLauncher.launch(null)

    override fun editPhoneNumber() = viewModel.stopAuthRequest()


    // Starts Google sign-in, asking for the age group first when none is set
    override fun close() {
        // Trace with isDetectAgeGroup on and index 0: the picker opens, then onAgeGroupResult
        // stores the choice and calls close again, which now takes the outer else branch and
        // launches sign-in. With detection off, the default is stored and sign-in starts at once.
        if (getThemeIndex() == 0) {
            if (AppPrefs.isDetectAgeGroup) ageGroupLauncher.launch(null)
            else {
                setThemeIndex(AppPrefs.defaultAgeGroup)
                signInClient.signInIntent.let { launcher.launch(it) }
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        } else {
            signInClient.signInIntent.let { launcher.launch(it) }
        }
    }



    private val ageGroupLauncher: ActivityResultLauncher<String?> =
        ActivitySelectAgeGroup.launch(this, true) { onAgeGroupResult(it) }
    /**
     * A null result ends the flow without starting sign-in.
     */
    private fun onAgeGroupResult(s: String?) {
        if (s != null) {
            setThemeIndex(s.toInt())
            close()
        }
    }


    // Asks for the age group first when none is set
    override fun requestSms(mobileNumber: String) {
        // Example: with index 0, detection off and a defaultAgeGroup of 2, the index becomes 2 and
        // sendSmsCode receives 2. With detection on, mobileNumber is not carried along;
        // onMobileNumberResult rereads it from the UI.
        if (getThemeIndex() == 0) {
            if (AppPrefs.isDetectAgeGroup) mobileNumberLauncher.launch(null)
            else {
                setThemeIndex(AppPrefs.defaultAgeGroup)
                viewModel.sendSmsCode(this, mobileNumber, getThemeIndex())
            }
        } else viewModel.sendSmsCode(this, mobileNumber, getThemeIndex())
    }

    /**
     * Closing is ignored when forceLogin is set or while the UI reports loading; otherwise the
     * keyboard is hidden before the superclass handles the close.
     */
    override fun finishActivity() {
        if (!forceLogin)
            if (!ui.isLoading()) {
                hideKeyboard()
                super.finishActivity()
            }
    }


}
