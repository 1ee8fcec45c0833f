/*
 * Backs a textbook screen by combining a locally stored textbook, bookmarks, connectivity and the
 * account into observable LiveData streams. Connectivity drives fetching: the init observer,
 * observeBook and loadTextbook share the autoLoad and connected flags, so the remote textbook is
 * fetched once when online and fetched again only if nothing was stored and the last attempt
 * failed. A saved remote result reaches the UI indirectly: it is written to ContentRepository,
 * whose query backs the purchased stream. Rating goes through submitRate, and a returned rate is
 * written back into the stored textbook.
 */
package app.viewmodel

import com.norletor.mahak.core.data.model.Respond
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Textbook
import extensions.getViewModel
import extensions.isNetworkConnected
import extensions.launchInCoroutineScope
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.exoplayer.CachedExoPlayer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.remote.AudioUploadApi
import app.remote.ContentRemoteSource
import app.database.migrations.DataRepository as UserRepository
import app.data.ResourceIds

class TextbookViewModel(
    application: Application,
    private val textbookId: Long,
    private val pageIndex: Int,
    private val chapterId: Long,
    private val subjectId: Long
) : AccountAwareViewModel(application) {

    private val app = application as App
    /**
     * Starts from a direct network check and is then kept current by the connectivity observer in
     * init.
     */
    private var connected = isNetworkConnected(app)

    private val loadState = MutableLiveData<FetchState>()
    private val rateState = MutableLiveData<FetchState>()
    private val pdfState = MutableLiveData<Any?>()

    private val accountTrigger = MutableLiveData(true)
    private val ratingTrigger = MutableLiveData(true)
    private val refreshTrigger = MutableLiveData(true)
    private val purchasedState = MutableLiveData<Boolean>()

    private val loadingState: LiveData<Account?> = UserRepository.getAccountLiveData()
    private val currentUser: LiveData<UserData?> = UserRepository.getUserLevelLiveData()
    private val retryTrigger = MutableLiveData(true)
    private var cache = CachedExoPlayer.getSimpleCache()

    // While set, the textbook is fetched again once the device is online.
    private var autoLoad = true

    private val userBookSource = createBookSource()
    private val userSource = createAccountSource()
    private val ratingSource = createRetrySource()
    private val purchased = createPurchaseSource()
    private var cacheFile: File? = null

    init {
        // Fetch the textbook when the connection comes back and nothing is stored yet.
        val onConnectionChanged: (isOnline: Boolean) -> Unit = { isOnline ->
            connected = isOnline
            if (isOnline && purchased.value == null) {
                purchasedState.value = true
                if (autoLoad) {
                    loadTextbook()
                }
            }
        }
        getOnline().observeForever(Observer(onConnectionChanged))
    }

    /**
     * The parameter shadows the pdfState field, so results go to the LiveData passed in by
     * createAccountSource, not to the field that observeKey exposes.
     */
    private fun fetchOnline(pdfState: MutableLiveData<Any?>) {
        if (!isNetworkConnected(app)) return

        pdfState.also {
            rateState.value = FetchState.LOADING
            // rateState is set to LOADING synchronously, but the result and the FINISHED/FAILED
            // state are posted from the coroutine, so observers see them later.
            launchInCoroutineScope(viewModelScope) {
                val dataLoad = AudioUploadApi.INSTANCE.fetchSummary(
                    43, getTextbookId(), 3, 0) as Respond<*>
                pdfState.postValue(dataLoad.data)
                rateState.postValue(if (dataLoad.isSuccess) FetchState.FINISHED else FetchState.FAILED)
            }
        }
    }


    private fun loadTextbook() {
        if (!isNetworkConnected(app)) return
        // Cleared before the coroutine starts so that a connectivity or book callback arriving
        // meanwhile does not start a second fetch.
        autoLoad = false
        loadState.value = FetchState.LOADING
        launchInLifecycleScope(this) {
            // Read inside the coroutine, so it reflects whether any textbook was stored when the
            // fetch began.
            val needContent = purchased.value == null

            var success = false

            val response = ContentRemoteSource().fetchInteractiveTextbook(getTextbookId())
            success = response.isSuccess
            if (response.isSuccess && response.data != null) {
                // Saving updates the repository, and the purchased stream then re-emits the new
                // textbook to observeBook.
                ContentRepository.saveTextbook(response.data as Textbook)
            }
            // Re-armed only when nothing was stored and the fetch failed. For example, nothing
            // stored plus a failed fetch gives true, so the next reconnect retries. A stored book
            // or a success gives false.
            autoLoad = needContent && !success
            loadState.postValue(if (success) FetchState.FINISHED else FetchState.FAILED)
        }
    }

    private fun createBookSource(): LiveData<Boolean> {
        // A user change switches to a fresh bookmark query. With no user, 0 is used as the id, and
        // any count above zero becomes true.
        return currentUser.switchMap { user ->
            val bookLive = ContentRepository.observeBookmarks(
                user?.userId ?: 0L, textbookId)
            bookLive.map { count -> count > 0 }
        }
    }

    private fun createAccountSource(): LiveData<Any?> {
        // Each refreshAccount call rebuilds the inner stream. Online, a new holder is filled by
        // fetchOnline. Offline, it holds null right away.
        return refreshTrigger.switchMap { trigger ->
            val onlineLive = getOnline()
            onlineLive.switchMap { online ->
                if (online) {
                    val loadingLive = MutableLiveData<Any?>()
                    loadingLive.also { fetchOnline(it) }
                } else {
                    MutableLiveData<Any?>().apply {
                        value = null
                    }
                }
            }
        }
    }

    private fun createRetrySource(): LiveData<Any?> {
        return currentUser.switchMap { user ->
            val onlineLive = getOnline()
            onlineLive.switchMap { online ->
                MutableLiveData<Any?>()
            }
        }
    }

    private fun createPurchaseSource(): LiveData<Textbook?> {
        // Each retryTrigger value re-subscribes to the repository query, which is how refresh
        // reloads the stored textbook.
        return retryTrigger.switchMap { trigger ->
            ContentRepository.observeContentWithUser(
                textbookId
            )
        }
    }

    fun getSubjectId(): Long = subjectId
    fun getChapterId(): Long = chapterId
    fun getTextbookId(): Long = textbookId

    fun getCurrentUser(): UserData? = currentUser.value

    fun rateTextbook(context: Context, score: Int, handleRate: ((rate: Rate?) -> Unit)) {
        // The caller's callback runs first, whether or not a rate came back.
        submitRate(context, 43, textbookId, score) { rate ->
            handleRate.invoke(rate)
            if (rate != null) {
                // Writes on an IO scope. If no textbook is stored yet, purchased has no value and
                // nothing is saved.
                launchInLifecycleScopeIo(this) {
                    val oldBook = purchased.value
                    oldBook?.also {
                        it.rate = rate
                        ContentRepository.saveTextbook(oldBook)
                    }
                }

            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Deletes the temporary file, if one was assigned, when the ViewModel is destroyed.
        cacheFile?.delete()
    }

    fun refreshAccount() {
        // Setting the value, even to the same true, makes switchMap rebuild the account stream.
        refreshTrigger.value = true
    }

    fun observeBookCount(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        userBookSource.observe(lifecycleOwner, Observer(observer))
    }

    fun observeRating(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        userSource.observe(lifecycleOwner, Observer(observer))
    }

    fun observeRateState(lifecycleOwner: LifecycleOwner, observer: (FetchState?) -> Unit) {
        rateState.observe(lifecycleOwner, Observer(observer))
    }

    fun observeLoadState(lifecycleOwner: LifecycleOwner, observer: (FetchState?) -> Unit) {
        loadState.observe(lifecycleOwner, Observer(observer))
    }

    fun observeKey(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        pdfState.observe(lifecycleOwner, Observer(observer))
    }

    fun observeOwnership(lifecycleOwner: LifecycleOwner, observer: (Boolean?) -> Unit) {
        purchasedState.observe(lifecycleOwner, Observer(observer))
    }

    fun observeRetry(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        ratingSource.observe(lifecycleOwner, Observer(observer))
    }

    fun observeBook(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        // Apart from forwarding each textbook, this observer aligns purchasedState with
        // connectivity and starts the remote fetch when online and autoLoad is set.
        purchased.observe(
            lifecycleOwner,
            Observer { textbook ->
                observer(textbook)
                // Compared first so observers of purchasedState are not re-notified with an
                // unchanged value.
                if (purchasedState.value != connected) {
                    purchasedState.value = connected
                }
                if (connected && autoLoad) {
                    loadTextbook()
                }
            }
        )
    }

    fun observeCurrentUser(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        currentUser.observe(lifecycleOwner, Observer(observer))
    }

    override fun getAccountSource(): LiveData<Account?> {
        return loadingState
    }

    override fun refresh() {
        // postValue lets this be called from any thread. The new value re-runs
        // createPurchaseSource's query.
        retryTrigger.postValue(true)
    }

    companion object Factory {

        fun get(
            activity: FragmentActivity,
            textbookId: Long,
            pageIndex: Int,
            chapterId: Long,
            subjectId: Long
        ): TextbookViewModel {
            // The lambda defers construction, so getViewModel can reuse an existing instance for
            // the activity instead of building a new one.
            val factoryCreator =  ProducerFactory {
                createViewModel(activity, textbookId, pageIndex, chapterId , subjectId) }
            return getViewModel(activity, TextbookViewModel::class, factoryCreator) as TextbookViewModel
        }

        private fun createViewModel(
            activity: FragmentActivity,
            textbookId: Long,
            pageIndex: Int,
            chapterId: Long,
            subjectId: Long
        ): TextbookViewModel {
            val app = activity.application
            return TextbookViewModel(app, textbookId, pageIndex, chapterId , subjectId)
        }
    }

    fun requireLogin(context: Context, dismiss: Boolean, login: ((logged: Boolean) -> Unit)) {
        // Blocks the calling thread until the stored account is read.
        val account = runBlocking { UserRepository.getAccount() }
        if (account != null && !account.isGuest) {
            // A logged-in, non-guest user gets true delivered later on the main thread through
            // viewModelScope, not synchronously.
            launchInCoroutineScope(viewModelScope) {
                withContext(Dispatchers.Main) {
                    login.invoke(true)
                }
            }
            return
        }
        // Guests and missing accounts get false immediately, then a dialog that can open the
        // sign-in activity.
        login.invoke(false)
        context.alert {
            setTitleRes(ResourceIds.loginTitle)
            setMessageRes(ResourceIds.loginMessage)
            setPositiveButtonRes(ResourceIds.loginButton) {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing sign-in activity to the top, clearing
                // the activities above it, instead of stacking another copy.
                context.startActivity(Intent()
                    .setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
            setNegativeTextRes(ResourceIds.cancelButton)
        }
    }

}
