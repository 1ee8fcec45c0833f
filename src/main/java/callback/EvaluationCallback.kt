package callback

import com.norletor.mahak.model.school.Evaluation

/** The evaluation report's actions: open an evaluation, or add one (toolbar). */
interface EvaluationCallback {
    fun onEvaluationClick(evaluation: Evaluation)
    fun addEvaluation()
}
