/*
 * Shows a bottom-sheet purchase screen for one item: it reads the item from the launching intent,
 * builds the sheet UI and a view model, and sends every user choice through one purchase path.
 * Purchases go one of three ways: a payment request that returns a URL opened in the browser, a
 * wallet payment behind a child-protection question, or a store billing flow started on the base
 * activity. Store callbacks then post the purchase to the server and either show success or offer
 * a retry. The ui and viewModel fields are set together in onCreate, and every later callback
 * relies on both.
 */
package com.norletor.mahak.module.payment.ui.view.purchase

import android.content.Intent
import android.os.Bundle
import payment.myket.BillingActivity
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.module.payment.ui.view.ChildProtectUI
import com.norletor.mahak.module.payment.ui.view.wallet.ActivityWallet
import app.data.NetworkMonitor
import app.data.ResourceIds
import extensions.openUrlInBrowser
import app.payment.listener.PaymentListener
import logging.Logger
import app.payment.PaymentContract
import app.network.ApiSession
import app.ui.StringRes
import theme.ThemeRes
import payment.PaymentViewModel

/**
 * The activity passes itself to the sheet UI as the PaymentListener, so the UI's actions come back
 * to the overrides below.
 */
class SheetPaymentSingle : BillingActivity(), PaymentListener {
    private lateinit var viewModel: PaymentViewModel
    private lateinit var ui: SheetPaymentSingleUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeRes.paymentSheet)
        Logger.AppLogging.info("on create sheet payment single")
        // If the intent holds no paymentable, no view is set and both lateinit fields stay
        // unassigned.
        PaymentContract.parsePaymentable(intent)?.let { paymentable ->
            ui = SheetPaymentSingleUI(this, this)
            setContentView(ui.createView())
            ui.setPaymentable(paymentable)
            // The observer is added after the UI exists, because each user-data update is pushed
            // straight into ui.
            viewModel = PaymentViewModel.getInstance(this, paymentable)
            viewModel.observeUserData(this) { showUserData(it) }
        }
    }

    /**
     * Closing goes through the sheet UI instead of finishing the activity directly.
     */
    override fun finishActivity() {
        ui.closeSheet()
    }

    private fun showUserData(data: UserData) {
        ui.setUserData(data)
    }

    override fun onPricingSelected(pricing: Pricing, offCode: String?, isWallet: Boolean) {
        Logger.AppLogging.info("purchase productCode:${pricing.productCode} with offCode:$offCode")
        val userData = viewModel.userData
        // A guest, or a user whose data has not loaded yet (null), gets a login prompt, and no
        // purchase is started.
        if (userData == null || userData.isGuest) {
            alert { setTitleRes(ResourceIds.guestTitle)
                setMessageRes(ResourceIds.guestMessage)
                setPositiveButtonRes(ResourceIds.login) {
                    // The auth screen is chosen by class name, and FLAG_ACTIVITY_CLEAR_TOP brings
                    // back an existing instance rather than stacking a new one.
                    startActivity(Intent().setClassName(this@SheetPaymentSingle, "com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                setNegativeTextRes(ResourceIds.cancel)
            }
            return
        }
        if (pricing.isDirectPayment) {
            requestPurchase(pricing.productCode, isWallet, offCode)
        } else {
            // In a debug session a non-direct price is paid from the wallet: an affordable balance
            // leads to the child-protection check, otherwise to a prompt that opens the wallet.
            if (ApiSession.isDebug()) {
                if (viewModel.canAffordWithWallet()) {
                    showChildProtectDialog(pricing.productCode, offCode)
                } else {
                    alert { setMessageRes(ResourceIds.walletRequiredMessage)
                        setPositiveButtonRes(ResourceIds.openWallet) {
                            ActivityWallet.start(this@SheetPaymentSingle)
                        }
                    }
                }
            } else {
                // Purchase flow depends on the store key of this build
                when ("myket") {
                    NetworkMonitor.Market.BAZAR.key -> startPurchase(pricing.productCode, 0L, pricing.dpt, offCode)
                    // When an off code is present, this key sends it through the payment request;
                    // with no code it starts store billing with 0L and the price's dpt.
                    NetworkMonitor.Market.MYKET.key -> {
                        offCode?.let {
                            requestPurchase(pricing.productCode, isWallet, it)
                        } ?: run { startPurchase(pricing.productCode, 0L, pricing.dpt, offCode) }
                    }
                    else -> requestPurchase(pricing.productCode, isWallet, offCode)
                }
            }
        }
    }

    /**
     * Auto-dismiss is off, so a wrong answer keeps the dialog open. Confirm only submits the
     * answer; a correct answer closes the dialog and requests a wallet purchase (isWallet true).
     */
    private fun showChildProtectDialog(productCode: String, offCode: String?) {
        alert {
            val childProtectView = ChildProtectUI(this@SheetPaymentSingle) { isCorrect ->
                if (isCorrect) {
                    this@alert.dismiss()
                    requestPurchase(productCode, true, offCode)
                }
            }
            setCustomView(childProtectView.createView())
            setAutoDismiss(false)
            setPositiveButtonRes(ResourceIds.confirm) { childProtectView.submitAnswer() }
        }
    }

    private fun requestPurchase(productCode: String, isWallet: Boolean, offCode: String?) {
        // On success the response data is used as a URL and the sheet hides after opening it; null
        // data does nothing. On failure an alert appears only if a message exists.
        viewModel.requestPayment(productCode, isWallet, offCode) { respond ->
            if (respond.isSuccess) {
                (respond.data as String?)?.let { url ->
                    openUrlInBrowser(url)
                    ui.hide()
                }
            } else {
                respond.message?.let { message ->
                    alert { setTitleRes(ResourceIds.paymentFailedTitle)
                        setMessage(message)
                    }
                }
            }
        }
    }

    override fun requestPayment(paymentable: Paymentable, code: String, resultCallback: (Respond<*>) -> Unit) {
        // Nothing happens, and the callback is never called, when the item has no pricing.
        paymentable.pricing?.let {
            viewModel.applyOffCode(it.productCode, code) { respond ->
                resultCallback(respond)
                if (respond.isSuccess) {
                    paymentable.offPricing = respond.data as Pricing?
                    paymentable.offCode = code
                    ui.setPaymentable(paymentable)
                }
            }
        }
    }

    override fun onPurchaseSuccess(info: MarketPurchaseInfo) {
        Logger.AppLogging.info("on market purchase succeed")
        // Loading stays on until the server replies to the posted purchase info.
        ui.setLoading(true)
        viewModel.purchase(info) { respond ->
            ui.setLoading(false)
            if (respond.isSuccess) {
                Logger.AppLogging.info("on market purchase info post succeed")
                // The OK result is set before either branch, so the caller sees success in both.
                setResult(RESULT_OK)
                val pricing = viewModel.paymentable.pricing
                // When the pricing state equals 5, the same info goes to purchase instead of the
                // success alert.
                if (pricing != null && pricing.state == 5) {
                    purchase(info)
                } else {
                    alert { setTitleRes(ResourceIds.purchaseSucceedTitle)
                        setPositiveButtonRes(ResourceIds.ok) { ui.hide() }
                    }
                }
            } else {
                alert {
                    setTitleRes(ResourceIds.errorTitle)
                    setMessage(respond.message ?: getString(ResourceIds.unknownError))
                    // Retry calls this method again with the same info, which posts it to the
                    // server again.
                    setPositiveButtonRes(ResourceIds.retry) { onPurchaseSuccess(info) }
                    setNegativeButtonRes(ResourceIds.cancel) { ui.hide() }
                }
            }
        }
    }

    override fun onPurchaseError(error: Throwable) {
        Logger.AppLogging.error(error)
        alert { setTitleRes(ResourceIds.errorTitle)
            setMessage(error.message)
            setPositiveButtonRes(ResourceIds.ok)
        }
    }

    override fun onBillingSetupError(error: Throwable) {
        Logger.AppLogging.error(error)
        alert { setTitleRes(ResourceIds.errorTitle)
            setMessage(getString(ResourceIds.genericErrorMessage, getString(StringRes.genericErrorArgument)))
            setPositiveButtonRes(ResourceIds.ok)
        }
    }

    override fun onConsumeError(error: Throwable) {
        // Consume failures are only logged, and the user sees nothing.
        Logger.AppLogging.error(error, "market consume failed:")
    }

    /**
     * A cancelled purchase leaves the sheet open with no message.
     */
    override fun onPurchaseCanceled() {
    }

    /**
     * This shows the same success alert as the server-post path, and OK hides the sheet.
     */
    override fun onConsumeSuccess(info: MarketPurchaseInfo) {
        alert { setTitleRes(ResourceIds.purchaseSucceedTitle)
            setPositiveButtonRes(ResourceIds.ok) { ui.hide() }
        }
    }

    companion object
}
