/*
 * Shows a subscription sheet for a Paymentable passed in the launching intent, and lets the user
 * either redeem a code or buy through the market flow inherited from BillingActivity. onCreate
 * builds the UI and the PaymentViewModel that both paths use. A code is redeemed only for
 * signed-in, non-guest accounts. Any success sets RESULT_OK and hides the sheet, while failures
 * are shown as alert dialogs.
 */
package com.norletor.mahak.module.payment.ui.view.subscribe

import account.AccountRepository
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import payment.myket.BillingActivity
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.Paymentable
import extras.IntentExtras
import kotlinx.coroutines.runBlocking
import app.ui.StringRes
import themes.ThemeRes
import viewmodel.PaymentViewModel

class SheetPaymentSubscribe:BillingActivity() {

    private lateinit var ui:SheetPaymentSubscribeUI
    private lateinit var viewModel: PaymentViewModel

    companion object

    private val themeResId: Int
        get() = ThemeRes.sheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(themeResId)

        // The UI callback may hand over a null code, which is dropped, so subscribe always gets a
        // non-null string.
        ui = SheetPaymentSubscribeUI(this, { code -> code?.let { subscribe(it) } })

        // If the extra is absent, onCreate returns here, before any content view is set or the
        // view model is created.
        val paymentable = IntentExtras.get(intent,"extra.PAYMENTABLE", Paymentable::class.java)?:run {
            return
        }
        setContentView(ui.createView())
        ui.setPaymentable(paymentable)

        viewModel = PaymentViewModel.create(this, paymentable)

    }

    override fun onLoadError(error: Throwable) {

    }

    override fun requestClose() {
        ui.requestClose()
    }

    private fun subscribe(code:String){
        // runBlocking makes the caller wait until the repository returns the account.
        val account = runBlocking { AccountRepository.getAccount() }

        // Missing or guest accounts have to sign in before redeeming a code
        if (account == null || account.isGuest){
            alert {
                this.setTitleRes(StringRes.loginRequired)
                this.setMessageRes(StringRes.loginRequiredMessage)

                this.setPositiveButton(StringRes.login){
                    // The auth screen is addressed by class name, and FLAG_ACTIVITY_CLEAR_TOP
                    // brings an existing instance forward by clearing the activities above it.
                    startActivity(Intent().setClassName(this@SheetPaymentSubscribe,"com.norletor.mahak.view.auth.ActivityAuth").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
                this.setNegativeTextRes(StringRes.cancel)
            }
            return
        }

        viewModel.reset()
        viewModel.redeemCode(code){
            handleSubscribeResult(it)
        }

    }

    override fun startPurchase(info: MarketPurchaseInfo) {
        ui.setLoading(true)
        // The loading state stays on until this callback runs. Retry calls startPurchase again
        // with the same info, which shows loading once more.
        viewModel.purchase(info){
            ui.setLoading(false)
            if (it.isSuccess.not()){
                alert {
                    setTitleRes(StringRes.errorTitle)
                    setMessage(it.message ?: getString(StringRes.errorGeneric))
                    setPositiveButton(StringRes.retry){
                        startPurchase(info)
                    }
                    setNegativeButton(StringRes.cancel){
                        ui.hide()
                    }
                }
                return@purchase
            }
            // RESULT_OK is set before the success alert, so the caller gets it whichever way the
            // sheet then closes.
            setResult(Activity.RESULT_OK)
            alert {
                setTitleRes(StringRes.purchaseSuccess)
                setPositiveButton(StringRes.ok){
                    ui.hide()
                }
            }
        }
    }

    override fun onPurchaseError(error: Throwable) {
        alert {
            setTitleRes(StringRes.errorTitle)
            setMessage(error.message)
            setPositiveButton(StringRes.ok)
        }
    }

    override fun onSubscribeError(error: Throwable) {
        alert {
            setTitleRes(StringRes.errorTitle)
            setMessage(error.message)
            setPositiveButton(StringRes.ok)
        }
    }

    override fun onPurchaseSucceeded(info: MarketPurchaseInfo) {

    }

    /**
     * On success the result is set and the sheet hidden. On failure an alert appears only when the
     * response carries a message.
     */
    private fun handleSubscribeResult(it: Respond){
        if (it.isSuccess){
            setResult(Activity.RESULT_OK)
            ui.hide()
        }else{
            it.message ?: return
            alert {
                setTitleRes(StringRes.errorTitle)
                setMessage(it.message)
                setPositiveButton(StringRes.ok)
            }
        }
    }

    override fun onDismiss() {

    }
}
