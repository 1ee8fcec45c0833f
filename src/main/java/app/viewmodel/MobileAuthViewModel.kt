/*
 * Runs mobile sign-in, either from an ID token through AuthCommand or from an SMS code through
 * SmsAuthenticator, keeping only one request in authRequest at a time. On construction it starts
 * the SMS Retriever, registers a receiver whose codes go straight into verification, starts
 * collecting connectivity changes and runs a location fetch. A lost connection leaves fetchState
 * at NO_CONNECTION, and a later connected event repeats the fetch. Results reach the UI only
 * through the observe methods, and onCleared undoes what init set up.
 */
package app.viewmodel

import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.database.migrations.DataRepository
import app.data.NetworkMonitor as DataNetworkMonitor
import app.logging.Logger
import app.receiver.SmsBroadcastReceiver
import app.sync.AuthCommand
import app.sync.LocationFetcher
import app.sync.SessionCommand
import app.sync.SmsAuthenticator
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.App
import com.norletor.mahak.core.data.model.AuthSmsState
import com.norletor.mahak.core.data.model.AuthState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.FetchState
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.tasks.asDeferred

class MobileAuthViewModel : ViewModel() {

    companion object Factory {
        fun get(activity: FragmentActivity): MobileAuthViewModel {
            return activity.getViewModel(MobileAuthViewModel::class, ProducerFactory { MobileAuthViewModel() })
        }
    }

    // ─── Dependencies ───────────────────────────────────────────────

    private val app = DataNetworkMonitor.application() as App
    private val authRepository = DataRepository.observeAccounts()
    private val smsClient = SmsRetriever.getClient(app)
    /**
     * Its connectionState flow is collected in init, and register and unregister are paired
     * between init and onCleared.
     */
    private val smsConsentManager = NetworkMonitor()

    /**
     * Replaced by startAuthWithToken or sendSmsCode after the previous request is cancelled;
     * verify and resend act only when it holds an SmsAuthenticator.
     */
    private var authRequest: SessionCommand? = null

    // ─── State holders ───────────────────────────────────────────────

    private val authState = MutableLiveData<AuthState>(AuthState.Idle())
    private val smsAuthState = MutableLiveData<AuthSmsState>(AuthSmsState.Idle())
    /**
     * Filled only by the timeoutListener in sendSmsCode; codes found by the broadcast receiver go
     * to onDetectCode instead.
     */
    private val detectedCode = MutableLiveData<String>()
    /**
     * Receives the result of the location fetch in fetchData.
     */
    private val verifyResult = MutableLiveData<Respond<*>>()
    private val fetchState = MutableLiveData<FetchState>()
    /**
     * Seeded with connectivity at construction, then updated by handleNetworkChange.
     */
    private val networkConnected = MutableLiveData(app.isNetworkConnected())

    // ─── SMS retriever helpers ───────────────────────────────────────

    private var smsConsentTask: Task<Void>? = null
    /**
     * Null whenever no receiver is held, which lets stopSmsReceiver return early.
     */
    private var smsReceiver: SmsBroadcastReceiver? = null

    // ─── Observers ──────────────────────────────────────────────────

    private inner class ConnectivityCollector : FlowCollector<Boolean> {
        override suspend fun emit(connected: Boolean) {
            // Switches to the main context because handleNetworkChange sets LiveData values and
            // reads fetchState.value.
            withMainContext { handleNetworkChange(connected) }
        }
    }

    fun observeAuthState(owner: LifecycleOwner, observer: (AuthState) -> Unit) {
        authState.observe(owner, Observer(observer))
    }

    fun observeSmsAuthState(owner: LifecycleOwner, observer: (AuthSmsState) -> Unit) {
        smsAuthState.observe(owner, Observer(observer))
    }

    fun observeDetectedCode(owner: LifecycleOwner, observer: (String) -> Unit) {
        detectedCode.observe(owner, Observer(observer))
    }

    fun observeVerifyResult(owner: LifecycleOwner, observer: (Respond<*>) -> Unit) {
        verifyResult.observe(owner, Observer(observer))
    }

    fun observeFetchState(owner: LifecycleOwner, observer: (FetchState) -> Unit) {
        fetchState.observe(owner, Observer(observer))
    }

    fun observeNetworkState(owner: LifecycleOwner, observer: (Boolean) -> Unit) {
        networkConnected.observe(owner, Observer(observer))
    }

    // ─── Lifecycle ──────────────────────────────────────────────────

    init {
        // smsConsentTask and smsReceiver are declared above this block; declared below with their
        // null initializers, they would overwrite what these calls assign.
        startSmsConsent()
        startSmsReceiver()
        launchInLifecycleScope {
            smsConsentManager.connectionState.collect(ConnectivityCollector())
        }
        smsConsentManager.register()
        // Runs last; an offline start sets NO_CONNECTION, which the collector launched above later
        // retries.
        fetchData()
    }

