/*
 * Callbacks for showing an evaluation's history and for reacting when that history is cleared.
 */
package com.norletor.mahak.view.school.evaluation;

import com.norletor.mahak.model.school.Evaluation;

public interface EvaluationHistoryListener {
    void showHistory(Evaluation.History history);
    void onHistoryCleared();
}
