/*
 * Holds the subscription screen's state as state flows and runs its payment calls, handing each
 * result to a callback on the main context. Construction registers a network monitor, syncs the
 * account if a connection exists, and watches connectivity so a refresh that stopped for lack of
 * connection is retried; onCleared unregisters the monitor. refreshFlow fetches the subscription
 * list each time the private trigger flips, and toggleRefresh is the only method that flips it.
 * Callers get an instance through Factory.obtain, so one activity shares a single instance.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.database.migrations.DataRepository
import app.logging.Logger
import app.data.NetworkMonitor as ConnectivityChecker
import app.payment.repository.PaymentRepository
import app.sync.AccountSyncer
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.launchInScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.model.Subscription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.jsonPrimitive

/**
 * ViewModel for subscriptions, purchases and payment requests.
 */
class SubscribeViewModel : ViewModel() {

    val reloadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val refreshState = MutableStateFlow<FetchState>(FetchState.Idle())
    /**
     * The value carries no meaning; only its changes matter. A StateFlow does not re-emit a value
     * equal to its current one, so the trigger must flip. Its initial value starts a fetch as soon
     * as refreshFlow is collected.
     */
    private val refreshTrigger = MutableStateFlow<Boolean>(true)
    private val networkMonitor = NetworkMonitor()

    init {
        networkMonitor.register()
        launchReloadOnConnect()
        launchInLifecycleScope {
            networkMonitor.connectionState.collect { value ->
                withMainContext {
                    // Retries only when the last refresh ended with NoConnection, so Error,
                    // Loading and Success states are left untouched when the connection returns.
                    if (value == true && refreshState.value is FetchState.NoConnection) {
                        Logger.log("is connected and refreshing")
                        toggleRefresh()
                    }
                }
            }
        }
    }

    val userDataFlow: Flow<UserData?> = DataRepository.observeUserData().let { source ->
        flow {
            source.collect {
                Logger.log("on load userData")
                // Runs the calculation on each user object before it is emitted, while null passes
                // through. The distinctUntilChanged below then drops any value equal to the one
                // before it.
                it?.calculateSubscibeRemindeAndProgress()
                emit(it)
            }
        }
    }.distinctUntilChanged()


    /** Subscription items, reloaded whenever the refresh trigger toggles. */
    val refreshFlow: Flow<List<Subscription>> = flow {
        refreshTrigger.collect {
            Logger.log("on refresh")
            // When offline, the state is set and nothing is emitted, so collectors keep the
            // previous list until a later toggle succeeds.
            if (!ConnectivityChecker.isConnected()) {
                refreshState.value = FetchState.NoConnection()
                return@collect
            }
            refreshState.value = FetchState.Loading()
            val buttonBanner = PaymentApi.fetchBanner()
            if (!buttonBanner.isSuccess) {
                refreshState.value = FetchState.Error(
                    title = buttonBanner.message,
                    message = buttonBanner.errors?.joinToString("\n")
                )
            } else {
                refreshState.value = FetchState.Success()
                Logger.log("subsription response is success")
                // Null data becomes an empty list, and an identical list from a repeated fetch is
                // dropped by distinctUntilChanged.
                emit(buttonBanner.data ?: emptyList())
            }
        }
    }.distinctUntilChanged()

    private fun launchReloadOnConnect() {
        launchInLifecycleScope {
            // When offline, reloadState stays Idle. Otherwise it moves to Loading, then to Success
            // or Error once the sync returns.
            if (ConnectivityChecker.isConnected()) {
                reloadState.value = FetchState.Loading()
                launchInScope {
                    val res = AccountSyncer().syncAccount();
                    reloadState.value = if (res.isSuccess) FetchState.Success() else FetchState.Error(
                        res.message,
                        res.errorsAsString
                    )
                }
            }
        }
    }

    override fun onCleared() {
        networkMonitor.unregister()
        super.onCleared()
    }

    /**
     * Syncs the account, triggers a refresh and reports `true` on the main thread.
     */
    fun refreshAndNotify(callback: (Boolean) -> Unit) {
        launchInLifecycleScopeIo {
            // The sync result is not inspected. The toggle runs after the sync returns, and the
            // callback is always given true.
            AccountSyncer().syncAccount()
            toggleRefresh()
            withMainContext { callback(true) }
        }
    }

    fun toggleRefresh() {
        // Each call produces a value different from the current one, for example true to false, so
        // every call causes refreshFlow to fetch again.
        refreshTrigger.value = !refreshTrigger.value
    }

    fun purchase(info: MarketPurchaseInfo, callback: (respond: Respond<Pricing?>) -> Unit) {
        launchInLifecycleScope {
            val res = PaymentApi.submitPurchase(info)
            // On failure, the purchase is saved as pending for the user returned by clearUsers, if
            // there is one. On success with non-null data, that user's purchase status is updated.
            // On success with null data, nothing is stored. The callback receives res in every
            // case.
            if (!res.isSuccess) {
                val userData = DataRepository.clearUsers()
                if (userData != null) {
                    PaymentRepository.savePendingPurchase(
                        MarketPurchasePending.fromPurchaseInfo(
                            userData.userId,
                            info
                        )
                    )
                }
            } else if (res.data != null) {
                val userData = DataRepository.clearUsers()
                if (userData != null) {
                    PaymentRepository.updatePurchaseStatus(userData.userId, info.productCode)
                }
            }
            withMainContext {
                callback(res)
            }
        }
    }

    fun applyOffCode(productCode: String, offCode: String, callback: (respond: Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val res = PaymentApi.checkDiscountForProduct(productCode, offCode)
            withMainContext { callback(res) }
        }
    }

    fun requestPaymentUrl(
        subscription: Subscription,
        discountCode: String?,
        callback: (Respond<String?>) -> Unit
    ) {
        launchInLifecycleScope {
            val respond = PaymentApi.applySubscriptionDiscount(subscription.id, discountCode)
            // Status, message and errors are kept as they are. If the data is null or has no
            // "payment_url" entry, the data becomes null.
            val res = Respond<String?>(
                status = respond.status,
                message = respond.message,
                errors = respond.errors,
                data = respond.data?.get("payment_url")?.jsonPrimitive?.content
            )
            withMainContext { callback(res) }
        }
    }

    /**
     * Factory for [SubscribeViewModel].
     */
    companion object Factory {
        /**
         * This is passed only as the producer to getViewModel, so the activity's ViewModel store
         * decides whether a new instance is built.
         */
        private fun createViewModel() = SubscribeViewModel()

        /**
         * Returns the shared [SubscribeViewModel] scoped to the given [activity].
         *
         * @param activity The host [FragmentActivity] that owns the ViewModel store.
         */
        fun obtain(activity: FragmentActivity): SubscribeViewModel =
            activity.getViewModel(SubscribeViewModel::class, ProducerFactory { createViewModel() })
    }
}
