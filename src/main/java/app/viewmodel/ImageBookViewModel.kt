/*
 * Backs an image-book reader: it loads the content record and its book off the main thread, then
 * builds a voice list from a database group plus one voice built from the local book files. Data
 * flows from imageBook through switchMap into loadBookFor, whose group stream feeds loadVoices,
 * and VoicesObserver forwards only changed lists into voices. selectedVoice defaults to the first
 * voice found and is replaced by loadVoice. Page counts and timer ticks build up during reading
 * and are submitted as a ContentStudy in onCleared, while saveProgress stores each page position
 * as it happens.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import app.helpers.StudySync
import app.helpers.TimeCounter
import app.helpers.UserActivityTracker
import app.book.BookLoader
import app.database.migrations.DataRepository
import app.sync.MetadataSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.ContentSeen
import com.norletor.mahak.model.ContentStudy
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import extensions.isChangedBy
import util.FileUtils
import java.io.File
import logging.Logger

class ImageBookViewModel(
    application: Application,
    val contentType: Int,
    contentId: Long,
    parentId: Long,
    courseId: Long,
) : ReadProgressViewModel(application, contentId, parentId, courseId) {

    /**
     * Written into every ContentSeen built by saveProgress; stays 0 unless a caller sets it.
     */
    var sessionId: Long = 0L

    private val timer = TimeCounter()
    /**
     * A ContentStudy is submitted in onCleared only when this is above zero.
     */
    private var studiedPages = 0
    private var elapsedSeconds: Long = 0
    private var extraSeconds: Long = 0

    init {
        timer.addListener(object : TimeCounter.TimeListener {
            override fun onTick(elapsed: Long) {
                // Counts ticks and ignores the elapsed argument, so this is one per tick, not a
                // running total from the timer.
                elapsedSeconds++
            }
        })
    }

    fun pauseTimer() {
        timer.pause()
    }

    fun incrementStudiedPages() {
        studiedPages++
    }

    fun resumeTimer() {
        timer.start()
    }

    /**
     * Set to the first voice by loadVoices when still empty, and later replaced by loadVoice.
     */
    private val selectedVoice: MutableLiveData<Metadata?> = MutableLiveData()

    // Voice built from the locally stored book files, selected with server id -1
    private var voice: Metadata? = null

    /**
     * Null until the IO load in initImageBook finishes; loadBookFor and onCleared read it and skip
     * their work while it is null.
     */
    var content: ContentBase? = null

    /**
     * Must be declared before voices, because createVoicesSource reads imageBook while voices is
     * being initialized.
     */
    private val imageBook: LiveData<ImageBook?> = initImageBook()
    private val voices: LiveData<List<Metadata>> = initVoices()

    private fun initImageBook(): LiveData<ImageBook?> {
        val liveData = MutableLiveData<ImageBook?>()
        launchInLifecycleScopeIo {
            // contentType picks the repository call; only TEXTBOOK uses the textbook query.
            content = if (contentType == ContentBase.ContentType.TEXTBOOK) {
                ContentRepository.getTextbookWithUser(accountId)
            } else {
                ContentRepository.loadContentWithUser(accountId)
            }
            // Posts null when no content was found, which makes loadBookFor return a source that
            // never emits.
            liveData.postValue(content?.let { BookLoader.loadBook(it) })
            content?.also { base ->
                if (base.attachment?.url != null) {
                    UserActivityTracker.logContentDeferred(
                        base.title!!, base.id
                    )
                }
            }
        }
        return liveData
    }

    private fun initVoices(): LiveData<List<Metadata>> {
        val result = MediatorLiveData<List<Metadata>>()
        // The mediator only republishes lists that VoicesObserver treats as new, so the first list
        // always passes and repeats with the same users are dropped.
        result.addSource(createVoicesSource(), VoicesObserver(result, this))
        return result
    }

    private fun createVoicesSource(): LiveData<List<Metadata>> {
        // A new book value drops the previous book's voice source and starts a new one.
        return imageBook.switchMap {
            loadBookFor(it)
        }
    }

    private fun progressFor(page: Int): Float {
        // For a book of 200 pages, page 50 gives 0.25; missing or empty pages give 0 instead of
        // dividing by zero.
        val size = imageBook.value?.pages?.takeIf { it.isNotEmpty() }?.size ?: return 0f
        return page.toFloat() / size
    }

    private fun loadBookFor(book: ImageBook?): LiveData<List<Metadata>> {
        Logger.instance.log("on load image book: ${book?.title}")
        val content = content ?: return MutableLiveData()
        if (book == null) return MutableLiveData()

        // Each emission of the group rebuilds the full list through loadVoices for the same
        // content and book.
        return ContentRepository.observeGroup(accountId, 5, 0).switchMap { voiceList ->
            this.loadVoices(content, book, voiceList)
        }

    }

    private fun loadVoices(
        content: ContentBase,
        book: ImageBook,
        voiceList: List<Metadata>
    ): LiveData<List<Metadata>> {
        val liveData = MutableLiveData<List<Metadata>>()
        val dataList = mutableListOf<Metadata>()
        Logger.instance.log("database voices size: ${voiceList.size}")
        launchInLifecycleScopeIo {
            dataList.addAll(voiceList)

            BookLoader.getBookDir(content)?.let { dir ->
                BookLoader.buildMetadata(book, dir)
            }?.also { voice0 ->
                voice = voice0
                Logger.instance.log("loaded local voice: ${voice0.user.getFullName()}")
                // Index 0 puts the local voice first, so it becomes the default selection below.
                dataList.add(0, voice0)
            }

            // Only fills an empty selection, so a voice already chosen survives later list
            // rebuilds.
            if (selectedVoice.value == null && dataList.isNotEmpty()) {
                selectedVoice.postValue(dataList[0])
            }
            liveData.postValue(dataList)
        }

        return liveData
    }

    /**
     * Does nothing when that server id is already selected; -1 selects the local voice, which is
     * still null if loadVoices has not built it.
     */
    fun loadVoice(serverId: Long) {
        if (selectedVoice.value?.serverId != serverId) {
            launchInLifecycleScopeIo {
                selectedVoice.postValue(
                    if (serverId == -1L) {
                        voice
                    } else {
                        ContentRepository.getLinks(serverId, accountId)
                    })
            }
        }
    }

    fun saveProgress(page: Int) {
        val progress = progressFor(page)
        val contentSeen = ContentSeen(accountId, contentType, sessionId, page, progress)

        // Truncates the fraction to a percentage: 0.257 becomes 25.
        postReadProgress((progress * 100).toInt())

        launchInLifecycleScopeIo {
            ContentRepository.saveSeen(contentSeen)
        }
    }

    fun observeImageBook(lifecycleOwner: LifecycleOwner, command: (ImageBook?) -> Unit) {
        imageBook.observe(lifecycleOwner, Observer(command))
    }

    fun observeSelectedVoice(lifecycleOwner: LifecycleOwner, command: (Metadata?) -> Unit) {
        selectedVoice.observe(lifecycleOwner, Observer(command))
    }

    fun observeVoices(lifecycleOwner: LifecycleOwner, command: (List<Metadata>?) -> Unit) {
        voices.observe(lifecycleOwner, Observer(command))
    }

    private var tempFile: File? = null

    val currentImageBook: ImageBook?
        get() = imageBook.value

    /**
     * 0 when no voice is selected.
     */
    val serverId: Long
        get() = selectedVoice.value?.serverId ?: 0

    /**
     * Keeps its own copy of the last list it published, so changes are compared against that copy.
     */
    private class VoicesObserver(
        private val target: MediatorLiveData<List<Metadata>>,
        private val viewModel: ImageBookViewModel
    ) : Observer<List<Metadata>> {
        private val voices = mutableListOf<Metadata>()
        private var isFirstRequest = true

        override fun onChanged(voices: List<Metadata>) {
            onVoicesChanged(voices)
        }

        private fun onVoicesChanged(voices: List<Metadata>) {
            Logger.instance.log("on changed voices: isFirstRequest:$isFirstRequest oldVoicesSize:${this.voices.size} " +
                    "newVoicesSize:${voices.size}")
            // After the first list, only a change that isChangedBy reports under sameVoice
            // republishes the list; a list with the same users is ignored.
            if (isFirstRequest || this.voices.isChangedBy(voices) {
                        v1,v2 -> sameVoice(v1,v2)
                }) {
                Logger.instance.log("has new voice")
                isFirstRequest = false
                this.voices.clear()
                this.voices.addAll(voices)
                target.value = this.voices

                // The user's metadata is synced once, after the first voice list arrives
                if (!viewModel.voicesReady) {
                    viewModel.voicesReady = true
                    viewModel.loadUser()
                }
            }
        }

        private fun sameVoice(m1: Metadata, m2: Metadata): Boolean {
            Logger.instance.log("equal condition: first=${m1.title+m1.userId}  " +
                "second=${m2.title+m2.userId}")
            // Voices match by userId alone; a different title with the same user does not count as
            // a change.
            return m1.userId == m2.userId
        }

    }

    override fun onCleared() {
        Logger.instance.log("studied page count:$studiedPages")

        // Stopping first ends the ticks before elapsedSeconds is read into the study record.
        timer.stop()

        if (studiedPages > 0) {
            Logger.instance.log("storing image book study")
            val contentStudy = ContentStudy(
                0,
                accountId,
                0,
                studiedPages,
                elapsedSeconds,
                extraSeconds
            )
            StudySync.submitStudy(contentStudy)
        }

        val content = content
        // Mirrors the deferred log in initImageBook: only content with an attachment URL is
        // logged, and a null title throws.
        if (content != null && content.attachment?.url != null) {
            UserActivityTracker.logContent(
                content.title!!, content.id
            )
        }

        super.onCleared()
        // Deletes the temporary file after super.onCleared when one was set.
        tempFile?.also { FileUtils.delete(it) }
    }

    private var voicesReady = false
    private fun loadUser() {
        launchInLifecycleScope {
            // MetadataSyncer runs only when clearUsers returns a non-null result, using that
            // result's userId.
            DataRepository.clearUsers()?.also {
                MetadataSyncer(userId = it.userId, targetId = accountId, type = 5, pageLimit = 0).loadMetadata()
            }
        }
    }

    companion object {

        private fun createViewModel(
            activity: FragmentActivity,
            contentType: Int,
            contentId: Long,
            parentId: Long,
            courseId: Long
        ): ImageBookViewModel {
            return ImageBookViewModel(activity.application, contentType, contentId, parentId, courseId)
        }

        fun getViewModel(
            activity: FragmentActivity,
            contentType: Int,
            contentId: Long,
            parentId: Long,
            courseId: Long
        ): ImageBookViewModel {
            // The lambda captures all arguments so the factory can construct the ViewModel with
            // them when getViewModel asks it to.
            val factory = ProducerFactory<ImageBookViewModel> {
                createViewModel(activity, contentType, contentId, parentId, courseId)
            }
            return activity.getViewModel(ImageBookViewModel::class, factory)
        }
    }
}
