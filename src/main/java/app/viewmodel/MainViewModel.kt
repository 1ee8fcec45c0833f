/*
 * Builds the main screen's live state by chaining repository LiveData through switchMap on the
 * current account, and exposes it to screens through the bind methods. Account changes flow from
 * DataRepository.accountLiveData into accountLive. From there they drive userIdTracker, which
 * stores the Firebase token, and startAccountSync, which runs the server syncs. Language and
 * seen-message flags come from a SharedPreferences listener and feed the footer and notification
 * chains. Connectivity changes retry a footer sync that stopped for lack of network. onCleared
 * undoes the listener and observer registrations, saves where playback stopped for
 * startPlaylistPreparation to restore, and releases the players.
 */
package app.viewmodel

import app.helpers.StudySync
import app.helpers.UserActivityTracker
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.util.StateSet
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.remote.RemoteApi
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import com.norletor.mahak.App
import com.norletor.mahak.AppReceiver
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.FirebaseToken
import com.norletor.mahak.model.MainFooterItem
import com.norletor.mahak.model.NotifClassroom
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.module.payment.model.Order
import com.norletor.mahak.service.ServiceBgMusic
import com.google.firebase.messaging.FirebaseMessaging
import config.AppConfig
import app.data.AppPrefsObject as AppPrefs
import app.data.PlaylistPrefs.INSTANCE as PlaylistPrefs
import app.data.ServerUrls
import app.crashreport.CrashReporter
import drawables.createRoundedDrawable
import extensions.addAllNotNull
import extensions.hasChanges
import factory.ViewModelFactory
import app.guide.GuidePlayer.INSTANCE as GuidePlayer
import helpers.getViewModel
import helpers.isNetworkAvailable
import helpers.launchBackgroundTask
import helpers.launchTask
import helpers.onMainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import app.network.AppHttp
import observable.LongObservable
import app.exoplayer.CachedExoPlayer
import app.exoplayer.playlistState
import app.database.migrations.DataRepository
import app.sync.PendingDataSync
import app.sync.FooterSync
import app.sync.NotationSync
import app.sync.MemberSync
import app.sync.NoticeSync
import app.sync.AccountSyncer
import app.sync.ClassroomSync
import units.dpToPx
import logging.Logger

