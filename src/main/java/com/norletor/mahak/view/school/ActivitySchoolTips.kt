/*
 * Shows tips for the school section on top of the shared TipsActivity: onCreate gets a
 * TipsViewModel and forwards its tips list to setTips and its fetch state to updateState.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.view.other.tips.TipsActivity
import app.viewmodel.TipsViewModel

class ActivitySchoolTips : TipsActivity() {

    companion object {

        fun show(context : Context) {
            context.startActivity(Intent(context,ActivitySchoolTips::class.java))
        }

    }

    lateinit var viewModel: TipsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = TipsViewModel.get(this)
        viewModel.observeTips(this) { setTips(it) }
        viewModel.observeFetchState(this) { updateState(it) }
    }


}
