/*
 * Runs file uploads so that repeated requests for the same target share one upload, keyed by an
 * MD5 of the URI plus the last file name. The companion keeps a process-wide map of running tasks:
 * upload either adds a listener to the matching task or creates, registers and starts a new one.
 * start runs one of two API upload calls in a coroutine, and their callbacks send start and
 * progress events to listeners on the main thread. finish stores any returned message, removes the
 * task from the map, then notifies and clears the listeners. The map and the listener list are
 * guarded by one lock on the UploadTask class object.
 */
package app.sync

import app.network.ApiSession
import app.remote.MahakApi
import app.ui.extensions.launchInCoroutineScope
import app.ui.extensions.launchInScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.model.UploadCallback
import com.norletor.mahak.model.message.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import extensions.md5
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class UploadTask private constructor(
    private val ownerId: Long,
    val key: String,
    private val uri: String,
    private val files: List<FilePart>,
    private val form: Map<String, String>,
    private val resumable: Boolean,
    callback: UploadListener,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    enum class State {
        PENDING, STARTED, CANCELLED, FINISHED
    }

    companion object {
        private val cacheLazy = lazy { cache() }
        private fun cache() = HashMap<String, UploadTask>()

        private fun getCacheMap() = cacheLazy.value

        /** Joins a running task with the same key instead of starting a second upload. */
        fun upload(
            ownerId: Long,
            uri: String,
            files: List<FilePart>,
            form: Map<String, String>,
            resumable: Boolean,
            callback: UploadListener,
        ) {
            // addCallback, finish and both dispatchers use this same lock, so a task cannot be
            // removed between the lookup and the callback being added to it.
            synchronized(UploadTask::class) {
                // With no files the last form value is used instead; with no files and an empty
                // form, last() throws NoSuchElementException out of upload.
                val lastFileName = if (files.isEmpty()) form.values.last() else files.last().name

                // For example, uri "u/" with a last name of "a.png" hashes "u/a.png", so two
                // uploads to one URI whose lists end with the same name share a task even if their
                // other files differ.
                val key = "$uri$lastFileName".md5()
                val existingTask = getCacheMap()[key]
                if (existingTask != null) {
                    // A joining listener gets no onUploadPending call, only the events sent after
                    // it is added.
                    existingTask.addCallback(callback)
                } else {
                    val task = UploadTask(ownerId, key, uri, files, form, resumable, callback)
                    getCacheMap()[key] = task
                    task.start()
                }
            }
        }
    }

    private var state: State = State.PENDING
    private val callbacks = ArrayList<UploadListener>()

    private var job: Deferred<*>? = null

    init {
        addCallback(callback)
        // Posted asynchronously to the main thread, and only to the constructor's callback.
        launch(Dispatchers.Main) { callback.onUploadPending() }
    }

    fun addCallback(callback: UploadListener) {
        // A listener that is added twice still receives each event only once.
        synchronized(UploadTask::class) { if (callbacks.contains(callback).not()) callbacks.add(callback) }
    }

    interface UploadListener {
        fun onUploadFinished(success: Boolean, message: String?)
        fun onUploadStarted() {}
        fun onUploadProgress(progress: Float) {}
        fun onUploadPending() {}
    }

    fun start() {
        launchInCoroutineScope(this) {
            job = async {
                try {
                    if (resumable) startUpload() else startResumableUpload()
                } catch (t: Throwable) {
                    Timber.e("download error: ", t)
                    withMainContext {
                        finish(false)
                    }
                }
            }.also { it.await() }
        }
    }

    private suspend fun startUpload() {

        MahakApi.uploadWithForm(uri, files, form, object : UploadCallback {
            override fun onUploadFinished(success: Boolean, message: String?, data: JsonElement?) {
                finish(success, message, data)
            }

            override fun onUploadProgress(progress: Float) {
                dispatchProgress(progress)
            }

            override fun onUploadStarted() {
                dispatchStarted()
            }
        })
    }

    private suspend fun startResumableUpload() {

        MahakApi.uploadFiles(uri, files, form, object : UploadCallback {
            override fun onUploadFinished(success: Boolean, message: String?, data: JsonElement?) {
                finish(success, message, data)
            }

            override fun onUploadProgress(progress: Float) {
                dispatchProgress(progress)
            }

            override fun onUploadStarted() {
                dispatchStarted()
            }
        })
    }

    private fun finish(success: Boolean, message: String? = null, data: JsonElement? = null) {
        Timber.d("finished. is success?: $success")

        launchInScopeIo(this) {

            // If data is null or does not decode as a Message, the !! or the decoder throws inside
            // runCatching, so nothing is saved.
            runCatching { ApiSession.json.decodeFromJsonElement(Message.serializer(), data!!) }
                .getOrNull()?.let { message ->
                    val id = message.id
                    // A message whose id already has a link count is saved on its own; otherwise
                    // it replaces items under ownerId.
                    if (ContentRepository.getLinkCount(id) != null) {
                        ContentRepository.saveMessage(message)
                    } else ContentRepository.replaceItemsAll(ownerId, listOf(message))
                }

            // This runs only after the repository write, so listeners are called once the message
            // is stored.
            withContext(Dispatchers.Main) {
                state = State.FINISHED

                val listeners = synchronized(UploadTask::class) {
                    // Removing the key lets a later upload with the same key start a fresh task,
                    // and clearing the list stops later events from reaching these listeners.
                    getCacheMap().remove(key)
                    callbacks.toList().also { callbacks.clear() }
                }
                listeners.forEach { it.onUploadFinished(success, message) }
            }
        }
    }

    private fun dispatchProgress(progress: Float) {
        launch(Dispatchers.Main) {
            // Listeners run on a copy taken under the lock, so a concurrent addCallback cannot
            // change the list while it is iterated.
            synchronized(UploadTask::class) { callbacks.toList() }.forEach { it.onUploadProgress(progress) }
        }
    }

    private fun dispatchStarted() {

        // Set on the calling thread, before the listeners are notified on the main thread.
        state = State.STARTED

        launch(Dispatchers.Main) {
            synchronized(UploadTask::class) { callbacks.toList() }.forEach { it.onUploadStarted() }
        }
    }
}
