/*
 * Manages a user's wallet screen data as a ViewModel. It watches stored user data, resubmits
 * purchases saved locally as pending, loads the available wallet charges from the server, and runs
 * charge, gift-code and purchase actions whose callbacks run on the main context. Progress is
 * published through two FetchState LiveData values, one for the wallet and one for the charges. A
 * NetworkMonitor flow reports connectivity, and a regained connection reloads the wallet when the
 * last load was skipped for being offline. The monitor is registered in init and unregistered in
 * onCleared.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.data.NetworkMonitor as NetworkStatus
import app.database.migrations.DataRepository
import app.sync.AccountSyncer
import app.payment.repository.PaymentRepository
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.WalletCharge
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class WalletViewModel : ViewModel(){

    companion object {

        fun get(activity: FragmentActivity): WalletViewModel {

            val producer: ProducerFactory<WalletViewModel> = ProducerFactory { WalletViewModel() }

            return getViewModel(
                activity,
                WalletViewModel::class,
                producer
            )
        }
    }

    private val connected = MutableLiveData(true)
    /**
     * Both states start Idle, then move to NoConnection, Loading, Success or Error as loads run.
     */
    private val walletState = MutableLiveData<FetchState>(FetchState.Idle())
    private val chargeState = MutableLiveData<FetchState>(FetchState.Idle())

    /**
     * Its connectionState flow is collected into ConnectionStateCollector for the whole life of
     * the ViewModel.
     */
    private val gate = NetworkMonitor()

    private val connectionHandler: (Boolean) -> Unit = {
        onConnectionChanged(it)
    }

    private val wallet: LiveData<UserData?>

    private val charges: LiveData<List<WalletCharge>>

    init {

        gate.register()

        launchInLifecycleScope {
            gate.connectionState
                .collect(ConnectionStateCollector())
        }

        // wallet and charges are vals without initializers, so they must be assigned here; the
        // charge load starts as soon as loadCharges runs.
        this.wallet = createWalletLiveData()
        this.charges = loadCharges()

        launchInLifecycleScope {
            loadWallet()
        }
    }

    private fun onConnectionChanged(value:Boolean)
    {
        // Only a regained connection does anything; losing the connection changes nothing here,
        // because the next load records NoConnection itself.
        if(value)
        {
            if(chargeState.value is FetchState.NoConnection)
                connected.value = true

            // For example, if the app starts offline, loadWallet posts NoConnection, and the next
            // true event from the monitor starts a fresh wallet load.
            if(walletState.value is FetchState.NoConnection)
            {
                launchInLifecycleScope {
                    loadWallet()
                }
            }
        }
    }

    private fun createWalletLiveData():LiveData<UserData?>
    {
        val result = MutableLiveData<UserData?>()

        val walletLive = DataRepository.getUserLevelLiveData()

        // result is created once outside switchMap, so every emission of stored user data reuses
        // the same source; distinctUntilChanged drops values equal to the last one.
        val sw = walletLive.switchMap {
            restorePendingPurchases(result, it)
        }.distinctUntilChanged()

        return sw
    }

    // Retries wallet-charge purchases that were stored locally as pending, then publishes the user data.
    private fun restorePendingPurchases(result:MutableLiveData<UserData?>, data:UserData?):LiveData<UserData?>
    {
        launchInLifecycleScope {

            // A null user is posted straight away, so observers see its absence without a
            // repository query.
            if(data == null) {
                result.postValue(data)
                return@launchInLifecycleScope
            }

            data.calculateSubscibeRemindeAndProgress()

            val userId = data.userId
            val pendingItems =
                PaymentRepository.searchPurchases(
                    userId,
                    "MPW"
                )

            // consumePurchase starts its own coroutine for each item, so result is posted before
            // those submissions finish; each successful one reloads the wallet separately.
            for(item in pendingItems)
                consumePurchase(data.userId, item)

            result.postValue(data)
        }

        return result
    }

    private fun loadCharges():LiveData<List<WalletCharge>> {
        return MutableLiveData<List<WalletCharge>>().apply {
            // Connectivity is checked only once, when the LiveData is created; onConnectionChanged
            // never reloads charges.
            if (!NetworkStatus.isConnected()) {
                chargeState.value = FetchState.NoConnection()
                value = emptyList()
                return this
            }

            chargeState.value = FetchState.Loading()

            launchInLifecycleScope {

                val respond = PaymentApi.fetchCurrentUser()

                val userLevel = DataRepository.clearUsers()
                val userId = userLevel?.userId ?: 0L

                // On failure the list LiveData never gets a value, so charges observers receive
                // nothing and only chargeState reports the Error.
                if (!respond.isSuccess) {

                    chargeState.postValue(FetchState.Error(respond.message, respond.errorsAsString))
                    return@launchInLifecycleScope
                }

                var changed = false
                val list = respond.data

                // With three charges that have stored purchases and one successful resubmission,
                // changed becomes true and the wallet reloads once.
                list?.forEach { charge ->
                    val code = charge.pricing.productCode
                    val pending =
                        PaymentRepository.findPurchase(userId, code)

                    if (pending != null) {

                        val info = pending.toMarketPurchaseInfo()
                        val cr = PaymentApi.submitPurchase(info)

                        if (cr.isSuccess)
                            changed = true
                    }
                }

                if (changed)
                    loadWallet()

                chargeState.postValue(FetchState.Success())
                postValue(list ?: emptyList())
            }
        }.distinctUntilChanged()
    }

    /**
     * Uses postValue throughout, so it can be called from any coroutine; observers see Loading
     * followed by Success or Error.
     */
    private suspend fun loadWallet()
    {
        if (!NetworkStatus.isConnected()) {
            walletState.postValue(FetchState.NoConnection())
            return
        }

        walletState.postValue(FetchState.Loading())

        val syncer = AccountSyncer()
        val result = syncer.syncAccount()


        walletState.postValue(
            if(result.isSuccess) FetchState.Success()
            else FetchState.Error(result.message, result.errorsAsString)
        )
    }

    private fun consumePurchase(userId:Long, pending: MarketPurchasePending)
    {
        launchInLifecycleScope {

            // The info is rebuilt from the stored fields, with a fixed market value.
            val info = MarketPurchaseInfo(
                pending.purchaseToken,
                pending.packageName,
                pending.purchaseTime,
                pending.productCode,
                0L,
                market = "myket"
            )

            val cr = PaymentApi.submitPurchase(info)

            // On failure the stored record is left unchanged, so a later emission of user data
            // retries it.
            if (!cr.isSuccess)
                return@launchInLifecycleScope

            // The status is updated only after the server accepts the purchase, and the wallet is
            // then reloaded to pick up the result.
            PaymentRepository.updatePurchaseStatus(
                userId,
                pending.productCode
            )

            loadWallet()
        }
    }

    override fun onCleared() {

        gate.unregister()

        super.onCleared()
    }

    /**
     * The whole Respond goes to the callback on the main context whether or not the call
     * succeeded; only the amount and the returned url are logged.
     */
    fun chargeWallet(amount:Int, callback:(Respond<*>)->Unit)
    {
        launchInLifecycleScope {

            Logger.info("charghing wallet: " + amount)

            val cr = PaymentApi.fetchCities(amount)
            val payment = cr.data
            val url = payment?.url

            Logger.info("result: " + url)

            withMainContext {
                callback(cr)
            }
        }
    }

    fun chargeWithGiftCode(code:String, callback: (Respond<*>)->Unit)
    {
        launchInLifecycleScope {

            Logger.info("charghing wallet with gift code:" + code)

            val cr = PaymentApi.redeemGiftCode(code)

            if(cr.isSuccess) {

                // wallet.value is read directly; a switchMap LiveData holds a value only while it
                // is observed, so nothing is saved if no observer is active.
                wallet.value?.let { currentUser ->

                    cr.data?.let { gift ->

                        currentUser.walletAmount = gift.amount
                        currentUser.currencyUnit = gift.currencyUnit
                        currentUser.changeToman = gift.changeToman

                        DataRepository.saveUserData(currentUser)
                    }
                }
            }

            withMainContext {
                callback(cr)
            }
        }
    }

    fun consumePurchaseInfo(info: MarketPurchaseInfo, callback: (Respond<*>) -> Unit)
    {
        launchInLifecycleScope {
            val cr = PaymentApi.submitPurchase(info)

            // Success reloads the wallet. Failure stores the purchase as pending under the current
            // user, so restorePendingPurchases or loadCharges can resubmit it later.
            if (cr.isSuccess) {

                Logger.info("post consume info success")

                loadWallet()
            }
            else{

                Logger.error("post consume info failed")

                // If no current user is available, the failed purchase is not stored.
                wallet.value?.let {
                    val pending =
                        MarketPurchasePending.fromPurchaseInfo(it.userId, info)

                    PaymentRepository.savePendingPurchase(pending)
                }
            }

            withMainContext { callback(cr) }
        }
    }

    /**
     * Moves flow emissions onto the main context, because onConnectionChanged reads LiveData
     * values and uses setValue, which must run on the main thread.
     */
    private inner class ConnectionStateCollector: FlowCollector<Boolean>
    {
        override suspend fun emit(value:Boolean)
        {
            handleConnection(value)
        }

        private suspend fun handleConnection(value:Boolean)
        {
            withMainContext {
                connectionHandler(value)
            }
        }
    }

    /**
     * Each observe helper forwards values to command for as long as owner's lifecycle allows
     * LiveData delivery.
     */
    fun observeWallet(owner: LifecycleOwner, command: (UserData?)->Unit) =
        wallet.observe(owner) {
            command(it)
        }

    fun observeWalletState(owner: LifecycleOwner, command: (FetchState)->Unit) =
        walletState.observe(owner) {
            command(it)
        }

    fun observeCharges(owner:LifecycleOwner, command: (List<WalletCharge>)->Unit) =
        charges.observe(owner) {
            command(it)
        }

    fun observeChargeState(owner:LifecycleOwner, command: (FetchState)->Unit) =
        chargeState.observe(owner) {
            command(it)
        }
}
