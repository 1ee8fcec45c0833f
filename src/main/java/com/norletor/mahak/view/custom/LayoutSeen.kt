/*
 * A full-size FrameLayout that hosts a SubmitEvaluationUI, built when the layout is constructed.
 * Evaluations submitted from that view are routed to onEvaluationSubmitted.
 */
package com.norletor.mahak.view.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.view.school.evaluation.SubmitEvaluationUI
import app.ui.base.BaseAnkoView
import extensions.addToFrameLayout
import views.matchParent

class LayoutSeen(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        initView(context)
    }
    private fun createSubmitView(context: Context): BaseAnkoView {
        return SubmitEvaluationUI(context) {
            onEvaluationSubmitted(it)
        }
    }

    // Submitted evaluations are not handled here
    private fun onEvaluationSubmitted(evaluation: Evaluation) {

    }

    /**
     * This method is public, and each call builds a new SubmitEvaluationUI and passes it to
     * addToFrameLayout.
     */
    fun initView(context: Context) {
        this.layoutParams =
            FrameLayout.LayoutParams(
                matchParent(),
                matchParent()
            );
        this.addToFrameLayout(createSubmitView(context))
    }
}
