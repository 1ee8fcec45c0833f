/*
 * Shows subscription plans and takes the user through buying one, either by opening a payment URL
 * from the server or by a market in-app purchase. onCreate binds the UI and subscribes it to the
 * view model's user data, fetch state and subscription list, so the screen redraws as those values
 * change. UI events arrive through the SubscribeListener overrides, which ask the view model to
 * check off codes, start payments or verify purchases. Market callbacks report failures in alert
 * dialogs. viewModel and ui are lateinit and are set in onCreate, so no listener method may run
 * before it.
 */
package com.norletor.mahak.view.payment.subscribe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.MarketPurchaseInfo
import com.norletor.mahak.model.Respond
import com.norletor.mahak.model.Subscription
import com.norletor.mahak.view.general.AlertPresenter
import com.norletor.mahak.view.payment.billing.ActivityBilling
import config.AppConfig
import util.UrlLauncher
import base.BaseActivity
import ir.yadgirinovin.R
import viewmodel.SubscribeViewModel
import listener.SubscribeListener
import logging.AppLogger

class ActivitySubscribe : BaseActivity(), SubscribeListener {

    companion object{
        /**
         * Unlike start, this intent carries FLAG_ACTIVITY_CLEAR_TOP, so if this screen is already
         * in the task, the activities above it are closed.
         */
        fun createIntent(context: Context):Intent{
            return Intent(context, ActivitySubscribe::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        fun start(context: Context){
            context.startActivity(Intent(context, ActivitySubscribe::class.java))
        }
    }

    private lateinit var viewModel : SubscribeViewModel
    private lateinit var ui : ActivitySubscribeUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = ActivitySubscribeUI(this,this).bind()

        viewModel = SubscribeViewModel.get(this)
        viewModel.observeUserData(this) { ui.setUserData(it) }
        viewModel.observeFetchState(this, ::onChangeUserDataFetchState)
        viewModel.observeSubscriptions(this) {
            AppLogger.info("on load subsriptions")
            ui.setSubscriptions(it)
        }

        // Market setup runs only when one of the two key comparisons matches. When neither
        // matches, the screen still loads, and onSubscriptionSelected falls back to direct
        // payment.
        if (AppConfig.Market.BAZAR.key() == "bazar")
            initMarket()
        else if (AppConfig.Market.MYKET.key() == "bazar")
            initMarket()

        AppLogger.debug("on create subscribe activity")
    }

    /**
     * Only LOADING shows the fetching state; every other status, including errors, hides it.
     */
    private fun onChangeUserDataFetchState(state : FetchState){
        when(state.status){
            FetchState.Status.LOADING->{
                ui.setFetchingUserData(true)
            }
            else -> {
                ui.setFetchingUserData(false)
            }
        }
    }


    override fun onSubscriptionSelected(subscription: Subscription) {
        AppLogger.info("product:${subscription.pricing.productCode}, offCode:${subscription.offCode}")

        // A direct-payment subscription is checked first and wins over any market. A market
        // purchase passes the discounted dpt, which is null when offPricing is absent.
        @Suppress("SimplifyBooleanWithConstants")
        if (subscription.isDirectPayment){
            AppLogger.info("is direct payment")
            startDirectPayment(subscription,subscription.offCode)
        }
        else if (AppConfig.Market.BAZAR.key() == "bazar"){
            AppLogger.info("dpt:${subscription.offPricing?.dpt}")

            purchaseInMarket(subscription.pricing.productCode,
                subscription.offPricing?.dpt,
                subscription.offCode)
        }
        else if (AppConfig.Market.MYKET.key() == "bazar"){
            purchaseInMarket(subscription.pricing.productCode,
                subscription.offPricing?.dpt,
                subscription.offCode)
        }
        else {
            startDirectPayment(subscription, subscription.offCode)
        }

    }

    override fun applyOffCode(
        subscription: Subscription,
        code: String,
        resultCallback : ((Respond<*>)->Unit)
    ) {

        // The caller's callback runs before the UI is updated. A failed check passes null for both
        // pricing and code, which resets the shown pricing.
        viewModel.checkOffCode(subscription.pricing.productCode, code){ rspd ->
            resultCallback(rspd)
            if(rspd.isSuccess()){
                ui.applyPricing(rspd.data,code)
            }else{
                ui.applyPricing(null,null)
            }
        }
    }

    private fun startDirectPayment(subscription: Subscription, offCode: String?){
        // A success without a URL and a failure without a message both end silently, with nothing
        // opened or shown.
        viewModel.startPayment(subscription, offCode){ rspd ->
            if (rspd.isSuccess()){
                val url = rspd.data?.url
                if (url != null)
                    UrlLauncher.openUrl(this,url)
            }else{
                if (rspd.message != null)
                    AlertPresenter.show(this){
                        setTitle(R.string.error)
                        setMessage(rspd.message)
                    }
            }
        }
    }




    override fun onBillingReady() {

    }

    override fun onMarketNotInstalled(error: Throwable) {
        AppLogger.warn(error.message.toString())
        AlertPresenter.show(this){
            setTitle(R.string.error)
            // The message is filled in with the market name resource, so the same text serves
            // whichever market is configured.
            setMessage(getString(R.string.payment_not_installed_market, getString(R.string.market_name)))
            setPositiveButton(R.string.ok)
        }
    }

    override fun onMarketConsumeFailed(error: Throwable) {
        AppLogger.error(error,"market consume failed:")
    }

    override fun onMarketConsumeSucceeded(info: MarketPurchaseInfo) {
        AppLogger.info("purchase cosumed success")
    }

    override fun openBilling() {
        ActivityBilling.start(this, 1)
    }

    override fun onMarketFlowFailed(error: Throwable) {
        AppLogger.error(error,"market failed to begin flow:")
        AlertPresenter.show(this){
            setTitle(R.string.payment_failed_title)
            setMessage(error.message)
            setPositiveButton(R.string.ok)
        }
    }

    override fun onMarketPurchaseFailed(error: Throwable) {
        AppLogger.error(error,"market purchase failed:")
        AlertPresenter.show(this){
            setTitle(R.string.payment_failed_title)
            setMessage(error.message)
            setPositiveButton(R.string.ok)
        }
    }

    override fun retryPurchase(info: MarketPurchaseInfo) {
        // purchase(info) is called as soon as verification succeeds, without waiting for
        // refreshUserData. RESULT_OK is set only when the refresh calls back. On failure, the
        // dialog's retry button calls this method again, so retries continue for as long as the
        // user keeps tapping.
        viewModel.verifyPurchase(info){
            if (it.isSuccess()){
                viewModel.refreshUserData {
                    setResult(Activity.RESULT_OK)
                }
                purchase(info)
            }else
                AlertPresenter.show(this){
                    setTitle(R.string.error)
                    setMessage(it.message)
                    setPositiveButton(R.string.try_again){ retryPurchase(info) }
                }
        }
    }

    /**
     * The default theme passed in is ignored; this screen always uses the no-action-bar theme.
     */
    override fun getThemeResId(defaultThemeResId: Int): Int {
        return R.style.AppTheme_NoActionBar
    }

}
