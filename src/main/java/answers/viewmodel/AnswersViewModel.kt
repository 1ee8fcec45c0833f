/*
 * Loads one exam chapter for a form and session, uploads and submits the user's replies, and
 * starts the exam to refresh its timing fields, tracking each of these three operations in its own
 * FetchState flow. Each operation checks connectivity first and records NoConnection instead of
 * calling the server. A connection listener started in init retries a stalled load, or clears a
 * stalled submit, when the connection returns. loadDetails only edits a chapter already held in
 * dataState, so it has effect only after the initial load has produced one.
 */
package answers.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.data.NetworkMonitor as ConnectivityStatus
import app.lms.model.ExamAnswer
import app.lms.model.ExamChapter
import app.lms.model.ExamResult
import app.lms.model.Reply
import app.logging.Logger
import app.remote.CourseApi
import app.remote.MediaDetailFetcher
import app.tools.NetworkMonitor
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import app.viewmodel.ProducerFactory
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class AnswersViewModel(val formId: Long, val sessionId: Long) :
    ViewModel() {

    companion object Factory {
        /**
         * The factory lambda passes the two IDs to the constructor, which a default no-argument
         * factory could not supply.
         */
        fun obtain(owner: ViewModelStoreOwner, formId: Long, sessionId: Long): AnswersViewModel {
            val factory = ProducerFactory { newInstance(formId, sessionId) }
            return owner.getViewModel(AnswersViewModel::class, factory)
        }

        private fun newInstance(formId: Long, sessionId: Long): AnswersViewModel {
            return AnswersViewModel(formId, sessionId)
        }
    }

    val dataState = MutableStateFlow<ExamChapter?>(null)
    val loadState = MutableStateFlow<FetchState>(FetchState.Idle())
    val submitData = MutableStateFlow<ExamResult?>(null)
    val submitState = MutableStateFlow<FetchState>(FetchState.Idle())
    private val _detailState = MutableStateFlow<FetchState>(FetchState.Idle())
    val detailStateView = _detailState.asStateFlow()
    /**
     * Registered in init and unregistered in onCleared; its connectionState drives the recovery
     * listener below.
     */
    private val repository = NetworkMonitor()


    /**
     * Registering before the first load and before collecting means connection changes are tracked
     * from the start.
     */
    init {
        repository.register()
        loadInitialData()

        // listen to connection changes and recover states that failed for lack of connection
        launchInLifecycleScope {
            repository.connectionState.collect { connected ->
                withMainContext {
                    // Only a restored connection triggers anything. Because of the else-if, when
                    // both load and submit are NoConnection, only the load is retried and submit
                    // stays NoConnection until a later connected emission.
                    if (connected) {
                        // reload the data if it was waiting for a connection
                        if (loadState.value is FetchState.NoConnection)
                            loadInitialData()

                        // otherwise set the submit state back to idle so the action can be tried again
                        else if (submitState.value is FetchState.NoConnection)
                            // Submit is set back to Idle rather than resent because the replies
                            // passed to submitAnswers are not kept here.
                            submitState.value = FetchState.Idle()
                    }
                }
            }
        }
    }

    /**
     * Failed loads join the error list into one message with newlines. dataState is set from
     * result.data whether or not the call succeeded, so a failed load can replace an earlier
     * chapter with null.
     */
    private fun loadInitialData() {
        // check if not connected, set state to no connection, and return
        if (!ConnectivityStatus.isConnected()) {
            loadState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            loadState.value = FetchState.Loading()
            val result = CourseApi.getChapterExam(formId, sessionId)
            loadState.value = if (result.isSuccess)
                FetchState.Success()
            else
                FetchState.Error(result.message, result.errors?.joinToString(separator = "\n"))
            dataState.value = result.data
        }
    }

    override fun onCleared() {
        // The watcher is unregistered before the base class clears the ViewModel so it stops
        // reporting changes.
        repository.unregister()
        super.onCleared()
    }

    /**
     * Replies are converted in their given order, so formAnswers keeps the order of the input
     * list.
     */
    fun submitAnswers(answers: List<Reply>) {
        Logger.log("posting answers")
        // check if not connected, set state to no connection, and return
        if (!ConnectivityStatus.isConnected()) {
            submitState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            submitState.value = FetchState.Loading()

            // convert the replies to answers, uploading voice files first; stop at the first failed upload
            val formAnswers = mutableListOf<ExamAnswer>()
            // Holds the first failed upload response; the break leaves later replies unprocessed
            // and nothing is submitted.
            var errorRes: Respond<*>? = null
            for (sectionRes in answers) {
                when (sectionRes) {
                    is Reply.TimedReply -> {
                        val item = ExamAnswer.ChoiceAnswer(
                            sectionRes.id,
                            sectionRes.duration
                        )
                        formAnswers.add(item)
                    }
                    is Reply.VoiceReply -> {
                        val result = CourseApi.uploadExamVoice(
                            formId, sessionId,
                            sectionRes.id, sectionRes.voice
                        )
                        if (result.isSuccess && result.data != null) {
                            // The upload response must be a JSON object with a numeric id; a
                            // missing or non-numeric id throws rather than reporting an error
                            // state.
                            val fileId = result.data!!.jsonObject["id"]!!.jsonPrimitive.long
                            formAnswers.add(ExamAnswer.VoiceAnswer(sectionRes.id, fileId))
                        } else {
                            errorRes = result
                            break
                        }
                    }
                    is Reply.TextReply -> {
                        val item = ExamAnswer.TextAnswer(
                            sectionRes.id,
                            sectionRes.answer
                        )
                        formAnswers.add(item)
                    }
                }
            }

            // check if the query had error
            if (errorRes != null) {
                // has error, set message and return
                submitState.value = FetchState.Error(errorRes.message, errorRes.errorsAsString)
                return@launchInLifecycleScope
            }

            val result = CourseApi.submitExamAnswer(formId, sessionId, formAnswers)
            if (result.isSuccess) {
                // Runs only after a successful submit and is called before submitState changes to
                // Success.
                MediaDetailFetcher().fetch(formId, sessionId)
            }
            submitState.value = if (result.isSuccess)
                FetchState.Success()
            else
                FetchState.Error(result.message, result.errorsAsString)
            // Set even when the submit failed, so it may become null.
            submitData.value = result.data
        }
    }

    /**
     * Lets the UI return to Idle after it has handled a Success or Error result.
     */
    fun resetSubmitState() {
        submitState.value = FetchState.Idle()
    }

    /**
     * Starts the exam and copies status, startedAt and expiresAt into the loaded chapter. A
     * successful call with no data still reports Success while leaving the chapter unchanged.
     */
    fun loadDetails() {
        if (!ConnectivityStatus.isConnected()) {
            _detailState.value = FetchState.NoConnection()
            return
        }

        launchInLifecycleScope {
            _detailState.value = FetchState.Loading()
            val result = CourseApi.startExam(formId, sessionId)
            if (result.isSuccess) {
                result.data?.let { data ->
                    dataState.value = dataState.value?.copy(
                        status = data.status,
                        startedAt = data.startedAt,
                        expiresAt = data.expiresAt
                    )
                }
            }

            _detailState.value = if (result.isSuccess)
                FetchState.Success()
            else
                FetchState.Error(result.message, result.errors?.joinToString(separator = "\n"))
        }
    }

}
