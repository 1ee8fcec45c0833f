/*
 * Backs the profile screens by turning the stored account into a chain of LiveData sources, each
 * switched with switchMap whenever the account or its user row changes. The user-row source also
 * computes what share of the profile is filled in, using the companion's validation rules. Most
 * derived lists key off that row's userId, falling back to 0 when there is none, while bookmarks,
 * family members and the account itself key off the account directly. A save sends only the
 * changed fields to the remote API, stores the reply locally and reports progress through
 * fetchState before calling back on the main thread.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor
import app.database.migrations.DataRepository
import app.remote.RemoteApi
import app.sync.AccountSyncer
import app.sync.MemberSync
import app.sync.NotationSync
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.ContentReadProgress
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Notation
import extensions.differsFrom
import logging.AppLogging
import kotlin.reflect.KProperty1

/**
 * doSyncOnLoad is read once, in init, to decide whether the account and notation syncs start as
 * soon as the instance is built.
 */
class ProfileViewModel(doSyncOnLoad: Boolean) : InteractionViewModel() {
    companion object ProfileViewModelFactory {
        /**
         * Both factories build a plain instance with the given flag, which defaults to true; they
         * differ only in which owner getViewModel is called on.
         */
        fun forFragment(fragment: Fragment, doSyncOnLoad: Boolean = true): ProfileViewModel =
            fragment.getViewModel(ProfileViewModel::class, ProducerFactory { newInstanceForFragment(doSyncOnLoad) })

        fun forActivity(activity: FragmentActivity, doSyncOnLoad: Boolean = true): ProfileViewModel =
            activity.getViewModel(ProfileViewModel::class, ProducerFactory { newInstanceForActivity(doSyncOnLoad) })

        private fun newInstanceForFragment(doSyncOnLoad: Boolean): ProfileViewModel = ProfileViewModel(doSyncOnLoad)
        private fun newInstanceForActivity(doSyncOnLoad: Boolean): ProfileViewModel = ProfileViewModel(doSyncOnLoad)

        private fun isFirstNameValid(value: Any?) = !(value as String?).isNullOrEmpty()
        private fun isLastNameValid(value: Any?) = !(value as String?).isNullOrEmpty()
        /**
         * A null birth date counts as not filled in, just like zero or a negative value.
         */
        private fun isGenderValid(value: Any?) = (value as Int) > 0
        private fun isAvatarValid(value: Any?) = !(value as String?).isNullOrEmpty()
        private fun isBirthDateValid(value: Any?) = (value as Long?)?.let { it > 0L } ?: false
        private fun isAgeGroupValid(value: Any?) = (value as String).isNotEmpty()

//region validation
        // Each profile property paired with the check that marks it as filled in.
        fun validationRules() = listOf<Pair<KProperty1<UserData, *>, (Any?) -> Boolean>>(
            UserData::firstName to { isFirstNameValid(it) },
            UserData::lastName to { isLastNameValid(it) },
            UserData::gender to { isGenderValid(it) },
            UserData::avatar to { isAvatarValid(it) },
            UserData::birthDate to { isBirthDateValid(it) },
            UserData::ageGroup to { isAgeGroupValid(it) })
//endregion
    }

    /**
     * distinctUntilChanged keeps equal account emissions from restarting every switchMap chain
     * built on top of it.
     */
    private val account = DataRepository.getAccountLiveData().distinctUntilChanged()

    /**
     * Starts IDLE; saveProfile moves it to NO_CONNECTION, LOADING, SUCCESS or FAILED.
     */
    private val fetchState = MutableLiveData(FetchState.IDLE)

    private val userData = createUserDataSource()


