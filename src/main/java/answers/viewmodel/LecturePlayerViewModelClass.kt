package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.data.NetworkMonitor as AppEnvironment
import app.exoplayer.BasicExoPlayer
import app.exoplayer.ForwardingExoPlayer
import app.course.LmsDatabase
import app.lms.model.Chapter
import app.lms.model.Course
import app.lms.model.CourseLesson
import app.remote.CourseApi
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.lms.model.Lecture
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.AppLogging
import payment.PaymentApi

/**
 * The course page's state (written from ActivityCourse and CourseContent, its callers): the course
 * with its chapters, the lessons of the selected chapter and the lectures of the selected lesson,
 * each fetched from the LMS API with its own fetch state; the course's intro player and the
 * lecture player, which plays the selected lecture's media.
 */
class LecturePlayerViewModel(val courseId: Long) : ViewModel() {

    /** Plays the course's intro video on the course info page. */
    val player: ForwardingExoPlayer = BasicExoPlayer(ExoPlayer.Builder(AppEnvironment.application))

    /** Plays the selected lecture, inline on the lecture list, in the player bar or full screen. */
    val previewPlayer: ForwardingExoPlayer = BasicExoPlayer(
        ExoPlayer.Builder(AppEnvironment.application)
            .setSeekBackIncrementMs(10_000)
            .setSeekForwardIncrementMs(10_000)
    )

    private val course = MutableStateFlow<Course?>(null)
    val courseDetails: StateFlow<Course?> = course.asStateFlow()
    private val courseState = MutableStateFlow<FetchState>(FetchState.Idle())
    val fetchState: StateFlow<FetchState> = courseState.asStateFlow()

    private val chapterList = MutableStateFlow<List<Chapter>>(emptyList())
    val chapters: StateFlow<List<Chapter>> = chapterList.asStateFlow()
    private val chaptersFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val chaptersState: StateFlow<FetchState> = chaptersFetchState.asStateFlow()

    val chapterSelection = MutableStateFlow<Chapter?>(null)
    private val lessonList = MutableStateFlow<List<CourseLesson>>(emptyList())
    val lessons: StateFlow<List<CourseLesson>> = lessonList.asStateFlow()
    private val lessonsFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val lessonState: StateFlow<FetchState> = lessonsFetchState.asStateFlow()

    val lessonSelection = MutableStateFlow<CourseLesson?>(null)
    private val lectureList = MutableStateFlow<List<Lecture>>(emptyList())
    val lectures: StateFlow<List<Lecture>> = lectureList.asStateFlow()
    private val lecturesFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val lectureState: StateFlow<FetchState> = lecturesFetchState.asStateFlow()

    private val selectedLecture = MutableStateFlow<Lecture?>(null)
    val currentLecture: StateFlow<Lecture?> = selectedLecture.asStateFlow()
    private val playing = MutableStateFlow<Lecture?>(null)
    /** The lecture in the lecture player while it plays or is paused; null once playback stops. */
    val playingItem: StateFlow<Lecture?> = playing.asStateFlow()

    private val payFetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val payState: StateFlow<FetchState> = payFetchState.asStateFlow()

    private val network = NetworkMonitor()

