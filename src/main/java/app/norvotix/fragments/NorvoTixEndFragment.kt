/*
 * Shows the exam summary. Inside ActivityNorvoTix it builds the end-page UI with close and submit
 * callbacks. Each time the question list is emitted, it recounts correct and wrong answers.
 */
package app.norvotix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.logging.Logger
import app.ui.TransitionFragment
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.learning.norvotix.ActivityNorvoTix
import com.norletor.mahak.view.learning.norvotix.FragmentNorvoTixEndPageUI

class NorvoTixEndFragment : TransitionFragment() {

    private lateinit var endUi: FragmentNorvoTixEndPageUI


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Outside ActivityNorvoTix this returns the base view and never observes questions.
        val exam = (requireActivity() as? ActivityNorvoTix) ?: return super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
        // The submit lambda receives the UI's own callback and hands it the boolean that
        // exam.onSubmit reports.
        endUi = FragmentNorvoTixEndPageUI(exam, { exam.closeScreen() }, { exam.onSubmit { ok -> it(ok) } })
        exam.viewModel.observeQuestions(viewLifecycleOwner) {
            onLoadQuestions(it)
        }

        return endUi.createView()
    }

    private fun onLoadQuestions(questions: List<Question>) {
        Logger.log("on load question with size: ${questions.size}")
        endUi.questionCount = questions.size
        var correctAnswersCount = 0
        if (questions.isNotEmpty()) {
            // A question counts as correct when userAnswer equals the string form of answer.right.
            questions.forEach { question ->
                if (question.userAnswer == question.answer?.right?.toString())
                    correctAnswersCount++
            }
        }
        endUi.questionAnswerCurrectCount = correctAnswersCount
        // Wrong is every question not counted as correct, so unanswered ones count as wrong. For
        // example, 10 questions with 7 matches gives 3.
        endUi.questionAnswerWrongCount = questions.size - correctAnswersCount
    }
}
