/*
 * Backs a content detail screen by exposing LiveData feeds for one content item and its related
 * lists. The feeds are switchMap chains driven by trigger LiveData, the account's user data and
 * the connectivity flag from getOnline(). Each network-backed feed creates a fresh holder and
 * starts a coroutine that posts the server result into it, reporting progress through its own
 * FetchState LiveData. Screens register through the observe* methods, which cast untyped lists to
 * element types. Connectivity changes and content emissions start the main sync through loadMain,
 * and onCleared saves the playback position for this content.
 */
package app.viewmodel

import com.norletor.mahak.core.data.model.Respond
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.database.migrations.DataRepository as AccountStore
import app.helpers.UserActivityTracker
import app.data.AppPrefsObject as AppPrefs
import app.data.PlaylistPrefs.INSTANCE as PlaylistPrefs
import app.data.ResourceIds
import app.exoplayer.PlaylistPlayer
import app.payment.repository.PaymentRepository
import app.remote.AudioUploadApi
import app.remote.MahakApi
import app.sync.AccountSyncer
import app.sync.ContentSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInCoroutineScope
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Notation
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.UploadCallback
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.Pricing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import payment.PaymentApi
import java.io.File

/**
 * Holds one content id and the screen parameters it came with. ageGroup decides whether the child
 * paintings feed or the adult campaigns feed fetches anything; categoryId and rootId are only
 * handed back through getters.
 */