    init {
        previewPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) playing.value = selectedLecture.value
                // Where the lecture was paused is saved on the server and in the course database
                else if (previewPlayer.playbackState == Player.STATE_READY) saveProgress()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_IDLE) playing.value = null
                if (playbackState == Player.STATE_ENDED) saveProgress()
            }
        })
        fetchCourse()
        fetchChapters()
        // Whatever failed for lack of a connection is fetched again once the connection is back
        network.register()
        launchInLifecycleScope {
            network.connectionState.collect { connected ->
                if (!connected) return@collect
                if (courseState.value is FetchState.NoConnection) fetchCourse()
                if (chaptersFetchState.value is FetchState.NoConnection) fetchChapters()
                chapterSelection.value?.let { chapter ->
                    if (lessonsFetchState.value is FetchState.NoConnection) selectChapter(chapter)
                    lessonSelection.value?.let { if (lecturesFetchState.value is FetchState.NoConnection) selectLesson(chapter.id, it) }
                }
            }
        }
    }

    /** Loads [request] into [state], or sets NoConnection without asking when offline. */
    private fun <T> fetch(state: MutableStateFlow<FetchState>, request: suspend () -> Respond<T>, onSuccess: suspend (T?) -> Unit) {
        if (!AppEnvironment.isConnected()) {
            state.value = FetchState.NoConnection()
            return
        }
        val loading = FetchState.Loading()
        state.value = loading
        launchInLifecycleScope {
            val respond = request()
            if (respond.isSuccess) onSuccess(respond.data)
            // A later fetch on the same state owns it from its start
            if (state.value === loading) state.value = if (respond.isSuccess) FetchState.Success()
            else FetchState.Error(respond.message, respond.errorsAsString)
        }
    }

    private fun fetchCourse() =
        fetch(courseState, { CourseApi.fetchCourse(courseId) }) {
            course.value = it
            it?.let { LmsDatabase.saveCourse(it) }
            // The intro is loaded once into the intro player, which starts when its cover is tapped
            val intro = it?.intro
            if (intro != null) withMainContext {
                if (player.mediaItemCount == 0) {
                    player.setMediaItem(MediaItem.fromUri(intro.media.url))
                    player.prepare()
                }
            }
        }

    private fun fetchChapters() =
        fetch(chaptersFetchState, { CourseApi.fetchChapters(courseId) }) {
            chapterList.value = it ?: emptyList()
            LmsDatabase.insertChapters(courseId, chapterList.value)
        }

    /** Fetches the course's chapters again (LectureListCollector's name for it). */
    fun invokeFetchChapters() = fetchChapters()

    /** Reloads the course and its chapters, e.g. after the course was bought. */
    fun refreshLessons() {
        fetchCourse()
        fetchChapters()
        chapterSelection.value?.let { selectChapter(it) }
    }

    fun selectChapter(chapter: Chapter) {
        chapterSelection.value = chapter
        lessonList.value = emptyList()
        fetch(lessonsFetchState, { CourseApi.getChapterLessons(courseId, chapter.id) }) {
            if (chapterSelection.value?.id != chapter.id) return@fetch
            lessonList.value = it ?: emptyList()
            LmsDatabase.insertLessons(chapter.id, lessonList.value)
        }
    }

    fun selectLesson(chapterId: Long, lesson: CourseLesson) {
        lessonSelection.value = lesson
        lectureList.value = emptyList()
        fetch(lecturesFetchState, { CourseApi.getLessonLectures(courseId, chapterId, lesson.id) }) { list ->
            if (lessonSelection.value?.id != lesson.id) return@fetch
            val lectures = list ?: emptyList()
            lectures.forEachIndexed { index, lecture -> lecture.index = index + 1 }
            lectureList.value = lectures
            LmsDatabase.insertLectures(lesson.id, lectures)
            // The first lecture is selected when nothing plays yet
            if (playing.value == null) lectures.firstOrNull()?.let { withMainContext { selectLecture(it) } }
        }
    }

    /** Makes [lecture] the current one and loads its media into the lecture player (a locked one, with no media,
     *  empties it). */
    fun selectLecture(lecture: Lecture) {
        AppLogging.log("select lecture:${lecture.id}")
        selectedLecture.value = lecture
        val url = lecture.media?.url ?: return previewPlayer.clearMediaItems()
        previewPlayer.setMediaItem(MediaItem.fromUri(url))
        previewPlayer.prepare()
    }

    /** Saves how far the selected lecture was played (or [timeSec] of [durationSec] seconds) on the server; the
     *  lectures it answers as studied are marked so in the list and in the course database. */
    fun saveProgress(timeSec: Long = previewPlayer.currentPosition / 1000, durationSec: Long = previewPlayer.duration / 1000) {
        val lecture = selectedLecture.value ?: return
        val chapter = chapterSelection.value ?: return
        val lesson = lessonSelection.value ?: return
        if (!AppEnvironment.isConnected()) return
        launchInLifecycleScope {
            val respond = CourseApi.saveLectureProgress(courseId, chapter.id, lesson.id, lecture.id, timeSec, durationSec)
            val studied = respond.data ?: return@launchInLifecycleScope
            val newly = lectureList.value.count { it.id in studied && !it.isStudied }
            lectureList.value = lectureList.value.map { it.copy(isStudied = it.id in studied).also { l -> l.index = it.index } }
            lessonList.value = lessonList.value.map { if (it.id == lesson.id) it.copy(studiedLectures = studied) else it }
            LmsDatabase.submitLectureAnswers(courseId, chapter.id, lesson.id, studied, newly)
        }
    }

    /** Plays [lecture] from the start of its media chapter [part] (its start is in seconds). */
    fun selectPart(lecture: Lecture, part: Lecture.Media.Chapter) {
        if (selectedLecture.value?.id != lecture.id) selectLecture(lecture)
        previewPlayer.seekTo(part.start * 1000)
        previewPlayer.play()
    }

    /** Claims a free course: its order for [productCode] is paid at no cost, then the course reloads. */
    fun purchaseProduct(productCode: String) {
        fetch(payFetchState, { PaymentApi.fetchCategory(productCode) }) { product ->
            product ?: return@fetch
            fetch(payFetchState, { PaymentApi.fetchProductsByCategory(productCode, product.orderId) }) { result ->
                if (result?.purchased == true) refreshLessons()
            }
        }
    }

    override fun onCleared() {
        network.unregister()
        player.stopAndRelease()
        previewPlayer.stopAndRelease()
        super.onCleared()
    }

    companion object {
        fun create(owner: ViewModelStoreOwner, courseId: Long): LecturePlayerViewModel =
            getViewModel(owner, LecturePlayerViewModel::class, ProducerFactory { LecturePlayerViewModel(courseId) })
    }
}