    override fun onCleared() {
        smsConsentManager.unregister()
        // Cancels the Deferred view of the retriever task before the receiver is unregistered.
        smsConsentTask?.let { it.asDeferred().cancel() }
        stopSmsReceiver()
        super.onCleared()
    }

    // ─── Public API ─────────────────────────────────────────────────

    fun startAuthWithToken(idToken: String, requestHash: Int) {
        // Stops any earlier token or SMS request, so only the newest one stays in authRequest.
        cancelAuthRequest()
        val authenticator = AuthCommand()
        authenticator.SignIn(
            viewModelScope,
            idToken,
            requestHash,
            callback = { state -> authState.postValue(state) },
        )
        authRequest = authenticator
    }

    fun sendSmsCode(
        context: Context,
        mobileNumber: String,
        requestHash: Int,
    ) {
        cancelAuthRequest()
        val authenticator = SmsAuthenticator()
        authenticator.startSmsRequest(
            context,
            viewModelScope,
            requestHash.toString(),
            mobileNumber,
            timeoutListener = { detectedCode.postValue(it) },
            stateListener = { state -> smsAuthState.postValue(state) },
        )
        authRequest = authenticator
    }

    fun submitVerifyCode(verifyCode: String) {
        (authRequest as? SmsAuthenticator)?.verifySms(verifyCode, viewModelScope)
    }

    fun resendSmsCode() {
        (authRequest as? SmsAuthenticator)?.resendSms(app, viewModelScope)
    }

    fun stopAuthRequest() {
        authRequest?.cancel()
    }

    /**
     * Uses value=, so call it on the main thread; detectedCode and verifyResult keep their last
     * values.
     */
    fun resetState() {
        stopAuthRequest()
        authState.value = AuthState.Idle()
        smsAuthState.value = AuthSmsState.Idle()
    }

    // ─── Internal ───────────────────────────────────────────────────

    private fun cancelAuthRequest() {
        authRequest?.cancel()
    }

    private fun onDetectCode(code: String) {
        // Only reaches verification while an SMS request is active.
        submitVerifyCode(code)
    }

    private fun startSmsConsent() {
        smsConsentTask?.let { it.asDeferred().cancel() }
        val task = smsClient.startSmsRetriever()
        // The add-listener calls return the same task, so the field holds the retriever task
        // itself.
        smsConsentTask = task
            .addOnSuccessListener { Logger.appLogging.info("on success sms retriver") }
            .addOnFailureListener { Logger.appLogging.warn("on failed sms retriver") }
    }

    private fun startSmsReceiver() {
        Logger.appLogging.info("start sms receiver")
        // Unregisters any earlier receiver so a restart never leaves two registered.
        stopSmsReceiver()
        val receiver = SmsBroadcastReceiver()
        smsReceiver = receiver
        receiver.setOnCodeListener(::onDetectCode)

        val filter = IntentFilter().apply {
            addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        }

        // The broadcast comes from Play services, so the receiver is exported behind its send permission.
        runCatching {
            // A failure is logged, not thrown, and smsReceiver stays set; stopSmsReceiver then
            // absorbs the error from unregistering it.
            ContextCompat.registerReceiver(
                app, receiver, filter,
                SmsRetriever.SEND_PERMISSION, null,
                ContextCompat.RECEIVER_EXPORTED,
            )
        }.onFailure { throwable ->
            Logger.appLogging.error(throwable, "on failed register sms receiver")
        }
    }

    private fun stopSmsReceiver() {
        val receiver = smsReceiver ?: return
        Logger.appLogging.info("stop sms receiver")
        // runCatching absorbs the exception thrown for a receiver that was never registered.
        runCatching { app.unregisterReceiver(receiver) }
        smsReceiver = null
    }

    private fun fetchData() {
        // The check is synchronous, so NO_CONNECTION is set before any coroutine starts.
        if (!app.isNetworkConnected()) {
            fetchState.value = FetchState.NO_CONNECTION
            return
        }
        fetchState.value = FetchState.LOADING
        launchInLifecycleScope {
            val result = LocationFetcher().fetchLocation(app)
            fetchState.postValue(if (result.isSuccess) FetchState.FINISHED else FetchState.FAILED)
            verifyResult.postValue(result)
        }
    }

    private fun handleNetworkChange(connected: Boolean) {
        networkConnected.value = connected
        // For example, an offline start gives NO_CONNECTION and a later true event fetches again,
        // while a FAILED result is not retried here.
        if (connected && fetchState.value == FetchState.NO_CONNECTION) {
            fetchData()
        }
    }
}
