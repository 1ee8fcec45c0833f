/*
 * Backs a single question screen: it loads the question from the API into the local store and
 * republishes stored and remote state as LiveData for the UI. Connectivity from getOnline drives
 * it. An observer registered at construction loads the question the first time the network is up
 * and nothing is stored. The respond and related-content chains also rebuild on each connectivity
 * change, and respond rebuilds again on each reload. Bookmark state follows the current user.
 * onCleared releases the player and deletes the cache file.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.data.ResourceIds
import app.database.migrations.DataRepository
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.exoplayer.CachedExoPlayer
import app.remote.MahakApi
import app.remote.AudioUploadApi
import com.norletor.mahak.core.data.model.Respond
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInCoroutineScope
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The questionId keys every stored and remote lookup. Instances come from create, so one activity
 * shares one instance.
 */
class QuestionViewModel(application: Application, val questionId: Long, private val position: Int) : NetworkAwareViewModel(application) {

    /**
     * Released in onCleared if set.
     */
    private var exoPlayer: ForwardingExoPlayer? = null

    private var cacheFile: File? = null

    private val mahakApp = application as App

    /**
     * Built on the first call to helper(), not at construction.
     */
    private val helper: AudioDataExoPlayer by lazy { AudioDataExoPlayer(mahakApp) }

    /**
     * Starts as a snapshot of connectivity, then onlineObserver keeps it current.
     */
    private var connected = isNetworkConnected(mahakApp)

    /** Question fetch state **/
    private val loading = MutableLiveData<FetchState>()

    private val pageState = MutableLiveData<Any?>()

    private val question = MutableLiveData<Any?>()

    /** Respond fetch state **/
    private val loadingRespond = MutableLiveData<FetchState>()

    private val dataState = MutableLiveData<Any?>()

    private val visible = MutableLiveData(true)

    private val posterExpanded = MutableLiveData(true)

    /**
     * Starts true, so respond's switchMap fires once when first observed.
     */
    private val reload = MutableLiveData(true)

    /** Posted when the network is back and the question is not stored yet **/
    private val reconnected = MutableLiveData<Boolean>()

    private val accountLiveData = DataRepository.getAccountLiveData()

    /** User authentication data **/
    private val userLiveData = DataRepository.getUserLevelLiveData()
    /**
     * Null until the user LiveData has emitted.
     */
    val userData: UserData? get() = userLiveData.value

    /** Stored question of this [questionId] **/
    private val questionEntry = ContentRepository.observeQuestion(questionId)

    private var player: CachedExoPlayer = CachedExoPlayer.getInstance()

    private var isFirstLoad = true

    /**
     * When the user changes, this re-subscribes to that user's bookmark count for this question,
     * using user id 0 when there is no user. A count of 2 maps to true and 0 maps to false.
     */
    private val bookmarked = userLiveData.switchMap { user ->
        ContentRepository.observeBookmarks(user?.userId ?: 0L, questionId).map { count: Int ->
            count > 0
        }
    }
    /**
     * Each reload, and then each connectivity change, yields a fresh LiveData. When offline it
     * gets null, so observers clear. When online it may never emit if fetchRespond's own network
     * check fails.
     */
    private val respond = reload.switchMap { _ ->
        getOnline().switchMap { online ->
            val liveData = MutableLiveData<Any?>()
            if (online) {
                fetchRespond(liveData)
                liveData
            } else liveData.apply { postValue(null) }
        }
    }
    /** Contents related to the question, fetched whenever the user or the connection changes. */
    private val data = userLiveData.switchMap { _ ->
        getOnline().switchMap { online ->
            MutableLiveData<List<Content>>().also { if (online) fetchRelated(it) }
        }
    }

    /** Loads the question once the network is available and nothing is stored yet **/
    private val onlineObserver = Observer<Boolean> {
        connected = it
        // Runs only while online with no stored question. Once the question is stored,
        // reconnections do nothing here.
        if (it && questionEntry.value == null) {
            reconnected.postValue(true)
            // Skipped after a load has started or succeeded; see loadQuestion for when it resets.
            if (isFirstLoad) loadQuestion()
        }
    }

    /**
     * Init blocks and property initializers run in declaration order, so this must stay below
     * onlineObserver. Otherwise null would be registered.
     */
    init { getOnline().observeForever(onlineObserver) }

    /** Keeps [questionEntry] observed, so its value (read by [getContent]) follows the stored question. */
    private val entryObserver = Observer<com.norletor.mahak.model.Question?> { }

    /**
     * Same ordering rule as above, for entryObserver.
     */
    init { questionEntry.observeForever(entryObserver) }

    fun helper(): AudioDataExoPlayer = helper

    override fun onCleared() {
        exoPlayer?.release()
        questionEntry.removeObserver(entryObserver)
        super.onCleared()
        // The cache file is deleted after the base class cleanup has run.
        cacheFile?.delete()
    }

