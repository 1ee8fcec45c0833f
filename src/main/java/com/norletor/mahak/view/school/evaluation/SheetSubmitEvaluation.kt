/*
 * Runs evaluation submission as a themed sheet activity. It reads the user and class ids from its
 * intent, obtains a view model for them, and feeds the fetched form and the fetch states into
 * SubmitEvaluationUI. The UI calls back into submitEvaluation, and the canHide flag keeps
 * finishActivity from hiding the sheet while a submission is pending.
 */
package com.norletor.mahak.view.school.evaluation

import app.media.ThemedActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.model.school.EvaluationForm
import design.R
import strings.R as StringR
import app.viewmodel.SubmitEvaluationViewModel

class SheetSubmitEvaluation : ThemedActivity(){

    companion object {

        /**
         * Both ids travel as extras under the same keys that onCreate reads back.
         */
        fun createIntent(
            context: Context,
            userId: Long,
            classId: Long,
        ) = Intent(context, SheetSubmitEvaluation::class.java)
            .putExtra("extra.USER_ID",userId)
            .putExtra("extra.CLASS_ID",classId)

        /** Launches the activity. */
        fun start(
            context: Context,
            userId: Long,
            classId: Long
        ) = context.startActivity(createIntent(context,userId, classId))

    }

    private lateinit var viewModel: SubmitEvaluationViewModel
    /**
     * False only between sending a submission and receiving a failed result; on success the sheet
     * is hidden directly.
     */
    private var canHide = true

    /**
     * ageGroupId is ignored; every instance uses SheetTheme.
     */
    override fun resolveThemeRes(ageGroupId: Int) = R.style.SheetTheme
    private lateinit var ui: SubmitEvaluationUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = SubmitEvaluationUI(this,::submitEvaluation).bindView() as SubmitEvaluationUI
        // A missing extra reads as 0L rather than failing.
        val userId = intent.getLongExtra("extra.USER_ID",0L)
        val classId = intent.getLongExtra("extra.CLASS_ID",0L)
        viewModel = SubmitEvaluationViewModel.Factory.obtain(this,userId, classId)
        // ui is assigned before this because both handlers call into it; results that are not an
        // EvaluationForm are dropped.
        viewModel.observeResult(this) { (it as? EvaluationForm)?.let(::onFetchedForm) }
        viewModel.observeState(this,::onChangedFormFetchState)
    }

    /**
     * Does not call finish itself; while canHide is false the request is ignored.
     */
    override fun finishActivity() {
        if (canHide)  ui.hide()
    }

    private fun onChangedFormFetchState(state: FetchState) {
        when(state.status){
            FetchState.Status.IDLE -> {
                ui.setLoading(false)
            }
            FetchState.Status.NO_CONNECTION -> {
                // Only a toast here; the loading indicator keeps its previous state.
                Toast.makeText(this, StringR.string.no_connection, Toast.LENGTH_LONG).apply { show() }
            }
            FetchState.Status.LOADING -> {
                ui.setLoading(true)
            }
            FetchState.Status.SUCCESS -> {
                ui.setLoading(false)
            }
            FetchState.Status.FINISHED -> {
                ui.setLoading(false)
            }
            FetchState.Status.FAILED -> {
                state.message?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).apply { show() } }
                ui.setLoading(false)
            }
        }
    }

    private fun onFetchedForm(form: EvaluationForm){
        ui.setForm(form)
    }

    /**
     * On success the activity sets RESULT_OK before hiding. On failure it restores setReady(false)
     * and canHide, so the sheet can be hidden again, and shows the message if one is given.
     */
    private fun submitEvaluation(evaluation: Evaluation){
        ui.setReady(true)
        canHide = false
        viewModel.submitEvaluation(evaluation){
            if (it.isSuccess){
               setResult(RESULT_OK)
               ui.hide()
            } else {
                ui.setReady(false)
                canHide = true
                it.message?.let { message -> Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() } }
            }
        }
    }
}