class MainViewModel(application: Application) : NetworkAwareViewModel(application),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * distinctUntilChanged means the footer, notification, prefs and classroom chains below
     * rebuild only when the UserAccount differs by equals, not on every database emission.
     */
    private val userAccountLive: LiveData<UserAccount?> = DataRepository.userAccountLiveData.distinctUntilChanged()
    private val databaseFlow: LiveData<Long> = ContentRepository.userLiveData
    /**
     * Seeded from the stored language and updated only by onSharedPreferenceChanged. syncFooter
     * reads its value with !!.
     */
    private val languageLive = MutableLiveData(AppPrefs.getLang())
    /**
     * A NO_CONNECTION value here is what makes onConnectivityChanged run syncFooter again once the
     * network returns.
     */
    private val footerFetchState = MutableLiveData<FetchState>()
    private val selectedFooterItem = MutableLiveData<MainFooterItem>()
    /**
     * While true, the notifications chain emits an empty list instead of the stored notices.
     */
    private val seenMessageLive = MutableLiveData(AppPrefs.isSeenMessage())
    /**
     * Starts at 0, which the observer in the second init block treats as no user. The account
     * observer writes each non-null account's id into it.
     */
    private val userIdTracker = LongObservable(0L)
    /**
     * Set only by setSampleOrder in the shown code. cartStateFlow is its read-only view.
     */
    private val cartState = MutableStateFlow<Order?>(null)
    private val cartStateFlow = cartState.asStateFlow()
    private val fetchState = MutableStateFlow(FetchState.IDLE)
    private val fetchStateFlow = fetchState.asStateFlow()
    private val app = application as App
    /**
     * Kept as a field so that onCleared can remove the same instance. observeForever is not tied
     * to any lifecycle.
     */
    private val connectivityObserver = Observer<Boolean> {
        onConnectivityChanged(it)
    }
    /**
     * Changes to the "lang" and "seen_message" keys of this file are forwarded into languageLive
     * and seenMessageLive.
     */
    private val prefs: SharedPreferences = app.getSharedPreferences("Yadovin", Context.MODE_PRIVATE)
    /**
     * Holds the running account sync, so that startAccountSync can cancel it before starting
     * another for a new user.
     */
    private var accountJob: Job? = null
    var lastContentId = 0L
    /**
     * Makes startPlaylistPreparation run at most once per view model instance.
     */
    private var initialized = false

    /**
     * Kotlin runs property initializers and init blocks in textual order. The listener and
     * connectivity observer are therefore registered before accountLive and the chains below are
     * built.
     */
    init {
        prefs.registerOnSharedPreferenceChangeListener(this)
        online.observeForever(connectivityObserver)
    }

    /**
     * The properties from here down must stay after userIdTracker and in this order, because
     * observeMessages and observeUserData read accountLive while they are being built.
     */
    val accountLive: LiveData<Account?> = observeAccount()
    private val userDataLive: LiveData<UserData?> = observeUserData()
    private val messages: LiveData<List<Any?>> = observeMessages()
    private val footerItemsLive: LiveData<List<MainFooterItem>> = observeFooterItems()
    private val notifications: LiveData<List<Any?>> = observeNotifications()
    private val userPrefsLive: LiveData<UserAccount?> = observeUserPrefs()
    private val classroomNotifsLive: LiveData<List<NotifClassroom>> = observeClassroomNotifs()

    companion object {
        private fun createViewModel(activity: FragmentActivity): MainViewModel {
            return MainViewModel(activity.application)
        }

        // The factory lambda builds the view model from the activity's application. Whether an
        // existing instance is reused is left to helpers.getViewModel.
        fun getOrCreate(activity: FragmentActivity): MainViewModel {
            return activity.getViewModel(MainViewModel::class, ViewModelFactory {
                createViewModel(activity)
            })
        }
    }

    /**
     * Runs after all the LiveData chains above exist.
     */
    init {
        setSampleOrder()
        // registers the Firebase token for every signed-in user id
        userIdTracker.observe { _, userId ->
            Logger.log("on changed userId:$userId")
            // A user id of 0 stands for no signed-in user, so no token is fetched for it.
            if (userId == 0L) return@observe
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                Logger.log("firebase new token received")
                launchBackgroundTask {
                    val oldToken = ContentRepository.getFirebaseToken(userId)
                    // The token is compared with the one stored for this user and saved only when
                    // it differs, so repeated emissions for the same user write nothing.
                    if (token != oldToken?.token) {
                        Logger.log("firebase old token replaced")
                        ContentRepository.saveFirebaseToken(FirebaseToken(userId, token!!, 0))
                    }
                }
            }
        }
        // Sends an explicit broadcast with a fixed action to AppReceiver once per view model
        // creation.
        app.sendBroadcast(Intent(app, AppReceiver::class.java)
            .setAction("ir.yadgirinovin.action.INITIAL")
        )
        // The app code is parsed as a Long and becomes null when it is not numeric. onCleared logs
        // the same entity again.
        UserActivityTracker.logEntityViewDeferred(3, "Yadovin", ServerUrls.getAppCode().toLongOrNull())
        // Background music is started one second after creation, on the main thread.
        launchTask {
            delay(1000)
            onMainThread {
                ServiceBgMusic.sendPlay(app)
            }
        }
    }

    /**
     * Runs the steps in order: pending local data first, then the account itself, family members
     * only when the synced account is a parent, then classrooms and notations. It does nothing
     * when there is no stored account, which is what happens after a sign-out.
     */
    private fun startAccountSync(){
        accountJob?.cancel()
        accountJob = launchTask {
            val account = DataRepository.getAccount() ?: return@launchTask
            PendingDataSync().sync()
            val data = AccountSyncer().syncAccount().data
            if (data != null && data.isParent) {
                MemberSync().fetchMembers()
            }
            ClassroomSync(account.userId).runSync()
            NotationSync().runSync()
        }
    }

    fun openMarketPage(context: Context){
        runCatching {
            // When the configured market name equals the fixed string, the intent uses
            // ACTION_VIEW, otherwise ACTION_EDIT.
            val intent = if ("myket" == AppConfig.Market.GOOGLE.marketName) {
                Intent(Intent.ACTION_VIEW)
            } else {
                Intent(Intent.ACTION_EDIT)
            }
            intent.setData(buildAppUri())
            // NEW_TASK lets the intent start from a non-activity context. runCatching discards any
            // failure, such as no app being able to handle the URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent )
        }
    }

    /**
     * lastAccount lives inside the observer, so it persists for this mediator's whole life. For
     * example, a first account with id 5 differs from null, so the player stops, a sync starts and
     * the value is emitted. A later edit of the same account only re-emits it. A switch to id 7,
     * or to no account, stops the player and syncs again.
     */
    private fun observeAccount(): LiveData<Account?> {
        val mediator = MediatorLiveData<Account?>()
        mediator.addSource(DataRepository.accountLiveData, object : Observer<Account?> {
            private var lastAccount: Account? = null

            override fun onChanged(value: Account?) {
                Logger.log("on changed account with id:${value?.userId}")
                if (value != null) {
                    userIdTracker.value = value.userId
                }
                if (lastAccount != value) {
                    if (lastAccount?.userId != value?.userId) {
                        CachedExoPlayer.getInstance().stop()
                        startAccountSync()
                    }
                    lastAccount = value
                    mediator.value = value
                }
            }
        })
        return mediator.distinctUntilChanged()
    }

    /**
     * A missing or guest account gets a fixed empty list. Any other account gets
     * DataRepository.userDataLiveData, cast unchecked to a list.
     */
    private fun observeMessages(): LiveData<List<Any?>> = accountLive.switchMap { account ->
        val messages = if (account != null && !account.isGuest) {
            DataRepository.userDataLiveData
        }else{
            MutableLiveData<List<Any?>>().apply {
                value = listOf()
            }
        }
        @Suppress("UNCHECKED_CAST") (messages as LiveData<List<Any?>>)
    }.distinctUntilChanged()

    /**
     * With no account the query runs for user id 0. calculateSubscibeRemindeAndProgress runs on
     * every emitted value before it is passed on.
     */
    private fun observeUserData(): LiveData<UserData?> = accountLive.switchMap {account->
        DataRepository.getUserLiveDataById(account?.userId?:0).map {
            it?.calculateSubscibeRemindeAndProgress()
            it
        }
    }.distinctUntilChanged()

    private fun observeUserPrefs(): LiveData<UserAccount?> = userAccountLive.switchMap { account ->
        ContentRepository.getUserPrefs(account?.userId ?: 0L)
    }

    /**
     * Three nested switchMaps: account, then language, then the stored footer items. A new account
     * or language therefore drops the inner sources and builds fresh ones.
     */
    private fun observeFooterItems(): LiveData<List<MainFooterItem>> = userAccountLive.switchMap {account->
        val userId = account?.userId?:0L
        val ageGroup = account?.ageGroup?:""
        // An ageId of 0 disables the age filter below.
        val ageId = AgeGroup.getAgeGroupIdOrNon(ageGroup)
        Logger.log("on changed user data account for load main footer items")

        languageLive.switchMap {lang ->
            var initialize =  false
            val updates = MutableLiveData<List<MainFooterItem>>()
            Logger.log("on changed lang for load main footer items")
            ContentRepository.replaceLang(userId, lang!!).switchMap {items ->
                Logger.log("loaded main menu items from database")
                launchTask {
                    val isChild = AgeGroup.isChild(ageId)
                    val menuItems = ArrayList<MainFooterItem>()
                    items.forEach {
                        if (ageId != 0) {
                            // Items are matched on exact comma-separated tokens. With ageId 2,
                            // "1,2" and "0" are kept, while "1,3" is dropped, and so is " 2"
                            // because no trimming is done.
                            val groups = it.ageGroup.split(",")
                            if (groups.contains("0") || groups.contains(ageId.toString())) {
                                menuItems.add(it)
                            }
                        } else menuItems.add(it)
                    }
                    menuItems.forEach {
                        val activeImageUrl = it.iconActive
                        val inactiveImageUrl = it.iconInactive

                        // Icons are loaded one item after another, and the drawable is stored on
                        // the item itself.
                        val image = loadIconDrawable(isChild, activeImageUrl, inactiveImageUrl)
                        it.drawable = image
                    }
                    // postValue is used because this runs inside a launched task. Nothing is
                    // posted when hasChanges reports no change from the last posted list.
                    if (hasChanges(menuItems, updates.value)){
                        Logger.log("menu items is new")
                        updates.postValue(menuItems)
                    }
                    if (!initialize) {
                        initialize = true
                        syncFooter()
                    }
                }
                updates
            }.distinctUntilChanged()
        }
    }

    /**
     * Every account change also starts a notice sync through loadCollections. A null account gets
     * an empty list and no sync.
     */
    private fun observeNotifications(): LiveData<List<Any?>> = userAccountLive.switchMap {account->
        if (account == null) {
            return@switchMap MutableLiveData<List<Any?>>().apply {
                value = ArrayList()
            }
        }
        loadCollections(account.userId)
        // When the seen flag is true, an empty list is emitted in place of the stored notices.
        ContentRepository.observeNotifsCount(account.userId).switchMap { messages ->
            seenMessageLive.map {
                if (it) ArrayList<Any?>() else messages
            }
        }
    }

    private fun loadCollections(userId:Long){
        launchTask {
            // The stored notice count is passed to NoticeSync, with 0 used when there is none.
            val countNotifs = ContentRepository.getCollectionCount(userId)
            NoticeSync(
                userId,
                0,
                30,
                countNotifs?:0L
            ).runSync()
        }
    }

    private fun syncFooter(){
        // The state is set to NO_CONNECTION rather than attempting a request, so that
        // onConnectivityChanged can retry the sync later.
        if (!app.isNetworkAvailable()){
            footerFetchState.postValue(FetchState.NO_CONNECTION)
            return
        }
        launchTask {
            // With no account nothing is requested and the fetch state is left as it was.
            val account = accountLive.value ?: return@launchTask
            footerFetchState.postValue(FetchState.LOADING)
            val respond = FooterSync(account.userId, languageLive.value!!).fetchAndStoreFooter()
            footerFetchState.postValue(
                if (respond.isSuccess) FetchState.SUCCESS else FetchState(FetchState.Status.FAILED, respond.message)
            )
        }
    }

    private fun buildAppUri():Uri{
        // The fixed suffix is appended directly, so any separator must already end the server URL.
        return Uri.parse("${ServerUrls.getServerUrl()}ir.yadgirinovin")
    }

    /**
     * Both drawables null gives a rounded placeholder. Both present gives a selector that shows
     * the active drawable when selected and the inactive one otherwise. Only one present gives
     * that drawable for every state.
     */
    private fun buildIconStateDrawable(activeDrawable:Drawable?, inActiveDrawable:Drawable?):Drawable{
        return if (activeDrawable == null && inActiveDrawable == null) app.createRoundedDrawable()
        else if (activeDrawable != null && inActiveDrawable != null){
            StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), activeDrawable)
                // The wildcard matches every state and StateListDrawable uses the first match, so
                // it has to be added after the selected state.
                addState(StateSet.WILD_CARD, inActiveDrawable)
            }
        } else if (activeDrawable == null) inActiveDrawable!! else activeDrawable
    }


    private suspend fun loadIconDrawable(
        isChild: Boolean,
        activeImageUrl: String?,
        inactiveImageUrl: String?
    ): Drawable {
        // Icons are 34 dp for a child age group and 28 dp otherwise.
        val sizePx =
            if (isChild) app.dpToPx(34) else app.dpToPx(28)
        // A null URL or a request that yields no image gives a null drawable, which
        // buildIconStateDrawable handles.
        val activeDrawable = activeImageUrl?.let { url ->
            SingletonImageLoader.get(app).execute(
                ImageRequest.Builder(app)
                    .size(sizePx)
                    .data(url)
                    .build()
            ).image?.asDrawable(app.resources)
        }

        return if (inactiveImageUrl == null) {
            buildIconStateDrawable(activeDrawable, null)
        } else {
            val inactiveDrawable = SingletonImageLoader.get(app).execute(
                ImageRequest.Builder(app)
                    .size(sizePx)
                    .data(inactiveImageUrl)
                    .build()
            ).image?.asDrawable(app.resources)
            buildIconStateDrawable(activeDrawable, inactiveDrawable)
        }
    }

    fun refreshFooterItems(){
        syncFooter()
    }

    fun selectFooterItem(item: MainFooterItem){
        selectedFooterItem.value = item
    }

    fun fetchAgeGroupData(ageGroup: String, callback: (Respond<UserData>) -> Unit){
        launchTask {
            // Sends an empty item list with the age group as the only parameter. The result is
            // saved only on success with non-null data.
            val respond = RemoteApi.INSTANCE.syncItems(emptyList<Any>(), mapOf("age_group" to ageGroup)) as Respond<UserData>
            if (respond.isSuccess) respond.data?.let { DataRepository.saveUserData(it) }
            // The callback always runs on the main thread, whether the request succeeded or
            // failed.
            withContext(Dispatchers.Main){
                callback(respond)
            }
        }

    }

    fun bindAccount(owner: LifecycleOwner, call:(Account?)->Unit){
        accountLive.observe(owner, call)
    }

    fun bindClassroomNotifs(owner: LifecycleOwner, call:(List<NotifClassroom>)->Unit){
        classroomNotifsLive.observe(owner, call)
    }

    /** The signed-in account's stored new-version notice (null when there is none), as it changes. */
    fun bindNewVersionNotif(owner: LifecycleOwner, call:(com.norletor.mahak.model.Notif?)->Unit){
        // Each call builds a new switchMap chain, so every binding runs its own repository query.
        accountLive.switchMap { account -> ContentRepository.observeNewVersionNotif(account?.userId ?: 0L) }.observe(owner, call)
    }

    fun bindUserPrefs(owner: LifecycleOwner, call:(UserAccount?)->Unit){
        userPrefsLive.observe(owner, call)
    }

    fun bindUserAccount(owner: LifecycleOwner, call:(UserAccount?)->Unit){
        userAccountLive.observe(owner, call)
    }

    fun bindFooterItems(owner: LifecycleOwner, call:(List<MainFooterItem>)->Unit){
        footerItemsLive.observe(owner, call)
    }

    fun bindFooterFetchState(owner: LifecycleOwner, call:(FetchState)->Unit){
        footerFetchState.observe(owner, call)
    }

    fun bindSelectedFooterItem(owner: LifecycleOwner, call:(MainFooterItem)->Unit){
        selectedFooterItem.observe(owner, call)
    }

    fun bindUserData(owner: LifecycleOwner, call:(UserData?)->Unit){
        userDataLive.observe(owner, call)
    }

    fun bindNotifications(owner: LifecycleOwner, call:(List<Any?>)->Unit){
        notifications.observe(owner, call)
    }

    /**
     * Keys other than "lang" and "seen_message" are ignored. The "seen_message" branch uses
     * setValue, which relies on this callback arriving on the main thread.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        Logger.log("on changed preference with key:$key")
        when (key) {
            "lang" -> {
                languageLive.postValue(AppPrefs.getLang())
            }
            "seen_message" ->{
                seenMessageLive.value = AppPrefs.isSeenMessage()
            }
        }
    }

    /**
     * The player is stopped before its current item and position are read. Those reads must stay
     * before stopAndRelease.
     */
    override fun onCleared() {
        UserActivityTracker.logEntity(3, "Yadovin", ServerUrls.getAppCode().toLongOrNull())
        online.removeObserver(connectivityObserver)
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        AppHttp.setDisplaySize(null)
        ServiceBgMusic.sendStop(app)
        val player = CachedExoPlayer.getInstance()
        player.stop()
        player.currentMediaItem.also {
            if (it != null){
                var saved = false
                // A position is saved only when the playlist state reports playback state 4 and
                // the media id parses as a Long. The media id is the content id set in
                // startPlaylistPreparation.
                if (player.playlistState.playbackState == 4){
                    val contentId = it.mediaId.toLongOrNull()
                    if (contentId != null){
                        // The track id and position are stored per playlist group. The group id
                        // itself is then stored as the last playlist to restore.
                        PlaylistPrefs.setLastTrackId(player.playlistState.currentGroup, contentId)
                        PlaylistPrefs.setLastTrackPosition(player.playlistState.currentGroup, player.currentPosition)
                        PlaylistPrefs.setLastContentPlayingId(player.playlistState.currentGroup)
                        saved = true
                    }
                }
                if (!saved) {
                    // A last playing id of 0 tells startPlaylistPreparation that there is nothing
                    // to restore.
                    PlaylistPrefs.setLastContentPlayingId(0)
                }
            }else{
                PlaylistPrefs.setLastContentPlayingId(0)
            }
        }
        player.stopAndRelease()
        GuidePlayer.release()
        super.onCleared()
        UserActivityTracker.sendPing()
        CrashReporter.cancel()
        StudySync.stopAnalytics()

    }

    /**
     * Only a reconnection acts. The footer is synced again only when its last attempt stopped with
     * NO_CONNECTION.
     */
    private fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected){
            if (footerFetchState.value == FetchState.NO_CONNECTION) {
                Logger.log("connected to network an need to update footer items")
                syncFooter()
            }
            if (fetchState.value == FetchState.NO_CONNECTION) {
                setSampleOrder()
            }
        }
    }

    /**
     * Builds a fixed three-item order and sets it as the cart state. It runs at creation and again
     * on reconnection when fetchState is NO_CONNECTION.
     */
    private fun setSampleOrder(){
        val items = listOf(
            Order.Item(
                1L,
                5040,
                "Book 1",
                "",
                5,
                Order.Item.Price(
                    20,
                    totalPrice = 500,
                    currencyUnit = ""
                )
            ),
            Order.Item(
                2L,
                5040,
                "Book 2",
                "",
                5,
                Order.Item.Price(
                    20,
                    totalPrice = 500,
                    currencyUnit = ""
                )
            ),
            Order.Item(
                3L,
                5040,
                "Book 3",
                "",
                5,
                Order.Item.Price(
                    20,
                    totalPrice = 500,
                    currencyUnit = ""
                )
            )
        )
        val price = Order.Price(
            currencyUnit = ""
        )
        val response = Order(
            1L,
            0,
            null,
            null,
            price,
            1_736_524_288L,
            items
        )
        cartState.value = response
    }

    fun startPlaylistPreparation(context: Context){
        if (initialized) return
        initialized = true
        launchTask {
            val lastContentPlaylistId = PlaylistPrefs.getLastContentPlayingId()
            // Restoring happens only when onCleared saved a group id greater than 0.
            if (lastContentPlaylistId>0){
                Logger.log("last content playing id:$lastContentPlaylistId")
                val lastContentItem = ContentRepository.getContentOnce(lastContentPlaylistId)
                val listPlaylist = lastContentItem?.playlist
                if (listPlaylist != null){
                    delay(1000)
                    Logger.log("last content playlist item size:${listPlaylist.size}")
                    val lastTrackId = PlaylistPrefs.getLastTrackId(lastContentPlaylistId)
                    val lastTrackPosition = PlaylistPrefs.getLastTrackPosition(lastContentPlaylistId)
                    var startIndex = 0
                    var startPos = 0L
                    // Each media id is the content id as text, which is what onCleared parses back
                    // with toLongOrNull.
                    val mediaItems = listPlaylist.mapIndexed { _, it ->
                        val metadata = MediaMetadata.Builder()
                            .setTitle(it.title)
                            .setArtworkUri(it.cover?.toUri())
                            .setDescription(it.description)
                            .setIsPlayable(true)
                            .build()
                        MediaItem.Builder()
                            .setMediaId(it.id.toString())
                            .setUri(it.url)
                            .setMediaMetadata(metadata)
                            .build()
                    }
                    // The loop finds where to resume. For ids [10, 11, 12] and a saved track 11,
                    // playback starts at index 1 at the saved position. With no match it starts at
                    // index 0, position 0. If an id appears twice, the last match wins.
                    listPlaylist.forEachIndexed { index, contentItem ->
                        if (contentItem.id == lastTrackId){
                            startIndex = index
                            startPos = lastTrackPosition
                        }
                    }
                    // Preparation runs on the main thread, one second after the content is loaded.
                    onMainThread {
                        Content.preparePlaylist(
                            context,
                            lastContentPlaylistId,
                            mediaItems,
                            startIndex,
                            startPos
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the current snapshot. It stays null until the footer chain has an observer and has
     * emitted.
     */
    fun getFooterItems(): List<MainFooterItem>? = footerItemsLive.value

    private fun observeClassroomNotifs():LiveData<List<NotifClassroom>>{
        // A single mediator and a single lastAddedList serve every account. detachLast removes the
        // previous account's source before the new one is added, so only the current account's
        // notifications reach the mediator.
        val sourceMerge = MediatorLiveData<List<NotifClassroom>>()
        val lastAddedList = ArrayList<NotifClassroom>()
        var detachLast: (() -> Unit)? = null
        return userAccountLive.switchMap {account ->
            val userId = account?.userId?:0L
            // The language is read once per account change, so a later language change does not
            // reload this list.
            val notifs = ContentRepository.getNotifications(userId, AppPrefs.getLang())
            detachLast?.invoke()
            detachLast = { sourceMerge.removeSource(notifs) }
            sourceMerge.addSource(notifs) {notifs ->
                Logger.log("lastNotifs size:${lastAddedList.size}, notifs size:${notifs?.size}")
                // A different size updates the list at once. For example, 3 stored and 4 received
                // gives an update, while 3 and 3 leaves the decision to hasChanges.
                if (lastAddedList.size != (notifs?.size ?: 0) || hasChanges(notifs, lastAddedList)){
                    Logger.log("lastNotif:${lastAddedList.lastOrNull()}")
                    Logger.log("newNotif:${notifs?.lastOrNull()}")
                    lastAddedList.clear()
                    addAllNotNull(notifs, lastAddedList)
                    // A copy: the main screen walks the list in a background coroutine while this one is refilled.
                    sourceMerge.value = ArrayList(lastAddedList)
                }
            }
            sourceMerge
        }
    }

}
