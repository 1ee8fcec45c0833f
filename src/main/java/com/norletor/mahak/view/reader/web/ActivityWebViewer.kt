/*
 * Shows a URL from the intent data in a web view, loading it 800 ms after creation. Back goes
 * through the web view's history before the activity finishes. When the UI callback fires, a
 * remote call with offset 1 is sent, and it is sent again on later callbacks until one succeeds.
 * On destroy, a call with offset 0 is sent only if an offset-1 call succeeded.
 */
package com.norletor.mahak.view.reader.web

import kotlinx.coroutines.GlobalScope
import app.log.Logger
import app.media.ThemedActivity
import app.remote.MahakApi as RemoteApi
import app.resources.R
import app.ui.extensions.launchInActivityScope
import app.ui.extensions.launchInScope
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class ActivityWebViewer: ThemedActivity() {
    private lateinit var ui: ActivityWebViewerUI

    /**
     * Set only after a successful offset-1 call. It is checked before launching, so callbacks that
     * come before the first reply can each send a call.
     */
    @Volatile
    private var logSent = false
    private fun sendEnterLog() {
        if (!logSent) {
            launchInActivityScope {
                val res = RemoteApi.listFromOffset(1)
                if (res.isSuccess) {
                    logSent = true
                }
            }
        }
    }


    override fun finishActivity() {
        if(ui.webView.canGoBack()) {
            ui.webView.goBack()
        }else {
            Logger.log("do on back pressed")
            super.finishActivity()
        }
    }

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(createIntent(context, url))
        }

        fun createIntent(context: Context, url: String) = Intent(context, ActivityWebViewer::class.java)
            .setDataAndType(Uri.parse(url), "text/*")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    override fun resolveThemeRes(ageGroupId: Int): Int = R.style.ThemeOverlay_App_StringLg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityWebViewerUI(this) {
            sendEnterLog()
        }
        setContentView(ui.createView())
    }

    override fun onDestroy() {
        if (logSent) {
            // Uses GlobalScope, not the activity's scope, so the call is not tied to the activity
            // being destroyed.
            launchInScope(GlobalScope) {
                RemoteApi.listFromOffset(0)
            }
        }
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        ui.webView.postDelayed({
            // A missing data URI is passed on as null.
            ui.loadUrl(intent.data?.toString())
        }, 800)
    }
}
