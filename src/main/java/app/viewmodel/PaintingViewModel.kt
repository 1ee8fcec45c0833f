/*
 * Holds the state behind a painting screen. It exposes a paged painting list, the repository's
 * user-level stream and a view-type setting as LiveData, each observed through a CommandObserver
 * tied to the caller's lifecycle owner. The paged list comes from a Pager over PaintingLoader,
 * rebuilt by switchMap whenever the refreshing flag emits. Uploading a painting first creates a
 * remote record when no id is known, keeps the returned id, then sends the file.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.liveData
import app.book.PaintingLoader
import app.data.ResourceIds
import app.database.migrations.DataRepository
import factory.ViewModelFactory
import app.logging.Logger
import app.remote.MahakApi
import app.sync.AccountSyncer
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInScope
import app.ui.extensions.getViewModel as obtainViewModel
import com.norletor.mahak.App
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.model.UploadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.io.File

class PaintingViewModel(application: Application) : InteractionViewModel() {

    companion object {
        /**
         * Builds the instance through obtainViewModel and a ViewModelFactory that passes the
         * fragment's activity application into the constructor.
         */
        fun obtain(fragment: Fragment): PaintingViewModel {
            val application = fragment.requireActivity().application
            return obtainViewModel(fragment, PaintingViewModel::class, ViewModelFactory {
                createInstance(application)
            })
        }

        private fun createInstance(application: Application) = PaintingViewModel(application)
    }

    /**
     * Throws ClassCastException unless the application passed in is an App.
     */
    private val app = application as App

    /**
     * Remains null until a create call returns a numeric id. Once set, later uploads skip the
     * create step.
     */
    var remoteId: Long? = null

    private val pagingFlow = DataRepository.userLevelLiveData
    /**
     * Starts as true, so switchMap gets a value and builds a Pager as soon as the paged list is
     * observed.
     */
    private val refreshing = MutableLiveData(true)
    private val viewType = MutableLiveData(PaintingData.ViewType.SMALL)

    /**
     * Must be declared after refreshing, because createPager reads that field while this property
     * is being initialised.
     */
    private val pagedFlow = createPager()

    fun observePages(owner: LifecycleOwner, command: (PagingData<Any>) -> Unit) {
        pagedFlow.observe(owner, CommandObserver(command))
    }

    fun observePagingFlow(owner: LifecycleOwner, command: (Any?) -> Unit) {
        pagingFlow.observe(owner, CommandObserver(command))
    }

    fun uploadPainting(file: File, mimeType: String, name: String?, description: String?, callback: UploadCallback) {
        launchInLifecycleScope {
            // The remote record is created first when no id is known yet
            if (remoteId == null) {
                // Creates the remote record with the given name and description before any file is
                // sent.
                val respond = MahakApi.fetchWithStatus(0, name, description)
                if (!respond.isSuccess) {
                    withContext(Dispatchers.Main) {
                        callback.onUploadFinished(false, app.getString(ResourceIds.uploadError), null)
                    }
                    // Ends the coroutine after the failure callback, so no file is sent.
                    return@launchInLifecycleScope
                }
                // If the response has no "id" field, or it does not parse as a Long, remoteId
                // stays null and the check below reports the upload error.
                remoteId = respond.data?.get("id")?.jsonPrimitive?.longOrNull
            }
            withContext(Dispatchers.Main) {
                if (remoteId == null)
                    callback.onUploadFinished(false, app.getString(ResourceIds.uploadError), null)
                else
                    launchInScope {
                        MahakApi.uploadAttachment(file, mimeType, hashMapOf("type" to "1"), callback)
                    }
            }
        }
    }

    fun loadItems(context: Context, itemId: Long, value: Int, callback: (com.norletor.mahak.core.data.model.Rate?) -> Unit) {
        submitRate(context, 3, itemId, value, callback)
    }

    fun clearCache() {
        launchInLifecycleScope {
            AccountSyncer().syncAccount()
        }
    }

    fun setViewType(viewType: PaintingData.ViewType) {
        // Skips the assignment when the type is unchanged, so observers are not notified again
        // with the same value.
        if (this.viewType.value != viewType)
            this.viewType.value = viewType
    }

    fun observeViewType(owner: LifecycleOwner, command: (PaintingData.ViewType) -> Unit) {
        viewType.observe(owner, CommandObserver(command))
    }

    private fun createPager(): LiveData<PagingData<Any>> {
        // Loads 12 items first, then pages of 10, and fetches the next page when 5 items remain
        // unseen.
        val config = PagingConfig(
            pageSize = 10, prefetchDistance = 5, initialLoadSize = 12
        )
        // Each value emitted by refreshing replaces the previous Pager with a new one.
        return refreshing.switchMap { refreshPages(config, it) }
    }

    private fun refreshPages(config: PagingConfig, refresh: Boolean): LiveData<PagingData<Any>> {
        Logger.appLogging.log("refreshed request")
        // Paging starts at key 0, and each new PagingSource the Pager asks for is a fresh
        // PaintingLoader.
        return Pager(config, initialKey = 0, pagingSourceFactory = {
            createSource()
        }).liveData.distinctUntilChanged()
    }

    /**
     * The unchecked cast hands PaintingLoader to Pager as a PagingSource with Int keys and Any
     * values.
     */
    @Suppress("UNCHECKED_CAST") private fun createSource(): PagingSource<Int, Any> = PaintingLoader() as PagingSource<Int, Any>
}
