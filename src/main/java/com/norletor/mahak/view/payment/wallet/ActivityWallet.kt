/*
 * Runs the wallet screen, binding ActivityWalletUI to WalletViewModel through observers registered
 * in onCreate, which must run before any callback touches ui or viewModel. Selecting a charge
 * first passes through AuthDialogs.toPurchase, then either starts a market purchase by product
 * code or asks the view model for a payment URL that is opened externally. A successful market
 * purchase is consumed, and the consumed purchase is posted through the view model, with a retry
 * alert on failure. Gift codes are entered in a sheet that stays open until the code is accepted.
 */
package com.norletor.mahak.view.payment.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.MarketPurchaseInfo
import com.norletor.mahak.model.WalletCharge
import com.norletor.mahak.view.auth.AuthDialogs
import com.norletor.mahak.view.general.alert
import com.norletor.mahak.view.general.sheetDialog
import com.norletor.mahak.view.payment.wallet.billing.ActivityWalletBilling
import config.AppConfig.Market as Flavor
import ir.yadgirinovin.R
import logging.AppLogger
import util.UrlHelper
import viewmodel.WalletViewModel

class ActivityWallet : BaseActivity(), WalletCallback {

    /**
     * Both fields are assigned in onCreate; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ui: ActivityWalletUI
    private lateinit var viewModel: WalletViewModel

    companion object {
        fun open(context: Context) = context.startActivity(Intent(context, ActivityWallet::class.java))
    }

    override fun getThemeResId(theme: Int): Int {
        return R.style.AppTheme_NoActionBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This activity is passed twice, as the Context and as the WalletCallback that receives
        // the UI's events.
        ui = ActivityWalletUI(this, this).bind()
        viewModel = WalletViewModel.create(this)
        // Each observer only mirrors view model state into the UI; loading flags come from the two
        // fetch-state handlers below.
        viewModel.observeUserData(this) { ui.setUserData(it) }
        viewModel.observeUserDataFetchState(this, ::onChangeUserDataFetchState)
        viewModel.observeCharges(this) { ui.setCharges(it) }
        viewModel.observeWalletFetchState(this, ::onChangeWalletFetchState)

        // Store builds set up the market's in-app billing
        if ("bazar" == Flavor.BAZAR.value())
            // Both branches make the same call, so market setup happens when either flavor value
            // equals "bazar".
            initMarket()
        else if ("bazar" == Flavor.MYKET.value())
            initMarket()
    }

    override fun onChargeSelected(charge: WalletCharge) {
        AuthDialogs.toPurchase(this) {
            // Same test as in onCreate, so the market path is taken only in builds where the
            // market was set up; otherwise requestPayment is used.
            if ("bazar" == Flavor.BAZAR.value() || "bazar" == Flavor.MYKET.value())
                startMarketPurchase(charge.pricing.productCode, null, null)
            else
                requestPayment(charge)
        }
    }

    override fun startBillingFlow() {
        ActivityWalletBilling.start(this)
    }

    override fun onPurchaseError(error: Throwable) {
        AppLogger.e("wallet purchase error:", error)
    }

    override fun onConsumeError(error: Throwable) {
    }


    override fun onMarketPurchaseSucceeded(info: MarketPurchaseInfo) {
        AppLogger.e("market purchase succeed and request consuming")
        // Consumption must finish before onMarketConsumed reports the purchase to the view model.
        consumeMarketPurchase(info)
    }

    override fun onMarketConsumed(info: MarketPurchaseInfo) {
        AppLogger.e("market consume succeed")
        viewModel.postMarketConsume(info){
            if (it.isSuccess){
                AppLogger.e( "post market consume info succeed")
            } else {
                alert(this) {
                    setTitle(R.string.payment_failed_title)
                    it.message?.let { setMessage(it) }
                    // Retrying re-enters onMarketConsumed with the same info, so each failure
                    // shows a new alert until posting succeeds.
                    setPositiveButton(R.string.try_again) { this@ActivityWallet.onMarketConsumed(info) }
                }
            }
        }
    }

    private fun requestPayment(charge: WalletCharge) {
        // Sends the display price rather than the product code; on success only a non-null URL is
        // opened, and a failure with a null message shows nothing.
        viewModel.payCharge(charge.pricing.showPrice) {
            if (it.isSuccess) {
                it.data?.url?.let { url -> UrlHelper.open(this, url) }
            } else {
                it.message?.let { msg ->
                    alert(this) {
                        setTitle(R.string.error)
                        setMessage(msg)
                    }
                }
            }
        }
    }


    override fun showGiftCodeSheet() {
        sheetDialog(this) {
            // With cancel disabled and both buttons removed, the sheet closes only through the
            // cancel callback or an accepted code.
            isCancelable = false
            view = SheetGiftCodeUI(
                context,
                { dismiss() },
                { code, send ->
                    viewModel.sendGiftCode(
                        code
                    ) {
                        if (it.isSuccess) {
                            dismiss()
                        } else {
                            // The failed Respond is handed back to the sheet so it can report the
                            // error while staying open for another attempt.
                            send(it)
                        }
                    }
                }).rootView
            setPositiveButton(null)
            setNegativeButton(null)
        }
    }

    override fun onGiftCodeError(error: Throwable) {

    }

    override fun onWalletError(error: Throwable) {

    }

    override fun onWalletDismissed() {

    }

    private fun onChangeUserDataFetchState(state: FetchState) {
        // Any status other than LOADING, including errors, clears the loading flag.
        when (state.status) {
            FetchState.Status.LOADING -> ui.setFetchingUserData(true)
            else -> ui.setFetchingUserData(false)
        }
    }

    private fun onChangeWalletFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> ui.setFetchingWallet(true)
            else -> ui.setFetchingWallet(false)
        }
    }
}
