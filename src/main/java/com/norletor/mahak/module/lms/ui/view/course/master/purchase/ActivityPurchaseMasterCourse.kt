/*
 * Runs the purchase flow for one master course and reports whether it ended bought. A caller
 * starts it through the contract, which passes the course id and product code. onCreate builds the
 * view model from those, and the Compose content follows its flows: the screen state, the payment
 * result and the backend's purchase info. The purchase screen calls payWithMarket, which either
 * fetches the order or pre-checks it before handing off to the market billing callbacks. Those
 * callbacks pass the market receipt back to the view model, and the activity finishes with
 * RESULT_OK once the purchase is known to be done.
 */
package com.norletor.mahak.module.lms.ui.view.course.master.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import answers.viewmodel.PurchaseViewModel
import app.data.NetworkMonitor
import app.data.R
import app.lms.model.MasterCourse
import app.network.ApiSession
import app.tools.DateFormatting
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePreCheck
import app.payment.DiscountSheetUI as purchaseBottomSheet
import app.ui.common.ErrorUI as errorUI
import log.Logger
import app.ui.compose.CoursePurchaseScreen as purchaseScreen
import payment.myket.BillingActivity
import app.ui.common.LoadingUI as circularProgress
import theme.AppTheme

/**
 * Payment goes through the inherited market billing flow: startPurchase begins it, and the on*
 * overrides below receive its outcome.
 */
class ActivityPurchaseMasterCourse : BillingActivity() {

    /**
     * Set in onCreate before setContent, so the composable content and the billing callbacks can
     * use it.
     */
    private lateinit var viewModel: PurchaseViewModel


    /**
     * Called by the purchase screen to pay for [productCode] of the order [orderId] through the market.
     */
    private fun payWithMarket(productCode: String, orderId: Long) {
        // This is true only when the GOOGLE store entry's storeName equals the literal shown;
        // otherwise the pre-check branch runs.
        val isGoogle = "myket" == NetworkMonitor.Store.GOOGLE.storeName
        if (isGoogle) {
            //this is just for Google.
            viewModel.fetchPurchaseById(orderId)
        } else {
            //But this is for Myket and other markets.
            viewModel.verifyPurchaseWithCallback(orderId) {
                // The pre-check reply comes back through this callback, so the market purchase
                // starts only after verifyPurchaseWithCallback answers.
                onMarketPreCheck(productCode, orderId, it)
            }
        }
    }

    /**
     * Acts only on a successful reply: a failed one is ignored and the activity stays on the
     * purchase screen.
     */
    private fun onMarketPreCheck(productCode: String, orderId: Long, it: Respond<MarketPurchasePreCheck?>) {
        if (it.isSuccess) {
            //start the purchase through the market
            val isPurchased = (it.data as MarketPurchasePreCheck?)?.purchased
            // Only an explicit true counts as bought; false or a null payload falls through to a
            // new market purchase.
            if (isPurchased == true) {
                Logger.info("this product has already purchased")
                setResult(RESULT_OK)
                finishAfterTransition()
            } else {
                val discountToken = (it.data as MarketPurchasePreCheck?)?.dynamicDiscountToken
                Logger.info("purchasing product by market with productCode:$productCode, publicKey:${ApiSession.marketKey}, and dynamicDiscountToken:$discountToken")
                // The discount token may be null; the last argument is always passed as null here.
                startPurchase(productCode, orderId,discountToken, null)
            }
        }
    }


    // ------------------------------- BillingActivity -----------------------------------
    override fun onConsumeSuccess(info: MarketPurchaseInfo) {
        // onSuccess
        viewModel.submitPurchase(info)
    }
    /**
     * The method bodies of these overrides are empty, so such outcomes leave the screen as it is.
     */
    override fun onConsumeError(error: Throwable) {
    }
    override fun onPurchaseCanceled() {
    }
    override fun onPurchaseSuccess(info: MarketPurchaseInfo) {
        //  Now you must verify the transaction with your own backend
        Logger.info("market purchased successfully. verifying...")
        // The market receipt is handed to the view model, the same as in onConsumeSuccess, so it
        // can be checked against the backend.
        viewModel.submitPurchase(info)
    }
    override fun onBillingSetupError(error: Throwable) {
    }
    override fun onPurchaseError(error: Throwable) {
        // onError
        error.message?.let {
            alert {
                setTitleRes(R.string.retry)
                setMessage(it)
            }
        }
    }

