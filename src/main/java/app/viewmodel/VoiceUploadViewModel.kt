/*
 * Loads the book for one content id, exposes its metadata, and uploads the recorded audio for each
 * page with text before refreshing published items from the server. User LiveData feeds
 * imageBookLive through switchMap, which loads the book on IO. imageBookLive feeds metadataLive,
 * which maps stored metadata or builds a TEMP default for the current user. startUpload and
 * publish read the current values of both LiveData and fail at once if either is missing.
 * uploadBook first gets a server id from postMetadata, then starts one attachment upload per page,
 * merging their progress and completion into the caller's single callback.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.book.BookLoader
import app.data.MediaStorage.INSTANCE as MediaStorage
import app.data.ResourceIds
import app.database.migrations.DataRepository
import app.logging.AppLogging
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.launchInScope
import com.norletor.mahak.App
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.UploadCallback
import com.norletor.mahak.model.UploadCallbackAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.io.File

class VoiceUploadViewModel(application: Application, val contentId: Long) : ViewModel() {
    companion object Factory {
        private fun createViewModel(activity: FragmentActivity, contentId: Long): VoiceUploadViewModel {
            return VoiceUploadViewModel(activity.application, contentId)
        }

        /**
         * Passes a producer that builds the ViewModel with this content id to
         * activity.getViewModel, so creation goes through createViewModel rather than a
         * no-argument constructor.
         */
        fun obtain(activity: FragmentActivity, contentId: Long): VoiceUploadViewModel {
            val producer = ProducerFactory { createViewModel(activity, contentId) }
            return activity.getViewModel(VoiceUploadViewModel::class, producer)
        }
    }

    private val app = application as App
    /**
     * getCurrentUser reads this LiveData's current value, so it returns null until the repository
     * has emitted a user.
     */
    private val userData = DataRepository.getUserLevelLiveData()
    /**
     * Each user emission starts a new book load, and switchMap drops the LiveData from the
     * previous load.
     */
    private val imageBookLive = userData.switchMap { loadImageBook(it) }
    /**
     * The user is read synchronously when the book emits, so a book that arrives before any user
     * yields the empty branch below.
     */
    private val metadataLive = imageBookLive.switchMap { imageBook ->
        val user = getCurrentUser()
        if (imageBook != null && user != null) {
            AppLogging.debug("imageBookTitle:${imageBook.title}, contentId:$contentId, userId:${user.userId}")
            ContentRepository.instance.observeCounts(user.userId, contentId).map { attributes ->
                // no stored metadata yet: build a local one for the current user (temporary until it is uploaded)
                attributes ?: Metadata(
                    contentId = contentId,
                    userId = user.userId,
                    state = Metadata.State.TEMP,
                    title = imageBook.title,
                    type = 2,
                    user = Metadata.User(user.userId, user.firstName, user.lastName, user.ageGroup, user.gender, user.avatar, user.country),
                ).apply { serverId = -1 }
            }
        } else {
            // This empty LiveData never gets a value, so metadataLive stays unset and startUpload
            // and publish report failure.
            MutableLiveData()
        }
    }

    /**
     * Set by postMetadata and kept after a failed attachment round, so a retry reuses the same
     * server record. It is cleared only after every page uploads successfully.
     */
    private var serverId: Long? = null

    fun getCurrentUser(): UserData? {
        return userData.value
    }

    /**
     * Posts a value only when the repository finds the content, so for missing content the
     * returned LiveData stays without a value.
     */
    private fun loadImageBook(user: UserData?): LiveData<ImageBook?> {
        val liveData = MutableLiveData<ImageBook?>()
        launchInLifecycleScopeIo {
            ContentRepository.instance.loadContentWithUser(contentId)?.let {
                val imageBook = BookLoader.loadBook(it)
                AppLogging.debug("load imageBook: ${imageBook?.title}")
                liveData.postValue(imageBook)
            }
        }
        return liveData
    }

    /**
     * Runs in three stages: it obtains a server id if none is cached, fails through the callback
     * if there is still none, and then uploads one audio file per page with text, all on Main.
     */
    private suspend fun uploadBook(metadata: Metadata, imageBook: ImageBook, callback: UploadCallback) {
        if (serverId == null) {
            val response = MahakApi.postMetadata(contentId)
            if (!response.isSuccess) {
                withContext(Dispatchers.Main) {
                    callback.onUploadFinished(false, app.getString(ResourceIds.uploadError), null)
                }
                return
            } else {
                // Reads the "id" field of the response as a long. A missing or non-numeric id
                // leaves serverId null, which the next check reports as an upload error.
                serverId = response.data?.get("id")?.jsonPrimitive?.longOrNull
            }
        }
        if (serverId == null) {
            withContext(Dispatchers.Main) {
                callback.onUploadFinished(false, app.getString(ResourceIds.uploadError), null)
            }
            return
        }
        // These counters are shared by the callbacks of every page upload and decide when the
        // single final result is reported.
        withContext(Dispatchers.Main) {
            var withError = false
            var doneCount = 0
            var alreadyPending = false
            var alreadyStarted = false
            val availableTextCount = imageBook.availableTextCount
            // With no text pages, no upload would ever finish and progressStep would be infinite,
            // so the caller is told of the failure here.
            if (availableTextCount == 0) {
                callback.onUploadFinished(false, app.getString(ResourceIds.uploadError), null)
                return@withContext
            }
            // Each page's share of total progress; with 4 text pages, each page contributes 0.25.
            val progressStep = 1f / availableTextCount
            var lastProgress = 0f
            imageBook.pages.forEach { imageBookPage ->
                if (imageBookPage.text != null) {
                    // Starts one upload per page with text in this scope, so pages upload
                    // concurrently rather than one after another.
                    launchInScope(this) {
                        MahakApi.uploadForm(
                            url = "content/metadata/attachment/add/${serverId}",
                            file = File(
                                MediaStorage.trackFile(metadata.userId!!, contentId),
                                "${imageBookPage.index}.m4a"
                            ),
                            mimeType = "audio/m4a",
                            fields = hashMapOf(
                                "type" to "2",
                                "i_val" to imageBookPage.index.toString()
                            ),
                            callback = object : UploadCallbackAdapter() {
                                override fun onUploadStarted() {
                                    // Only the first page to start forwards onUploadStarted, so
                                    // the caller sees a single start.
                                    if (!alreadyStarted) {
                                        alreadyStarted = true
                                        callback.onUploadStarted()
                                    }
                                }

                                override fun onUploadProgress(progress: Float) {
                                    AppLogging.debug("last progress: ${lastProgress} progress: ${progress} for index:${imageBookPage.index}")
                                    // Example with 4 pages: after one page finished (lastProgress
                                    // 1), a second page at 0.5 gives (1 + 0.5) * 0.25 = 0.375.
                                    val result = (lastProgress + progress) * progressStep
                                    AppLogging.debug("result progress: ${result}")
                                    // lastProgress counts finished pages, so with 4 pages the
                                    // caller sees 0.5 once two pages have reported progress 1,
                                    // plus the share of the page in progress.
                                    callback.onUploadProgress(result)
                                    // A page counts as finished only when it reports exactly 1f;
                                    // otherwise lastProgress is not advanced.
                                    if (progress == 1f) {
                                        lastProgress += 1f
                                    }
                                }

                                override fun onUploadCancel() {
                                    callback.onUploadCancel()
                                }

                                override fun onUploadFinished(
                                    success: Boolean,
                                    message: String?,
                                    response: JsonElement?
                                ) {
                                    // Counts both successes and failures. The final result is sent
                                    // only when every text page has finished, so a page that never
                                    // finishes means no final callback.
                                    doneCount++
                                    if (!success) {
                                        withError = true
                                        AppLogging.error("publish failed response: $response")
                                    }
                                    if (doneCount == availableTextCount) {
                                        // The message and response passed on are those of the last
                                        // page to finish, while the success flag covers all pages.
                                        callback.onUploadFinished(!withError, message, response)
                                        if (!withError) {
                                            // reset the server id and refresh metadata from the server
                                            serverId = null
                                            syncMetadata(metadata.userId!!)
                                        }
                                    }
                                }

                                override fun onUploadPending() {
                                    // Like onUploadStarted, this forwards pending only once across
                                    // all pages.
                                    if (!alreadyPending) {
                                        alreadyPending = true
                                        callback.onUploadPending()
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Needs both LiveData to hold values, which in turn needs them to be observed. Otherwise it
     * fails at once on the caller's thread.
     */
    fun startUpload(callback: UploadCallback) {
        val imageBook = imageBookLive.value
        val metadata = metadataLive.value
        if (imageBook != null && metadata != null) {
            launchInLifecycleScope {
                uploadBook(metadata, imageBook, callback)
            }
        } else {
            callback.onUploadFinished(false, null, null)
        }
    }

    /**
     * Only changes local data: it sets state to 0, replaces the stored metadata on IO, and then
     * reports success on Main without contacting the server.
     */
    fun publish(callback: UploadCallback) {
        val imageBook = imageBookLive.value
        val metadata = metadataLive.value
        if (imageBook != null && metadata != null) {
            launchInLifecycleScopeIo {
                metadata.state = 0
                ContentRepository.instance.replaceMetadata(metadata.userId!!, metadata)
                withContext(Dispatchers.Main) {
                    callback.onUploadFinished(true, null, null)
                }
            }
        } else {
            callback.onUploadFinished(false, null, null)
        }
    }

    fun observeImageBook(owner: LifecycleOwner, command: (ImageBook?) -> Unit) {
        // Observing activates the switchMap chain; without an active observer, imageBookLive gets
        // no value for startUpload or publish to read.
        imageBookLive.observe(owner, Observer { command(it) })
    }

    fun observeMetadata(owner: LifecycleOwner, command: (Metadata?) -> Unit) {
        // Likewise keeps metadataLive active, so its current value is available to startUpload and
        // publish.
        metadataLive.observe(owner, Observer { command(it) })
    }

    /**
     * Fetches published items for this content and saves them. It does nothing when the request
     * fails or returns no items.
     */
    private fun syncMetadata(userId: Long) {
        launchInLifecycleScope {
            val response = MahakApi.listPublishedItems(contentId, 10, 0)
            if (!response.isSuccess) return@launchInLifecycleScope
            val items = response.data?.takeIf { it.isNotEmpty() } ?: return@launchInLifecycleScope
            ContentRepository.instance.getLatest(userId)
            items.forEach {
                AppLogging.debug("fetched voice serverId: ${it.serverId}")
            }
            ContentRepository.instance.saveMessageGroups(items)
        }
    }
}
