/*
 * Loads one content item by id, checks whether its attachment file is already stored, and
 * otherwise joins a running download or enqueues a new one, publishing each phase through the
 * state LiveData. DownloadStateCallback turns DownloadSession events into DownloadContentState
 * values. Construction subscribes to connectivity changes and calls loadContent at once. refresh
 * calls it again, and so does a reconnection, but only while the last state is NeedToConnection.
 * Factory.obtain builds instances through the activity's getViewModel with the activity's
 * application and the content id.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.book.DownloadSession
import app.data.MediaStorage.INSTANCE as MediaStorage
import app.database.migrations.DataRepository
import com.norletor.mahak.core.data.model.Account
import app.sync.ContentSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.DownloadContentState
import extensions.md5
import logging.Logger

class DownloadContentViewModel(
    application: Application, val contentId: Long
) : AccountAwareViewModel(application) {

    /**
     * Every update goes through postValue, so state.value can still show the previous state right
     * after a post.
     */
    val state = MutableLiveData<DownloadContentState>()
    private val liveState = DataRepository.getAccountLiveData()
    var content: Content? = null
    /**
     * Starts with the connectivity seen at construction and is overwritten on each online change.
     */
    private var connected: Boolean = application.isNetworkConnected()

    /**
     * Maps each download event to exactly one state, using postValue so events may arrive from a
     * background thread.
     */
    inner class DownloadStateCallback : DownloadSession.DownloadCallback {
        override fun onStart() {
            state.postValue(DownloadContentState.Started())
        }

        override fun onExtractStart() {
            state.postValue(DownloadContentState.ExtractStarted())
        }

        override fun onPrepare() {
            state.postValue(DownloadContentState.Pending())
        }

        override fun onSuccess() {
            state.postValue(DownloadContentState.Success())
        }

        override fun onCancel() {
            state.postValue(DownloadContentState.Cancelled())
        }

        override fun onConnectionNeeded() {
            state.postValue(DownloadContentState.NeedToConnection())
        }

        override fun onProgress(progress: Float) {
            state.postValue(DownloadContentState.Progress(progress))
        }

        override fun onExtractProgress(progress: Float) {
            state.postValue(DownloadContentState.ExtractProgress(progress))
        }

        override fun onFailed(message: String) {
            state.postValue(DownloadContentState.Failed(message))
        }
    }

    /**
     * One shared instance, so the same callback object is registered whether a new download is
     * enqueued or a running one is joined.
     */
    private val downloadCallback = DownloadStateCallback()

    private fun onConnectivityChanged(isConnected: Boolean) {
        connected = isConnected
        // Retries only when the last posted state asked for a connection. Failed, Success or
        // progress states are left as they are when the network returns.
        if (state.value is DownloadContentState.NeedToConnection && isConnected) {
            loadContent()
        }
    }

    override fun getAccountSource(): LiveData<Account?> {
        return liveState
    }

    override fun refresh() {
        loadContent()
    }

    init {
        online.observeForever {
            onConnectivityChanged(it)
        }
        loadContent()
    }

    /**
     * Runs on the IO scope. A failed response posts Failed with its message. Null data or a null
     * attachment url returns without posting any state, so observers keep the previous one.
     */
    private fun loadContent() {
        launchInLifecycleScopeIo {
            val respond = ContentSyncer(contentId).loadContent()
            if (!respond.isSuccess) {
                state.postValue(DownloadContentState.Failed(respond.message))
                return@launchInLifecycleScopeIo
            }
            // When data is null the assignment is skipped, so content keeps the value from any
            // earlier load.
            content = respond.data ?: return@launchInLifecycleScopeIo
            (content ?: return@launchInLifecycleScopeIo).apply {
                if (attachment?.url==null) {
                    Logger.log("attachment url is null for type:${type}")
                    return@launchInLifecycleScopeIo
                }
                // attachment is read again through a property, so the null check above does not
                // smart-cast it and !! is needed.
                val url = attachment!!.url!!
                // The local file is named by the md5 of the url inside the attachment type's
                // category. If it already exists, no download happens and Success is reported
                // below.
                if (!MediaStorage.fileForCategory(
                        md5(url),
                        attachment!!.type
                    ).exists()) {
                    // A download found for the url but no longer running is not reused; a fresh
                    // one is enqueued instead.
                    DownloadSession.run {
                        // Attach to a download of this url that is already running
                        findDownload(url)?.let {
                            if (it.isRunning()) {
                                it.addCallback(downloadCallback)
                                return@launchInLifecycleScopeIo
                            }
                        }
                        enqueue(
                            contentId = contentId,
                            parentId = 0L,
                            title = title,
                            isLocal = attachment!!.isEncrypted,
                            contentType = attachment!!.fileType(this@apply),
                            uri = url,
                            callback = downloadCallback
                        )
                    }
                    // Returns so that Success comes only from the download callback, not before
                    // the file exists.
                    return@launchInLifecycleScopeIo
                }
            }
            // Reached only when the file was already present.
            withMainContext {
                downloadCallback.onSuccess()
            }
        }

    }

    /**
     * Builds the view model with the activity's application and the given content id.
     */
    companion object Factory {
        fun obtain(
            activity: FragmentActivity,
            contentId: Long
        ): DownloadContentViewModel {
            return activity.getViewModel(
                DownloadContentViewModel::class,
                ProducerFactory {
                    DownloadContentViewModel(activity.application, contentId)
                }
            )
        }
    }
}