    /**
     * The other sources are built after userData because most of them switchMap on it, and
     * property initializers run in declaration order.
     */
    private val accountItems = createAccountItems()
    private val userItems = createUserItems()
    private val userRecords = createUserRecords()
    private val userPhotos = createUserAlbums()
    private val userFiles = createUserPhotos()
    private val userAlbums = createUserFiles()
    private val familyMembers = createFamilyMembers()
    private val profileFields = createProfileFields()
    /**
     * With no user data these observe userId 0, not an empty source.
     */
    private val downloadCount = userData.switchMap { ContentRepository.instance.observeTextbookCount(it?.userId ?: 0) }
    private val notations = userData.switchMap { ContentRepository.instance.observeUserNotations(it?.userId ?: 0) }
    private val mediaContents = userData.switchMap { ContentRepository.instance.observeMediaContents(it?.userId ?: 0) }


    init {
        if (doSyncOnLoad) syncOnLoad()
    }

    private fun createUserDataSource(): LiveData<UserData?> {
        // One holder is made for the lifetime of the view model and returned from every inner
        // switchMap, so observers keep the same target across account changes.
        val liveUserData = MutableLiveData<UserData?>()
        return account.switchMap { account ->
            AppLogging.log("account changed to userId:${account?.userId}")
            (DataRepository.getAccountLiveDataById(account?.userId ?: 0).distinctUntilChanged()).switchMap {
                // Runs on each emission of the user row; a null row is posted as null without any
                // scoring.
                launchInLifecycleScope {
                    it?.let { userData ->
                        AppLogging.log("onload userdata")
                        // An equal row is not scored or posted again, so observers get no repeat
                        // emission.
                        if (userData == liveUserData.value) return@launchInLifecycleScope
                        AppLogging.log("calculating profile fields")
                        userData.calculateSubscibeRemindeAndProgress()
                        // The score is the share of rules passed; for example 4 of the 6 rules
                        // passing gives 4 / 6, about 0.67. The total > 0 guard yields 0 if the
                        // rule list is empty.
                        val total = validationRules().size
                        val completed = validationRules().sumBy { rule ->
                            if (rule.second(rule.first.get(userData))) 1
                            else 0
                        }
                        userData.profileComplitionProgress =
                            if (total > 0) completed.toFloat() / total else 0f
                    }
                    liveUserData.postValue(it)
                }
                liveUserData
            }
        }
    }

    /**
     * Signed-out state maps to an empty MutableLiveData that never emits, unlike the userId-0
     * fallback used by the userData-based sources.
     */
    private fun createAccountItems() =
        account.switchMap { account ->
            if (account != null) {
                ContentRepository.observeBookmarksDownloaded(account.userId).distinctUntilChanged()
            } else {
                MutableLiveData()
            }
        }

    private fun createUserItems() =
        userData.switchMap {
            val ownerId = it?.userId ?: 0
            ContentRepository.observeOwnerWorks(ownerId).distinctUntilChanged()
        }

    private fun createUserRecords() =
        userData.switchMap {
            val ownerId = it?.userId ?: 0
            ContentRepository.observeLinksByOwner(ownerId).distinctUntilChanged()
        }

    /**
     * The names of these builders and the fields they are assigned to do not follow one scheme;
     * what each source holds is decided by the repository call inside, not by the name.
     */
    private fun createUserAlbums() =
        userData.switchMap {
            val ownerId = it?.userId ?: 0
            ContentRepository.observeDownloadedPages(ownerId).distinctUntilChanged()
        }

    private fun createUserPhotos() =
        userData.switchMap {
            val ownerId = it?.userId ?: 0
            ContentRepository.observeCollection(ownerId).distinctUntilChanged()
        }

    private fun createUserFiles() =
        userData.switchMap {
            val ownerId = it?.userId ?: 0
            ContentRepository.observeSeen(ownerId).distinctUntilChanged()
        }

