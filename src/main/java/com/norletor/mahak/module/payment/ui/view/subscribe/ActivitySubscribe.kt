/*
 * Lets the user pick a subscription and pay for it, either through the market billing inherited
 * from BillingActivity or through a payment URL opened in the browser. ActivitySubscribeUI reports
 * the chosen Subscription through SubscribeListener, and onSubscriptionSelected routes it by the
 * direct-payment flag, the market and whether an off code is present. A finished market purchase
 * is sent to SubscribeViewModel. Only after the server accepts it is the data refreshed, RESULT_OK
 * set and purchase(info) called. Billing failures are logged and most are shown as alert dialogs.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import config.AppConfig
import app.ui.StringRes
import com.norletor.mahak.R
import app.ui.StyleRes
import app.ui.extensions.openUrlInBrowser
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.Subscription
import com.norletor.mahak.module.payment.ui.view.billing.ActivityBilling
import logging.AppLogging
import payment.listener.SubscribeListener
import payment.myket.BillingActivity
import payment.SubscribeViewModel

class ActivitySubscribe : BillingActivity(),
    SubscribeListener {

    /**
     * Both are lateinit and assigned in onCreate, so any callback reaching them before onCreate
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SubscribeViewModel
    private lateinit var ui: ActivitySubscribeUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the UI is built, so the views it creates pick up the subscribe theme.
        setTheme(StyleRes.subscribeTheme)
        viewModel = SubscribeViewModel.obtain(this)
        // The activity is passed as callback, which is how onSubscriptionSelected is reached. The
        // cast succeeds only if bindView returns the same ActivitySubscribeUI.
        ui = ActivitySubscribeUI(
            context = this,
            viewModel = viewModel,
            callback = this
        ).bindView() as ActivitySubscribeUI
    }

    override fun onSubscriptionSelected(subscription: Subscription) {
        AppLogging.logInfo("product:${subscription.pricing.productCode}, offCode:${subscription.offCode}")
        // Direct-payment subscriptions skip market billing whatever the market.
        if(subscription.isDirectPayment()) {
            AppLogging.logInfo("is direct payment")
            requestDirectPayment(subscription, subscription.offCode)
        }
        // "myket" is the market this build targets
        else if ("myket" == AppConfig.Market.BAZAR.value) {
            // Taken when the Bazar constant's value equals the literal. Market billing is then
            // used even with an off code, and dpt is null when there is no off pricing.
            AppLogging.logInfo("dpt:${subscription.offPricing?.dpt}")
            startPurchase(
                subscription.pricing.productCode,
                0L,
                subscription.offPricing?.dpt,
                subscription.offCode
            )
        }
        else if ("myket" == AppConfig.Market.MYKET.value) {
            // On Myket, market billing is used only without an off code. For example, a null or
            // empty offCode goes to startPurchase, while any non-empty code goes to the server
            // payment URL instead.
            if(subscription.offCode.isNullOrEmpty())
                startPurchase(
                    subscription.pricing.productCode,
                    0L,
                    subscription.offPricing?.dpt,
                    subscription.offCode
                )
            else
                requestDirectPayment(subscription, subscription.offCode)
        }
        else
            requestDirectPayment(subscription, subscription.offCode)
    }

    /**
     * Asks the view model for a payment URL and opens it in the browser. A success with null data
     * does nothing, and a failure with a null message shows no dialog.
     */
    private fun requestDirectPayment(subscription: Subscription, offCode: String?) {
        viewModel.requestPaymentUrl(subscription = subscription, discountCode = offCode) { respond ->
            if(respond.isSuccess) {
                respond.data?.let {
                    openUrlInBrowser(it)
                }
            } else {
                respond.message?.let { message ->
                    alert {
                        setTitleRes(StringRes.error)
                        setMessage(message)
                    }
                }
            }
        }
    }

    /**
     * Reports the market purchase to the server, and only on success refreshes the data and marks
     * the activity result OK.
     */
    override fun onPurchaseSuccess(info: MarketPurchaseInfo) {
        viewModel.purchase(info = info) { respond ->
            if (respond.isSuccess) {
                viewModel.refreshAndNotify {
                    setResult(RESULT_OK)
                }
                // Called right after the refresh is started, not inside its callback.
                purchase(info)
            } else {
                alert {
                    setTitleRes(StringRes.error)
                    setMessage(respond.message)
                    // Retry re-sends the same purchase info by re-entering this method, as many
                    // times as the user taps it.
                    setPositiveButtonRes(StringRes.retry) {
                        onPurchaseSuccess(info)
                    }
                }
            }
        }
    }

    /**
     * A cancelled purchase leaves the screen as it is, with no message.
     */
    override fun onPurchaseCanceled() {}
    override fun onBillingRequired() {
        ActivityBilling.start(this, 1)
    }

    /**
     * Consume outcomes are only logged and never shown to the user.
     */
    override fun onConsumeSuccess(info: MarketPurchaseInfo) {
        AppLogging.logInfo("purchase cosumed success")
    }

    override fun onConsumeError(error: Throwable) {
        AppLogging.logError(error, "market consume failed:")
    }

    override fun onPurchaseError(error: Throwable) {
        AppLogging.logError(error, "market purchase failed:")
        alert {
            setTitleRes(StringRes.purchaseFailed)
            // A null error message leaves the dialog with just its title and OK button.
            setMessage(error.message)
            setPositiveButtonRes(StringRes.ok)
        }
    }

    override fun onBillingSetupError(error: Throwable) {
        AppLogging.logWarning("${error.message}")
        alert {
            setTitleRes(StringRes.error)
            // The message is filled with the market_name string resource.
            setMessage(getString(StringRes.purchaseErrorMessage, getString(R.string.market_name)))
            setPositiveButtonRes(StringRes.ok)
        }
    }

    companion object Launcher {

        /**
         * CLEAR_TOP makes an existing instance in the task come forward, finishing the activities
         * above it.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, ActivitySubscribe::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        /**
         * Builds its own intent, so this path does not add the CLEAR_TOP flag that createIntent
         * sets.
         */
        fun start(context: Context) = context.startActivity(Intent(context, ActivitySubscribe::class.java))
    }

}
