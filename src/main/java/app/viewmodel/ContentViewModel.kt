/*
 * Builds the LiveData streams a content screen observes: the content row, a page of comments, a
 * list of related contents and the signed-in user's data. Each stream is rebuilt through switchMap
 * chains whenever the account, the online state from getOnline() or a trigger emits. When online,
 * the content, comment and related-content streams start network requests that post into a fresh
 * MutableLiveData and report progress through mainState, infoState or extraState. The content row
 * is requested from the server at most once per instance, and the repository supplies it after
 * that. Screens subscribe through the observe methods, and instances are obtained through
 * Factory.create.
 */
package app.viewmodel

import com.norletor.mahak.core.data.model.Respond
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.database.migrations.DataRepository
import app.exoplayer.AudioDataExoPlayer
import app.remote.AudioUploadApi
import app.remote.MahakApi
import app.sync.ContentSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInCoroutineScope
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import timber.log.Timber

class ContentViewModel(application: Application,val contentId: Long, private val mode: Int, val startId: Long, val endId: Long)
	: AccountAwareViewModel(application) {

	override fun refresh() {
	}

	private val app = application as App

	/**
	 * Starts from the connectivity at construction and is updated afterwards by
	 * onConnectionChanged.
	 */
	private var connected: Boolean = isNetworkConnected(app)

	private val mainState = MutableLiveData<FetchState>()
	private val infoState = MutableLiveData<FetchState>()
	private val extraState = MutableLiveData<FetchState>()
	/**
	 * Starts as true so that the comment chain is evaluated as soon as it is observed; every later
	 * set rebuilds the chain and requests a new page.
	 */
	private val refreshTrigger = MutableLiveData(true)
	/**
	 * Starts as true so that the content chain is evaluated once when it is observed.
	 */
	private val connectionTrigger = MutableLiveData(true)
	private val networkState = MutableLiveData<Boolean>()
	private val sourceData  = DataRepository.getAccountLiveData()
	override fun getAccountSource(): LiveData<Account?> = sourceData

	/**
	 * For each account emission, switches to that user's data, looked up with userId 0 when the
	 * account is null.
	 */
	private val userLive = getAccountSource().switchMap { createAccountState(it) }

	/**
	 * Reads the last delivered user, so it is 0 until userLive has been observed and has emitted a
	 * non-null value.
	 */
	val currentUserId: Long
		get() = userLive.value?.userId ?: 0
	val dataSource = AudioDataExoPlayer(app)

	fun triggerRefresh() {
		refreshTrigger.value = true
	}

	fun observeContents(owner: LifecycleOwner, command: (List<Comment>?)->Unit) {
		contentWithUser.observe(owner, Observer(command))
	}

	fun observeCached(owner: LifecycleOwner, command: (Content?)->Unit) {
		cachedState.observe(owner, Observer(command))
	}

	fun observeInfo(owner: LifecycleOwner, command: (FetchState)->Unit) {
		infoState.observe(owner, Observer(command))
	}

	fun observeMain(owner: LifecycleOwner, command: (FetchState)->Unit) {
		mainState.observe(owner, Observer(command))
	}

	fun observeExtra(owner: LifecycleOwner, command: (FetchState)->Unit) {
		extraState.observe(owner, Observer(command))
	}

	fun observeSource(owner: LifecycleOwner, command: (List<Content>?)->Unit) {
		contentLive.observe(owner, Observer(command))
	}

	fun observeUser(owner: LifecycleOwner, command: (UserData?)->Unit) {
		userLive.observe(owner, Observer(command))
	}

	// Set before the first load so that loadData() can clear it.
	private var firstLoad = true

	/**
	 * These are property initializers, so they exist before init runs and onConnectionChanged can
	 * read cachedState.value.
	 */
	private val cachedState = createSourceState()
	private var loadingStarted = false
	private val contentWithUser = createCachedState()
	private val contentLive = createUserState()

	init {
		loadData()
		// The first online emission retries a load that loadData skipped at construction because
		// the device was offline.
		getOnline().observeForever(Observer(this::onConnectionChanged))
	}

	/**
	 * Example: the instance is built offline, so loadData returns with firstLoad still true; a
	 * later emission of true with no content yet sets networkState and loads. When content is
	 * already present, nothing happens.
	 */
	private fun onConnectionChanged(connected: Boolean) {
		this.connected = connected
		if (connected && cachedState.value == null) {
			networkState.value = true
			if (firstLoad) loadData()
		}
	}

	private fun loadData() {
		// Returning before firstLoad is cleared keeps the retry in onConnectionChanged possible.
		if (!isNetworkConnected(app)) return
		firstLoad = false
		mainState.value = FetchState.LOADING
		launchInLifecycleScope {
			val respond = ContentSyncer(contentId).loadContent()
			mainState.postValue(if (respond.isSuccess) FetchState.FINISHED else FetchState.FAILED)
		}
	}

	/**
	 * This returns liveData at once, and the response fills it later. When offline, it is returned without
	 * a value.
	 */
	private fun fetchPage(liveData: MutableLiveData<List<Comment>?>): MutableLiveData<List<Comment>?> {
		if (!isNetworkConnected(app)) return liveData
		infoState.value = FetchState.LOADING
		launchInCoroutineScope(viewModelScope) {
			val respond = AudioUploadApi.INSTANCE.fetchSummary(1, contentId, 3, 0) as Respond<List<Comment>?>
			// The data is posted whether or not the request succeeded; success only decides the
			// value of infoState.
			liveData.postValue(respond.data)
			infoState.postValue(if (respond.isSuccess) FetchState.FINISHED else FetchState.FAILED)
		}
		return liveData
	}

	private fun fetchAlternate(liveData: MutableLiveData<List<Content>?>): MutableLiveData<List<Content>?> {
		if (!isNetworkConnected(app)) return liveData
		extraState.value = FetchState.LOADING
		launchInCoroutineScope(viewModelScope) {
			val respond = MahakApi.listLikes(contentId, 10, 0)
			// As in fetchPage, the data is posted in every case and only extraState reflects
			// success.
			liveData.postValue(respond.data)
			extraState.postValue(if (respond.isSuccess) FetchState.FINISHED else FetchState.FAILED)
		}
		return liveData
	}

	// Loads the content only once, the first time it is requested while online.
	private fun fetchOnce(online: Boolean, liveData: MutableLiveData<Content?>): LiveData<Content?> {
		// Example: on the first online emission, loadingStarted becomes true and a load starts;
		// later online emissions and every offline emission return liveData holding only the
		// cached row.
		if (online && !loadingStarted) {
			loadingStarted = true
			mainState.value = FetchState.LOADING
			launchInLifecycleScope {
				val respond = ContentSyncer(contentId).loadContent()
				// This replaces any cached content placed in liveData earlier.
				liveData.postValue(respond.data)
				mainState.postValue(if (respond.isSuccess) FetchState.FINISHED else FetchState.FAILED)
			}
		}
		return liveData
	}

	private fun createMainState(online: Boolean): LiveData<List<Comment>?> {
		val liveData = MutableLiveData<List<Comment>?>()
		if (online) {
			return fetchPage(liveData)
		}
		// An explicit null lets comment observers see that no page is available while offline.
		liveData.value = null
		return liveData
	}

	private fun createConnectionState(b: Boolean): LiveData<List<Comment>?> {
		// Every online-state emission builds a new comment LiveData, so each change back to online
		// requests the page again.
		return getOnline().switchMap {
		    createMainState(it)
		}
	}

	private fun createCachedState(): LiveData<List<Comment>?> {
		return refreshTrigger.switchMap {
			createConnectionState(it)
		}
	}

	private fun createSourceState(): LiveData<Content?> = connectionTrigger.switchMap {
		createContentWithUser(it)
	}

	private fun createContentWithUser(b: Boolean): LiveData<Content?> {
		// Each row emitted by the repository, including null, restarts the online-state chain for
		// that row.
		return ContentRepository.observeContentWithUserById(contentId).switchMap {
			createContentSource(it)
		}
	}

	private fun createContentSource(content: Content?): LiveData<Content?> {
		return getOnline().switchMap {
			createConnectedContent(content, it)
		}
	}

	private fun createConnectedContent(content: Content?, online: Boolean): LiveData<Content?> {
		Timber.d("changed connection. is connected?: $online")
		val liveData = MutableLiveData<Content?>()
		// A null row leaves liveData without a value, so nothing is emitted until the load posts.
		if (content != null) {
			liveData.value = content
		}
		// A load that posts content equal to the cached row does not emit again.
		return fetchOnce(online, liveData).distinctUntilChanged()
	}

	private fun createUserState(): LiveData<List<Content>?> {
		return userLive.switchMap { createUserSource(it) }
	}

	private fun createUserSource(data: UserData?): LiveData<List<Content>?> {
		return getOnline().switchMap { createUserData(data, it) }
	}

	private fun createUserData(data: UserData?, online: Boolean): LiveData<List<Content>?> {
		val liveData = MutableLiveData<List<Content>?>()
		if (online) {
			return fetchAlternate(liveData)
		}
		// When offline, the related contents are read from the repository for the user's id, using
		// 0 when there is no user.
		return ContentRepository.observeWithUser(data?.userId ?: 0, contentId)
	}

	private fun createAccountState(account: Account?): LiveData<UserData?> {
		return DataRepository.getAccountLiveDataById(account?.userId ?: 0)
	}

	companion object Factory {
		private fun createInstance(activity: FragmentActivity, contentId: Long, mode: Int, startId: Long, endId: Long)
			= ContentViewModel(activity.application, contentId, mode, startId, endId)
		/**
		 * The lambda passed to ProducerFactory captures the arguments and builds the instance
		 * through createInstance.
		 */
		fun create(activity: FragmentActivity, contentId: Long, mode: Int, startId: Long, endId: Long): ContentViewModel {
			return activity.getViewModel(ContentViewModel::class, ProducerFactory { createInstance(activity, contentId, mode, startId, endId) })
		}
	}

}
