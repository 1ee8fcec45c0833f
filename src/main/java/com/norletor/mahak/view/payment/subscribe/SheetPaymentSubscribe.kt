/*
 * Shows a subscription payment sheet for a payment item passed in the launching intent, and runs a
 * market billing flow around it. onCreate builds the UI, reads the item, creates the purchase view
 * model and, when the configured market value matches, connects to the market. The sheet is shown
 * once the connection callback fires. A sku chosen in the UI goes through an auth check and then
 * the view model's subscribe call. A market purchase result is sent to the view model for
 * verification, and errors appear in alert dialogs.
 */
package com.norletor.mahak.view.payment.subscribe

import android.os.Bundle
import billing.MarketBillingActivity
import com.norletor.mahak.model.MarketPurchaseInfo
import com.norletor.mahak.model.Paymentable
import com.norletor.mahak.view.auth.AuthDialogs
import com.norletor.mahak.view.general.alert
import ir.yadgirinovin.R
import config.AppConfig
import purchase.PurchaseViewModel

class SheetPaymentSubscribe: MarketBillingActivity() {
    companion object
    /**
     * Created first in onCreate; its subscribe callback routes the chosen sku to subscribe.
     */
    private lateinit var ui: SheetPaymentSubscribeUI
    /**
     * Assigned only when the intent carries a payment item, after the content view is set.
     */
    private lateinit var viewModel: PurchaseViewModel

    override fun getAdsIdForPosition(position: Int): Int = R.style.DialogActivityThemeWithShadow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize UI
        ui = SheetPaymentSubscribeUI(
            context = this,
            subscribe = { sku ->
                subscribe(sku)
            }
        )

        // Get payment item from intent
        val paymentable = intent.getParcelableExtra<Paymentable>("extra.PAYMENTABLE")

        // Without a payment item there is nothing to show
        if (paymentable == null) {
            // Returning here leaves the activity without a content view and with viewModel
            // unassigned.
            return
        }

        // Set content view
        setContentView(ui.buildView())

        // Set payment item in UI
        ui.setPaymentItem(paymentable)

        // Initialize ViewModel
        viewModel = PurchaseViewModel.create(this, paymentable)

        // Connect to the market billing service on Bazaar builds
        if ("bazar" == AppConfig.Market.BAZAR.value)
            // Connection is attempted only when the configured market value equals the literal
            // "bazar"; no other path in this class connects.
            connectToMarket()
    }

    override fun onMarketConnected() {
        ui.show()
    }

    override fun onPurchaseSucceeded(info: MarketPurchaseInfo) {
        // The verify callback clears loading for both success and failure.
        ui.setLoading(loading = true)
        viewModel.verifyPurchase(info) { result ->
            ui.setLoading(loading = false)
            if (result.isSuccess()) {
                alert(this) {
                    title(R.string.payment_success_title)
                    positive(R.string.ok){
                        ui.hideSheet()
                    }
                }
            } else {
                alert(this) {
                    title(R.string.error)
                    message(result.message ?: getString(R.string.connection_error_server))
                    positive(R.string.try_again) {
                        // Retry reruns this whole method with the same purchase info, turning
                        // loading on and verifying again, as often as the user chooses.
                        onPurchaseSucceeded(info)
                    }
                    negative(R.string.cancel){
                        ui.hideSheet()
                    }
                }
            }
        }
    }

    override fun onPurchaseConsumed(info: MarketPurchaseInfo) {
        // No-op
    }
    override fun onPurchaseCanceled() {
        // No-op
    }
    override fun onPurchaseQueryFailed(error: Throwable) {
        // No-op
    }
    override fun onPurchaseFailed(error: Throwable) {
        alert(this) {
            title(R.string.error)
            message(error.message)
            positive(R.string.ok)
        }
    }

    override fun onMarketConnectionFailed(error: Throwable) {
        alert(this) {
            title(R.string.error)
            message(error.message)
            positive(R.string.ok)
        }
    }

    override fun onConsumeFailed(error: Throwable) {
        alert(this) {
            title(R.string.error)
            message(error.message)
            positive(R.string.ok)
        }
    }

    private fun subscribe(sku: String) {
        // The view model calls run only inside onSuccess. A failed result with a null message
        // shows no alert and leaves the sheet open.
        AuthDialogs.requireAuth(this,
            onSuccess =  {
                viewModel.cancelPendingRequest()
                viewModel.subscribe(sku) { result ->
                    if (result.isSuccess()) {
                        ui.hideSheet()
                    } else {
                        result.message?.let {
                            alert(this) {
                                title(R.string.error)
                                message(it)
                                positive(R.string.ok)
                            }
                        }
                    }
                }
            }
        )
    }
}
