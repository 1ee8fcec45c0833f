/*
 * Fetches a user's competition answers when the view model is created and submits single
 * evaluation answers. The load reports its progress through a FetchState LiveData. It moves from
 * IDLE to LOADING and then to NO_CONNECTION, SUCCESS, or FAILED carrying the response message.
 * Callers read the results and the state only through observe methods tied to a LifecycleOwner.
 * Submissions report back through a callback instead.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.data.NetworkMonitor
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.Evaluation

class SubmitEvaluationViewModel(val schoolId: Long, val userId: Long) :
    ViewModel() {
    /**
     * Declared before result so that it is already initialized when loadResult runs inside
     * result's initializer, since Kotlin runs property initializers in order.
     */
    private val state = MutableLiveData<FetchState>(FetchState.IDLE)

    private val result: LiveData<Any?> = loadResult()

    private fun loadResult(): LiveData<Any?> {
        val liveData: MutableLiveData<Any?> = MutableLiveData()
        launchInLifecycleScope {
            state.postValue(FetchState.LOADING)
            // Without a connection the load stops early, and result never receives a value.
            if (!NetworkMonitor.isConnected()) {
                state.postValue(FetchState.NO_CONNECTION)
                return@launchInLifecycleScope
            }
            val respond = MahakApi.getCompetitionAnswers(userId)
            if (respond.isSuccess) {
                liveData.postValue(respond.data)
                state.postValue(FetchState.SUCCESS)
            } else {
                // On failure result stays empty and the server message travels inside the
                // FetchState.
                state.postValue(FetchState(FetchState.Status.FAILED, respond.message))
            }
        }
        return liveData
    }

    /**
     * Precondition: evaluation.value must be non-null, because the !! throws otherwise; the
     * callback receives the response whether or not it succeeded.
     */
    fun submitEvaluation(evaluation: Evaluation, callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val respond =
                MahakApi.submitAnswer(
                    schoolId,
                    userId,
                    evaluation.id,
                    evaluation.value!!,
                    evaluation.desc
                )
            withMainContext {
                callback(respond)
            }
        }
    }

    /**
     * Observers see nothing until a successful load posts data.
     */
    fun observeResult(owner: LifecycleOwner, command: (Any?) -> Unit) {
        result.observe(owner, Observer(command))
    }

    fun observeState(owner: LifecycleOwner, command: (FetchState) -> Unit) {
        state.observe(owner, Observer(command))
    }

    companion object Factory {
        fun obtain(
            activity: FragmentActivity,
            schoolId: Long,
            userId: Long
        ): SubmitEvaluationViewModel {
            //factory provider
            val fac = ProducerFactory { construct(schoolId, userId) }
            return activity.getViewModel(
                SubmitEvaluationViewModel::class,
                fac
            )
        }

        private fun construct(
            schoolId: Long,
            userId: Long,
        ): SubmitEvaluationViewModel {
            return SubmitEvaluationViewModel(schoolId, userId)
        }
    }

}
