package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.norletor.mahak.model.Paymentable

/**
 * Opens the payment screen [target] with the Paymentable under "extra.PAYMENTABLE" (the key
 * app.payment.PaymentContract reads) and reports whether it finished with RESULT_OK.
 */
class PaymentActivityContract(private val target: Class<*>) : ActivityResultContract<Paymentable, Boolean>() {

    override fun createIntent(context: Context, input: Paymentable): Intent =
        Intent(context, target).putExtra("extra.PAYMENTABLE", with(input) {
            // The screens started here (the payment module's) read the module's Paymentable.
            com.norletor.mahak.module.payment.model.Paymentable(productType, title, desc, pic, pricing, offCode, offPricing)
        })

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
}