    fun requireLogin(context: Context, force: Boolean, login: (isLoggedIn: Boolean) -> Unit) {
        // Blocks the calling thread until the account lookup returns.
        val user = runBlocking {
            DataRepository.findAllAccounts()
        }
        // True only for a non-null, non-guest account. A null account or a guest falls through to
        // the prompt.
        if (user?.isGuest == false) {
            // login(true) is delivered later, on the main thread, not inside this call.
            viewModelScope.launchInCoroutineScope { withContext(Dispatchers.Main) { login(true) } }
            return
        }
        // login(false) runs synchronously, before the dialog is shown.
        login(false)
        context.alert {
            setTitleRes(ResourceIds.loginRequiredTitle)
            setMessageRes(ResourceIds.loginRequiredMessage)
            setPositiveButtonRes(ResourceIds.loginButton) {
                // Opens the auth screen by class name, clearing activities above it if it is
                // already in the task.
                val intent = Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
            setNegativeTextRes(ResourceIds.cancelButton)
        }
    }

    private fun fetchRespond(resultLiveData: MutableLiveData<Any?>) {
        // When offline, no loading state is posted and the result LiveData stays empty.
        if (isNetworkConnected(mahakApp)) {
            loadingRespond.postValue(FetchState.LOADING)
            viewModelScope.launchInCoroutineScope {
                val response = AudioUploadApi.INSTANCE.fetchSummary(42, questionId, 3, 0) as Respond<*>
                // The data is posted even when the call failed, so observers may receive null.
                resultLiveData.postValue(response.data)
                loadingRespond.postValue(if (response.isSuccess) FetchState.FINISHED else FetchState.FAILED)
            }
        }
    }

    private fun fetchRelated(resultLiveData: MutableLiveData<List<Content>>) {
        viewModelScope.launchInCoroutineScope {
            // A null payload becomes an empty list, so observers never get null from here.
            resultLiveData.postValue(MahakApi.listLikes(questionId, 10, 0).data ?: emptyList())
        }
    }

    private fun loadQuestion() {
        if (isNetworkConnected(mahakApp)) {
            // Cleared before the request starts, so a reconnection while the request runs does not
            // start a second load.
            isFirstLoad = false
            loading.postValue(FetchState.LOADING)
            launchInLifecycleScope {
                // Captured before the request, because saveQuestion may fill questionEntry.
                val isEmpty = questionEntry.value == null
                val response = MahakApi.getSlideSummary(questionId)

                if (response.isSuccess) response.data?.let {
                    ContentRepository.saveQuestion(it)
                }
                // Becomes true again only if nothing was stored and the request failed. For
                // example, an empty store plus a failure leaves it true, so the next reconnection
                // retries.
                isFirstLoad = isEmpty && !response.isSuccess
                loading.postValue(if (response.isSuccess) FetchState.FINISHED else FetchState.FAILED)
            }
        }
    }

    /**
     * Each post re-emits even though the value stays true, which restarts the respond chain.
     */
    fun showReload() = reload.postValue(true)

    fun getContentId(): Long = questionId

    /** The stored question, null until it is loaded. */
    fun getContent() = questionEntry.value

    fun bookmark(context: Context, bookmark: Boolean, callback: (Boolean) -> Unit) =
        toggleBookmark(context, questionId, 0, bookmark, callback)

    /** Likes (or, when [iLiked] is 1, unlikes) the comment [commentId] of kind [kind]. */
    fun like(context: Context, kind: Int, commentId: Long, iLiked: Int?, callback: (Boolean) -> Unit) =
        submitNotation(context, kind, commentId, iLiked, callback)

    /** Reloads the comments after a like changed. */
    fun unLike() = showReload()

    fun createQuestion(activity: FragmentActivity, commentId: Long, kind: Int) = openPlaylistPicker(activity, commentId, kind)

    fun observeBookmark(owner: LifecycleOwner, command: (Boolean) -> Unit) = bookmarked.observe(owner) { command(it) }

    fun observeRespond(owner: LifecycleOwner, command: (Any?) -> Unit) = respond.observe(owner) { command(it) }

    fun observeReconnected(owner: LifecycleOwner, command: (Boolean) -> Unit) = reconnected.observe(owner) { command(it) }

    fun observeData(owner: LifecycleOwner, command: (Any) -> Unit) = data.observe(owner) { command(it) }

    fun observeUser(owner: LifecycleOwner, command: (UserData?) -> Unit) = userLiveData.observe(owner) { command(it) }

    fun observeComments(owner: LifecycleOwner, command: (List<Comment>?) -> Unit) =
        respond.observe(owner) { command((it as? List<*>)?.filterIsInstance<Comment>()) }

    /** Reports whether the network is available. */
    fun observeOffline(owner: LifecycleOwner, command: (Boolean) -> Unit) = getOnline().observe(owner) { command(it) }

    fun observeRelated(owner: LifecycleOwner, command: (List<Content>?) -> Unit) = data.observe(owner) { command(it) }

    companion object {

        /**
         * getViewModel builds the instance through ProducerFactory only when none exists for this
         * activity.
         */
        fun create(activity: FragmentActivity, questionId: Long, position: Int): QuestionViewModel =
            getViewModel(activity, QuestionViewModel::class, ProducerFactory {
                QuestionViewModel(activity.application, questionId, position)
            })

        /**
         * Lets callers write QuestionViewModel[activity, id, position] as shorthand for create.
         */
        operator fun get(activity: FragmentActivity, questionId: Long, position: Int) = create(activity, questionId, position)
    }
}
