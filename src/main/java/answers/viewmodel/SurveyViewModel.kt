/*
 * Holds one survey for one user. It loads the survey detail on creation, submits replies, and
 * refreshes timing fields, and each of these publishes its progress as a fetch-state flow the UI
 * observes. A connectivity monitor is registered at construction and unregistered in onCleared,
 * and its collector reacts to regained connections. Submitting uploads each voice reply in turn
 * before posting all answers in one request. Refresh only patches a detail that a load has already
 * filled.
 */
package answers.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.data.NetworkMonitor as Organizer
import app.lms.model.ExamAnswer
import app.lms.model.ExamMasterCourse
import app.lms.model.ExamMasterCourseAnswerStartResult
import app.lms.model.ExamResult
import app.lms.model.Reply
import app.remote.CourseApi
import app.remote.PageFetcher
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import app.logging.Logger

class SurveyViewModel(val surveyId: Long, val userId: Long) : ViewModel() {

    companion object Factory {
        /**
         * The producer captures surveyId and userId, so these are fixed for the model's lifetime.
         */
        fun provide(owner: ViewModelStoreOwner,surveyId: Long,userId: Long): SurveyViewModel {
            return owner.getViewModel(SurveyViewModel::class, ProducerFactory { SurveyViewModel(surveyId,userId) })
        }
    }

    /**
     * Registered as soon as the model is built; onCleared must unregister it.
     */
    private val networkMonitorRequests = NetworkMonitor().apply {
        register()
    }

    /**
     * Stays null until a load stores result.data, which can itself be null.
     */
    val detail = MutableStateFlow<ExamMasterCourse?>(null)
    val fetchState = MutableStateFlow<FetchState>(FetchState.Idle())
    val submitResult = MutableStateFlow<ExamResult?>(null)
    val submitState = MutableStateFlow<FetchState>(FetchState.Idle())
    /**
     * Kept private and exposed read-only through refreshStateFlow, so only refresh() writes it,
     * unlike the other public mutable flows.
     */
    private val refreshState = MutableStateFlow<FetchState>(FetchState.Idle())
    val refreshStateFlow = refreshState.asStateFlow()

    init {
        // If the device is offline here, fetchState becomes NoConnection, and the collector
        // started next retries the load on the first true emission.
        loadSurvey()
        launchInLifecycleScope {
            networkMonitorRequests.connectionState.collect(ConnectivityCollector())
        }
    }

    private fun loadSurvey() {
        // The offline case is set synchronously without launching a coroutine.
        if (!Organizer.isConnected()) {
            fetchState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            fetchState.value = FetchState.Loading()
            val result = CourseApi.getMasterCourseExam(surveyId, userId)
            fetchState.value = if (result.isSuccess)
                FetchState.Success()
            else
                FetchState.Error(result.message, result.errors?.joinToString("\n"))
            // Assigned even on failure, so a failed response replaces any earlier detail with its
            // own data.
            detail.value = result.data
        }
    }

    override fun onCleared() {
        networkMonitorRequests.unregister()
        super.onCleared()
    }

    private inner class ConnectivityCollector : FlowCollector<Boolean> {
        // On reconnect, retries a load or clears a submit that failed for lack of connection.
        override suspend fun emit(value: Boolean) {
            withMainContext {
                // Disconnect emissions are ignored. The when picks only one branch, so if both the
                // load and the submit are in NoConnection, a single reconnect retries only the
                // load.
                if (!value) return@withMainContext
                when {
                    fetchState.value is FetchState.NoConnection -> {
                        loadSurvey()
                    }

                    submitState.value is FetchState.NoConnection -> {
                        // Nothing is resubmitted; the UI must call submitAnswers again.
                        submitState.value = FetchState.Idle()
                    }
                }
            }
        }

    }

    /**
     * Posts a full set of replies and tracks UI states.
     */
    fun submitAnswers(courseId: Long, answers: List<Reply>) {
        Logger.AppLogging.log("posting answers")
        if (!Organizer.isConnected()) {
            submitState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            submitState.value = FetchState.Loading()

            // Replies are converted in list order, and voice uploads run one after another. The
            // first failed upload sets Error and ends the coroutine, so no answers are posted and
            // submitResult is left unchanged.
            val normalizedAnswers = ArrayList<ExamAnswer>().apply {
                answers.forEach { reply ->
                    when (reply) {
                        is Reply.VoiceReply -> {
                            val uploaded = CourseApi.uploadVoiceAnswer(
                                surveyId,
                                userId,
                                courseId,
                                reply.id,
                                reply.voice
                            )
                            if ((uploaded.isSuccess).not() || uploaded.data == null) {
                                submitState.value = FetchState.Error(uploaded.message, uploaded.errorsAsString)
                                return@launchInLifecycleScope
                            }
                            val json: JsonElement = uploaded.data!!
                            // Expects the upload data to be a JSON object with a numeric "id". If
                            // it is absent, the !! throws.
                            val id = json.jsonObject["id"]!!.jsonPrimitive.long
                            add(ExamAnswer.VoiceAnswer(reply.id, id))
                        }
                        is Reply.TimedReply -> {
                            // A timed reply becomes a choice answer carrying its duration
                            // positionally.
                            add(
                                ExamAnswer.ChoiceAnswer(
                                    questionId = reply.id,
                                    reply.duration
                                )
                            )
                        }
                        is Reply.TextReply -> {
                            add(
                                ExamAnswer.TextAnswer(
                                    questionId = reply.id,
                                    text = reply.answer
                                )
                            )
                        }
                    }
                }
            }

            val response = CourseApi.submitExamAnswers(
                surveyId,
                userId,
                courseId,
                normalizedAnswers
            )
            if (response.isSuccess) {
                // The page is fetched only after a successful post, and before submitState turns
                // Success.
                PageFetcher().fetchPage(surveyId)
            }
            submitState.value =
                if (response.isSuccess)
                    FetchState.Success()
                else
                    FetchState.Error(response.message, response.errorsAsString)
            // Set whether or not the post succeeded.
            submitResult.value = response.data
        }
    }

    /**
     * Lets the UI acknowledge a finished or failed submit and return to idle.
     */
    fun resetSubmitState() {
        submitState.value = FetchState.Idle()
    }

    /**
     * Refreshes the course payload to fetch the latest timestamps and status.
     */
    fun refresh() {
        if (!Organizer.isConnected()) {
            refreshState.value = FetchState.NoConnection()
            return
        }
        launchInLifecycleScope {
            refreshState.value = FetchState.Loading()
            // The start endpoint is what supplies the current status and times.
            val response = CourseApi.startMasterCourseExam(surveyId, userId)
            if (response.isSuccess) {
                val payload: ExamMasterCourseAnswerStartResult? = response.data
                if (payload != null) {
                    // If detail is still null, for example because no load has finished yet, copy
                    // is skipped and detail stays null while refreshState still reports Success.
                    detail.value = detail.value?.copy(
                        status = payload.status,
                        startedAt = payload.startedAt,
                        expiresAt = payload.expiresAt
                    )
                }
            }

            refreshState.value =
                if (response.isSuccess)
                    FetchState.Success()
                else
                    FetchState.Error(response.message, response.errors?.joinToString("\n"))
        }
    }

}
