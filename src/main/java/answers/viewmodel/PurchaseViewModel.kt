/*
 * Drives a purchase screen for one product code, reporting each remote step through its own
 * read-only StateFlow of FetchState alongside the data it loaded. Each public call first checks
 * connectivity and sets NoConnection when offline; otherwise it launches a coroutine that moves
 * its state to Loading, then to Success or Error from the PaymentApi result. Construction
 * registers a NetworkMonitor, starts the product load and listens for reconnection. A discount
 * rewrites the shown sale price and keeps the earlier price in selectedPrice, which
 * fetchProductPrice restores.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.database.migrations.DataRepository
import app.payment.repository.PaymentRepository
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.DiscountResponse
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.MarketPurchasePreCheck
import com.norletor.mahak.module.payment.model.PaymentResponse
import com.norletor.mahak.module.payment.model.Price
import com.norletor.mahak.module.payment.model.Product
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import payment.PaymentApi

class PurchaseViewModel(
    private val id: Long,
    val productCode: String
) : ViewModel() {

    /**
     * Holds the loaded product; applyDiscountCode and fetchProductPrice replace it with copies
     * whose price differs, so observers see the price currently in effect.
     */
    private val productState = MutableStateFlow<Product?>(null)
    val productFlow = productState.asStateFlow()

    /**
     * Progress of the product load, which also covers the pending-purchase check; it is the only
     * state whose NoConnection triggers an automatic reload on reconnect.
     */
    private val verifyState = MutableStateFlow<FetchState>(FetchState.Idle())
    val verifyStateFlow = verifyState.asStateFlow()

    private val discountState = MutableStateFlow<DiscountResponse?>(null)
    val discountStateFlow = discountState.asStateFlow()

    private val discountFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val discountFetchStateFlow = discountFetchState.asStateFlow()

    private val priceFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val priceFetchStateFlow = priceFetchState.asStateFlow()

    /**
     * Set by fetchPurchaseById from result.data even when that call failed, and cleared by
     * clearPurchaseResult.
     */
    private val purchaseResult = MutableStateFlow<PaymentResponse?>(null)
    val purchaseResultFlow = purchaseResult.asStateFlow()

    private val pendingFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val pendingFetchStateFlow = pendingFetchState.asStateFlow()

    /**
     * Tracks verifyPurchaseWithCallback but is exposed only through a private flow, and the
     * reconnect listener does not reset it, so callers learn the outcome from the callback alone.
     */
    private val callbackFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val callbackFetchStateFlow = callbackFetchState.asStateFlow()

    private val purchaseInfoFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val purchaseInfoFetchStateFlow = purchaseInfoFetchState.asStateFlow()

    /**
     * Registered in init and unregistered in onCleared; its connectionState feeds the reconnect
     * listener below.
     */
    private val billingClient = NetworkMonitor()
    init {
        billingClient.register()
        // The first load starts during construction, so verifyStateFlow may already have left Idle
        // when the screen first collects it.
        fetchProduct()

        // Once the connection is back, retry or reset the states that failed for lack of it
        launchInLifecycleScope {
            billingClient.connectionState.collect { val isConnected = it
                withMainContext {
                    if (isConnected) {
                        // Only a load that failed while offline is retried; an Error from the
                        // server stays until something else calls fetchProduct.
                        if (verifyState.value is FetchState.NoConnection) fetchProduct()
                        // These steps need arguments the view model does not keep, such as
                        // purchase ids and discount codes, so they are returned to Idle rather
                        // than retried.
                        if (discountFetchState.value is FetchState.NoConnection) { discountFetchState.value = FetchState.Idle() }
                        if (priceFetchState.value is FetchState.NoConnection) { priceFetchState.value = FetchState.Idle() }
                        if (pendingFetchState.value is FetchState.NoConnection) { pendingFetchState.value = FetchState.Idle() }
                        if (purchaseInfoFetchState.value is FetchState.NoConnection) { purchaseInfoFetchState.value = FetchState.Idle() }
                    }
                }
            }
        }
    }

    // Confirms a stored pending purchase of this product; returns true when one was found and handled
    private suspend fun checkPendingPurchase(): Boolean {
        // Reads the account data and looks for a stored purchase of productCode; with none found
        // the caller goes on to publish the product normally.
        val status = DataRepository.loadAccountData()
        val purchase = PaymentRepository.findPurchase(status, productCode) ?: return false

        val info = purchase.toMarketPurchaseInfo()
        val result = PaymentApi.confirmPurchase(info)

        // A failed confirmation still returns true, so fetchProduct ends with verifyState in Error
        // and leaves productState unchanged.
        if (!result.isSuccess) {
            verifyState.value = FetchState.Error(result.message, result.errorsAsString)
            return true
        }

        PaymentRepository.updatePurchaseStatus(status, productCode)
        // After the stored status is updated the product is loaded again, and that new load checks
        // for pending purchases once more; this load returns true and publishes nothing itself.
        withMainContext { fetchProduct() }
        return true
    }

    private fun fetchProduct() {
        // Connectivity here is read from app.data.NetworkMonitor, not from billingClient; the
        // NoConnection set below is what the reconnect listener later turns into a fresh load.
        if (!app.data.NetworkMonitor.isConnected()) {
            verifyState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            verifyState.value = FetchState.Loading()

            val result = PaymentApi.fetchCategory(productCode)

            if (result.isSuccess) {
                // The pending check runs only after a successful fetch; when it handles a purchase
                // this coroutine stops, so neither Success nor result.data from this call is
                // published.
                if (checkPendingPurchase()) return@launchInLifecycleScope
            }

            verifyState.value = if (result.isSuccess) FetchState.Success()
                                else FetchState.Error(result.message, result.errorsAsString)

            // productState takes result.data after either outcome, so a failed load replaces a
            // shown product with whatever data the error result holds.
            productState.value = result.data
        }
    }

    fun fetchPurchaseById(purchaseId: Long) {
        if (!app.data.NetworkMonitor.isConnected()) {
            pendingFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            pendingFetchState.value = FetchState.Loading()

            val result = PaymentApi.fetchProductsByCategory(productCode, purchaseId)

            pendingFetchState.value = if (result.isSuccess) FetchState.Success()
                                    else FetchState.Error(result.message, result.errorsAsString)

            purchaseResult.value = result.data
        }
    }

    fun verifyPurchaseWithCallback(purchaseId: Long, callback: (Respond<MarketPurchasePreCheck?>) -> Unit) {
        if (!app.data.NetworkMonitor.isConnected()) {
            callbackFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            callbackFetchState.value = FetchState.Loading()

            val result = PaymentApi.submitReview(productCode, purchaseId, "myket")

            callbackFetchState.value = if (result.isSuccess) FetchState.Success()
                                    else FetchState.Error(result.message, result.errorsAsString)

            // The raw Respond is passed back inside withMainContext whether it succeeded or not;
            // when offline the method returns early and the callback is not called at all.
            withMainContext { callback(result) }
        }
    }

    fun resetDiscountState() {
        discountFetchState.value = FetchState.Idle()
    }
    /**
     * Clears the result and its fetch state together so a later observer does not see the previous
     * purchase as Success.
     */
    fun clearPurchaseResult() {
        purchaseResult.value = null
        pendingFetchState.value = FetchState.Idle()
    }

    /**
     * Price of the product as it was before the last successful discount, kept so
     * fetchProductPrice can put it back.
     */
    private var selectedPrice: Price? = null
    fun applyDiscountCode(purchaseId: Long, discountCode: String) {
        if (!app.data.NetworkMonitor.isConnected()) {
            discountFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            discountFetchState.value = FetchState.Loading()

            val result = PaymentApi.sendFeedback(productCode, purchaseId, discountCode)
            if (result.isSuccess) {
                val discountResponse = result.data
                val discountPrice = discountResponse?.price

                if (discountPrice != null) {
                    // Only the sale price is replaced, and only when a product and its price are
                    // loaded; otherwise discountState still records the response but the shown
                    // price stays. Example: a price with salePrice 100 and a response price with
                    // salePrice 80 leave selectedPrice holding the 100 price while the product
                    // shows 80.
                    productState.value?.let { product ->
                        product.price?.let { price ->
                            selectedPrice = price
                            productState.value = product.copy(
                                price = price.copy(
                                    salePrice = discountPrice.salePrice
                                )
                            )
                        }
                    }
                }
            }

            // The state changes after productState is updated, so an observer reacting to Success
            // already reads the discounted price.
            discountFetchState.value = if (result.isSuccess) FetchState.Success()
                                        else FetchState.Error(result.message, result.errorsAsString)

            discountState.value = result.data
        }
    }
    fun submitPurchase(purchaseInfo: MarketPurchaseInfo) {
        if (!app.data.NetworkMonitor.isConnected()) {
            purchaseInfoFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            purchaseInfoFetchState.value = FetchState.Loading()

            val result = PaymentApi.confirmPurchase(purchaseInfo)

            // When confirmation fails the purchase is saved as a pending record built from the
            // account data; checkPendingPurchase reads stored purchases back and retries
            // confirmPurchase during a product load, while this state still reports the Error.
            if (!result.isSuccess) {
                val status = DataRepository.loadAccountData()
                val pending = MarketPurchasePending.fromPurchaseInfo(status, purchaseInfo)
                PaymentRepository.savePendingPurchase(pending)
            }

            purchaseInfoFetchState.value = if (result.isSuccess) FetchState.Success()
                                            else FetchState.Error(result.message, result.errorsAsString)
        }
    }
    override fun onCleared() {
        // Stops the connectivity monitor registered in init before the view model is discarded.
        billingClient.unregister()
        super.onCleared()
    }

    fun fetchProductPrice(productId: Long) {
        if (!app.data.NetworkMonitor.isConnected()) {
            priceFetchState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            priceFetchState.value = FetchState.Loading()

            val result = PaymentApi.fetchOrderStatus(productCode, productId)

            priceFetchState.value = if (result.isSuccess) FetchState.Success()
                                    else FetchState.Error(result.message, result.errorsAsString)

            // Continuing the example, success puts the saved 100 price back, clears selectedPrice
            // and drops the discount response, so a new code starts again from the base price.
            if (result.isSuccess) {
                productState.value?.let { product ->
                    productState.value = product.copy(price = selectedPrice) // reset price to base if needed
                    selectedPrice = null
                }
                discountState.value = null
            }
        }
    }

    companion object {
        /**
         * Builds the view model through getViewModel with a ProducerFactory that calls
         * createInstance; productId becomes the constructor's id.
         */
        fun getInstance(owner: ViewModelStoreOwner, productId: Long, productCode: String): PurchaseViewModel {
            val producer = ProducerFactory {
                createInstance(productId, productCode)
            }
            return getViewModel(owner,  PurchaseViewModel::class, producer)
        }
        private fun createInstance(id: Long, productCode: String): PurchaseViewModel {
            return PurchaseViewModel(id, productCode)
        }
    }
}
