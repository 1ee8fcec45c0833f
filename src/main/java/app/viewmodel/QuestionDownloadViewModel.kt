/*
 * Loads a question set and downloads its media for offline use. reloadTrigger is switch-mapped
 * through fetchQuestions, which posts progress to fetchState, updates pageCount and falls back to
 * stored questions when the server call fails; repeated equal lists are dropped before they reach
 * questions. downloadMedia walks a list of questions, fetching pictures through Coil and audio or
 * video through DownloadManager, and reports each step through downloadState. An observer on the
 * inherited online LiveData restarts that download once a NeedToConnection state meets restored
 * connectivity. Views subscribe through the observe helpers, which wrap each lambda in a
 * FunctionObserver.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.helpers.UserActivityTracker
import app.data.AppPrefsObject as AppPrefs
import app.data.MediaStorage.INSTANCE as MediaStorage
import app.exoplayer.CachedExoPlayer
import app.remote.MahakApi
import app.sync.CourseItemsLoader
import app.ui.extensions.getViewModel
import app.ui.extensions.isNetworkConnected
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInScope
import coil3.SingletonImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.page.PageRefreshReceiver
import download.DownloadManager
import extensions.md5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Loads the questions of a set, downloads their media for offline use
 * and submits the answers.
 */
class QuestionDownloadViewModel(
    val app: Application,
    private val title: String,
    val setId: Long,
    val sectionId: Long,
    val lessonId: Long,
) : NetworkAwareViewModel(app) {

    /**
     * Only fetchQuestions writes this, setting it to the size of the latest list. It stays 0 until
     * the first load finishes, and recordPageView does nothing while it is 0.
     */
    var pageCount: Int = 0
        private set
    val cacheManager: CachedExoPlayer = CachedExoPlayer(app)

    /**
     * Each load moves this to LOADING, then to FINISHED or FAILED. Values are posted from a
     * coroutine, so observers get them later on the main thread.
     */
    val fetchState = MutableLiveData<FetchState>()

    /**
     * Only downloadMedia writes this. onConnectionChanged reads its current value to decide
     * whether to resume.
     */
    val downloadState = MutableLiveData<DownloadState>()

    /** bumps to force the trigger → questions LiveData chain to re-run. */
    private val reloadTrigger = MutableLiveData(true)

    /**
     * Must stay below reloadTrigger: buildQuestionsLiveData reads reloadTrigger during
     * initialisation, and a field declared later would still be null at that point.
     */
    val questions: LiveData<List<Question>> = buildQuestionsLiveData()

    /**
     * init runs after the property initialisers, so questions and downloadState already exist when
     * the online observer first fires.
     */
    init {
        // Auto-resume the media download the moment connectivity returns.
        online.observeForever(FunctionObserver { onConnectionChanged(it) })

        // Logs the view with entity type 4 on creation. onCleared logs a matching entry with the
        // same type, title and id.
        UserActivityTracker.logEntityViewDeferred(
            entityType = 4,
            entityTitle = title,
            entityId = setId
        )
    }

    /**
     * `questions` is `reloadTrigger` switch-mapped through [fetchQuestions],
     * with repeated equal lists dropped.
     */
    private fun buildQuestionsLiveData(): LiveData<List<Question>> {
        val triggered: LiveData<Boolean> = reloadTrigger
        // Each trigger emission calls fetchQuestions, which returns a fresh LiveData, so switchMap
        // moves to the new source and ignores the earlier one. The trigger value itself is not
        // used.
        val mapped: LiveData<List<Question>> = triggered.switchMap { fetchQuestions(it) }
        // Drops a list equal to the previous one. For example, a retry that returns the same
        // questions does not notify observers again.
        return mapped.distinctUntilChanged()
    }

    /**
     * Loads the questions of the set from the server, falling back to the
     * locally stored ones when the request fails. [fetchState] follows the
     * progress of the load.
     */
    private fun fetchQuestions(trigger: Boolean): LiveData<List<Question>> {
        // This is returned empty and filled once by the coroutine, so questions has no value until
        // the load completes.
        val result = MutableLiveData<List<Question>>()
        launchInLifecycleScope {
            fetchState.postValue(FetchState.LOADING)
            val respond = CourseItemsLoader(setId).getItems()
            val list: List<Question> = if (respond.isSuccess) {
                // A successful response with null data becomes an empty list that still counts as
                // FINISHED.
                val list = respond.data ?: emptyList()
                fetchState.postValue(FetchState.FINISHED)
                list
            } else {
                // Stored questions are the fallback. The state is FAILED only when nothing is
                // stored; otherwise the screen shows the stored list as FINISHED.
                val cached = ContentRepository.instance.getDetailsOnce(setId)
                fetchState.postValue(if (cached.isEmpty()) FetchState.FAILED else FetchState.FINISHED)
                cached
            }
            pageCount = list.size
            result.postValue(list)
        }
        return result
    }

    /**
     * Connectivity changed. If we were paused waiting for connection and the
     * screen is online again, restart the media download.
     */
    private fun onConnectionChanged(online: Boolean) {
        // value holds the last dispatched state. A postValue that is still pending is not visible
        // here yet.
        val state = downloadState.value
        if (state is DownloadState.NeedToConnection && online) {
            // Restarts the whole current list from its first question. If no questions have loaded
            // yet, nothing resumes.
            questions.value?.let { downloadMedia(it) }
        }
    }

    fun recordPageView() {
        val pages = pageCount
        // Every count and id must be positive. For example, a call before the first load, when
        // pageCount is 0, returns at once.
        if (pages <= 0 || sectionId <= 0 || lessonId <= 0) return

        launchInScope(kotlinx.coroutines.GlobalScope) {
            MahakApi.fetchPlayerStatus(
                sectionId,
                lessonId,
                pages
            )

            // This runs in the same coroutine after fetchPlayerStatus returns, so the refresh
            // broadcast follows the status call.
            PageRefreshReceiver.companion.sendRefresh(
                app,
                0,
                Action.PAGE.id
            )
        }
    }

    /** Re-fetch from remote. */
    fun retry() {
        // Reassigns the same value true. MutableLiveData.setValue dispatches even when the value
        // is unchanged, which makes switchMap start a new fetch. setValue requires the main
        // thread.
        reloadTrigger.value = true
    }

    /**
     * Each wrapper compares equal to any other FunctionObserver around the same function instance,
     * so LiveData treats repeated registrations of one lambda as one observer.
     */
    fun observeDownloadState(owner: LifecycleOwner, command: (DownloadState) -> Unit) =
        downloadState.observe(owner, FunctionObserver(command))

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) =
        fetchState.observe(owner, FunctionObserver(command))

    fun observeQuestions(owner: LifecycleOwner, command: (List<Question>) -> Unit) =
        questions.observe(owner, FunctionObserver(command))

    override fun onCleared() {
        UserActivityTracker.logEntity(
            entityType = 4,
            entityTitle = title,
            entityId = setId
        )

        // The exit log is written before super.onCleared, while the model is still alive.
        super.onCleared()
    }

    /**
     * Sends the answers of all questions (empty for unanswered ones) in one
     * request and reports the result to [callback] on the main thread.
     */
    fun submitAnswers(callback: (Boolean) -> Unit) {
        launchInLifecycleScope {
            val items = questions.value
            // A missing or empty list reports false without sending any request.
            if (items == null || items.isEmpty()) {
                withContext(Dispatchers.Main) { callback(false) }
                return@launchInLifecycleScope
            }
            // Keys are the question ids as strings. For example, question 7 answered "b" and
            // unanswered question 9 give {"7":"b","9":""}. If ids repeat, associate keeps the last
            // answer.
            val payload = items.associate { q ->
                q.id.toString() to (q.userAnswer ?: "")
            }
            val res = MahakApi.submitAnswers(setId, payload)
            // The callback always runs on the main thread, whatever dispatcher the request used.
            withContext(Dispatchers.Main) { callback(res.isSuccess) }
        }
    }

    /** Starts downloading media for a batch of [questions]. */
    fun downloadMedia(questions: List<Question>) {
        launchInLifecycleScope {
            if (!isNetworkConnected(app)) {
                // Going offline leaves this state in place, and onConnectionChanged later uses it
                // to restart the download.
                downloadState.postValue(DownloadState.NeedToConnection())
                return@launchInLifecycleScope
            }
            val count = questions.size
            var progressed = 0
            // The listeners set this flag and the loop reads it between media kinds. Once it is
            // set, the coroutine returns early and never posts Success.
            var failed = false
            var started = false

            // One listener is shared by every audio and video download. Only onNoConnection and
            // onFailed change state.
            val listener = object : DownloadManager.DownloadListener {
                override fun onAttached() {}
                override fun onNoConnection() {
                    failed = true
                    downloadState.postValue(DownloadState.NeedToConnection())
                }
                override fun onProgress(progress: Float) {}
                override fun onStart() {}
                override fun onCancel() {}
                override fun onSuccess() {}
                override fun onFailed(msg: String?) {
                    failed = true
                    downloadState.postValue(DownloadState.Failed(msg))
                }
            }

            for (item in questions) {
                if (failed) return@launchInLifecycleScope

                // pic
                item.questionPic?.let {
                    // Started is posted once, before the first media item. A set with no media
                    // skips Started and Progress but still ends in Success.
                    if (!started) {
                        started = true
                        downloadState.postValue(DownloadState.Started())
                    }
                    val imageLoader = SingletonImageLoader.get(app)
                    val value = ImageRequest.Builder(app)
                        .data(it)
                        .listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) { }
                            override fun onCancel(request: ImageRequest) {}
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                failed = true
                                downloadState.postValue(DownloadState.Failed(result.throwable.message))
                            }

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {

                            }
                        })
                        .build()
                        // Coil's execute suspends until the request ends, so onError has already
                        // set failed by the time the next check runs.
                        imageLoader.execute(value)
                }
                if (failed) return@launchInLifecycleScope

                // audio
                item.questionAudio?.let { url ->
                    if (!started) {
                        started = true
                        downloadState.postValue(DownloadState.Started())
                    }
                    // The file name is the md5 of the URL, so the same URL always maps to the same
                    // file in the audio directory.
                    val dest = File(MediaStorage.audioDir(), url.md5())
                    DownloadManager.download(url, dest, listener)
                }
                if (failed) return@launchInLifecycleScope

                // video
                item.questionVideo?.let { url ->
                    if (!started) {
                        started = true
                        downloadState.postValue(DownloadState.Started())
                    }
                    val dest = File(MediaStorage.videoDir(), url.md5())
                    DownloadManager.download(url, dest, listener)
                }
                // Progress counts questions, including those without media. For example, after the
                // second of 4 questions it is 2/4 = 0.5.
                progressed++
                if (started) {
                    downloadState.postValue(DownloadState.Progress(progressed.toFloat() / count.toFloat()))
                }
            }

            // This is reached only when no failure was flagged during the loop.
            AppPrefs.markSeed(setId)
            downloadState.postValue(DownloadState.Success())
        }
    }

    companion object {
        fun getOrCreate(
            activity: FragmentActivity,
            title: String,
            setId: Long,
            sectionId: Long,
            lessonId: Long,
        ) = activity.getViewModel(
            QuestionDownloadViewModel::class, factory = ProducerFactory { createViewModel(activity, title, setId, sectionId, lessonId) }
        )

        private fun createViewModel(
            activity: FragmentActivity,
            title: String,
            setId: Long,
            sectionId: Long,
            lessonId: Long,
        ): QuestionDownloadViewModel {
            // The application is passed rather than the activity, so the model keeps no reference
            // to the activity.
            return QuestionDownloadViewModel(activity.application, title, setId, sectionId, lessonId)
        }
    }
}
