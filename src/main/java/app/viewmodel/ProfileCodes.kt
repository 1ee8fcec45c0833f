package app.viewmodel

import android.content.Context
import app.remote.MahakApi
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.Code
import com.norletor.mahak.model.Respond

/**
 * Sends a code the user typed on the profile to the endpoint of its kind: a presenter code to
 * profile/set/referralcode, an organisation code to user/setorgancode, any other (an activation
 * code) to upgrade/user/bycode. The reply reaches [callback] on the main thread.
 */
fun ProfileViewModel.redeemCode(context: Context, code: Code, callback: (Respond<*>) -> Unit) {
    launchInLifecycleScope {
        val result: Respond<*> = when (code.type) {
            Code.Type.PRESENTER -> MahakApi.fetchByEmail(code.value)
            Code.Type.ORGANIZATION -> MahakApi.fetchByUsername(code.value)
            else -> MahakApi.fetchByToken(code.value)
        }
        withMainContext { callback(result) }
    }
}