    // ------------------------------- Android -----------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // The id falls back to 0 when the extra is absent; PurchaseContract.createIntent always
        // sets it.
        val masterCourseId = intent.getLongExtra("extra.MASTER_COURSE_ID", 0)
        // Without a product code, onCreate returns before the view model and content are set up,
        // so the window stays empty.
        val masterCourseProductCode = intent.getStringExtra("extra.MASTER_COURSE_PRODUCT_CODE")?:return

        viewModel = PurchaseViewModel.getInstance(this, masterCourseId,masterCourseProductCode)
        setContent {
            AppTheme(fullScreen = false) {
                val productState = viewModel.productFlow.collectAsState()
                // Kept through configuration changes, so an open discount sheet stays open after
                // rotation.
                var isDiscountVisible by rememberSaveable { mutableStateOf(false) }
                val discountState = viewModel.discountFetchStateFlow.collectAsState(initial = FetchState.Idle())
                val pageState by viewModel.verifyStateFlow.collectAsState()
                val paymentResponse by viewModel.purchaseResultFlow.collectAsState()

                // the payment is verified by the backend
                if (viewModel.purchaseInfoFetchStateFlow.collectAsState().value is FetchState.Success) {
                    Logger.info("payment verify is successfully")
                    setResult(RESULT_OK)
                    finishAfterTransition()
                }

                // finish when already purchased, otherwise open the direct payment link
                LaunchedEffect(paymentResponse) {
                    val response = paymentResponse
                    if (response != null) {
                        // Example: a result with purchased true ends the activity with RESULT_OK.
                        // With purchased false and a directUrl, the link is opened instead.
                        if (response.purchased == true) {
                            setResult(RESULT_OK)
                            finishAfterTransition()
                        } else {
                            val directUrl = response.directUrl
                            if (directUrl != null) {
                                launchPaymentLink(directUrl)
                            }
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background),
                    contentAlignment = Alignment.Center,
                ) {
                    // Cross-fades between the states of verifyStateFlow. An Error with a null
                    // message shows nothing, and Idle shows nothing either.
                    AnimatedContent(
                        targetState = pageState,
                        contentAlignment = Alignment.Center,
                    ) { fetchState ->
                        when (fetchState) {
                            is FetchState.Idle -> {}
                            is FetchState.Loading -> circularProgress(Modifier.size(32.dp))
                            is FetchState.NoConnection -> errorUI(text = stringResource(R.string.no_connection))
                            is FetchState.Success -> purchaseScreen(
                                viewModel,
                                ::payWithMarket,
                                ::doOnBackPressed,
                            )
                            is FetchState.Error -> fetchState.message?.let { errorUI(text = it) }
                        }
                    }
                }

                if (isDiscountVisible) {
                    purchaseBottomSheet(
                        discountState,
                        { code ->
                            val product = productState.value
                            // Codes entered before the product loads are dropped, since the order
                            // id comes from the product.
                            if (product != null) {
                                viewModel.applyDiscountCode(product.orderId, code)
                            }
                        },
                        {
                            // The discount state is reset before the sheet hides, so a reopened
                            // sheet starts clean.
                            viewModel.resetDiscountState()
                            isDiscountVisible = false
                        },
                    )
                }
            }
        }
    }

    private fun launchPaymentLink(link: String) {
        Logger.info("direct payment link:$link")
        // The activity finishes only if starting the view intent succeeds. If startActivity
        // throws, the failure is swallowed and the screen stays open.
        runCatching { startActivity(DateFormatting.createViewIntent(link)) }
            .onSuccess { finishAfterTransition() }
        // This runs whether or not the link opened, so the view model's stored purchase result is
        // cleared after each attempt.
        viewModel.clearPurchaseResult()
    }

    /**
     * The extra keys must match the ones onCreate reads. Any result code other than RESULT_OK,
     * including a back press, maps to false.
     */
    class PurchaseContract : ActivityResultContract<MasterCourse, Boolean>() {

        override fun createIntent(context: Context, input: MasterCourse): Intent {
            return Intent(context, ActivityPurchaseMasterCourse::class.java)
                .putExtra("extra.MASTER_COURSE_ID", input.id)
                .putExtra("extra.MASTER_COURSE_PRODUCT_CODE", input.productCode)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == RESULT_OK
        }
    }

    companion object {

        /**
         * registerForActivityResult must be called before the host activity reaches STARTED, so
         * call this during the host's setup; the returned launcher takes the MasterCourse to buy.
         */
        fun launch(activity: AppCompatActivity, callback: (purchased: Boolean) -> Unit): ActivityResultLauncher<MasterCourse> {
            return activity.registerForActivityResult(
                PurchaseContract(),
                callback,
            )
        }

    }
}
