/*
 * Holds what a classroom lesson screen shows: a load state for a lesson sync started at
 * construction, and classroom and lesson streams from ContentRepository that are rebuilt whenever
 * the account LiveData emits. The lesson stream feeds a further switchMap that watches the
 * lesson's message group and asks MessageGroupLoader to refresh it. Screens subscribe through the
 * observe methods, while joinLesson asks MahakApi for permission before refreshing the group.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.database.migrations.DataRepository
import app.remote.MahakApi
import app.sync.LessonSyncer
import app.sync.MessageGroupLoader
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.message.MessageGroup
import kotlinx.coroutines.flow.mapLatest

class ClassroomLessonViewModel(
        val classId: Long,
        val groupId: Long,
        val userId: Long
) : ViewModel() {

    /**
     * Fields initialise top to bottom, so accountLive must stay above the builders that switchMap
     * on it, and lessonLive above groupLive; moving one below its user leaves it null when the
     * builder runs.
     */
    private val accountLive = DataRepository.getAccountLiveData()
    private val loadStateLive = MutableLiveData<FetchState>()
    private val classroomLive = buildClassroomLive()
    private val lessonLive = buildLessonLive()
    private val groupLive = buildGroupLive()

    /**
     * Reads the switchMap result directly, and that result only follows its source while
     * classroomLive has an active observer, so this stays null until observeClassroom is called
     * with a started owner.
     */
    val classroom: Classroom?
        get() = classroomLive.value

    /**
     * Placed after the fields so loadStateLive already exists when fetchData sets it.
     */
    init {
        fetchData()
    }

    private fun fetchData() {
        // Set synchronously, so this must run on the main thread, while the coroutine uses
        // postValue. If no account is found the coroutine returns early and the state remains
        // LOADING.
        loadStateLive.value = FetchState.LOADING
        launchInLifecycleScope {
            val account = DataRepository.findAllAccounts() ?: return@launchInLifecycleScope
            val loader = LessonSyncer(account.userId, classId, userId)
            val respond = loader.getLesson()
            val state = if (respond.isSuccess) {
                FetchState.FINISHED
            } else {
                FetchState.FAILED
            }
            loadStateLive.postValue(state)
        }
    }

    private fun buildClassroomLive() = accountLive.switchMap(::loadClassroom)

    /**
     * A null account maps to a LiveData already holding null, so observers are told there is no
     * classroom instead of receiving nothing.
     */
    private fun loadClassroom(account: Account?): LiveData<Classroom?> {
        return if (account == null) {
            MutableLiveData(null)
        } else ContentRepository.instance.observeContentMedia(account.userId, groupId)
    }

    private fun buildLessonLive() = accountLive.switchMap(::loadLessons)

    private fun loadLessons(account: Account?): LiveData<Lesson?> {
        return if (account == null) {
            MutableLiveData(null)
        } else ContentRepository.instance.observeGuides(account.userId, userId)
    }

    private fun buildGroupLive(): LiveData<MessageGroup?> {
        // Shared by all lessons: the group is fetched from the server until one fetch succeeds
        var isNewFetched = false
        // Each new lesson replaces the previous inner stream; a null lesson emits null without
        // touching the repository or the network.
        return lessonLive.switchMap { lesson ->
            if (lesson == null) {
                MutableLiveData<MessageGroup?>(null)
            } else {
                ContentRepository.instance
                        .observeTextbookLinks(lesson.groupId)
                        .mapLatest { messageGroup ->
                            if (messageGroup != null && isNewFetched) {
                                messageGroup
                            } else {
                                val loader = MessageGroupLoader(lesson.userId, lesson.classId, lesson.groupId)
                                val respond = loader.fetchGroup()
                                if (respond.isSuccess){
                                    isNewFetched = true
                                }
                                messageGroup
                            }
                        }.asLiveData()
                        .distinctUntilChanged()
            }
        }
    }

    /**
     * The callback always gets the permission response, success or failure; when permission was
     * granted, fetchGroup is called first.
     */
    fun joinLesson(lesson: Lesson, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val respond = MahakApi.getPermission(classId, lesson.id)
            if (respond.isSuccess) {
                MessageGroupLoader(lesson.userId, lesson.classId, lesson.groupId).fetchGroup()
            }
            withMainContext {
                callback(respond)
            }
        }
    }

    fun observeClassroom(owner: LifecycleOwner, command: Command<Classroom?>) =
            classroomLive.observe(owner, Observer(command))

    fun observeLoadState(owner: LifecycleOwner, command: Command<FetchState?>) =
            loadStateLive.observe(owner, Observer(command))

    fun observeLessons(owner: LifecycleOwner, command: Command<Lesson?>) =
            lessonLive.observe(owner, Observer(command))

    companion object {

        fun getOrCreate(activity: FragmentActivity, classId: Long, groupId: Long, userId: Long) =
                activity.getViewModel(
                        ClassroomLessonViewModel::class,
                        ProducerFactory { newInstance(classId, groupId, userId) }
                )

        private fun newInstance(classId: Long, groupId: Long, userId: Long): ClassroomLessonViewModel {
            return ClassroomLessonViewModel(classId, groupId, userId)
        }
    }
}
