/*
 * Shows the new-version bottom sheet as its own activity: onCreate builds the sheet UI first, then
 * observes notifications from the view model and passes each one to the UI.
 */
package com.norletor.mahak.view.other.notif

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.media.ThemedActivity
import com.norletor.mahak.model.Notif
import res.R
import app.viewmodel.NotificationViewModel

class SheetNewVersionApp : ThemedActivity() {

    private lateinit var ui: SheetNewVersionAppUI

    private lateinit var viewModel: NotificationViewModel

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.m_style_mahak_res_m
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = SheetNewVersionAppUI(this).bindView()

        viewModel = NotificationViewModel.FACTORY.get(this)
        viewModel.observeNotifications(this, ::onLoadNewVersionNotif)
    }

    private fun onLoadNewVersionNotif(notif: Notif?) {
        ui.applyNotif(notif)
    }

    override fun finishActivity() {
        // A finish request closes the sheet only when the view model reports no forced update;
        // otherwise the call does nothing and the sheet stays open.
        if (viewModel.isForceUpdate.not()) {
            ui.closeSheet()
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SheetNewVersionApp::class.java)
            context.startActivity(intent)
        }
    }
}
