/*
 * Shows a live class page in a web view. The URL comes from the launching intent, and an
 * AuthHeaderViewModel created for that URL supplies request headers. Each time the view model
 * reports headers, the view loads the value of getToken with them. Back navigation steps through
 * web history before the activity closes.
 */
package com.norletor.mahak.view.school.live

import android.os.Bundle
import app.media.ThemedActivity
import app.ui.StringRes
import app.util.Logger
import app.viewmodel.AuthHeaderViewModel

class ActivityClassroomLiveWeb : ThemedActivity() {

    private lateinit var ui: ActivityClassroomLiveWebUI
    private lateinit var viewModel: AuthHeaderViewModel

    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.stringLg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("extra.CLASS_LIVE_WEB_URL")
        Logger.log("link:$url")

        ui = ActivityClassroomLiveWebUI(this).bindView()
        viewModel = AuthHeaderViewModel.Companion.get(this, url)
        // onLoadHeader runs once for each value the view model emits, and each run starts a new
        // load; a null map loads with no extra headers.
        viewModel.observeHeaders(this, ::onLoadHeader)
    }

    private fun onLoadHeader(header: Map<String, String>?) {
        ui.loadUrl(viewModel.getToken(), header)
    }

    override fun finishActivity() {
        if (ui.webView.canGoBack()) {
            ui.webView.goBack()
        } else {
            Logger.log("do on back pressed")
            super.finishActivity()
        }
    }

    companion object

}
