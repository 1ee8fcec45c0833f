/*
 * Keeps the user's address list and the state of loading it and of saving one, each exposed as a
 * read-only StateFlow. The list loads as soon as the view model is built. Adding or updating an
 * address sends it to PaymentApi, and on success the in-memory list is patched rather than
 * reloaded. When offline, a request sets its state to NoConnection and returns. The collector in
 * init repeats it once scope reports a connection; scope is registered in init and unregistered in
 * onCleared.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import app.data.NetworkMonitor as NetworkUtils
import app.tools.NetworkMonitor
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import payment.PaymentApi

class AddressViewModel : ViewModel() {

    /**
     * Last address passed to addAddress or updateAddress. It is stored before the connectivity
     * check, so the reconnect handler has something to resend, and it is never set back to null.
     */
    private var selectedAddress: PostableUserAddress? = null
    private val addresses = MutableStateFlow<List<UserAddress>>(emptyList())
    val addressesFlow: Flow<List<UserAddress>> = addresses.asStateFlow()

    private val addressListState = MutableStateFlow<FetchState>(FetchState.Idle())
    val addressListStateFlow: StateFlow<FetchState> = addressListState.asStateFlow()

    private val saveState = MutableStateFlow<FetchState>(FetchState.Idle())
    val saveStateFlow: StateFlow<FetchState> = saveState.asStateFlow()

    private val scope = NetworkMonitor()
    init {
        scope.register()
        launchInLifecycleScope {
            scope.connectionState.collect{
                withMainContext {
                    // Once the connection is back, retry the first request that failed for lack of it
                    if (it){
                        // Branches are tried in order, and only one runs per connection event. If
                        // both the list and a save are in NoConnection, the load is retried now
                        // and the save only on a later true emission.
                        when {
                            addressListState.value is FetchState.NoConnection -> loadAddresses()
                            saveState.value is FetchState.NoConnection -> selectedAddress?.let{ providerLanguage ->
                                if (providerLanguage.id == 0L){
                                    addAddress(providerLanguage)
                                }else{
                                    updateAddress(providerLanguage)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
        // Fetches on creation. When offline, addressListState becomes NoConnection and the
        // collector above fetches once connected.
        loadAddresses()
    }

    override fun onCleared() {
        scope.unregister()
        super.onCleared()
    }

    fun addAddress(userAddress: PostableUserAddress) {
        selectedAddress = userAddress
        if (!NetworkUtils.isConnected()){
            saveState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            saveState.value = FetchState.Loading()
            val response = PaymentApi.saveAddress(userAddress)
            saveState.value = when(val isSuccess = response.isSuccess){
                true -> FetchState.Success()
                false -> FetchState.Error(response.message, response.errorsAsString)
            }
            if (response.isSuccess){
                response.data?.let{ newAddress ->
                    val updatedList = addresses.value.toMutableList()
                    // The new address goes in at index 0, so it appears first. The copy is
                    // assigned back as a new list so collectors of the StateFlow receive it.
                    updatedList.add(0, newAddress)
                    addresses.value = updatedList
                }
            }
        }
    }

    fun loadAddresses() {
        if (!NetworkUtils.isConnected()){
            addressListState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            addressListState.value = FetchState.Loading()
            val response = PaymentApi.fetchSettings()
            addressListState.value = if (response.isSuccess) FetchState.Success()
                else FetchState.Error(response.message, response.errorsAsString)
            // Runs whether or not the request succeeded: non-null data replaces the list, and null
            // data clears it to an empty list.
            response.data?.let{ addresses.value = it } ?: { addresses.value = emptyList() }()
        }
    }

    fun updateAddress(userAddress: PostableUserAddress) {
        selectedAddress = userAddress
        if (!NetworkUtils.isConnected()){
            saveState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            saveState.value = FetchState.Loading()
            val response = PaymentApi.createAddress(userAddress)
            saveState.value = when(val isSuccess = response.isSuccess){
                true -> FetchState.Success()
                false -> FetchState.Error(response.message, response.errorsAsString)
            }
            if (response.isSuccess){
                response.data?.let{ updatedAddress ->
                    val updatedList = addresses.value.toMutableList()
                    // Entries are matched by id. If none matches, index is -1 and nothing is
                    // replaced; the StateFlow then skips the equal list and emits nothing.
                    val index = updatedList.indexOfFirst { it.id == updatedAddress.id }
                    if (index >= 0) updatedList[index] = updatedAddress
                    addresses.value = updatedList
                }
            }
        }
    }

    companion object

}
