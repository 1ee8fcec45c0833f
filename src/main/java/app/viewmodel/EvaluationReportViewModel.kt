/*
 * Loads one student's evaluation report for a classroom and reports its fetch status separately.
 * Each time refreshTrigger is set, items switches to a new MutableLiveData from loadItems. That
 * load's coroutine posts LOADING, then one of three outcomes: NO_CONNECTION, the data with
 * SUCCESS, or FAILED with the server message. The observe methods wrap each lambda in
 * ClassroomObserver before registering it.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.data.NetworkMonitor
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.EvaluationReport
import kotlin.jvm.internal.FunctionAdapter

class EvaluationReportViewModel(
    val classroomId: Long,
    val userId: Long,
    private val classroomTitle: String
) : ViewModel() {

    companion object {
        fun get(
            activity: FragmentActivity,
            classroomId: Long,
            userId: Long,
            classroomTitle: String
        ): EvaluationReportViewModel {
            val factory = ProducerFactory {
                create(classroomId, userId, classroomTitle)
            }
            return activity.getViewModel(EvaluationReportViewModel::class, factory)
        }

        private fun create(
            classroomId: Long,
            userId: Long,
            classroomTitle: String
        ): EvaluationReportViewModel {
            return EvaluationReportViewModel(
                classroomId = classroomId,
                userId = userId,
                classroomTitle = classroomTitle
            )
        }

    }

    /**
     * Starts as true so the first active observer of items triggers a load; switchMap reruns
     * loadItems on every later set, even of the same value.
     */
    private val refreshTrigger: MutableLiveData<Boolean> = MutableLiveData(true)

    private val fetchState = MutableLiveData(FetchState.IDLE)
    /**
     * Must stay below refreshTrigger: property initializers run in declaration order, and
     * buildItems reads it.
     */
    private val items = buildItems()

    private fun buildItems(): LiveData<Any?> = refreshTrigger.switchMap { loadItems(refresh = it)}


    private fun loadItems(refresh: Boolean): MutableLiveData<Any?> {

        // A new holder for each load with no initial value, so observers of items hear nothing
        // unless the request succeeds.
        val message = MutableLiveData<Any?>()

        fun update(state: FetchState) {
            // postValue works off the main thread, but values posted close together may merge, so
            // observers can miss LOADING.
            fetchState.postValue(state)
        }

        launchInLifecycleScope {
            update(FetchState.LOADING)
            if (!NetworkMonitor.isConnected()) {
                update(FetchState.NO_CONNECTION)
                return@launchInLifecycleScope
            }

            val response = MahakApi.getUserVote(classroomId, userId)

            // The if/else is an expression: its last value, SUCCESS or FAILED with the server
            // message, goes to fetchState through the let below, after any data is posted.
            if (response.isSuccess) {
                message.postValue(response.data)
                FetchState.SUCCESS
            } else {
                FetchState(FetchState.Status.FAILED, response.message)
            }.let(fetchState::postValue)

        }

        return message
    }

    fun refresh() {
        refreshTrigger.value = true
    }


    fun observeItems(owner: LifecycleOwner, observe: (Any?) -> Unit) {
        items.observe(owner, ClassroomObserver(observe))
    }

    /** The loaded items as the student's evaluation report (getUserVote's answer), as the report screen reads them. */
    fun observeEvaluationReport(owner: LifecycleOwner, observe: (EvaluationReport?) -> Unit) =
        observeItems(owner) { observe(it as? EvaluationReport) }

    fun observeFetchState(owner: LifecycleOwner, observe: (FetchState?) -> Unit) {
        fetchState.observe(owner, ClassroomObserver(observe))
    }

    /**
     * Equality follows the wrapped lambda, so LiveData counts two wrappers of one lambda as one
     * observer and throws if it is added again under another owner.
     */
    private class ClassroomObserver<T>(private val function: (T?) -> Unit) : Observer<T>,
        FunctionAdapter {

        override fun onChanged(value: T) {
            function(value)
        }

        override fun getFunctionDelegate() = function

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode() = getFunctionDelegate().hashCode()
    }
}
