/*
 * Runs the splash sequence as a state machine held in a StateFlow of SplashState. The steps are
 * intro, app config fetch, language and age-group choice, login, page config fetch, media guide
 * fetch, then End. A collector, restarted for each account emission, reacts to every new state by
 * calling the next step. Each fetch step writes its result into a shared fetch-state flow and also
 * emits a new SplashState carrying that result, which feeds back into the collector. Regained
 * connectivity and the "lang" preference feed into the same flows, and UI code subscribes through
 * the observe methods and pushes user choices through the public actions.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.data.AppPrefsObject as AppPrefs
import app.database.migrations.DataRepository
import app.sync.AccountLogin
import app.sync.ConfigLoader
import app.sync.MediaGuideSync
import app.sync.PageConfigSync
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.observeFlow
import app.ui.extensions.withMainContext
import com.norletor.mahak.App
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.model.SplashState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger

/**
 * Listens to its own preference file as well, registering in init and unregistering in onCleared.
 */
class SplashViewModel(app: Application) : ViewModel(),
    SharedPreferences.OnSharedPreferenceChangeListener {


    // ===== Core flows / dependencies =====

    private val accountFlow = DataRepository.observeAccounts()

    /**
     * Account updates handed to callers of observeEvents; the state machine itself reads
     * accountFlow.
     */
    private val liveEvents = DataRepository.getAccountLiveData()

    /**
     * Starts as Idle, so the first collector run calls restartRoute.
     */
    private val _splashState = MutableStateFlow<SplashState>(SplashState.Idle())

    /**
     * Shared by every fetch step and by fetchLogin, so it holds whichever result was written last;
     * onConnectionChanged reads it to see whether a step stalled offline.
     */
    private val _fetchState = MutableStateFlow<FetchState>(FetchState.Idle())

    /**
     * "0" means no age group chosen yet; routeLanguage asks for one while it stays "0", and
     * AccountLogin receives the current value.
     */
    private var ageGroup = "0"
    /**
     * The collector started for the most recent account emission.
     */
    private var job: Job? = null

    private val app = app as App
    private val networkMonitor = NetworkMonitor()
    /**
     * Invoked on the main context from the connection collector in init.
     */
    private val connectionListener: (Boolean) -> Unit = ::onConnectionChanged
    /**
     * Holds the intro_seen flag and is watched for the "lang" key.
     */
    private val prefs = app.getSharedPreferences("Yadovin", Context.MODE_PRIVATE)

    // ===== Constructor / init-attached setup =====

    init {
        networkMonitor.register()
        launchInLifecycleScope {
            networkMonitor.connectionState.collect { isConnected ->
                withMainContext {
                    connectionListener(isConnected)
                }
            }
        }
        // Paired with the unregister call in onCleared.
        prefs.registerOnSharedPreferenceChangeListener(this)
        // Each account emission restarts the state-machine collector with that account.
        launchInLifecycleScope {
            accountFlow.collect {
                observeAccount(it)
            }
        }
    }

    // ===== Primary state machine driver =====

    private fun observeAccount(account: Account?) {
        Logger.AppLogging.f("on load account:${account?.userId}")
        // Cancelling keeps a single collector; with two, every state would trigger its next step
        // twice.
        job?.cancel()
        job = launchInLifecycleScope {
            // The stored age group is read once an account exists and none is chosen; a null read
            // keeps "0".
            if (account != null && ageGroup == "0") {
                ageGroup = DataRepository.readStoredText() ?: "0"
            }
            // A new StateFlow collector first receives the current value, so a restarted collector
            // re-handles the present state. For example, an account arriving while the state is
            // Login leads straight to fetchPageConfig.
            _splashState.collect {
                Logger.AppLogging.f("on changed splash state:${it.javaClass}")
                when (it) {
                    is SplashState.Idle -> {
                        restartRoute()
                    }

                    is SplashState.Intro -> {
                        // Intro(false) waits here until markIntroDisplayed emits Intro(true).
                        if (it.isDisplayed)
                            restartFetch()
                    }

                    is SplashState.FetchAppConfig -> {
                        // A NoConnection or Error result stays put until retryFetch or, for
                        // NoConnection, a regained connection runs the step again.
                        if (it.fetchState is FetchState.Success)
                            route(account)
                    }

                    is SplashState.SelectingLanguage -> {
                        // SelectingLanguage(null) waits for a value from the "lang" preference
                        // listener.
                        if (it.lang.isNullOrEmpty()) {
                            return@collect
                        }
                        routeLanguage(account)
                    }

                    is SplashState.SelectingAgeGroup -> {
                        // SelectingAgeGroup(null) waits for selectAgeGroup.
                        if (it.ageGroup.isNullOrEmpty()) {
                            return@collect
                        }
                        routeLoggedIn(account)
                    }

                    is SplashState.Login -> {
                        // Without an account nothing happens; a later account emission restarts
                        // the collector, which sees Login again and moves on.
                        if (account != null)
                            fetchPageConfig()
                    }

                    is SplashState.FetchPageConfig -> {
                        if (it.fetchState is FetchState.Success)
                            fetchMediaGuides()
                    }

                    is SplashState.FetchMediaGuide -> {
                        if (it.fetchState is FetchState.Success) {
                            _splashState.value = SplashState.End()
                        }
                    }

                    is SplashState.CompleteProfile -> {}
                    is SplashState.End -> {}
                }
            }
        }
    }

    /**
     * Acts only when the last result was NoConnection, re-running the step shown by the splash
     * state; other states are left alone.
     */
    private fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected && _fetchState.value is FetchState.NoConnection) {
            when (_splashState.value) {
                is SplashState.FetchAppConfig -> fetchAppConfig()
                is SplashState.FetchPageConfig -> fetchPageConfig()
                is SplashState.FetchMediaGuide -> fetchMediaGuides()
                is SplashState.Login -> fetchLogin()
                else -> {}
            }
        }
    }

    // ===== Data fetch steps =====

    private fun fetchAppConfig() {
        Logger.AppLogging.f("on fetch app config")
        // Emitting an Idle result first means the collector never sees a stale Success before this
        // run finishes.
        _splashState.value = SplashState.FetchAppConfig(FetchState.Idle())
        val hasAppConfig = AppPrefs.isInitConfigured
        val isConnected = app.isNetworkConnected
        // Offline with no stored config stops at NoConnection; offline with stored config goes on
        // as a success in the coroutine.
        if (!isConnected && !hasAppConfig) {
            _fetchState.value = FetchState.NoConnection()
            _splashState.value = SplashState.FetchAppConfig(_fetchState.value)
            return
        }
        launchInLifecycleScope {
            // Uses the connectivity captured before launch, not a fresh check.
            if (!isConnected) {
                _fetchState.value = FetchState.Success()
                _splashState.value = SplashState.FetchAppConfig(_fetchState.value)
                return@launchInLifecycleScope
            }

            _fetchState.value = FetchState.Loading()

            ConfigLoader().run {
                val respond = loadConfigsSafely()
                _fetchState.value = if (respond.isSuccess)
                    FetchState.Success()
                else
                    FetchState.Error(respond.message, respond.errorsAsString)
            }
            // Emitted only after the load finishes; on success the collector then calls route.
            _splashState.value = SplashState.FetchAppConfig(_fetchState.value)
        }
    }

    private fun fetchMediaGuides() {
        Logger.AppLogging.f("on fetch media guides")
        _splashState.value = SplashState.FetchMediaGuide(FetchState.Idle())
        launchInLifecycleScope {
            // Offline counts as success here, so the sequence can still reach End without a
            // network.
            if (!app.isNetworkConnected) {
                _fetchState.value = FetchState.Success()
                _splashState.value = SplashState.FetchMediaGuide(_fetchState.value)
                return@launchInLifecycleScope
            }

            _fetchState.value = FetchState.Loading()

            MediaGuideSync().run {
                fetchMediaGuides().also { respond ->
                    _fetchState.value = if (respond.isSuccess)
                        FetchState.Success()
                    else
                        FetchState.Error(respond.message, respond.errorsAsString)
                }
            }
            _splashState.value = SplashState.FetchMediaGuide(_fetchState.value)
        }
    }

    private fun fetchPageConfig() {
        Logger.AppLogging.f("on fetch page config")
        _splashState.value = SplashState.FetchPageConfig(FetchState.Idle())
        launchInLifecycleScope {
            // As in fetchMediaGuides, being offline skips the sync and reports success, letting
            // the collector go on to media guides.
            if (!app.isNetworkConnected) {
                _fetchState.value = FetchState.Success()
                _splashState.value = SplashState.FetchPageConfig(_fetchState.value)
                return@launchInLifecycleScope
            }

            _fetchState.value = FetchState.Loading()

            PageConfigSync().run {
                runSync().also { respond ->
                    _fetchState.value = if (respond.isSuccess)
                        FetchState.Success()
                    else
                        FetchState.Error(respond.message, respond.errorsAsString)
                }
            }
            _splashState.value = SplashState.FetchPageConfig(_fetchState.value)
        }
    }

    // ===== Routing & navigation =====

    private fun route(account: Account?) {
        // The language is asked for only when detection is on and none was chosen;
        // SelectingLanguage(null) then waits in the collector.
        if (AppPrefs.isDetectLang && !AppPrefs.isLangSelected) {
            _splashState.value = SplashState.SelectingLanguage(null)
            return
        }
        routeLanguage(account)
    }

    private fun restartRoute() {
        // The intro is shown once, on the first start, before the config is fetched
        if (!prefs.getBoolean("intro_seen", false)) _splashState.value = SplashState.Intro(false)
        else restartFetch()
    }

    /**
     * Reached from Idle after the intro was seen, and from Intro(true).
     */
    private fun restartFetch() {
        fetchAppConfig()
    }

    /**
     * A null account parks the sequence at Login; otherwise it goes straight to the page config
     * fetch.
     */
    private fun routeLoggedIn(account: Account?) {
        if (account == null) {
            _splashState.value = SplashState.Login()
            return
        }
        fetchPageConfig()
    }

    private fun routeLanguage(account: Account?) {
        // Example: with detection on and ageGroup "0" the state becomes SelectingAgeGroup(null);
        // selectAgeGroup("3") then emits SelectingAgeGroup("3"), which the collector passes on to
        // routeLoggedIn.
        if (AppPrefs.isDetectAgeGroup && ageGroup == "0") {
            _splashState.value = SplashState.SelectingAgeGroup(null)
            return
        }
        routeLoggedIn(account)
    }

    // ===== Authentication / login flow =====

    fun fetchLogin() {
        // Offline sets only NoConnection and leaves the Login state, so a regained connection
        // calls this again through onConnectionChanged.
        if (!app.isNetworkConnected) {
            _fetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            // The result goes only to _fetchState; the splash state moves on through a later
            // account emission, not from here.
            AccountLogin(ageGroup).run {
                login().also { respond ->
                    _fetchState.value = if (respond.isSuccess)
                        FetchState.Success()
                    else
                        FetchState.Error(respond.message, respond.errorsAsString)
                }
            }
        }
    }

    // ===== Public state actions / UI events =====

    fun markIntroDisplayed() {
        // The flag is written before Intro(true) is emitted, so the next start skips the intro.
        prefs.edit().putBoolean("intro_seen", true).apply()
        _splashState.value = SplashState.Intro(true)
    }

    fun markEnded() {
        // Ends the sequence directly, whatever step is running.
        _splashState.value = SplashState.End()
    }

    fun selectAgeGroup(ageGroup: String) {
        // Stored before emitting, so routeLanguage sees the new value and does not ask again.
        this.ageGroup = ageGroup
        _splashState.value = SplashState.SelectingAgeGroup(ageGroup)
    }

    /**
     * Same dispatch as onConnectionChanged, but with no check on the current fetch result.
     */
    fun retryFetch() {
        when (_splashState.value) {
            is SplashState.FetchAppConfig -> fetchAppConfig()
            is SplashState.FetchPageConfig -> fetchPageConfig()
            is SplashState.FetchMediaGuide -> fetchMediaGuides()
            is SplashState.Login -> fetchLogin()
            else -> {}
        }
    }

    // ===== ViewModel observation helpers =====

    fun observeEvents(owner: LifecycleOwner, command: (Account?) -> Unit) {
        // Updates are delivered while the owner's lifecycle allows it.
        liveEvents.observe(owner) { command(it) }
    }

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        _fetchState.observeFlow(owner) { command(it) }
    }

    fun observeSplashState(owner: LifecycleOwner, command: (SplashState) -> Unit) {
        _splashState.observeFlow(owner) { command(it) }
    }

    // ===== Lifecycle cleanup =====

    override fun onCleared() {
        // Unregisters both listeners set up in init, so the instance stops receiving preference
        // and connectivity updates.
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        networkMonitor.unregister()
        super.onCleared()
    }

    // ===== Preference listeners =====

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the "lang" key advances the language step; AppPrefs.defaultLang is used when no
        // value is stored.
        if ("lang" == key) {
            key?.let { _ ->
                sharedPreferences?.run {
                    getString(key, AppPrefs.defaultLang)?.let { lang ->
                        _splashState.value = SplashState.SelectingLanguage(lang)
                    }
                }
            }
        }
    }

    // ===== Companion object / companion-only methods =====

    companion object {

        /**
         * The factory is called only when no instance exists yet for this activity; later calls
         * return the existing one.
         */
        fun get(activity: FragmentActivity): SplashViewModel {
            return getViewModel(activity, SplashViewModel::class, ProducerFactory { create(activity) })
        }

        private fun create(activity: FragmentActivity): SplashViewModel =
            activity.application.run {
                SplashViewModel(this)
            }
    }

}
