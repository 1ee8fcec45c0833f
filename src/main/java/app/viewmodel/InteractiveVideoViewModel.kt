/*
 * Delivers an interactive video for one content id to lifecycle observers, downloading its media
 * files first. It watches the repository's content, and each time that content or the retry signal
 * emits, a coroutine chooses one step. If the video file is missing it downloads the video.
 * Otherwise, if a music track is given but missing, it downloads the music. Once both are present
 * it numbers the item times and posts the video. With no content it runs a sync and records
 * LOADING and then SUCCESS or FAILED in fetchState. A view is logged when new content with a video
 * arrives and again when the ViewModel is cleared.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.helpers.UserActivityTracker
import app.data.MediaStorage.INSTANCE as MediaStorage
import app.sync.ContentSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.InteractiveVideo
import download.DownloadManager

class InteractiveVideoViewModel(private val contentId: Long,
                                private val downLoadCallback: DownloadManager.DownloadListener)
    : ViewModel() {
    /**
     * The last content seen; it is compared to skip duplicate logging and is read again in
     * onCleared.
     */
    private var content: Content? = null
    private val fetchState = MutableLiveData(FetchState.IDLE)
    /**
     * Setting any value, even the same true, re-emits and makes the inner switchMap run the
     * download and post logic again.
     */
    private val retrySignal = MutableLiveData(true)
    /**
     * Both file locations are fixed by contentId at construction, so exists() checks always refer
     * to the same paths.
     */
    private val videoFile = MediaStorage.videoMessageFile(contentId)
    private val musicFile = MediaStorage.mediaMessageFile(contentId)
    private val contentLive: LiveData<InteractiveVideo> = createContentLive()

    private fun createContentLive(): LiveData<InteractiveVideo> {
        // One shared LiveData is returned by every inner switchMap run, so observers keep a single
        // source while each run may post into it.
        val liveData = MutableLiveData<InteractiveVideo>()

        return ContentRepository.observeContentWithUserById(contentId)
                .switchMap { current ->
                    if (content != current) {
                        content = current
                        if (current?.interactiveVideo?.video != null) {
                            // The !! throws if a content with a video has a null title.
                            UserActivityTracker.logContentDeferred(current.title!!, current.id)
                        }
                    }
                    // Nothing re-checks the files after a download ends unless the repository
                    // emits again or requestRetry is called.
                    retrySignal.switchMap {
                        liveData.also {
                            launchInLifecycleScope {
                                val localContent = current
                                if (localContent != null) {
                                    val interactiveVideo = localContent.interactiveVideo
                                    if (interactiveVideo != null) {
                                        // Download the video first, then the optional music track
                                        if (!videoFile.exists()) {
                                            // The else-if chain starts at most one download per
                                            // run; music is considered only once the video file
                                            // exists.
                                            DownloadManager.download(interactiveVideo.video,
                                                    videoFile,
                                                    downLoadCallback)
                                        } else if (interactiveVideo.music.isNotEmpty() && !musicFile.exists()) {
                                            DownloadManager.download(interactiveVideo.music,
                                                    musicFile,
                                                    downLoadCallback)
                                        } else {
                                            // Number the times of all items consecutively
                                            var index = 0
                                            interactiveVideo.items.forEach { message ->
                                                message.times.forEach { time ->
                                                    time.index = index++
                                                }
                                            }
                                            // postValue is used because this may run off the main
                                            // thread.
                                            liveData.postValue(interactiveVideo)
                                        }
                                    }
                                } else {
                                    // In this branch the shared liveData gets no value.
                                    fetchState.postValue(FetchState.LOADING)
                                    val respond = ContentSyncer(contentId).loadContent()
                                    fetchState.postValue(if (respond.isSuccess) {
                                        FetchState.SUCCESS
                                    } else {
                                        FetchState.FAILED
                                    })
                                }
                            }
                        }
                    }
                }
    }

    override fun onCleared() {
        // Logs only if a content with a video was seen; title!! throws on a null title.
        content?.takeIf { it.interactiveVideo?.video != null }?.let {
            UserActivityTracker.logContent(it.title!!, it.id)
        }
        super.onCleared()
    }

    fun getContentId() = contentId
    fun getVideoFile() = videoFile
    fun getMusicFile() = musicFile

    fun requestRetry() {
        // LiveData's value setter must be called on the main thread.
        retrySignal.value = true
    }

    fun observe(owner: LifecycleOwner, command: (InteractiveVideo?) -> Unit) {
        // The command is not called until a value has been posted.
        contentLive.observe(owner, Observer(command))
    }

    companion object Launcher {
        fun obtain(activity: FragmentActivity,
                   contentId: Long,
                   downLoadCallback: DownloadManager.DownloadListener) = activity.getViewModel(
                InteractiveVideoViewModel::class,
                ProducerFactory {
                    InteractiveVideoViewModel(
                            contentId,
                            downLoadCallback)
                })
    }
}
