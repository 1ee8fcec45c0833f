/*
 * Supplies a quiz's questions to the UI as a paging flow built in memory. Each collection makes
 * three choices and five questions, with images drawn at random from a fixed list and random
 * answers. They go out as a single PagingData. getInstance obtains the view model for an activity
 * through the getViewModel extension, with a factory that captures the question id. The loading
 * and current state flows start at false and null.
 */
package app.viewmodel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import app.database.migrations.DataRepository
import app.ui.extensions.getViewModel
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.model.Question
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

/**
 * Has a constructor argument, so creation goes through getInstance's factory rather than a default
 * no-argument one.
 */
@Suppress("LabeledExpression")
class AzmoonViewModel(private val questionId: Long) : ViewModel() {

    private val repo = DataRepository.observeUserData()

    companion object {
        // Resolves to the KClass form of ViewModelStoreOwner.getViewModel in CoroutineExt.
        fun getInstance(activity: ComponentActivity, questionId: Long): AzmoonViewModel {
            return activity.getViewModel(
                AzmoonViewModel::class,
                ProducerFactory { AzmoonViewModel(questionId) }
            )
        }
    }

    private val loading = MutableStateFlow(false)
    /**
     * The setter is private, but the flow itself is public and mutable, so outside code can still
     * write current.value; only the reference is fixed.
     */
    var current = MutableStateFlow<DownloadState?>(null)
        private set


    /**
     * The flow is cold, so each collector reruns the block and gets freshly randomized images and
     * answers.
     */
    val questionFlow: Flow<PagingData<Question>> = createQuestionFlow()

    private fun createQuestionFlow(): Flow<PagingData<Question>> {
        return flow {
            val questionList: MutableList<Question> = mutableListOf()
            val choiceList: MutableList<Question.Choice> = mutableListOf()
            // Each random() call draws independently from these seven entries, so title and choice
            // images can repeat within one question.
            val choiceImages = listOf(
                "https://cdn.example/images/d1eb498516913230204638410713290.jpg",
                "https://cdn.example/images/5837e05c16921665155269010075993.jpg",
                "https://cdn.example/images/0ebb145b1692253651117881027919.jpg",
                "https://cdn.example/images/ab013ca616907442376877210999248.jpg",
                "https://cdn.example/images/1684115916907442123046710883178.jpg",
                "https://cdn.example/images/ee6e910d16907441867975611026787.jpg",
                "https://cdn.example/images/shaparak844_562.jpg"
            )
            (1 until 4).forEach { i ->
                val item = Question.Choice(
                    body = "choice $i",
                    image = choiceImages.random(),
                    value = null,
                )
                // There are three choices (i = 1..3), and every question shares this same list
                // instance.
                choiceList.add(item)
            }

            (1 until 6).forEach { i ->
                val q = Question(id = i,
                        param=1,
                        title = "title $i",
                        titleImage = choiceImages.random(),
                        description = "",
                        choices = choiceList,
                        answer = Question.Answer(
                            Random.nextInt(0, 3), null, null, null
                        )

                    )

                // Each answer's first argument came from Random.nextInt(0, 3), which gives 0, 1 or
                // 2 because the upper bound is excluded. Every question draws its own.
                questionList.add(q)
            }

            // All five questions go out as one fixed page, so paging never loads more.
            emit(PagingData.from(questionList))
        }
    }
}
