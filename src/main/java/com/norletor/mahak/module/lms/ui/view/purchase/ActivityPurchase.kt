/*
 * Runs the purchase of a single course through a market billing flow and returns a yes/no result
 * to the activity that launched it. PurchaseContract puts the course id and product code into the
 * intent, and onCreate passes them to PurchaseViewModel, which holds all the state shared with the
 * screen. The composed screen shows the verify fetch state. Choosing to pay goes through
 * payWithMarket, which either fetches an existing order or pre-checks it before startPurchase. The
 * billing callbacks hand market receipts back to the view model, and a successful purchase-info
 * fetch or a purchased result sets RESULT_OK and closes the activity.
 */
package com.norletor.mahak.module.lms.ui.view.purchase

import android.app.Activity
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import payment.myket.BillingActivity
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePreCheck
import config.AppConfig.Market
import app.data.ResourceIds
import app.ui.common.ErrorUI
import logging.AppLogging
import app.lms.model.Course
import app.ui.general.LoadingUI as Loading
import app.ui.compose.CoursePurchaseScreen as coursePurchaseScreen
import app.network.ApiSession
import theme.AppTheme as App
import app.tools.DateFormatting
import answers.viewmodel.PurchaseViewModel

class ActivityPurchase : BillingActivity() {

    /**
     * Assigned in onCreate before setContent runs, so the composables and billing callbacks can
     * use it; reading it before onCreate would throw.
     */
    private lateinit var viewModel: PurchaseViewModel

