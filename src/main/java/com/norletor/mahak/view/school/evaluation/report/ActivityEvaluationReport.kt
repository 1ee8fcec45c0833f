/*
 * Shows one user's evaluation report for one class. It reads the IDs and class title from the
 * launching intent, builds the UI, then creates a view model and observes its report and fetch
 * state for the activity's lifecycle. Each emitted report goes straight to the UI for binding.
 */
package com.norletor.mahak.view.school.evaluation.report

import android.os.Bundle
import base.BaseActivity
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.model.school.EvaluationReport
import ir.yadgirinovin.R
import listener.EvaluationListener
import viewmodel.EvaluationReportViewModel

class ActivityEvaluationReport : BaseActivity(), EvaluationListener {

    private lateinit var ui: ActivityEvaluationReportUI

    private lateinit var viewModel: EvaluationReportViewModel

    companion object {
        const val extra_USER_ID = "extra.USER_ID"
        const val extra_CLASS_ID = "extra.CLASS_ID"
        const val extra_CLASS_TITLE = "extra.CLASS_TITLE"
    }

    override fun onEvaluationSelected(evaluation: Evaluation) {
    }

    override fun onRefresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to 0 for both IDs and to an empty title, so the screen still
        // opens and the view model receives 0.
        val userId = intent.getLongExtra(extra_USER_ID, 0)
        val classId = intent.getLongExtra(extra_CLASS_ID, 0)
        val classTitle = intent.getStringExtra(extra_CLASS_TITLE) ?: ""
        // The UI must exist before the observers are registered, because onLoadEvaluationReport
        // reads the lateinit ui field and would throw if a report arrived first.
        ui = ActivityEvaluationReportUI(this, classTitle, this).create()

        viewModel = EvaluationReportViewModel.create(this, userId, classId)
        viewModel.observeReport(this, ::onLoadEvaluationReport)
        viewModel.observeFetchState(this, ::onChangedFetchState)
    }

    private fun onLoadEvaluationReport(report: EvaluationReport?) {
        // A null report is forwarded unchanged to bindReport.
        ui.bindReport(report)
    }

    private fun onChangedFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.IDLE -> {}

            FetchState.Status.NO_CONNECTION -> {}

            FetchState.Status.LOADING -> {}

            FetchState.Status.SUCCESS -> {}

            FetchState.Status.FAILED -> {}

            FetchState.Status.FINISHED -> {}
        }
    }

    /**
     * The themeIndex argument is ignored, so this screen always uses the no-action-bar theme.
     */
    override fun getThemeResId(themeIndex: Int) = R.style.AppTheme_NoActionBar
}
