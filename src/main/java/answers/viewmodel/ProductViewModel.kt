/*
 * Holds the state of a single product's purchase screen. Each network action has its own
 * MutableStateFlow of FetchState, exposed read-only. An action first checks
 * DataNetworkMonitor.isConnected and sets NoConnection without launching anything. Otherwise it
 * launches in the lifecycle scope, sets Loading, calls PaymentApi or PageFetcher, then sets
 * Success or Error. The init block retries or resets NoConnection states when a NetworkMonitor
 * reports a connection again, and loadProductDetails and doReconcilePending cooperate so that a
 * locally stored pending purchase is confirmed before the details are shown. applyDiscount and
 * refreshPrice share selectedPrice so that the price from before the discount can be put back.
 */
package answers.viewmodel

import app.course.LmsDatabase
import app.data.NetworkMonitor as DataNetworkMonitor
import app.database.migrations.DataRepository
import app.payment.repository.PaymentRepository
import app.remote.PageFetcher
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.DiscountResponse
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.Price
import com.norletor.mahak.module.payment.model.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import payment.PaymentApi

/**
 * productId keys the unit query and the page fetch, while productCode keys every PaymentApi call
 * and the pending-purchase lookup; instances are built through getOrCreate.
 */
class ProductViewModel(
    val productId: Long,
    val productCode: String
) : ViewModel() {

    private val _productState = MutableStateFlow<Product?>(null)
    val product: StateFlow<Product?> = _productState.asStateFlow()

    /**
     * This state is not exposed; the reconnect handler in init reads it to decide whether
     * loadProduct must run again.
     */
    private val _productLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val productLoadStateFlow = _productLoadState.asStateFlow()
    /**
     * Only success or failure of the fetch is recorded here; the fetched data itself is not stored
     * in any flow.
     */
    private fun loadProduct() {
        if (!DataNetworkMonitor.isConnected) {
            _productLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope(this) {
            _productLoadState.value = FetchState.Loading()
            val len = PageFetcher().fetchPage(productId)

            _productLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)
        }
    }

    // Passes the units through and loads the product once, after the first list
    val purchaseFlow: Flow<List<Unit>> = flow {

        // isLoaded lives inside the flow block, and the flow is cold, so every new collector of
        // purchaseFlow triggers its own loadProduct after receiving its first list.
        var isLoaded = false
        LmsDatabase.observeUnits(productId)
            .collect { list ->
                emit(list)
                if (!isLoaded) {
                    isLoaded = true
                    loadProduct()
                }
            }
    }

    private val _detailLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val detailLoadStateFlow = _detailLoadState.asStateFlow()

    private val _discountState = MutableStateFlow<DiscountResponse?>(null)
    val discountStateFlow = _discountState.asStateFlow()

    private val _discountLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val discountLoadStateFlow = _discountLoadState.asStateFlow()

    private val _actionLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val actionLoadStateFlow = _actionLoadState.asStateFlow()

    private val _discountedPriceState = MutableStateFlow<Price?>(null)
    val discountedPriceFlow = _discountedPriceState.asStateFlow()

    private val _syncLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val syncLoadStateFlow = _syncLoadState.asStateFlow()

    private val _verifyLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val verifyLoadStateFlow = _verifyLoadState.asStateFlow()

    private val _purchaseLoadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val purchaseLoadStateFlow = _purchaseLoadState.asStateFlow()

    /**
     * Registered in init and unregistered in onCleared, so its connectionState is observed for the
     * whole life of the view model.
     */
    private val networkMonitor = NetworkMonitor()

    /**
     * Holds the product price as it was before the first successful discount; applyDiscount sets
     * it only while it is null, and a successful refreshPrice consumes it and clears it.
     */
    private var selectedPrice: Price? = null

    init {
        networkMonitor.register()
        // Details start loading at construction, before any collector subscribes.
        loadProductDetails()
        launchInLifecycleScope(this) {
            networkMonitor.connectionState.collect { connected ->
                withMainContext {
                    if (connected) {
                        // Only NoConnection states react to a reconnect, while Error states stay
                        // as they are. Details and product reload automatically, the action states
                        // go back to Idle so the user can try again, and the verify state is not
                        // touched.
                        if (_detailLoadState.value is FetchState.NoConnection) {
                            loadProductDetails()
                        }
                        if (_productLoadState.value is FetchState.NoConnection) {
                            loadProduct()
                        }
                        if (_discountLoadState.value is FetchState.NoConnection) {
                            _discountLoadState.value = FetchState.Idle()
                        }
                        if (_actionLoadState.value is FetchState.NoConnection) {
                            _actionLoadState.value = FetchState.Idle()
                        }
                        if (_syncLoadState.value is FetchState.NoConnection) {
                            _syncLoadState.value = FetchState.Idle()
                        }
                        if (_purchaseLoadState.value is FetchState.NoConnection) {
                            _purchaseLoadState.value = FetchState.Idle()
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        networkMonitor.unregister()
        super.onCleared()
    }

    /**
     * Returns false only when no pending purchase exists for this user and productCode, so that
     * the caller publishes its own result. Once a pending purchase is found it returns true,
     * whether or not confirmation succeeds.
     */
    private suspend fun doReconcilePending(): Boolean {

        val userId = DataRepository.loadAccountData()
        // Check if a product code exists in our pending list
        val pending = PaymentRepository.findPurchase(userId, productCode) ?: return false

        // Report the result to the server

        val len = PaymentApi.confirmPurchase(pending.toMarketPurchaseInfo())
        // If confirmation fails, the Error is written into the detail state and true stops the
        // caller from overwriting it with Success. updatePurchaseStatus is skipped, so the
        // purchase stays pending for the next attempt.
        if (!len.isSuccess()) {
            _detailLoadState.value = FetchState.Error(len.message, len.errorsAsString)
            return true
        }

        PaymentRepository.updatePurchaseStatus(userId, productCode)

        // Reload the product details
        withMainContext { loadProductDetails() }
        return true
    }

    private fun loadProductDetails() {

        if (!DataNetworkMonitor.isConnected) {
            _detailLoadState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope(this) {
            _detailLoadState.value = FetchState.Loading()

            val len = PaymentApi.fetchCategory(productCode)

            // A pending purchase is settled first; it reloads the details itself
            if (len.isSuccess() && doReconcilePending())
                // Returning here leaves the state at Loading and does not store this first fetch's
                // data; the nested loadProductDetails call publishes both.
                return@launchInLifecycleScope

            _detailLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)

            // The response data is stored whether or not the fetch succeeded.
            _productState.value = len.data
        }
    }

    fun refreshPrice(priceId: Long) {
        if (!DataNetworkMonitor.isConnected) {
            _actionLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope(this) {
            _actionLoadState.value = FetchState.Loading()
            val len = PaymentApi.fetchOrderStatus(productCode, priceId)
            _actionLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)

            // On success, the price saved by applyDiscount is restored and the discount response
            // dropped. For example, an original sale price of 100 that was discounted to 80 shows
            // 100 again.
            if (len.isSuccess()) {
                // With no product loaded, nothing is restored and selectedPrice keeps its value.
                _productState.value?.let { product ->
                    _productState.value = product.copy(
                        price = selectedPrice ?: product.price
                    )
                    selectedPrice = null
                }
                _discountState.value = null
            }
        }
    }

    fun syncPrice(priceId: Long) {
        if (!DataNetworkMonitor.isConnected) {
            _syncLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope(this) {
            _syncLoadState.value = FetchState.Loading()
            val len = PaymentApi.fetchProductsByCategory(productCode, priceId)
            _syncLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)

            // Assigned even on failure, so the flow then holds whatever data the failed response
            // carries.
            _discountedPriceState.value = len.data
        }
    }

    /**
     * When offline, the callback is never invoked and only the private verify state changes.
     */
    fun verifyPurchase(priceId: Long, callback: (Respond<String?>) -> Unit) {
        if (!DataNetworkMonitor.isConnected) {
            _verifyLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope(this) {
            _verifyLoadState.value = FetchState.Loading()
            val len = PaymentApi.submitReview(productCode, priceId, "myket")
            _verifyLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)

            // The caller receives the whole response on the main context after the state has been
            // updated.
            withMainContext { callback(len) }
        }
    }

    fun clearDiscountLoadState() {
        _discountLoadState.value = FetchState.Idle()
    }

    /**
     * Clears the synced price together with its load state so that both return to their initial
     * values.
     */
    fun clearDiscount() {
        _discountedPriceState.value = null
        _syncLoadState.value = FetchState.Idle()
    }

    fun applyDiscount(priceId: Long, discountCode: String) {
        if (!DataNetworkMonitor.isConnected) {
            _discountLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope(this) {
            _discountLoadState.value = FetchState.Loading()

            val len = PaymentApi.checkDiscountForProduct(productCode, priceId, discountCode)
            // The product is only changed when the request succeeded and the response carries a
            // price.
            if (len.isSuccess() && len.data?.price != null) {
                _productState.value?.let { product ->
                    product.price?.let { price ->
                        selectedPrice = selectedPrice ?: price
                        _productState.value = product.copy(
                            price = price.copy(salePrice = len.data!!.price?.salePrice)
                        )
                    }
                }
            }

            _discountLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)

            // The discount response is stored even when the request failed.
            _discountState.value = len.data
        }
    }

    fun submitPurchase(purchaseInfo: MarketPurchaseInfo) {
        if (!DataNetworkMonitor.isConnected) {
            _purchaseLoadState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope(this) {
            _purchaseLoadState.value = FetchState.Loading()
            val len = PaymentApi.confirmPurchase(purchaseInfo)

            // Keep the purchase locally so it can be confirmed later
            if (!len.isSuccess()) {
                // A failed confirmation is saved under the current user, so that the next
                // loadProductDetails run finds it by productCode through doReconcilePending and
                // sends it again.
                val userId = DataRepository.loadAccountData()
                val pending = MarketPurchasePending.fromPurchaseInfo(userId, purchaseInfo)
                PaymentRepository.savePendingPurchase(pending)
            }

            // The state is set only after the pending purchase has been saved, so observers that
            // see Error can rely on it being stored.
            _purchaseLoadState.value = if (len.isSuccess())
                FetchState.Success()
            else
                FetchState.Error(len.message, len.errorsAsString)
        }
    }

    companion object {
        private fun createInstance(productId: Long, productCode: String): ProductViewModel {
            return ProductViewModel(productId, productCode)
        }

        fun getOrCreate(
            owner: ViewModelStoreOwner,
            id: Long,
            productCode: String,
        ): ProductViewModel {
            // The lambda passes id through as productId, and getViewModel uses this factory when
            // it needs a new instance.
            val factory = ProducerFactory {
                createInstance(id, productCode)
            }
            return owner.getViewModel(ProductViewModel::class, factory)
        }
    }

}