    companion object {
        /**
         * The launcher has to be registered before the caller reaches STARTED, as AndroidX
         * requires, so it is usually a field initializer. The callback gets true only when this
         * activity finished with RESULT_OK.
         */
        fun registerLauncher(
            activity: AppCompatActivity, callback: (Boolean) -> Unit
        ): ActivityResultLauncher<Course> {
            return activity.registerForActivityResult(PurchaseContract()) { resultOk ->
                callback(resultOk)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // These keys must stay the same as the ones PurchaseContract.createIntent writes. A
        // missing course id reads as 0 and a missing product code falls back to a default.
        val courseId = intent.getLongExtra("extra.COURSE_ID", 0L)
        val productCode = intent.getStringExtra("extra.PRODUCT_CODE") ?: ""
        viewModel = PurchaseViewModel.getInstance(
            owner = this, productId = courseId, productCode = productCode
        )

        setContent {
            App(dynamicColor = false) {
                // Three view-model flows are observed separately: verify state drives the visible
                // content, purchase result drives redirects, and purchase-info state signals that
                // verification is done.
                val fetchStateFlow = viewModel.verifyStateFlow.collectAsState()
                val paymentFlow = viewModel.purchaseResultFlow.collectAsState()
                val instanceStateFlow = viewModel.purchaseInfoFetchStateFlow.collectAsState()

                // This is checked on every recomposition, so once purchase info reaches Success
                // the activity reports OK and starts finishing.
                if (instanceStateFlow.value is FetchState.Success) {
                    // payment verified successfully
                    AppLogging.log("payment verify is successfully")
                    setResult(RESULT_OK)
                    finishAfterTransition()
                }

                // Keyed on the result value, the effect restarts each time a new purchase result
                // arrives. If the result is purchased the activity closes; otherwise, if the
                // result carries a direct URL, that link is opened instead.
                LaunchedEffect(paymentFlow.value) {
                    val paymentFetchState = paymentFlow.value
                    if (paymentFetchState != null) {
                        if (paymentFetchState.purchased == true) {
                            setResult(RESULT_OK)
                            finishAfterTransition()
                        } else {
                            val directUrl = paymentFetchState.directUrl
                            if (directUrl != null) {
                                openDirectLink(directUrl)
                            }
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background),
                    contentAlignment = Alignment.Center
                ) {
                    // Cross-fades between states as the verify flow moves, for example from
                    // Loading to Success. Idle intentionally renders nothing.
                    AnimatedContent(
                        targetState = fetchStateFlow.value, contentAlignment = Alignment.Center
                    ) { fetchState ->
                        when (fetchState) {
                            is FetchState.Idle -> {

                            }

                            is FetchState.Loading -> {
                                Loading(Modifier.size(32.dp))
                            }

                            is FetchState.NoConnection -> {
                                ErrorUI(
                                    text = stringResource(ResourceIds.noConnectionMessage)
                                )
                            }

                            is FetchState.Success -> {
                                // The purchase screen forwards its pay action, with the product
                                // code and order id, into payWithMarket.
                                coursePurchaseScreen(
                                    viewModel = viewModel,
                                    payWithMarket = { productCode, orderId ->
                                        payWithMarket(productCode, orderId)
                                    },
                                    onBackPressed = { doOnBackPressed() })
                            }

                            is FetchState.Error -> {
                                // An error without a message leaves the box empty.
                                fetchState.message?.let {
                                    ErrorUI(text = it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun payWithMarket(productCode: String, orderId: Long) {
        // A constant market name is compared with Market.GOOGLE.marketName to pick a path. When
        // they match, the order is fetched by id and the result arrives through
        // purchaseResultFlow. Otherwise the order is pre-checked and the answer comes back in
        // onPurchaseChecked.
        if ("myket" == Market.GOOGLE.marketName) {
            viewModel.fetchPurchaseById(orderId)
        } else {
            viewModel.verifyPurchaseWithCallback(orderId) { result ->
                onPurchaseChecked(productCode, orderId, result)
            }
        }
    }

    private fun onPurchaseChecked(
        productCode: String, orderId: Long, result: Respond<MarketPurchasePreCheck?>
    ) {
        // If the check fails, nothing happens here, and the user stays on the purchase screen.
        if (result.isSuccess) {
            val isPurchased = result.data?.purchased
            // A product that is already owned skips billing and is reported as a success straight
            // away.
            if (isPurchased == true) {
                AppLogging.log("this product has already purchased")
                setResult(RESULT_OK)
                finishAfterTransition()
            } else {
                // The discount token from the pre-check, which may be null, is passed into the
                // market purchase; the last startPurchase argument is left null.
                val dynamicDiscountToken = result.data?.dynamicDiscountToken
                AppLogging.log(
                    "purchasing product by market with productCode:$productCode, " + "publicKey:${ApiSession.marketKey}, and dynamicDiscountToken:$dynamicDiscountToken"
                )
                startPurchase(
                    productCode,
                    orderId,
                    dynamicDiscountToken,
                    null
                )
            }
        }
    }

    private fun openDirectLink(directUrl: String) {
        AppLogging.log("direct payment link:$directUrl")
        // runCatching absorbs failures from building or starting the view intent, for example when
        // no activity can handle the URL.
        val directLink = kotlin.runCatching {
            val intent = DateFormatting.createViewIntent(directUrl)
            startActivity(intent)
        }
        // The screen closes only if the browser intent actually started.
        if (directLink.isSuccess) {
            finishAfterTransition()
        }
        // The result is cleared whether or not the link opened.
        viewModel.clearPurchaseResult()
    }

    override fun onPurchaseError(error: Throwable) {
    }

    /**
     * A consumed purchase is submitted for verification in the same way as a successful one.
     */
    override fun onConsumeSuccess(marketPurchaseInfo: MarketPurchaseInfo) {
        // verify purchase info
        viewModel.submitPurchase(marketPurchaseInfo)
    }

    override fun onPurchaseCanceled() {
        // do nothing
    }

    override fun onPurchaseSuccess(marketPurchaseInfo: MarketPurchaseInfo) {
        AppLogging.log("market purchased successfully. verifying...")
        viewModel.submitPurchase(marketPurchaseInfo)
    }

    /**
     * Only setup errors that have a message are shown in an alert; otherwise the error is dropped
     * silently.
     */
    override fun onBillingSetupError(error: Throwable) {
        val message = error.message
        if (message != null) {
            alert {
                setTitleRes(ResourceIds.errorTitle)
                this.setMessage(message)
            }
        }
    }

    override fun onConsumeError(error: Throwable) {

    }

    class PurchaseContract : ActivityResultContract<Course, Boolean>() {
        override fun createIntent(context: Context, input: Course): Intent {
            return Intent(context, ActivityPurchase::class.java)
                .putExtra("extra.COURSE_ID", input.id)
                .putExtra("extra.PRODUCT_CODE", input.productCode)
        }

        /**
         * Any result code other than RESULT_OK, including a back press with no result set, maps to
         * false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }
}
