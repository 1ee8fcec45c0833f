/*
 * Loads one metadata record for metadataId and exposes it together with its fetch status. The init
 * block calls loadMetadata once and keeps the returned LiveData, so observeMetadata watches that
 * first load. loadMetadata reads the local repository first and only calls the remote API when
 * nothing is stored there.
 */
package app.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.data.NetworkMonitor
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Metadata

class MetadataViewModel(val metadataId: Long) : InteractionViewModel() {
    /**
     * Declared above the init block, so this field is already assigned when loadMetadata runs from
     * init; declared below it, it would not be.
     */
    private val fetchState = MutableLiveData<FetchState>()
    private val metadata: LiveData<Metadata>

    init {
        metadata = loadMetadata()
    }

    /**
     * Each call creates and returns a new LiveData; only the one from init is stored in the
     * metadata field, so later calls do not reach observeMetadata.
     */
    fun loadMetadata(): LiveData<Metadata> {
        val metadata = MutableLiveData<Metadata>()

        launchInLifecycleScope {
            val databaseMetadata = ContentRepository.getPageOnce(metadataId)
            // A stored record ends the load at once and leaves fetchState untouched, so observers
            // see no LOADING.
            if (databaseMetadata != null) {
                metadata.postValue(databaseMetadata)
                return@launchInLifecycleScope
            }

            fetchState.postValue(FetchState.LOADING)
            if (!NetworkMonitor.isConnected()) {
                fetchState.postValue(FetchState.NO_CONNECTION)
                return@launchInLifecycleScope
            }

            val result = MahakApi.fetchWithoutParams(metadataId)
            // The status is posted before the data, and result.data is posted whether or not the
            // call succeeded.
            fetchState.postValue(if(result.isSuccess) FetchState.FINISHED else FetchState.FAILED)
            metadata.postValue(result.data)
        }

        return metadata
    }

    fun requestCode(context: Context, code: Int,
                    callback: (com.norletor.mahak.core.data.model.Rate?) -> Unit,
                    ) {
        // Forwards to submitRate with the fixed value 3 and this instance's metadataId.
        submitRate(context, 3, metadataId, code, callback)
    }

    fun observeFetchState(
        lifecycle: LifecycleOwner,
        observer: (FetchState) -> Unit,
    ) {
        fetchState.observe(lifecycle, Observer(observer))
    }

    fun observeMetadata(
        lifecycle: LifecycleOwner,
        observer: (Metadata) -> Unit,
    ) {
        metadata.observe(lifecycle, Observer(observer))
    }

    companion object Factory {
        fun get(activity: FragmentActivity, metadataId: Long): MetadataViewModel {
            // The producer lambda captures metadataId, so the created instance is bound to that
            // id.
            return activity.getViewModel(MetadataViewModel::class, ProducerFactory { MetadataViewModel(metadataId) })
        }
    }
}
