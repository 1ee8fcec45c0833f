/*
 * Shows the user's wallet and its chargeable packages, and runs the charge of a selected package.
 * onCreate builds the UI, gets the view model and registers four observers that push wallet data,
 * the charge list and their loading flags into the UI. A selected charge first passes a login
 * check. It then goes either to a server payment, whose URL opens in the browser, or to store
 * billing, where a successful purchase is passed on and then reported to the server, with a retry
 * alert on failure. A gift-code sheet charges the wallet with a code instead.
 */
package com.norletor.mahak.module.payment.ui.view.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import payment.myket.BillingActivity
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.Payment
import com.norletor.mahak.module.payment.model.WalletCharge
import com.norletor.mahak.module.payment.ui.view.wallet.billing.ActivityWalletBilling
import config.AppConfig
import app.data.ResourceIds
import extensions.openUrlInBrowser
import kotlinx.coroutines.runBlocking
import logging.Logger
import app.database.migrations.DataRepository
import com.norletor.mahak.R
import app.ui.StringRes
import payment.WalletViewModel

/**
 * Implements WalletChargeCallback so the UI built in onCreate can report selections here; billing
 * results arrive through the BillingActivity overrides.
 */
class ActivityWallet : BillingActivity(), WalletChargeCallback {

    /**
     * Assigned in onCreate, and every observer and fetch-state handler writes into it, so none of
     * them may run earlier.
     */
    private lateinit var ui: ActivityWalletUI
    private lateinit var viewModel: WalletViewModel

