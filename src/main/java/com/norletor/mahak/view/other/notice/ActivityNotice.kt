/*
 * Shows a single notice: builds ActivityNoticeUI, reads the notice id that start puts in the
 * intent, and observes a UserViewModel created for that id. Each notice it emits is bound into the
 * UI, and a non-null one also triggers syncUser.
 */
package com.norletor.mahak.view.other.notice

import app.media.ThemedActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.attachUi
import app.R
import com.norletor.mahak.model.Notice
import logging.Logger
import markdown.MarkdownRenderer
import app.viewmodel.UserViewModel

class ActivityNotice : ThemedActivity() {

    private lateinit var ui: ActivityNoticeUI
    private lateinit var viewModel: UserViewModel

    /**
     * Created on the first bind, then reused for every later notice.
     */
    private val markwon by lazy { MarkdownRenderer(this) }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.Theme_Notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = attachUi(this, ActivityNoticeUI(this))

        val noticeId = intent.getLongExtra(EXTRA_NOTICE_ID, 0L)
        // A missing extra reads as 0, which leaves the empty UI and never creates viewModel, so
        // showNotice is never reached.
        if (noticeId == 0L) return

        viewModel = UserViewModel.forActivity(this, noticeId)
        viewModel.observeUserData(this) { notice: Notice? ->
            showNotice(notice)
        }
    }

    private fun showNotice(notice: Notice?) {
        Logger.log("on load message")
        ui.bindNotice(notice, markwon)
        // A null notice still clears the screen but does not sync.
        if (notice != null) viewModel.syncUser()
    }

    companion object {
        private const val EXTRA_NOTICE_ID = "extra.NOTICE_ID"

        fun start(context: Context, id: Long) {
            context.startActivity(
                Intent(context, ActivityNotice::class.java)
                    .putExtra(EXTRA_NOTICE_ID, id)
            )
        }
    }
}