class ContentViewModel2(
    application: Application,
    private val contentId: Long,
    private val ageGroup: Int,
    private val categoryId: Long,
    private val rootId: Long
) : AccountAwareViewModel(application) {

    companion object FACTORY {
        /**
         * Arguments are passed on by position, so themeIndex becomes ageGroup, shelfId becomes
         * categoryId and relId becomes rootId in the built instance; getViewModel receives a
         * ProducerFactory whose lambda calls createViewModel.
         */
        fun create(
            owner: FragmentActivity,
            contentId: Long,
            themeIndex: Int,
            shelfId: Long,
            relId: Long
        ): ContentViewModel2 =
            getViewModel(owner, ContentViewModel2::class, ProducerFactory {
                createViewModel(
                    owner,
                    contentId,
                    themeIndex,
                    shelfId,
                    relId
                )
            })

        private fun createViewModel(
            activity: FragmentActivity,
            contentId: Long,
            ageGroup: Int,
            categoryId: Long,
            rootId: Long
        ): ContentViewModel2 {
            val application = activity.application
            return ContentViewModel2(
                application,
                contentId,
                ageGroup,
                categoryId,
                rootId
            )
        }
    }
    private val app: App = application as App
    /**
     * A snapshot taken at construction, kept current afterwards by onNetworkChanged;
     * onContentChanged reads it to decide whether to start loadMain.
     */
    private var online: Boolean = isNetworkConnected(app)
    /**
     * Each FetchState holder reports one fetch: mainState for loadMain and the purchase submission
     * in createFeed, childState for loadChildNotations, adultState for newChild, pendingState for
     * loadPending, pricingState for pricingState().
     */
    private val mainState = MutableLiveData<FetchState>()
    private val childState = MutableLiveData<FetchState>()
    private val adultState = MutableLiveData<FetchState>()
    private val pendingState = MutableLiveData<FetchState>()
    private val pricingState = MutableLiveData<FetchState>()
    /**
     * Triggers start with a value so their switchMap chains run as soon as they are first
     * observed; reload() re-sets reloadTrigger and refresh() re-posts clearedTrigger, while
     * bootTrigger and childTrigger are not set again in this class.
     */
    private val bootTrigger = MutableLiveData<Boolean>(true)
    private val childTrigger = MutableLiveData<Boolean>(true)
    private val reloadTrigger = MutableLiveData<Boolean>(true)
    private val clearedTrigger = MutableLiveData<Boolean>(true)
    /**
     * Set from the connectivity flag by onContentChanged and onNetworkChanged, so true here means
     * the device was online at that point.
     */
    private val errorState = MutableLiveData<Boolean>()
    private val session: LiveData<Account?> = AccountStore.getAccountLiveData()
    private val userData: LiveData<UserData?> = AccountStore.getUserLevelLiveData()
    val repository: PlaylistPlayer = PlaylistPlayer.getInstance()
    /**
     * Filled by the first successful record creation in uploadAttachment and reused by later
     * uploads until setAttachmentId changes it.
     */
    private var attachmentId: Long? = null
    private var cacheFile: File? = null
    /**
     * Last content seen by createFeed; compared there to log a view once per change, and logged
     * again in onCleared.
     */
    private var content: Content? = null
    private var firstLoad: Boolean = true
    /**
     * Property initializers run top to bottom, so these feeds must stay below the triggers, state
     * holders and userData they read; moved above them, the chains would be built on fields that
     * are still null.
     */
    private val userNotations = userNotations()
    private val userProfile = userProfile()
    private val contentFeed = contentFeed()
    private val unreadFeed = loadFeed()
    private val userFeed = adultFeed()
    private val itemCountFeed = loadSubscriptions()
    private val userContents = userFeed()
    private val contentList = contentList()

    init {
        // observeForever needs no lifecycle owner, so network changes reach onNetworkChanged even
        // while no screen observes this ViewModel.
        getOnline().observeForever { isOnline: Boolean -> onNetworkChanged(isOnline) }
    }

    /**
     * Null until userData has emitted, or when no user data is stored.
     */
    val userRecord: UserData?
        get() = userData.getValue()

    override fun getAccountSource(): LiveData<Account?> {
        return session
    }

    fun observeSession(lifecycleOwner: LifecycleOwner, function: Function1<Account?, Unit>) {
        getAccountSource().observe(lifecycleOwner, function)
    }

    fun observeUserNotations(lifecycleOwner: LifecycleOwner, function: Function1<Boolean, Unit>) {
        userNotations.observe(lifecycleOwner, function)
    }

    // The feeds below carry the server's lists untyped; only items of the expected type reach the
    // screen.
    fun observeItemCount(lifecycleOwner: LifecycleOwner, function: Function1<List<Comment>?, Unit>) {
        // When the device is offline, createPendingFeed holds null, so the callback receives null
        // rather than an empty list.
        itemCountFeed.observe(lifecycleOwner) { function((it as? List<*>)?.filterIsInstance<Comment>()) }
    }

    fun observeContent(
        lifecycleOwner: LifecycleOwner,
        function: Function1<Content?, Unit>
    ) {
        // Each emission goes to the caller first, then onContentChanged may start the main sync.
        contentFeed.observe(lifecycleOwner) { content: Content? ->
            onContentChanged(
                function,
                content
            )
        }
    }

    fun observeContentList(lifecycleOwner: LifecycleOwner, function: Function1<List<Metadata>, Unit>) {
        // Unlike the other list observers, a null or non-list value reaches the callback as an
        // empty list.
        contentList.observe(lifecycleOwner) { function((it as? List<*>)?.filterIsInstance<Metadata>() ?: emptyList()) }
    }

    fun observePending(lifecycleOwner: LifecycleOwner, function: Function1<FetchState, Unit>) {
        pendingState.observe(lifecycleOwner, function)
    }

    fun observeMainState(lifecycleOwner: LifecycleOwner, function: Function1<FetchState, Unit>) {
        mainState.observe(lifecycleOwner, function)
    }

    @JvmName(name = "observeChildState")
    fun observeChildState(lifecycleOwner: LifecycleOwner, function: Function1<FetchState, Unit>) {
        childState.observe(lifecycleOwner, function)
    }

    @JvmName(name = "observeAdultState")
    fun observeAdultState(lifecycleOwner: LifecycleOwner, function: Function1<FetchState, Unit>) {
        // Delivers pricingState, the progress of the listLikes fetch made by pricingState().
        pricingState.observe(lifecycleOwner, function)
    }

    @JvmName(name = "observeErrors")
    fun observeErrors(lifecycleOwner: LifecycleOwner, function: Function1<Boolean, Unit>) {
        errorState.observe(lifecycleOwner, function)
    }

    @JvmName(name = "observeUserProfile")
    fun observeUserProfile(lifecycleOwner: LifecycleOwner, function: Function1<Boolean, Unit>) {
        userProfile.observe(lifecycleOwner, function)
    }

    fun observeUnread(lifecycleOwner: LifecycleOwner, function: Function1<List<Metadata>?, Unit>) {
        // Carries the paintings list from loadChildNotations, which stays empty unless the age
        // group passes AgeGroup.isChild.
        unreadFeed.observe(lifecycleOwner) { function((it as? List<*>)?.filterIsInstance<Metadata>()) }
    }

    fun observeUserFeed(lifecycleOwner: LifecycleOwner, function: Function1<List<Notation>?, Unit>) {
        // Backed by the userFeed field, built by adultFeed(): the campaigns from newChild,
        // filtered to Notation items.
        userFeed.observe(lifecycleOwner) { function((it as? List<*>)?.filterIsInstance<Notation>()) }
    }

    fun observeUserContents(lifecycleOwner: LifecycleOwner, function: Function1<List<Content>?, Unit>) {
        // Backed by userFeed(): listLikes results while online, or the local observeWithUser query
        // while offline.
        userContents.observe(lifecycleOwner) { function((it as? List<*>)?.filterIsInstance<Content>()) }
    }

    fun observeUserRecords(lifecycleOwner: LifecycleOwner, function: Function1<UserData?, Unit>) {
        userData.observe(lifecycleOwner, function)
    }

    override fun onCleared() {
        // Remember the last played track and its position for this content
        val currentMedia = repository.currentMedia()
        // Saving needs the player to be on this content's media and its state not to equal 1; a
        // track id that does not parse as a number, such as "a7", skips saving, while "42" stores
        // 42 together with the player position.
        if (currentMedia.contentId == contentId && repository.playbackState() != 1) {
            val currentTrackId: String? = repository.currentTrackId()
            if (currentTrackId != null) {
                val parseNumber: Long? = currentTrackId.toLongOrNull()
                if (parseNumber != null) {
                    val longValue: Long = parseNumber
                    PlaylistPrefs.setLastTrackId(contentId, longValue)
                    PlaylistPrefs.setLastTrackPosition(contentId, repository.position())
                }
            }
        }
        val content: Content? = this.content
        if (content != null) {
            // A missing title is logged as an empty string.
            UserActivityTracker.logEntity(6, content.title ?: "", content.id)
        }
        // The cache file is deleted after the superclass has finished clearing.
        super.onCleared()
        val cacheFile: File? = this.cacheFile
        if (cacheFile != null) {
            cacheFile.delete()
        }
    }

    override fun refresh() {
        // postValue allows a call from any thread; the new value makes contentFeed build a fresh
        // user-data chain and re-read the stored content.
        clearedTrigger.postValue(true)
    }
    fun reload() {
        // setValue must be called on the main thread; it re-runs the pending-summary chain behind
        // itemCountFeed.
        reloadTrigger.setValue(true)
    }

    private fun userNotations(): LiveData<Boolean> {
        // Re-subscribes whenever the user data changes, so the bookmark query follows the current
        // user.
        return userData.switchMap { userData: UserData? ->
            userData(
                userData
            )
        }
    }

    private fun userData(userData: UserData?): LiveData<Boolean> {
        // Without user data the query runs with user id 0; a count of 3 maps to true, 0 to false.
        return ContentRepository.observeBookmarks(
            if (userData != null) userData.userId else 0L, contentId
        ).map { integer: Int -> hasItems(integer) }
    }

    private fun userProfile(): LiveData<Boolean> {
        return userData.switchMap { userData: UserData? ->
            createItemCountFeed(
                userData
            )
        }
    }

    private fun createItemCountFeed(userData: UserData?): LiveData<Boolean> {
        // Counts rows from observeFenraNia for the user and content; with no user data, user id 0
        // is used.
        return ContentRepository.observeFenraNia(
            if (userData != null) userData.userId else 0L, contentId
        ).map { integer: Int -> hasPendingItems(integer) }
    }

    private fun contentFeed(): LiveData<Content?> {
        // One holder is shared across all clearedTrigger emissions; createFeed always returns it,
        // so the inner switchMap keeps a single source and new values arrive through postValue.
        val liveData = MutableLiveData<Content?>()
        return clearedTrigger.switchMap { ignoredBoolean: Boolean ->
            resolveLoadContent(liveData, ignoredBoolean)
        }
    }

    private fun resolveLoadContent(
        liveData: MutableLiveData<Content?>,
        ignored: Boolean
    ): LiveData<Content?> {
        // The stored content is handed on with the account's user data, on which its access depends (again when
        // that changes).
        return userData.switchMap { user: UserData? ->
            ContentRepository.observeContentWithUserById(contentId).map { content -> content?.apply { userData = user } }
        }.switchMap { content: Content? -> createFeed(liveData, content) }
    }

    private fun hasItems(integer: Int): Boolean {
        return integer > 0
    }

    private fun hasPendingItems(integer: Int): Boolean {
        return integer > 0
    }

    private fun loadFeed(): LiveData<Any?> {
        return bootTrigger.switchMap { ignored: Boolean -> createChildNotationsFeed(ignored) }
    }

    /**
     * A new holder is made per trigger value, and it stays without a value when the age group is
     * not a child group or the device is offline, so observers then receive nothing.
     */
    private fun createChildNotationsFeed(ignored: Boolean): LiveData<Any?> {
        val liveData = MutableLiveData<Any?>()
        loadChildNotations(liveData)
        return liveData.distinctUntilChanged()
    }

    private fun adultFeed(): LiveData<Any?> {
        return childTrigger.switchMap { ignored: Boolean -> adultFeed(ignored) }
    }

    /**
     * The same pattern as the child feed: a new holder per trigger, left empty when the age group
     * fails AgeGroup.isAdult or the device is offline.
     */
    private fun adultFeed(ignored: Boolean): LiveData<Any?> {
        val liveData = MutableLiveData<Any?>()
        newChild(liveData)
        return liveData.distinctUntilChanged()
    }

    private fun userFeed(): LiveData<Any?> {
        return userData.switchMap { userData: UserData? ->
            createUserNotationsFeed(
                userData
            )
        }
    }

    /**
     * Rebuilt on every user-data change and again on every connectivity change under it.
     */
    private fun createUserNotationsFeed(userData: UserData?): LiveData<Any?> {
        return getOnline().switchMap { isOnline: Boolean ->
            createPurchaseFeed(
                userData,
                isOnline
            )
        }
    }

    private fun createPurchaseFeed(userData: UserData?, isOnline: Boolean): LiveData<Any?> {
        val liveData = MutableLiveData<Any?>()
        // Online returns a fresh holder filled later by pricingState(); offline switches to the
        // local query for the user, with user id 0 when there is no user data.
        if (isOnline) {
            pricingState(liveData)
            return liveData
        } else {
            val userId = userData?.userId ?: 0L
            return ContentRepository.observeWithUser(userId, contentId)
        }
    }

    private fun contentList(): LiveData<Any?> {
        // distinctUntilChanged drops consecutive equal lists, so rebuilding after a user-data
        // change does not re-deliver an unchanged list.
        return userData.switchMap { userData: UserData? ->
            changeTopContentType(
                userData
            )
        }.distinctUntilChanged()
    }

    private fun changeTopContentType(userData: UserData?): LiveData<Any?> {
        if (userData != null) {
            val ageGroup: String? = userData.ageGroup
            // Guides are queried only when the user's ageGroup text parses as an integer: "7"
            // queries, while null or "kids" falls through to an empty list, as does a null result
            // from observeGuidesByPageType.
            if (ageGroup != null && ageGroup.toIntOrNull() != null) {
                val guidesFeed = ContentRepository.observeGuidesByPageType(
                    "content",
                    contentId,
                    AppPrefs.lang(),
                    viewModelScope
                )
                if (guidesFeed != null) {
                    return guidesFeed.map { it }
                }
            }
        }
        return MutableLiveData<Any?>(emptyList<Any?>())
    }

    private fun loadSubscriptions(): LiveData<Any?> {
        return reloadTrigger.switchMap { ignored: Boolean -> createNotationFeed(ignored) }
    }

    private fun createNotationFeed(ignored: Boolean): LiveData<Any?> {
        return getOnline().switchMap { isOnline: Boolean ->
            createPendingFeed(
                isOnline
            )
        }
    }

    /**
     * Offline, the holder gets null at once, so the item-count observer is told there is no list;
     * online, loadPending fills it later.
     */
    private fun createPendingFeed(isOnline: Boolean): LiveData<Any?> {
        val liveData = MutableLiveData<Any?>()
        if (isOnline) {
            loadPending(liveData)
            return liveData
        }
        liveData.setValue(null)
        return liveData
    }

    private fun onContentChanged(
        function: Function1<Content?, Unit>,
        content: Content?
    ) {
        function.invoke(content)
        val value = errorState.getValue()
        val online2 = this.online
        // errorState is written only when the flag differs, which avoids re-delivering the same
        // value to its observers.
        if (value != online2) {
            errorState.setValue(online2)
        }
        // firstLoad is cleared inside loadMain, so later content emissions do not start another
        // sync.
        if (this.online && this.firstLoad) {
            loadMain()
        }
    }

    // Keeps the connectivity flag current and starts the first load once online
    private fun onNetworkChanged(online: Boolean) {
        this.online = online
        // Only while no content has been delivered: a reconnect after content arrived changes the
        // flag without touching errorState.
        if (online && contentFeed.getValue() == null) {
            errorState.setValue(true)
            if (this.firstLoad) {
                loadMain()
            }
        }
    }

    private fun createFeed(
        liveData: MutableLiveData<Content?>,
        content: Content?
    ): LiveData<Content?> {
        // Compared by equality, so repeated emissions of equal content log one deferred view.
        if (this.content != content) {
            this.content = content
            if (content != null) {
                UserActivityTracker.logEntityViewDeferred(
                    6, content.title ?: "", content.id
                )
            }
        }
        launchInLifecycleScope(this) {
            // Null or accessible content is published at once; otherwise a stored pending purchase
            // is looked up, and content missing user data, pricing or a product code is published
            // as is.
            if (content == null || content.canAccess()) {
                liveData.postValue(content)
            } else {
                // A pending market purchase is submitted before the content is published
                val userData: UserData? = content.userData
                var purchase: MarketPurchasePending? = null
                if (userData != null) {
                    val userId = userData.userId
                    val pricing: Pricing? = content.pricing
                    if (pricing != null) {
                        val productCode: String? = pricing.productCode
                        if (productCode != null) {
                            purchase = PaymentRepository.findPurchase(userId, productCode)
                        }
                    }
                }
                if (purchase == null) {
                    liveData.postValue(content)
                    return@launchInLifecycleScope
                }
                // On success with data, the returned Pricing replaces the content's pricing and is
                // saved locally before publishing; otherwise the content is published with its old
                // pricing.
                mainState.postValue(FetchState.LOADING)
                val submitPurchase = PaymentApi.submitPurchase(purchase.toMarketPurchaseInfo())
                if (submitPurchase.isSuccess && submitPurchase.data != null) {
                    content.pricing = submitPurchase.data as Pricing
                    mainState.postValue(FetchState.FINISHED)
                    ContentRepository.saveContent(content)
                }
                liveData.postValue(content)
            }
        }
        return liveData
    }

    private fun loadMain() {
        // Connectivity is re-checked here because the online field may lag; when offline,
        // firstLoad stays true, so a later content or network event can still start the sync.
        if (!isNetworkConnected(app)) {
            return
        }
        // firstLoad is cleared before the coroutine starts, so a failed sync ends as FAILED and is
        // not retried automatically.
        firstLoad = false
        mainState.setValue(FetchState.LOADING)
        launchInLifecycleScope(this) {
            val loadContent = ContentSyncer(contentId).loadContent()
            mainState.postValue(if (loadContent.isSuccess) FetchState.FINISHED else FetchState.FAILED)
        }
    }

    private fun loadPending(liveData: MutableLiveData<Any?>) {
        if (!isNetworkConnected(app)) {
            return
        }
        // The holder receives the response data even when the call fails, so observers can get
        // null; the state is posted after the data.
        pendingState.setValue(FetchState.LOADING)
        launchInCoroutineScope(viewModelScope) {
            // The response is cast to Respond<*> to read its data and success flag.
            val metaList = AudioUploadApi.INSTANCE.fetchSummary(1, contentId, 3, 0) as Respond<*>
            liveData.postValue(metaList.data)
            pendingState.postValue(if (metaList.isSuccess) FetchState.FINISHED else FetchState.FAILED)
        }
    }

    private fun loadChildNotations(liveData: MutableLiveData<Any?>) {
        // Only child age groups fetch paintings, at most 10 from offset 0.
        if (!AgeGroup.isChild(ageGroup) || !isNetworkConnected(app)) {
            return
        }
        childState.setValue(FetchState.LOADING)
        launchInCoroutineScope(viewModelScope) {
            val loadChildGroups = MahakApi.listContentPaintings(
                contentId, 10, 0
            )
            if (loadChildGroups.isSuccess) {
                val list = loadChildGroups.data
                // A non-empty result is saved locally before it is posted, while the data is
                // posted whatever the outcome.
                if (list != null && list.isNotEmpty()) {
                    ContentRepository.saveMessageGroups(list)
                }
            }
            liveData.postValue(loadChildGroups.data)
            childState.postValue(if (loadChildGroups.isSuccess) FetchState.FINISHED else FetchState.FAILED)
        }
    }

    private fun newChild(liveData: MutableLiveData<Any?>) {
        // When the group does not pass isAdult, or when offline, no campaigns are fetched and the
        // holder stays empty.
        if (!AgeGroup.isAdult(ageGroup) || !isNetworkConnected(app)) {
            return
        }
        adultState.setValue(FetchState.LOADING)
        launchInCoroutineScope(viewModelScope) {
            val loadCampaigns = MahakApi.listCampaignsByOwner(contentId, 10, 0)
            if (loadCampaigns.isSuccess) {
                val list = loadCampaigns.data
                if (list != null && list.isNotEmpty()) {
                    // The nested user's id is copied to each notation's own userId before saving,
                    // so the stored rows carry it directly.
                    for (notation: Notation in list) {
                        notation.userId = notation.user.userId
                    }
                    ContentRepository.saveActions(list)
                }
            }
            liveData.postValue(loadCampaigns.data)
            adultState.postValue(if (loadCampaigns.isSuccess) FetchState.FINISHED else FetchState.FAILED)
        }
    }

    private fun pricingState(liveData: MutableLiveData<Any?>) {
        // Fetches up to 10 likes from offset 0 and posts the data even when the call fails.
        if (!isNetworkConnected(app)) {
            return
        }
        pricingState.setValue(FetchState.LOADING)
        launchInCoroutineScope(viewModelScope) {
            val loadFollows = MahakApi.listLikes(
                contentId, 10, 0
            )
            liveData.postValue(loadFollows.data)
            pricingState.postValue(if (loadFollows.isSuccess) FetchState.FINISHED else FetchState.FAILED)
        }
    }

    fun getRootId(): Long {
        return rootId
    }

    fun syncContent() {
        launchInLifecycleScope(this) {
            // The sync result is not read here; callers learn of changes through the account and
            // user-data LiveData.
            AccountSyncer().syncAccount()
        }
    }

    fun uploadAttachment(
        file: File,
        title: String?,
        desc: String?,
        callback: UploadCallback
    ) {
        launchInLifecycleScope(this) {
            // The attachment record is created once, then files are uploaded to it
            if (this@ContentViewModel2.attachmentId == null) {
                val createAttachment = MahakApi.fetchWithStatus(contentId, title, desc)
                if (!createAttachment.isSuccess) {
                    // Callbacks are switched to the main thread before calling onUploadFinished.
                    withContext(Dispatchers.Main) {
                        callback.onUploadFinished(
                            false, app.getString(ResourceIds.upload_failed), null
                        )
                    }
                    return@launchInLifecycleScope
                }
                this@ContentViewModel2.setAttachmentId(
                    (createAttachment.data as JsonObject?)?.get("id")?.jsonPrimitive?.longOrNull
                )
            }
            if (this@ContentViewModel2.attachmentId == null) {
                withContext(Dispatchers.Main) {
                    callback.onUploadFinished(
                        false, app.getString(ResourceIds.upload_failed), null
                    )
                }
            } else {
                val url =
                    "content/metadata/attachment/add/" + this@ContentViewModel2.attachmentId

                val params: HashMap<String, String> = hashMapOf("type" to "1")

                MahakApi.uploadForm(url, file, "image/*", params, callback)
            }
        }
    }

    fun getContentId(): Long {
        return this.contentId
    }

    fun getCategoryId(): Long {
        return this.categoryId
    }

    fun getAttachmentId(): Long? {
        return this.attachmentId
    }

    /**
     * Setting null makes the next uploadAttachment create a new record before uploading.
     */
    fun setAttachmentId(l: Long?) {
        this.attachmentId = l
    }
}
