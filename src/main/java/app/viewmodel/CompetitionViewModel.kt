/*
 * Loads the questions of one competition, puts back answers passed to the constructor and submits
 * the user's answers. The load starts when the view model is constructed and publishes its result
 * through LiveData that observeQuestions exposes. submitAnswers reads whatever list that LiveData
 * holds at the time, builds one answer per question, sends them through MahakApi and reports
 * success to its callback on the main thread.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.remote.MahakApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.Question
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompetitionViewModel(val competitionId: Long, private val answers: ArrayList<Competition.Answer>?) : ViewModel() {

    companion object {
        @JvmStatic
        private fun create(competitionId: Long, answers: ArrayList<Competition.Answer>?) : CompetitionViewModel {
            return CompetitionViewModel(competitionId, answers)
        }

        @JvmStatic
        fun get(activity: FragmentActivity, competitionId: Long, answers: ArrayList<Competition.Answer>?) : CompetitionViewModel {
            return getViewModel<CompetitionViewModel>(activity, ProducerFactory { create(competitionId, answers) })
        }
    }

    /**
     * Set by a property initializer, so loading starts during construction; competitionId and
     * answers are already assigned by then.
     */
    private val questions: LiveData<List<Question>> = loadQuestions()

    private fun loadQuestions(): LiveData<List<Question>> {
        val mq = MutableLiveData<List<Question>>()
        launchInLifecycleScopeIo {
            val list = ContentRepository.instance.getDetailsOnce(competitionId)
            // restore previously given answers onto the loaded questions
            answers?.let {
                // For each question, only the first answer with the same id is copied, and
                // unmatched questions keep their value. Example: questions 1, 2 and 3 with answers
                // [(2, "b")] leave only question 2 set to "b".
                for (item in list) {
                    for (answer in answers) {
                        if (item.id == answer.id) {
                            item.userAnswer = answer.value
                            break
                        }
                    }
                }
            }
            // postValue is used because this runs in an IO coroutine.
            mq.postValue(list)
        }
        return mq
    }



    fun submitAnswers(callback: (result:Boolean)->Unit) {
        launchInLifecycleScope {
            var isSuccess: Boolean
            // value is null until the load has posted. In that case, or with an empty list, no
            // request is sent and the callback gets false.
            questions.value?.let {questions->
                if(questions.isNotEmpty()) {
                    val list = ArrayList<Competition.Answer>(questions.size)
                    for (read in questions) {
                        // An unanswered question is sent with an empty string, so the list has one
                        // entry per question.
                        val answer = Competition.Answer(read.id, read.userAnswer?:"")
                        list.add(answer)
                    }
                    val answers = Competition.Answers(competitionId, list)
                    val result = MahakApi.submitCompetitionAnswers(answers)
                    isSuccess = result.isSuccess
                } else {
                    isSuccess = false
                }
            }?: kotlin.run {
                isSuccess = false
            }
            // The callback is switched to Main so it can touch the UI.
            withContext(Dispatchers.Main) {
                callback(isSuccess)
            }
        }
    }

    fun observeQuestions(owner: LifecycleOwner, command: (List<Question>)->Unit) {
        this.questions.observe(owner, command)
    }
}
