/*
 * Keeps one download session per URL and relays the download's events to every listener on the
 * main thread. The companion registry hashes the URL with md5 and holds the sessions in a map
 * guarded by a lock on the class object. A second enqueue for the same URL only attaches its
 * callback to the running session. Tasks go to a single-thread executor, so queued downloads run
 * one after another. On success, failure, cancel or a missing connection the session leaves the
 * registry and drops its listeners.
 */
package app.book

import android.os.Handler
import android.os.Looper
import app.remote.MahakApi
import extensions.md5
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The only constructor is private, so sessions come from enqueue, which also registers them under
 * cacheKey before calling start.
 */
class DownloadSession private constructor(
    val contentId: Long,
    private val parentId: Long,
    private val cacheKey: String,
    private val title: String?,
    private val isLocal: Boolean,
    private val contentType: Int,
    private val url: String,
    callback: DownloadCallback
) {
    /**
     * Posts every listener notification to the main looper, whichever thread the task reports
     * from.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Listeners are added under the registry lock by enqueue but iterated and cleared in posted
     * main-thread blocks.
     */
    private val callbacks: ArrayList<DownloadCallback> = ArrayList()
    private var task: DownloadTask? = null
    /**
     * Set in start right after the task is submitted; onCancel uses it to interrupt the worker.
     */
    private var future: Future<*>? = null

    init {
        this.addCallback(callback)
    }

    /**
     * Duplicate registrations are ignored, so one listener gets each event only once.
     */
    fun addCallback(callback: DownloadCallback) {
        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback)
        }
    }

    fun removeCallback(callback: DownloadCallback) {
        this.callbacks.remove(callback)
    }

    /**
     * Returns false whenever no task is held, both before start and after cleanup has cleared it.
     */
    fun isRunning(): Boolean {
        return task?.isActive() == true
    }

    /**
     * Builds the task with a callback that forwards each event to the main thread, then submits it
     * to the shared executor.
     */
    fun start() {
        val downloadTask = DownloadTask(
            contentId,
            parentId,
            title,
            isLocal,
            contentType,
            url,
            object : DownloadCallback {
                // Removing the registry entry lets a later enqueue with the same URL start a fresh
                // session instead of attaching to this finished one.
                private fun cleanup() {
                    this@DownloadSession.task = null
                    this@DownloadSession.future = null
                    synchronized(DownloadSession::class) {
                        SessionRegistry.getInstanceMap().remove(this@DownloadSession.cacheKey)
                    }
                }

                // The registry entry is removed at once, but listeners are notified and cleared
                // later in the posted block.
                override fun onSuccess() {
                    cleanup()
                    mainHandler.post {
                        for (cb in callbacks) cb.onSuccess()
                        this@DownloadSession.callbacks.clear()
                    }

                    // Launched in GlobalScope, so it outlives this session and its listeners.
                    GlobalScope.launch {
                        MahakApi.getShelfItems(contentId)
                    }
                }

                override fun onFailed(message: String) {
                    cleanup()
                    mainHandler.post {
                        for (cb in callbacks) cb.onFailed(message)
                        callbacks.clear()
                    }
                }

                // The future is cancelled with interruption before cleanup, which sets the field
                // to null.
                override fun onCancel() {
                    this@DownloadSession.future?.cancel(true)
                    cleanup()
                    mainHandler.post {
                        for (cb in this@DownloadSession.callbacks) cb.onCancel()
                        this@DownloadSession.callbacks.clear()
                    }
                }

                // Progress-type events leave the registry and listener list unchanged, unlike the
                // four ending events.
                override fun onProgress(value: Float) {
                    mainHandler.post {
                        callbacks.forEach {
                            it.onProgress(value)
                        }
                    }
                }

                override fun onStart() {
                    mainHandler.post {
                        callbacks.forEach {
                            it.onStart()
                        }
                    }
                }

                override fun onPrepare() {
                    mainHandler.post {
                        callbacks.forEach {
                            it.onPrepare()
                        }
                    }
                }

                override fun onExtractStart() {
                    mainHandler.post {
                        callbacks.forEach {
                            it.onExtractStart()
                        }
                    }
                }

                override fun onExtractProgress(value: Float) {
                    mainHandler.post {
                        callbacks.forEach {
                            it.onExtractProgress(value)
                        }
                    }
                }

                override fun onConnectionNeeded() {
                    cleanup()
                    mainHandler.post {
                        for (cb in callbacks) cb.onConnectionNeeded()
                        callbacks.clear()
                    }
                }
            })
        this.task = downloadTask
        this.future = executor.submit(downloadTask)
    }

    private fun cancelTask() {
        this.task?.cancel()
    }

    interface DownloadCallback {
        fun onConnectionNeeded()
        fun onCancel()
        fun onSuccess()
        fun onPrepare()
        fun onExtractStart()
        fun onProgress(value: Float)
        fun onFailed(error: String)
        fun onExtractProgress(value: Float)
        fun onStart()
    }

    companion object SessionRegistry {

        private val instances: Lazy<HashMap<String, DownloadSession>> =
            lazy { createInstanceMap() }
        /** Thread pool for downloads */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()


        /**
         * Returns null when no session is registered for the URL, otherwise forwards to that
         * session's task.
         */
        fun cancelDownload(url: String): Unit? {
            return synchronized(DownloadSession::class) { getInstanceMap()[md5(url)] }?.cancelTask()
        }

        fun findDownload(url: String): DownloadSession? {
            return synchronized(DownloadSession::class) { getInstanceMap()[md5(url)] }
        }

        private fun getInstanceMap(): HashMap<String, DownloadSession> {
            return instances.value
        }

        private fun createInstanceMap(): HashMap<String, DownloadSession> {
            return HashMap()
        }

        fun enqueue(
            contentId: Long,
            parentId: Long,
            title: String?,
            isLocal: Boolean,
            contentType: Int,
            uri: String,
            callback: DownloadCallback
        ) {
            // The key comes from the URI alone, so two requests with different content ids but the
            // same URI share one session.
            val key = md5(uri)
            synchronized(DownloadSession::class) {
                val map = getInstanceMap()

                map[key]
                    ?.let { existing ->
                        // Already downloading → attach callback
                        existing.addCallback(callback)
                    } ?: run {

                    // Creation, registration and start all happen inside the lock, so concurrent
                    // enqueues for one URI start at most one task.
                    val newSession = DownloadSession(
                        contentId = contentId,
                        parentId = parentId,
                        cacheKey = key,
                        title = title,
                        isLocal = isLocal,
                        contentType = contentType,
                        url = uri,
                        callback = callback,
                    )

                    map[key] = newSession

                    newSession.start()
                }
            }
        }
    }

}
