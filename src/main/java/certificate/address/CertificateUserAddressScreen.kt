package certificate.address

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import answers.viewmodel.AddressViewModel
import app.payment.address.SetUserAddressScreen
import app.payment.address.UserAddressListScreen
import app.ui.general.AnimatedPageVisibility
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PostableUserAddress

// Kotlin source of the compiled CertificateUserAddressScreenKt (left out of the build): the user's
// addresses to pick the certificate's delivery address from, with the add/edit form over them.

/**
 * Lists the user's addresses (from an AddressViewModel of the nearest store owner); [next] gets the
 * chosen address id. Adding or editing opens the address form; a saved address with id 0 is added,
 * any other is updated.
 */
@Composable
fun CertificateUserAddressScreen(
    orderId: Long?,
    pickCity: (MutableState<PostableUserAddress>) -> Unit,
    setOrderAddressFetchState: State<FetchState>,
    next: (Long) -> Unit,
    exit: () -> Unit
) {
    val addressViewModel = viewModel { AddressViewModel() }
    val addresses = addressViewModel.addressesFlow.collectAsState(null)
    val addressListState = addressViewModel.addressListStateFlow.collectAsState()
    val saveState = addressViewModel.saveStateFlow.collectAsState()
    // The form starts hidden; a null address in it means a new one.
    val userAddressState = remember { mutableStateOf(UserAddressData(false, null)) }
    UserAddressListScreen(
        orderId,
        addresses,
        addressListState,
        { userAddressState.value = UserAddressData(true, null) },
        { userAddressState.value = UserAddressData(true, it) },
        setOrderAddressFetchState,
        next,
        exit
    )
    AnimatedPageVisibility(userAddressState.value.show) {
        SetUserAddressScreen(
            userAddressState.value.userAddress,
            pickCity,
            { if (it.id == 0L) addressViewModel.addAddress(it) else addressViewModel.updateAddress(it) },
            saveState,
            { userAddressState.value = UserAddressData(false, null) }
        )
    }
}
