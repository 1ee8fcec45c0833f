/*
 * Backs a payment screen for one Paymentable by mirroring the user's data from a repository
 * stream, checking whether the wallet covers the price and asking the server for a payment link.
 * observeUserData must run first, because userData stays null until the stream emits, and
 * canAffordWithWallet returns false until then.
 */
package payment

import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.observe
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.module.payment.model.Paymentable
import kotlinx.serialization.json.jsonPrimitive
import logging.Logger

class PaymentViewModel(
        paymentable: Paymentable
): BasePaymentViewModel(paymentable) {

    companion object {

        fun getInstance(activity: FragmentActivity, paymentable: Paymentable): PaymentViewModel = activity.getViewModel(PaymentViewModel::class, ProducerFactory {
            createViewModel(paymentable)
        })

        private fun createViewModel(paymentable: Paymentable): PaymentViewModel =
                PaymentViewModel(paymentable)
    }

    var userData: UserData? = null
        get() = field
        private set

    private val repository = DataRepository.getUserLevelLiveData()

    fun observeUserData(owner: LifecycleOwner, command: (UserData) -> Unit) {
        // Each emission, null included, replaces the cached userData, but command runs only for
        // non-null data.
        repository.observe(owner, { data: UserData? ->
            userData = data
            data?.let(command)
        })
    }

    fun canAffordWithWallet(): Boolean {
        Logger.appLogger.log("user wallet amount:${userData?.walletAmount}, paymentable price:${paymentable.getPaymentablePrice()}")
        return userData?.let {
            // Equal amounts count as affordable, so a price of 500 with a wallet of 500 gives
            // true.
            paymentable.getPaymentablePrice() <= it.walletAmount
        } ?: false
    }

    fun requestPayment(productCode: String, useWallet: Boolean, refId: String?, callback: (Respond<String?>) -> Unit) {
        launchInLifecycleScope {
            PaymentApi.fetchInstallments(productCode, useWallet, refId).apply {
                // This is null when data or its payment_url field is absent.
                val cPaymentUrl = (data?.get("payment_url"))?.jsonPrimitive?.content

                // The callback runs on the main context with the response's status, message and
                // errors passed through unchanged.
                withMainContext {
                    callback.invoke(
                        Respond(status, message, errors, cPaymentUrl)
                    )
                }
            }
        }
    }
}
