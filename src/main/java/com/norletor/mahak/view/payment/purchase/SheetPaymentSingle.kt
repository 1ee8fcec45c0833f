/*
 * Presents a bottom-sheet activity that shows one paymentable item and drives its purchase.
 * onCreate reads the item from the intent, binds it to SheetPaymentSingleUI, creates a
 * PaymentViewModel and, when the fixed market string matches a market code, connects billing.
 * purchaseProduct runs behind a token check and picks a web payment, a dpt payment or a
 * child-protection quiz followed by payment, while applyOffCode rebinds the sheet with discounted
 * pricing. Billing callbacks from the base class show errors in alerts, and a market purchase is
 * verified through the view model before success is shown or the info is sent on.
 */
package com.norletor.mahak.view.payment.purchase

import android.os.Bundle
import billing.BaseSheetActivity
import billing.PaymentIntents
import com.norletor.mahak.model.MarketPurchaseInfo
import com.norletor.mahak.model.Paymentable
import com.norletor.mahak.model.Pricing
import com.norletor.mahak.model.Respond
import com.norletor.mahak.view.auth.AuthDialogs
import com.norletor.mahak.view.general.AlertPresenter
import com.norletor.mahak.view.payment.ChildProtectUI
import com.norletor.mahak.view.payment.wallet.ActivityWallet
import config.AppConfig
import ir.yadgirinovin.R
import logging.AppLogger
import payment.PaymentHost
import util.Navigation
import viewmodel.PaymentViewModel

class SheetPaymentSingle : BaseSheetActivity(), PaymentHost {

