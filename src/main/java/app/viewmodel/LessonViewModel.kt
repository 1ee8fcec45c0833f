/*
 * Backs a lesson screen: it loads the lesson, its message group and a banner list into LiveData,
 * and saves edits back to the server and local store. On creation it starts the lesson and banner
 * loads; once a lesson arrives, the message group is loaded from it. The banner load also reports
 * its progress through a separate fetch state. Screens subscribe through the observe methods, and
 * submitLesson runs a save, an optional image upload, a local write and a page re-sync before
 * calling back on the main thread.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.MessageGroupLoader
import app.sync.PageElementsSyncer
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.LessonCategory as ContentDto
import com.norletor.mahak.model.message.MessageGroup
import logging.Logger
import java.io.File

class LessonViewModel(
    itemId: Long,
    pageSize: Long,
    private val groupId: Long
) : PageElementsViewModel(itemId, pageSize) {

    private val banners: LiveData<List<ContentDto>>
    private val lesson: LiveData<Lesson> = loadLesson()
    private val fetchState = MutableLiveData<FetchState>()
    /**
     * switchMap drops the previous group source whenever a new lesson is emitted, and it only
     * observes a source while messageGroup itself has an active observer.
     */
    private val messageGroup = lesson.switchMap { lesson ->
        loadMessageGroup(lesson)
    }

    init {
        // loadBanners writes to fetchState, so it must run after fetchState's initializer; Kotlin
        // runs property initializers and init blocks in declaration order.
        banners = loadBanners()
    }

    private fun loadMessageGroup(lesson: Lesson): LiveData<MessageGroup> {
        Logger.log("lesson id:${lesson.id}, group id:${lesson.groupId}")
        return MutableLiveData<MessageGroup>().also { liveData ->
            launchInLifecycleScope {
                // Use the locally stored group, fetch it only when missing
                val messageGroup = ContentRepository.getTopOnce(lesson.groupId)
                    ?: MessageGroupLoader(
                        lesson.userId,
                        lesson.classId,
                        lesson.groupId
                    ).fetchGroup().data
                liveData.postValue(messageGroup)
            }
        }
    }

    private fun loadLesson(): LiveData<Lesson> {
        return MutableLiveData<Lesson>().also { liveData ->
            launchInLifecycleScopeIo {
                val userId = DataRepository.loadAccountData()
                // If the repository returns null, an empty lesson for the account is posted
                // instead, so lesson observers always receive a non-null Lesson.
                liveData.postValue(ContentRepository
                    .deleteLinks(userId, itemId, groupId)
                    ?: Lesson.createEmpty(userId))
            }
        }
    }

    private fun loadBanners(): LiveData<List<ContentDto>> {
        return MutableLiveData<List<ContentDto>>().also { liveData ->
            launchInLifecycleScope {
                // postValue hands values to the main thread, so observers see LOADING before the
                // result state.
                fetchState.postValue(FetchState.LOADING)
                val message = MahakApi.getContentCount(0L)
                fetchState.postValue(if (message.isSuccess)
                    FetchState.SUCCESS
                else
                    FetchState(FetchState.Status.FAILED, message.message))
                // The data is posted whether or not the request succeeded, which is why banner
                // observers accept a nullable list.
                liveData.postValue(message.data)
            }
        }
    }

    private fun applyPicture(lesson: Lesson, pic: String?) {
        // A null picture keeps the lesson's existing pic.
        if (pic != null)
            lesson.pic = pic
    }

    fun submitLesson(
        lesson: Lesson?,
        picFile: File?,
        banners: List<ContentDto>,
        callback: (Respond<Lesson?>) -> Unit
    ) {
        launchInLifecycleScope {
            val userId = DataRepository.loadAccountData()

            // These defaults reach the callback unchanged when lesson is null, so the caller then
            // gets status 0 and no message.
            var messageStatus = 0
            var messageText: String? = null

            if (lesson != null) {
                val message: Respond<Lesson> =
                    MahakApi.saveLesson(itemId, lesson)
                messageStatus = message.status
                messageText = message.message

                val respondingLesson = message.data
                if (message.isSuccess && respondingLesson != null) {
                    if (picFile != null) {
                        MahakApi.uploadLessonImage(
                            itemId,
                            respondingLesson.id,
                            picFile
                        ) { pic -> applyPicture(respondingLesson, pic) }

                        if (banners.isNotEmpty()) {
                        }
                    }

                    // The server copy gets the current account id before it is stored locally, and
                    // the local save runs before the page re-sync.
                    respondingLesson.userId = userId
                    ContentRepository.saveLessons(
                        userId,
                        itemId,
                        listOf(respondingLesson)
                    )
                    PageElementsSyncer(userId, itemId).getPageWithElements()
                }
            }

            withMainContext {
                // The callback runs on the main context, so it may touch views.
                callback.invoke(Respond(messageStatus, messageText))
            }
        }
    }

    fun observeLesson(owner: LifecycleOwner, command: (Lesson) -> Unit) {
        // LiveData delivers values only while owner is at least started and stops when it is
        // destroyed.
        lesson.observe(owner) { command(it) }
    }

    fun observeBanners(owner: LifecycleOwner, command: (List<ContentDto>?) -> Unit) {
        banners.observe(owner) { command(it) }
    }

    fun observeFetchState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        fetchState.observe(owner) { command(it) }
    }

    companion object {
        fun obtain(
            activity: FragmentActivity, itemId: Long, pageSize: Long, groupId: Long
        ): LessonViewModel {

            return activity.getViewModel(LessonViewModel::class, ProducerFactory {
                // The lambda builds the view model with the arguments passed to this call.
                LessonViewModel(itemId, pageSize, groupId)
            })
        }
    }
}
