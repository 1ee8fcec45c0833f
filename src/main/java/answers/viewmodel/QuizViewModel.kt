/*
 * Loads one quiz into a state flow and submits a user's replies, and each of the two operations
 * reports its progress through its own FetchState flow. Both operations check connectivity before
 * they launch. When offline they set NoConnection and stop, and a collector started in init reacts
 * when the connection returns. A stalled quiz fetch is retried automatically, but a stalled post
 * is only reset to Idle so the caller can submit again. The monitor is registered in init and
 * unregistered in onCleared, so it lives as long as the view model.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import app.lms.model.Quiz
import app.lms.model.QuizAnswer
import app.lms.model.QuizResult
import app.lms.model.Reply
import app.logging.Logger
import app.data.NetworkMonitor as ConnectivityChecker
import app.remote.CourseApi
import app.tools.NetworkMonitor
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.FetchState.Error
import com.norletor.mahak.core.data.model.FetchState.Idle
import com.norletor.mahak.core.data.model.FetchState.Loading
import com.norletor.mahak.core.data.model.FetchState.NoConnection
import com.norletor.mahak.core.data.model.FetchState.Success
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class QuizViewModel(private val quizId: Long, val userId: Long) : ViewModel() {

    /**
     * Null until the first response arrives, and afterwards overwritten with the response data on
     * every fetch, whether the request succeeded or not.
     */
    private val _quiz = MutableStateFlow<Quiz?>(null)
    val quiz = _quiz.asStateFlow()

    private val _fetchState = MutableStateFlow<FetchState>(Idle())
    private val fetchStateFlow = _fetchState.asStateFlow()

    private val _answerFlow = MutableStateFlow<QuizResult?>(null)
    private val answerResult = _answerFlow.asStateFlow()
    /**
     * Kept separate from _fetchState, so the quiz fetch and the submission report their progress
     * independently of each other.
     */
    private val _postState = MutableStateFlow<FetchState>(Idle())
    val postStateFlow = _postState.asStateFlow()
    private val session = NetworkMonitor()

    init {
        session.register()
        fetchQuiz()
        // Retry work that failed for lack of connection once the connection is back
        launchInLifecycleScope {
            session.connectionState.collect {
                withMainContext {
                    // The else pairs with the inner if, so a refetch takes priority: the post
                    // state is reset only when the fetch had not stalled for lack of connection.
                    if (it)
                        if (_fetchState.value is NoConnection)
                            fetchQuiz()
                        else if (_postState.value is NoConnection)
                            _postState.value = Idle()
                }
            }
        }
    }

    private fun fetchQuiz() {
        Logger.track("fetching quiz")
        // The check runs before the launch, so an offline call never shows Loading and leaves the
        // retry to the connection collector in init.
        if (!ConnectivityChecker.isConnected()) {
            _fetchState.value = NoConnection()
            return
        }
        launchInLifecycleScope {
            _fetchState.value = Loading()
            CourseApi.getLessonQuiz(userId).apply {
                // The result's message and errorsAsString feed Error, and data replaces the quiz
                // even when the request fails.
                _fetchState.value = if (isSuccess) Success() else Error(message, errorsAsString)
                _quiz.value = data
            }
        }
    }

    override fun onCleared() {
        session.unregister()
        super.onCleared()
    }

    /**
     * Replies are converted in list order. Text and timed replies map directly, while each voice
     * reply needs an upload that must succeed before the batch is submitted.
     */
    fun postAnswers(quizId: Long, answers: List<Reply>) {
        Logger.track("posting answers")
        if (!ConnectivityChecker.isConnected()) {
            _postState.value = NoConnection()
            return
        }
        launchInLifecycleScope {
            val quizAnswers = mutableListOf<QuizAnswer>()
            _postState.value = Loading()
            for (reply in answers) when (reply) {
                is Reply.TextReply -> quizAnswers.add(QuizAnswer.Text(reply.id, reply.answer))
                is Reply.TimedReply -> quizAnswers.add(QuizAnswer.Choice(reply.id, reply.duration))
                is Reply.VoiceReply -> {
                    // Voice answers are uploaded first; the answer then refers to the uploaded file's id
                    CourseApi.uploadVoice(
                        quizId,
                        reply.id,
                        reply.voice
                    ).apply {
                        // The upload response is read as a JSON object, and its "id" field becomes
                        // the voice answer's file reference.
                        if (isSuccess && data != null) quizAnswers.add(
                            QuizAnswer.Voice(
                                reply.id,
                                data!!.jsonObject["id"]!!.jsonPrimitive.long
                            )
                        )
                        else {
                            // One failed upload abandons the whole submission: answers converted
                            // so far are never sent, and the state shows the upload's error.
                            _postState.value = Error(message, errorsAsString)
                            return@launchInLifecycleScope
                        }
                    }
                }
            }
            // Reached only after every voice upload has succeeded. The returned result is stored
            // in _answerFlow even when the request fails.
            CourseApi.submitAnswers(quizId, quizAnswers).apply {
                _postState.value = if (isSuccess) Success() else Error(message, errorsAsString)
                _answerFlow.value = data
            }
        }
    }

    companion object
}
