/*
 * Opens the tips screen and feeds it from TipsViewModel: tip lists go to setTips and fetch states
 * go to updateState, both observed for the lifecycle of this activity.
 */
package com.norletor.mahak.view.other.tips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.viewmodel.TipsViewModel

class ActivityAppTips:TipsActivity(){
    companion object{
        fun start(context:Context){
            context.startActivity(Intent(context,ActivityAppTips::class.java))
        }
    }

        lateinit var viewModel:TipsViewModel

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            viewModel = TipsViewModel.getInstance(this)
            viewModel.observeTips(this) {
                setTips(it)
            }
            viewModel.observeFetchState(this) {
                updateState(it)
            }
        }


}
