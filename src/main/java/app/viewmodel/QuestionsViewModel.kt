/*
 * Serves a user a paged feed that holds one question per page, along with the current account and
 * a refresh signal. buildQuestions turns a Pager of QuestionNavigator sources into a flow, drops
 * repeated PagingData, caches it in viewModelScope and exposes it as LiveData. questionTrigger is
 * only handed to each QuestionNavigator, so observeRefresh shows whatever those sources set.
 * markQuestionViewed calls the server, then broadcasts a page refresh for the question.
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.book.QuestionNavigator
import app.database.migrations.DataRepository
import app.exoplayer.SharedPlayer
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.App
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.page.PageRefreshReceiver
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.distinctUntilChanged

class QuestionsViewModel(
    application: Application,
    private val userId: Long,
    private val pageSize: Int
) : ViewModel() {

    /**
     * Throws ClassCastException if the application is not App; the App is later passed to
     * sendRefresh.
     */
    private val app = (application as App)
    private val accountData = DataRepository.getAccountLiveData()
    private val profile = DataRepository.getUserLevelLiveData()

    /**
     * No initial value, so observeRefresh callers hear nothing until a holder of it sets one.
     */
    private val questionTrigger = MutableLiveData<FetchState>()

    private var fetchState: SharedPlayer = SharedPlayer.instance

    private val questions = buildQuestions()

    companion object {

        fun get(
            activity: FragmentActivity,
            userId: Long,
            pageSize: Int
        ): QuestionsViewModel {
            val factory = ProducerFactory {
                create(activity, userId, pageSize)
            }
            return activity.getViewModel(QuestionsViewModel::class, factory)
        }


        private fun create(
            activity: FragmentActivity,
            userId: Long,
            pageSize: Int
        ): QuestionsViewModel {
            return QuestionsViewModel(
                application = activity.application,
                userId = userId,
                pageSize = pageSize
            )
        }
    }

    fun getAccount(): Account? {
        // Reads the current value without observing, so it is null until DataRepository's LiveData
        // holds an account.
        return accountData.value as Account?
    }

    fun markQuestionViewed(question: Question) {
        launchInLifecycleScope {
            // sendRefresh runs only after this call returns, and carries the question id with the
            // QUESTION action id.
            MahakApi.getAnswerCount(question.id)
            PageRefreshReceiver.companion.sendRefresh(app, question.id, Action.QUESTION.id)
        }
    }

    fun observeRefresh(owner: LifecycleOwner, observe: (Any?) -> Unit) {
        questionTrigger.observe(owner, QuestionObserver(observe))
    }

    fun observeQuestions(owner: LifecycleOwner, observe: (PagingData<Question>?) -> Unit) {
        questions.observe(owner, QuestionObserver(observe))
    }


    private fun buildQuestions(): LiveData<PagingData<Question>> {

        // One item per page, a one-item first load, and a prefetch one item from the edge, so each
        // question is requested on its own; placeholders count unloaded items as far as the source
        // reports them.
        val config = PagingConfig(
            pageSize = 1,
            prefetchDistance = 1,
            enablePlaceholders = true,
            initialLoadSize = 1,
        )

        val factory = Pager(config, userId) { createRequest() }.flow

        // Consecutive emissions that isSameQuestion calls equal are dropped. cachedIn then shares
        // the loaded pages with later collectors, so observing again does not reload. asLiveData
        // collects only while it has active observers.
        return factory.distinctUntilChanged { old, new ->
            isSameQuestion(old, new)
        }.cachedIn(viewModelScope).asLiveData()
    }


    private fun createRequest(): QuestionNavigator {
        return QuestionNavigator(userId, questionTrigger)
    }

    private fun isSameQuestion(old: PagingData<Question>, new: PagingData<Question>): Boolean {
        return old == new
    }

    private class QuestionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {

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
