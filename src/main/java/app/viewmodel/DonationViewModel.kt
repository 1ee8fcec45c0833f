/*
 * Shows one donation and asks for a payment url for it. The current id sits in LiveData that feeds
 * switchMap, so each new id makes payment observe that donation in PaymentRepository. The init
 * block runs DonateFetcher and reports LOADING, then FAILED or FINISHED, through fetchState. If
 * the view model was built without an id, the loaded donate's id is posted, which points payment
 * at that donation. requestPayment uses whichever id is current.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.logging.Logger
import app.payment.repository.PaymentRepository
import app.sync.DonateFetcher
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.module.payment.model.Donate
import com.norletor.mahak.module.payment.model.Payment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext
import payment.PaymentApi

class DonationViewModel(private val donationId: Long?) : ViewModel() {

    companion object {
        @JvmStatic
        private fun create(donationId: Long?) : DonationViewModel {
            return DonationViewModel(donationId)
        }

        @JvmStatic
        fun get(activity: FragmentActivity, donationId: Long?) : DonationViewModel {
            return getViewModel<DonationViewModel>(activity, ProducerFactory { create(donationId) })
        }
    }

    private val donationIdData = MutableLiveData(this.donationId)
    private val payment: LiveData<Donate> = createPaymentSource()
    /**
     * Declared before the init block, because initializers and init run in textual order and
     * loadDonation posts to this field at once.
     */
    private val fetchState = MutableLiveData<FetchState>()

    init {
        loadDonation()
    }

    private fun createPaymentSource() : LiveData<Donate> {
        // switchMap stops observing the previous id's source whenever a new id arrives.
        return donationIdData.switchMap { id ->
            return@switchMap fetchDonation(id)
        }
    }

    private fun fetchDonation(id: Long?) : LiveData<Donate> {
        // A null id observes every stored donate; the first stands for the one to show.
        val result = PaymentRepository.observeDonate(id).mapNotNull { (if (it is List<*>) it.firstOrNull() else it) as? Donate }
        // mapNotNull drops values that are not a Donate, such as an empty list whose firstOrNull
        // is null. distinctUntilChanged skips a Donate equal to the last one.
        return result.asLiveData().distinctUntilChanged()
    }

    private fun loadDonation() {
        fetchState.postValue(FetchState.LOADING)
        launchInLifecycleScope {
            val donate = DonateFetcher(donationId).loadDonate()
            // Example: built with null and loaded donate id 42. Posting 42 moves payment from the
            // first stored donate to donate 42.
            if( donationId == null && donate != null ) {
                donationIdData.postValue(donate.id)
            }
            if (donate== null) {
                fetchState.postValue(FetchState.FAILED)
            } else {
                fetchState.postValue(FetchState.FINISHED)
            }
        }
    }

    fun requestPayment(paymentMethod: Int, callback: (url: String?)->Unit) {
    launchInLifecycleScope {
        // without a donation id no request is made and the result carries no url
        val res = donationIdData.value?.let {
            PaymentApi.fetchProductsByPage(paymentMethod, it)
        }?: Respond<Payment>(1)
        // With no data the url is null, and the callback receives null.
        val result = res.data?.url
        Logger.log("result: $result")
        withContext(Dispatchers.Main) {
            callback(result)
        }
    }
    }

    fun observePayment(owner: LifecycleOwner, command: (Donate)->Unit) {
        this.payment.observe(owner, command)
    }
    /**
     * Only LOADING, FAILED and FINISHED are posted here, all from loadDonation.
     */
    fun observeFetchState(owner: LifecycleOwner, command: (FetchState)->Unit) {
        this.fetchState.observe(owner, command)
    }

}
