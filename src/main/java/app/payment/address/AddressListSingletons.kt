/*
 * Holds composable lambdas as fields of one object, so every call returns the same lambda instance
 * instead of a new one. The state lambda builds a list of two addresses and two fetch-state
 * holders, keeps them with remember across recompositions, and passes them with do-nothing
 * callbacks to userAddressListScreen. The theme content wraps that same state lambda in a
 * right-to-left layout direction. The rounded-box lambda draws a single full-width row with an
 * icon, a small gap and bold text.
 */
package app.payment.address

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.payment.R
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.UserAddress

/**
 * AddressListSingletons - composable lambda singletons used by the user address list screen
 */
object AddressListSingletons {

    /**
     * The BoxScope receiver is passed on as this to renderRoundedBox, so the row is built inside
     * the caller's box.
     */
    private val roundedBoxLambda: @Composable BoxScope.() -> Unit = {
        RoundedBoxContent.renderRoundedBox(this)
    }

    private val stateLambda: @Composable () -> Unit = {
        AddressListStateContent.renderContent()
    }

    private val themeLambda: @Composable () -> Unit = {
        ThemeContent.renderTheme()
    }

    fun getRoundedBoxLambda(): @Composable BoxScope.() -> Unit = roundedBoxLambda

    fun getStateLambda(): @Composable () -> Unit = stateLambda

    private object RoundedBoxContent {
        @Composable
        fun renderRoundedBox(boxScope: BoxScope) {
            with(boxScope) {
                // Modifier order matters: width is filled first, then the background from
                // roundBackground is drawn, then the 10.dp padding is applied inside that
                // background, so the icon and text sit inset from its edges.
                val modifier = Modifier
                    .fillMaxWidth()
                    .roundBackground(color = MaterialTheme.colorScheme.surface)
                    .padding(10.dp)
                Row(
                    modifier = modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // contentDescription is null, so accessibility services skip the icon and read
                    // only the text beside it.
                    Icon(
                        painter = painterResource(R.drawable.address_box_icon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = ColorDefaults.tint()
                    )
                    Spacer(
                        modifier = Modifier.width(4.dp)
                    )
                    Text(
                        text = stringResource(R.string.address_box_text),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

    private object AddressListStateContent {
        private fun ignoreAddress(address: UserAddress) {}
        private fun ignoreLong(id: Long) {}
        private fun returnUnit() {}
        private fun returnUnitAlt() {}

        @Composable
        fun renderContent() {
            // Two sample addresses with ids 1 and 2
            val addressesState = remember {
                mutableStateOf(
                    buildList {
                        for (index in 0 until 2) {
                            // index + 1L gives a Long, so index 0 becomes id 1L; each entry is a
                            // copy of UserAddress.SIMPLE where only the id changes.
                            add(UserAddress.SIMPLE.copy(id = index + 1L))
                        }
                    }
                )
            }
            // The holder is typed as FetchState rather than Idle, so other FetchState values can
            // be assigned later; list and payment each keep their own holder and change
            // independently.
            val fetchState = remember { mutableStateOf<FetchState>(FetchState.Idle()) }
            val paymentState = remember { mutableStateOf<FetchState>(FetchState.Idle()) }
            // Each function reference is remembered, so the screen gets the same callback
            // instances on every recomposition; the referenced functions do nothing.
            val onAction = remember { ::returnUnitAlt }
            val onSelect = remember { ::ignoreAddress }
            val onId = remember { ::ignoreLong }
            val onAddNew = remember { ::returnUnit }
            // onExitScreen is passed as null here.
            userAddressListScreen(
                onExitScreen = null,
                addressesState = addressesState,
                fetchState = fetchState,
                onCreateAddressClicked = onAction,
                onAddressSelected = onSelect,
                paymentFetchState = paymentState,
                onPaymentClicked = onId,
                onUserAddNewAddress = onAddNew
            )
        }
    }

    private object ThemeContent {
        @Composable
        fun renderTheme() {
            // Content composed inside this provider sees LayoutDirection.Rtl, so rows lay out
            // right to left; getStateLambda() hands over the same stateLambda instance.
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Rtl,
                content = getStateLambda()
            )
        }
    }
}
