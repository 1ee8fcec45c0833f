/*
 * Wraps PaymentApi calls for a payment screen. Each public method launches a coroutine with
 * launchInLifecycleScope, makes one API call and passes the result to a caller-supplied callback
 * on the main dispatcher. Only purchase also writes to PaymentRepository: it saves a pending
 * record on failure and updates the status on a successful response that has data. Callers get
 * instances through the companion get, which builds them with ProducerFactory so the given
 * Paymentable reaches the constructor.
 */
package payment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.payment.repository.PaymentRepository
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import com.norletor.mahak.module.payment.model.MarketPurchasePending
import com.norletor.mahak.module.payment.model.Paymentable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.invoke
import logging.Logger

open class BasePaymentViewModel(val paymentable: Paymentable) : ViewModel() {


    fun getPaymentUrl(productId: Int, callback: (String?) -> Unit) {
        launchInLifecycleScope {

            val respond = PaymentApi.fetchProductsByPage(productId, 0L)

            // Only the url field is passed on, so the callback receives null when the response
            // carries no data.
            val producers = respond.data?.url
            Logger.appLogging.log("result: ${producers}")
            Dispatchers.Main {
                callback(producers)
            }
        }

    }


    fun purchase(info: MarketPurchaseInfo, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val response = PaymentApi.submitPurchase(info)
            // Both branches look up the user through DataRepository.clearUsers() and skip the
            // repository write when it returns null.
            if (!response.isSuccess) {
                // keep the failed purchase as pending for the current user
                val user = DataRepository.clearUsers()
                user?.let {
                    // The pending record pairs that user's userId with the submitted info.
                    val pending = MarketPurchasePending.fromPurchaseInfo(user.userId, info)
                    PaymentRepository.savePendingPurchase(pending)
                }
            } else {
                // update the purchase status only when the server returned pricing data
                if (response.data != null) {
                    val user = DataRepository.clearUsers()
                    user?.let {
                        PaymentRepository.updatePurchaseStatus(
                            user.userId, info.productCode)

                    }
                }
            }

            // The callback receives the whole response on either outcome, after the repository
            // branch above has run.
            withMainContext {
                callback(response)
            }
        }
    }
    fun applyOffCode(productCode:String,offCode: String,callback: (Respond<*>) -> Unit){
        launchInLifecycleScope {

            val result=PaymentApi.checkDiscountForProduct(productCode,offCode)
            Dispatchers.Main{
                callback(result)
            }
        }
    }


    fun redeemCode(code:String,callback: (Respond<*>) -> Unit){
        launchInLifecycleScope {
            val result= PaymentApi.verifyCode(code)
            withMainContext {
                callback(result)
            }
        }
    }


    companion object {
        fun get(activity: FragmentActivity, paymentable: Paymentable): BasePaymentViewModel {
            // Passing create as a lambda lets the factory build the instance with this paymentable
            // when one is needed.
            val producer = { create(paymentable) }
            val factory = ProducerFactory(producer)

            return activity.getViewModel(BasePaymentViewModel::class, factory)
        }

        private fun create(paymentable: Paymentable): BasePaymentViewModel {

            return BasePaymentViewModel(paymentable)
        }
    }


}