    private fun createFamilyMembers() =
        account.switchMap { account ->
            AppLogging.log("get live members on load account: $account")
            // Guests and signed-out states get an empty list at once; only signed-in, non-guest
            // accounts follow the token source.
            if (account != null && !account.isGuest) {
                val liveMembers = MutableLiveData<List<Any>>()
                DataRepository.getTokenLiveData().switchMap { members ->
                    AppLogging.log("get live members on load members: $members")
                    launchInLifecycleScope {
                        // A new list is posted only when differsFrom reports a change, so repeated
                        // equal emissions do not reach observers.
                        if (members.differsFrom(liveMembers.value)) {
                            liveMembers.postValue(members)
                        }
                    }
                    liveMembers
                }
            } else {
                val liveMembers = MutableLiveData<List<Any>>()
                liveMembers.value = emptyList()
                liveMembers
            }
        }


    private fun createProfileFields() =
        (userData.switchMap {
            // Guides are loaded only when ageGroup parses as an integer; a missing or non-numeric
            // value gives an empty list.
            if (it?.ageGroup != null &&
                it.ageGroup?.toIntOrNull() != null
            ) {
                // The language is read when userData emits, so a language change alone does not
                // reload the guides.
                val lang = AppPrefs.lang
                ContentRepository.observeGuidesByType(type = "profile", lang = lang, scope = viewModelScope)
                    ?: MutableLiveData(emptyList())
            } else {
                MutableLiveData(emptyList())
            }
        }).distinctUntilChanged()

//region getter
    fun getAccount(): Account? = account.value

    /**
     * The mutable holder itself is returned, so callers can observe it and also set it.
     */
    fun getFetchState(): MutableLiveData<FetchState> = fetchState

    /**
     * Returns whatever was last emitted, which is null until the first user row arrives or while
     * nothing observes the chain.
     */
    fun getUserData(): UserData? = userData.value

//endregion

    /** Drops the form's unsaved edits: the stored user row is read again and handed to the observers. */
    fun discardChanges() {
        // The stored user row is posted straight into the derived source, skipping the equality
        // check and profile scoring done in createUserDataSource.
        launchInLifecycleScope {
            (DataRepository.currentUser() as UserData?)?.let { (userData as MutableLiveData<UserData?>).postValue(it) }
        }
    }

    /**
     * Only the session reset runs here, on the IO variant of the lifecycle scope.
     */
    fun syncAll() {
        launchInLifecycleScopeIo {
            DataRepository.resetSession()
        }
    }

    /**
     * Changed fields are compared against originUserData. New values that are null are left out,
     * except ageGroup, which is sent even when null. The caller's files list is appended to in
     * place.
     */
    fun saveProfile(originUserData: UserData, userData: UserData, files: MutableList<FilePart>, callback: (Respond<UserData?>) -> Unit) {
        if (!NetworkMonitor.isNetworkConnected()) {
            fetchState.value = FetchState.NO_CONNECTION
            // Offline saves fail at once with Respond(1), and no request is made.
            callback(Respond(1))
            return
        } else {
            fetchState.value = FetchState.LOADING

            launchInLifecycleScope {
                // Only changed fields are sent; for example, editing just the city sends a single
                // city entry plus any custom fields.
                val fields = HashMap<String, String?>()

                if (originUserData.firstName != userData.firstName) {
                    userData.firstName?.let { fields["first_name"] = it }
                }
                if (originUserData.lastName != userData.lastName) {
                    userData.lastName?.let { fields["last_name"] = it }
                }
                if (originUserData.gender != userData.gender) {
                    fields["gender"] = userData.gender.toString()
                }
                if (originUserData.ageGroup != userData.ageGroup) {
                    fields["age_group"] = userData.ageGroup
                }
                if (originUserData.country != userData.country) {
                    userData.country?.let { fields["country"] = it }
                }
                if (originUserData.state != userData.state) {
                    userData.state?.let { fields["state"] = it }
                }
                if (originUserData.county != userData.county) {
                    userData.county?.let { fields["county"] = it }
                }
                if (originUserData.city != userData.city) {
                    userData.city?.let { fields["city"] = it }
                }
                if (originUserData.birthDate != userData.birthDate) {
                    userData.birthDate?.let { fields["birth_date"] = "$it" }
                }
                // Custom fields are always sent, whether or not they changed. FilePart values go
                // into the upload list and every other value is sent as its string form.
                userData.fields?.forEach {
                    it.userValue?.let { value ->
                        if (value is FilePart) {
                            files.add(value)
                        } else fields[it.key] = value.toString()
                    }

                }
                @Suppress("UNCHECKED_CAST") val result = RemoteApi.INSTANCE.syncItems(files, fields) as Respond<UserData?>
                if (result.isSuccess) {
                    result.data?.let { data ->
                        data.parentId = originUserData.parentId
                        DataRepository.saveUserData(data)
                        getAccount()?.let {
                            // Members are fetched again only for parent accounts, after the new
                            // row has been saved.
                            if (it.isParent) {
                                MemberSync().fetchMembers()
                            }
                        }
                    }
                }
                // The state update and the callback both run on the main context, so
                // fetchState.value can be set directly and the callback may touch views.
                withMainContext {
                    fetchState.value = if (result.isSuccess) {
                        FetchState.SUCCESS
                    } else FetchState.FAILED
                    callback(result)
                }
            }

        }
    }