    companion object {
        /**
         * A plain explicit intent with no extras; the screen loads all its data through the view
         * model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityWallet::class.java))
        }
    }

    /**
     * The cause is not shown to the user, only the generic wallet error built by showWalletAlert
     * with the app name filled in.
     */
    override fun onBillingSetupError(cause: Throwable) {
        alert(
            builder = this::showWalletAlert,
        )
    }

    override fun onPurchaseError(cause: Throwable) {
        Logger.log("wallet purchase error:", cause)
    }

    override fun onConsumeError(cause: Throwable) {
    }

    override fun onCancel() {
        // A cancel from the billing flow sends the user to the ActivityWalletBilling screen.
        ActivityWalletBilling.start(this)
    }

    override fun onRetry() {
        // A retry opens the gift-code sheet rather than repeating the purchase.
        sheetDialog(this::showGiftCodeSheet)
    }

    override fun onChargeSelected(walletCharge: WalletCharge) {

        // Blocks until the repository returns, so the login check below has its value before
        // anything is charged.
        val account: Account? = runBlocking { DataRepository.findAllAccounts() }

        // A missing account and a guest account both get the login prompt, and nothing is charged.
        if (account == null || account.isGuest) {
            alert(
                builder = {
                    setTitleRes(ResourceIds.loginRequiredTitle)
                    setMessageRes(ResourceIds.loginRequiredMessage)
                    setPositiveButtonRes(
                        ResourceIds.login,
                        {
                            // The auth screen is addressed by a class-name string, so renaming
                            // that class breaks this only at runtime; CLEAR_TOP closes activities
                            // above an existing instance in the task.
                            startActivity(
                                Intent().setClassName(this@ActivityWallet, "com.norletor.mahak.view.auth.ActivityAuth")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        },
                    )
                    setNegativeTextRes(
                        ResourceIds.cancel,
                    )
                },
            )
            return
        }

        // Direct-payment charges skip store billing entirely.
        if (walletCharge.pricing.isDirectPayment) {
            requestPayment(walletCharge)
            return
        }

        // Only market builds buy the charge through the store's in-app billing
        if ("myket" != AppConfig.Market.BAZAR.storeName && "myket" != AppConfig.Market.MYKET.storeName) {
            requestPayment(walletCharge)
            return
        }

        // Hands off to store billing; the outcome comes back through onPurchaseSuccess,
        // onPurchaseError or onCancel.
        startPurchase(walletCharge.pricing.productCode, 0L, null, null)
    }

    override fun onPurchaseSuccess(purchaseInfo: MarketPurchaseInfo) {
        Logger.log("market purchase succeed and request consuming")
        // Per the log, the inherited purchase call asks for the purchase to be consumed; success
        // arrives in onConsumeSuccess.
        purchase(purchaseInfo)
    }

    override fun onConsumeSuccess(purchaseInfo: MarketPurchaseInfo) {
        Logger.log("market consume succeed")
        // Reports the consumed purchase to the server; retryPurchaseConsume also re-enters here
        // with the same purchaseInfo.
        viewModel.consumePurchaseInfo(info = purchaseInfo) {
            handleMarketConsumeResult(purchaseInfo = purchaseInfo, respond = it)
        }
    }

    override fun onPurchaseCanceled() {
    }

    private fun requestPayment(walletCharge: WalletCharge) {
        // The amount sent is the displayed price, not the store product code.
        viewModel.chargeWallet(amount = walletCharge.pricing.showPrice) {
            handlePaymentResponse(respond = it)
        }
    }

    private fun handlePaymentResponse(respond: Respond<*>) {
        if (respond.isSuccess) {
            // A success with no Payment URL does nothing at all.
            val url: String? = (respond.data as Payment?)?.url

            if (url != null) {
                openUrlInBrowser(url = url)
            }

            return
        } else {
            val message: String? = respond.message

            // A failure without a message shows no alert.
            if (message != null) {
                alert(builder = { showMessageAlert(message = message, builder = this) })
            }
        }
    }

    private fun showMessageAlert(
        message: String,
        builder: AlertDialog.AlertDialogBuilder,
    ) {
        builder.setTitleRes(ResourceIds.errorTitle)
        builder.setMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate but before the UI is bound, so the views built next use this
        // theme.
        setTheme(appThemeResId())

        // bindView's result is cast back to ActivityWalletUI.
        ui = ActivityWalletUI(
            context = this,
            callback = this,
        ).bindView() as ActivityWalletUI
        viewModel = WalletViewModel.get(activity = this)

        // Each observer is registered with this activity as owner; the two state observers only
        // toggle loading flags.
        viewModel.observeWallet(
            owner = this,
            command = ::bindUserData,
        )

        viewModel.observeWalletState(
            owner = this,
            command = ::onChangeUserDataFetchState,
        )

        viewModel.observeCharges(
            owner = this,
            command = ::bindWalletList,
        )

        viewModel.observeChargeState(
            owner = this,
            command = ::onChangeWalletFetchState,
        )
    }

    private fun showGiftCodeSheet(
        sheetBuilder: SheetDialog.SheetBuilder,
    ) {

        // Not cancelable, so the sheet closes only through onCancel or a successful code.
        sheetBuilder.cancelable =
            false


        sheetBuilder.bindUi(
            ui = SheetGiftCodeUI(
                context = sheetBuilder.context,
                onCancel = {
                    dismissSheet(sheetBuilder = sheetBuilder)
                },
                sendCode = { code, resultCallback ->
                    submitGiftCode(
                        sheetBuilder = sheetBuilder,
                        giftCode = code,
                        resultCallback = resultCallback,
                    )
                },
            ),
        )
    }

    private fun dismissSheet(sheetBuilder: SheetDialog.SheetBuilder) {
        sheetBuilder.dismiss()
    }

    private fun submitGiftCode(
        sheetBuilder: SheetDialog.SheetBuilder,
        giftCode: String,
        resultCallback: (Respond<*>) -> Unit,
    ) {
        // The sheet's callback is kept so a failed code can be reported back to the sheet.
        viewModel.chargeWithGiftCode(code = giftCode) {
            handleGiftCodeResult(
                sheetBuilder = sheetBuilder,
                resultCallback = resultCallback,
                respond = it,
            )
        }
    }

    private fun handleGiftCodeResult(
        sheetBuilder: SheetDialog.SheetBuilder,
        resultCallback: (Respond<*>) -> Unit,
        respond: Respond<*>,
    ) {
        // On success the sheet is dismissed and resultCallback is not called; only failures reach
        // the sheet.
        if (respond.isSuccess) {
            sheetBuilder.dismiss()
        } else {
            resultCallback(respond)
        }
    }

    private fun appThemeResId(): Int {
        return StringRes.appTheme
    }

    private fun showWalletAlert(builder: AlertDialog.AlertDialogBuilder) {
        builder.setTitleRes(ResourceIds.errorTitle)
        builder.setMessage(
            this.getString(
                ResourceIds.walletErrorMessage,
                this.getString(R.string.app_name)
            )
        )
        // This alert gets just a confirm button, unlike the message alert, which sets none.
        builder.setPositiveButtonRes(ResourceIds.confirm)
    }

    private fun handleMarketConsumeResult(
        purchaseInfo: MarketPurchaseInfo,
        respond: Respond<*>,
    ) {
        // A successful report is only logged; the UI is not refreshed here.
        if (respond.isSuccess) {
            Logger.log("post market consume info succeed")
            return
        }

        alert(
            builder = {
                showConsumeErrorAlert(
                    respond = respond,
                    purchaseInfo = purchaseInfo,
                    builder = this,
                )
            },
        )
    }

    private fun showConsumeErrorAlert(
        respond: Respond<*>,
        purchaseInfo: MarketPurchaseInfo,
        builder: AlertDialog.AlertDialogBuilder,
    ) {
        builder.setTitleRes(ResourceIds.consumeErrorTitle)

        val message: String? = respond.message

        // With no message the alert shows just the title and the retry button.
        if (message != null) {
            builder.setMessage(message)
        }

        builder.setPositiveButtonRes(
            ResourceIds.retry,
            {
                retryPurchaseConsume(purchaseInfo = purchaseInfo)
            },
        )
    }

    private fun retryPurchaseConsume(purchaseInfo: MarketPurchaseInfo) {
        // Posts the same purchaseInfo again; each failure opens a fresh alert, so the user can
        // retry repeatedly.
        onConsumeSuccess(purchaseInfo = purchaseInfo)
    }

    private fun onChangeUserDataFetchState(fetchState: FetchState) = with(ui) {
        // True only while the state is Loading; any other FetchState clears the flag.
        isFetchingUserData =
            fetchState is FetchState.Loading
        
    }

    private fun onChangeWalletFetchState(fetchState: FetchState) = with(ui) {
        // Same rule as the user-data flag, for the charge list.
        isFetchingWallet =
            fetchState is FetchState.Loading
        
    }

    private fun bindUserData(userData: UserData?) {
        ui.setUserData(value = userData)
    }

    private fun bindWalletList(list: List<WalletCharge>) {
        // The list is passed to the UI as given, with no filtering or sorting.
        ui.setCharges(value = list)
    }
}
