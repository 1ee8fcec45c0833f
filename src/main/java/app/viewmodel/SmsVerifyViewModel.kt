/*
 * Drives SMS phone verification around the Play services SMS Retriever. On construction it starts
 * the retriever and registers a broadcast receiver for retrieved messages, and a code the receiver
 * detects goes straight into verifyCode. Sending, resending, cancelling and verifying are
 * delegated to SmsAuthenticator within viewModelScope. SmsAuthenticator reports user-facing
 * messages and AuthSmsState changes back through two LiveData fields that the UI observes.
 * onCleared cancels the retriever task and unregisters the receiver, which ties both to this view
 * model's lifetime.
 */
package app.viewmodel

import android.app.Application
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import profile.isProfileIncomplete
import app.database.migrations.DataRepository
import app.logging.Logger
import app.receiver.SmsBroadcastReceiver
import app.sync.SmsAuthenticator
import app.ui.extensions.getViewModel
import com.norletor.mahak.App
import com.norletor.mahak.core.data.model.AuthSmsState
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.asDeferred

class SmsVerifyViewModel(application : Application) : ViewModel() {
    /**
     * The cast requires the Application to be the App subclass; any other type throws
     * ClassCastException during construction.
     */
    private val app = application as App
    /**
     * Starting at Idle means a new observer gets a state as soon as it attaches.
     */
    private val authState = MutableLiveData<AuthSmsState>(AuthSmsState.Idle())
    private val messageLiveData = MutableLiveData<String>()
    private val smsClient: SmsRetrieverClient = SmsRetriever.getClient(app)
    private val smsSender = SmsAuthenticator()
    /**
     * Holds the registered receiver so it can be unregistered later; null means no receiver is
     * held.
     */
    private var smsReceiver : SmsBroadcastReceiver? = null
    private var smsTask : Task<Void>? = null

    /**
     * Retriever and receiver are both set up at creation, before any code is requested, so an SMS
     * that arrives right after sendCode can be caught.
     */
    init {
        startSmsRetriever()
        registerSmsReceiver()
    }

    companion object {
        fun getInstance(activity: FragmentActivity): SmsVerifyViewModel {
            return activity.getViewModel(SmsVerifyViewModel::class, ProducerFactory { createInstance(activity) })
        }

        private fun createInstance(activity: FragmentActivity): SmsVerifyViewModel {
            return SmsVerifyViewModel(activity.application)
        }

    }



    /**
     * postValue lets these run from background threads; observers get the value on the main
     * thread, and if several posts land before delivery, only the last one arrives.
     */
    private fun postMessage(message : String) {
        messageLiveData.postValue(message)
    }

    private fun postAuthState(state : AuthSmsState) {
        authState.postValue(state)
    }

    private fun onDetectCode(code: String) {
        verifyCode(code)
    }

    private fun registerSmsReceiver() {
        Logger.info("start sms receiver")
        // Unregistering any existing receiver first means a repeated call does not leave two
        // receivers registered.
        unregisterSmsReceiver()
        smsReceiver = SmsBroadcastReceiver().apply {
            setOnCodeListener {
                onDetectCode(it)
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
            // exported, but only senders holding the SMS Retriever send permission can deliver to it
            runCatching {
                // A registration failure is logged instead of thrown, so construction finishes
                // without SMS auto-detection.
                ContextCompat.registerReceiver(
                    app,
                    this,
                    intentFilter,
                    SmsRetriever.SEND_PERMISSION,
                    null,
                    ContextCompat.RECEIVER_EXPORTED
                )
            }.onFailure {
                Logger.error(it , "on failed register sms receiver")
            }


        }
    }


    private fun startSmsRetriever() {
        smsTask?.also {
            it.asDeferred()?.cancel()
        }
        // The task listeners only log; the code itself arrives through the broadcast receiver, not
        // through the task's result.
        val task = smsClient.startSmsRetriever()
        smsTask = task.addOnSuccessListener {
            onRetrieverSuccess(it)
        }.addOnFailureListener {
            onRetrieverFailure(it)
        }
    }

    private fun onRetrieverSuccess(it: Void?) {
        Logger.info("on success sms retriver")
    }

    private fun onRetrieverFailure(it: Exception) {
        Logger.warn("on failed sms retriver")
    }



    private fun unregisterSmsReceiver() {
        smsReceiver?.also {
            Logger.info("stop sms receiver")
            // runCatching absorbs the exception unregisterReceiver throws for a receiver that is
            // not registered, and the field is cleared either way.
            runCatching {
                app.unregisterReceiver(it)
            }
            smsReceiver = null
        }
    }

    fun observeMessage(owner: LifecycleOwner, command: (String) -> Unit) = messageLiveData.observe(owner) {
        command.invoke(it)
    }


    override fun onCleared() {
        smsTask?.also {
            it.asDeferred()?.cancel()
        }
        unregisterSmsReceiver()
        super.onCleared()
    }



    fun resendCode() {
        smsSender.cancel()
    }


    fun sendCode(mobileNumber : String , type : Int) {
        // The type is passed as its decimal string, so 2 becomes "2". The first lambda receives
        // messages and the trailing one receives auth state updates.
        smsSender.startSmsRequest(app , viewModelScope , "$type" , mobileNumber , {
            postMessage(it)
        }) {
            postAuthState(it)
        }
    }



    /**
     * runBlocking holds the calling thread until the IO work completes, and a null result from
     * clearUsers yields false.
     */
    fun isUserRegistered() = runBlocking(Dispatchers.IO) {
        val users = DataRepository.clearUsers()
        users?.isProfileIncomplete() ?: false
    }


    fun cancelCodeRequest() {
        smsSender.resendSms(app ,viewModelScope)
    }

    /**
     * setValue, unlike postValue, must run on the main thread and updates observers immediately.
     */
    fun resetAuthState() = authState.setValue(AuthSmsState.Idle())

    /**
     * Besides direct UI calls, this also runs when the SMS receiver extracts a code, via
     * onDetectCode.
     */
    fun verifyCode(verifyCode : String)  {
        smsSender.verifySms(verifyCode, viewModelScope)
    }



    fun observeAuthState(owner: LifecycleOwner, command: (AuthSmsState) -> Unit) = authState.observe(owner) {
        command.invoke(it)
    }





}
