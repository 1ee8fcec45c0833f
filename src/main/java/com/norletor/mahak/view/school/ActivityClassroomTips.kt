/*
 * Shows tips for one classroom: it reads the class id passed by Launcher.start, gets a
 * ClassroomTipsViewModel for that id and forwards the view model's tip list and fetch state into
 * TipsActivity's setTips and updateState.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.model.FetchState
import common.DebugFlags as AppFlags
import app.viewmodel.ClassroomTipsViewModel
import com.norletor.mahak.view.other.tips.TipsActivity

class ActivityClassroomTips: TipsActivity() {

    lateinit var viewModel: ClassroomTipsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields 0.
        val classId = intent.getLongExtra(CLASS_ID, 0L)

        viewModel = ClassroomTipsViewModel.FACTORY.obtain(this, classId)

        viewModel.observeTipsData(this) {
            setTips(it as List<*>?)
        }

        viewModel.observeTips(this) {
            updateState(it as FetchState)
        }

    }

    companion object Launcher {
        private val TAG = ActivityClassroomTips::class.java.simpleName
        private val debugMode = AppFlags.isEnabled()
        private const val CLASS_ID =  "extra.CLASS_ID"

        /**
         * The only way shown to pass the class id under the CLASS_ID key.
         */
        fun start(context: Context, classId: Long) {
            val intent = Intent(context, ActivityClassroomTips::class.java)
            intent.putExtra(CLASS_ID, classId)
            context.startActivity(intent)
        }
    }




}