    // region observes
    fun observeAccountItems(owner: LifecycleOwner, command: (List<Any>?) -> Unit) {
        accountItems.observe(owner) {
            command(it)
        }
    }

    fun observeUserItems(owner: LifecycleOwner, command: (List<Any>?) -> Unit) {
        userItems.observe(owner) {
            command(it)
        }
    }


    /** The number of the user's downloads. */
    fun observeCount(owner: LifecycleOwner, command: (Int?) -> Unit) {
        downloadCount.observe(owner) { command(it) }
    }

    /** The user's downloads with their read progress. */
    @Suppress("UNCHECKED_CAST")
    fun observeReadProgress(owner: LifecycleOwner, command: (List<ContentReadProgress>?) -> Unit) {
        // This reads the same source as observeUserItems, cast to progress items.
        userItems.observe(owner) { command(it as List<ContentReadProgress>?) }
    }

    /** The user's bookmarked contents with their read progress. */
    @Suppress("UNCHECKED_CAST")
    fun observeRecentReadProgress(owner: LifecycleOwner, command: (List<ContentReadProgress>?) -> Unit) {
        // This reads the same source as observeAccountItems, cast to progress items.
        accountItems.observe(owner) { command(it as List<ContentReadProgress>?) }
    }

    /** The user's own quotes and reviews, as the load-time sync stored them. */
    fun observeNotations(owner: LifecycleOwner, command: (List<Notation>?) -> Unit) {
        notations.observe(owner) { command(it) }
    }

    /** The user's downloaded media (video, audio and audio books). */
    fun observeContents(owner: LifecycleOwner, command: (List<Content>?) -> Unit) {
        mediaContents.observe(owner) { command(it) }
    }

    fun observeAccount(owner: LifecycleOwner, command: (Account?) -> Unit) {
        account.observe(owner) {
            command(it)
        }
    }

    fun observeProfileFields(owner: LifecycleOwner, command: (List<Any>?) -> Unit) {
        profileFields.observe(owner) {
            command(it)
        }
    }

    fun observeFamilyMembers(owner: LifecycleOwner, command: (List<Any>?) -> Unit) {
        familyMembers.observe(owner) {
            command(it)
        }
    }

    fun observeUserData(owner: LifecycleOwner, command: (UserData?) -> Unit) {
        userData.observe(owner) {
            command(it)
        }
    }


//endregion

    fun isParentAccount() = account.value?.let { !it.isGuest && it.isParent } ?: false


    /**
     * The account sync finishes before the notation sync starts. When offline, neither runs and
     * nothing is retried here.
     */
    private fun syncOnLoad() {
        launchInLifecycleScope {
            if (NetworkMonitor.isNetworkConnected()) {
                AccountSyncer().syncAccount()
                NotationSync().runSync()
            }

        }
    }

}
