/*
 * Callbacks a screen implements to show an evaluation or a user's report, show an empty state, and
 * hide loading.
 */
package com.norletor.mahak.view.school.evaluation;

import com.norletor.mahak.model.school.Evaluation;
import com.norletor.mahak.model.school.EvaluationReport;

public interface EvaluationView {
    void showEvaluation(Evaluation evaluation);
    void hideLoading();
    void showEmpty();
    void showUserReport(EvaluationReport.User userInfo);
}