    /**
     * Assigned in onCreate after the paymentable is read; supplies user data, wallet readiness and
     * the current pricing state.
     */
    private lateinit var viewModel: PaymentViewModel
    private lateinit var ui: SheetPaymentSingleUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("on create sheet payment single")
        // Without a paymentable in the intent, setup stops here and neither lateinit field is
        // assigned.
        val paymentable = PaymentIntents.read(intent) ?: return
        ui = SheetPaymentSingleUI(this, this)
        setContentView(ui.rootView)
        ui.bindPaymentable(paymentable)
        viewModel = PaymentViewModel.create(this, paymentable)
        viewModel.observeUserData(this) { ui.bindUserData(it) }
        // The subject is a fixed string compared against each market code; connectBilling runs
        // only when it equals the BAZAR or MYKET code.
        when ("bazar") {
            AppConfig.Market.BAZAR.code() -> connectBilling()
            AppConfig.Market.MYKET.code() -> connectBilling()
        }
    }

    override fun purchaseProduct(pricing: Pricing, offCode: String?, forced: Boolean) {
        AppLogger.logDebug("purchase productCode:${pricing.productCode} with offCode:$offCode")
        // Every purchase path runs inside this callback, so nothing starts until
        // AuthDialogs.verify accepts the user token.
        AuthDialogs.verify(this, viewModel.userToken()) {
            // Direct-payment pricing skips the market and flavor checks and goes straight to
            // startPayment with the caller's forced flag.
            if (pricing.isDirectPayment) {
                startPayment(pricing.productCode, forced, offCode)
            } else when ("bazar") {
                AppConfig.Market.BAZAR.code(),
                AppConfig.Market.MYKET.code() -> when ("Yadovin") {
                    AppConfig.Flavor.YADOVIN.code() -> startDptPayment(pricing.productCode, pricing.dpt, offCode)
                    AppConfig.Flavor.POUPAK.code() -> startDptPayment(pricing.productCode, pricing.dpt, offCode)
                    AppConfig.Flavor.MAHD_MAHAK.code() -> startDptPayment(pricing.productCode, pricing.dpt, offCode)
                    else -> {
                        if (viewModel.isWalletReady()) {
                            launchChildProtect(pricing.productCode, offCode)
                        } else {
                            // Without a ready wallet no payment starts; the alert only offers to
                            // open the wallet screen.
                            AlertPresenter.show(this) {
                                setMessage(R.string.wallet_need_to_charge_message)
                                positiveButton(R.string.wallet_charge_label) {
                                    ActivityWallet.start(this@SheetPaymentSingle)
                                }
                            }
                        }
                    }
                }
                else -> startPayment(pricing.productCode, forced, offCode)
            }
        }
    }

    override fun applyOffCode(paymentable: Paymentable, code: String, resultCallback: (Respond<*>) -> Unit) {
        // Paymentables without pricing are ignored, and resultCallback is never called.
        paymentable.pricing?.let { pricing ->
            viewModel.applyOffer(pricing.productCode, code) { result ->
                resultCallback(result)
                if (result.isSuccess) {
                    paymentable.offPricing = result.data
                    paymentable.offCode = code
                    ui.bindPaymentable(paymentable)
                }
            }
        }
    }

    override fun onBottomSheetCancel() = ui.resetView()

    /**
     * Payment from here is always forced; the dialog cannot be cancelled and closes only when
     * ChildProtectUI reports a correct answer after checkAnswer.
     */
    private fun launchChildProtect(productCode: String, offCode: String?) {
        AlertPresenter.show(this) {
            val ui = ChildProtectUI(this@SheetPaymentSingle) {
                if (it) {
                    dismiss()
                    startPayment(productCode, true, offCode)
                }
            }
            setView(ui.rootView)
            setCancelable(false)
            positiveButton(R.string.wallet_pay_continue) { ui.checkAnswer() }
        }
    }

    private fun startPayment(productCode: String, forced: Boolean, offCode: String?) {
        viewModel.requestPayment(productCode, forced, offCode) { result ->
            when {
                // A failed request with no message shows nothing.
                !result.isSuccess -> result.message?.let {
                    AlertPresenter.show(this) {
                        setTitle(R.string.payment_failed_title)
                        setMessage(it)
                    }
                }
                // A successful result without a URL ends quietly and leaves the sheet open.
                result.data?.url.let { it.isNullOrEmpty() } -> return@requestPayment
                else -> result.data?.url?.let {
                    // The URL opens outside the sheet and the sheet is hidden, so this path
                    // reports no completion back here.
                    Navigation.openUrl(this, it)
                    ui.hideSheet()
                }
            }
        }
    }

    override fun onBillingError(throwable: Throwable) {
        AppLogger.logError(throwable)
        AlertPresenter.show(this) {
            setTitle(R.string.error)
            setMessage(throwable.message)
            positiveButton(R.string.ok)
        }
    }

    /**
     * Consume failures are only logged; the user sees no alert.
     */
    override fun onConsumeError(throwable: Throwable) =
        AppLogger.logError(throwable, "market consume failed:")

    override fun onPaymentSucceeded(marketPurchaseInfo: MarketPurchaseInfo) {
        AlertPresenter.show(this) {
            setTitle(R.string.payment_success_title)
            positiveButton(R.string.ok) { ui.hideSheet() }
        }
    }

    override fun onPaymentError(throwable: Throwable) {
        AppLogger.logError(throwable)
        AlertPresenter.show(this) {
            setTitle(R.string.error)
            setMessage(throwable.message)
            positiveButton(R.string.ok)
        }
    }

    override fun onMarketError(throwable: Throwable) {
        AppLogger.logError(throwable)
        AlertPresenter.show(this) {
            setTitle(R.string.error)
            setMessage(throwable.message)
            positiveButton(R.string.ok)
        }
    }

    override fun onMarketPurchaseSucceeded(marketPurchaseInfo: MarketPurchaseInfo) {
        AppLogger.logDebug("on market purchase succeed")
        ui.setLoading(true)
        // Loading covers the server verification and is cleared before any outcome is shown.
        viewModel.verifyPurchase(marketPurchaseInfo) {
            ui.setLoading(false)
            when {
                it.isSuccess -> {
                    AppLogger.logDebug("on market purchase info post succeed")
                    setResult(RESULT_OK)
                    val pricing = viewModel.currentState().pricing
                    // When the current pricing has state 5 the purchase info goes to
                    // sendPurchaseInfo instead of a success alert; null pricing takes the alert.
                    if (pricing != null && pricing.state == 5) {
                        sendPurchaseInfo(marketPurchaseInfo)
                    } else {
                        AlertPresenter.show(this) {
                            setTitle(R.string.payment_success_title)
                            positiveButton(R.string.ok) { ui.hideSheet() }
                        }
                    }
                }
                else -> AlertPresenter.show(this) {
                    setTitle(R.string.error)
                    setMessage(it.message ?: getString(R.string.connection_error_server))
                    // Retry reruns this whole method with the same purchase info, repeating the
                    // verification.
                    positiveButton(R.string.try_again) { onMarketPurchaseSucceeded(marketPurchaseInfo) }
                    negativeButton(R.string.cancel) { ui.hideSheet() }
                }
            }
        }
    }

    /**
     * Nothing happens when billing becomes ready; purchases start only from purchaseProduct.
     */
    override fun onBillingReady() {}

    /**
     * The argument is ignored; the same theme is returned for every value.
     */
    override fun getThemeResId(i: Int): Int = R.style.DialogActivityThemeWithShadow

    companion object
}
