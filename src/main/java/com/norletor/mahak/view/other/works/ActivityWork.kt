/*
 * Shows one work from a campaign page and handles what the user does with it. onCreate reads the
 * page, work, type and review flag from the launching Intent, builds ActivityWorkUI and a
 * CampaignWorkViewModel, then rebinds the UI each time the view model emits a non-null work. The
 * UI reports user actions back through the WorkActionListener callbacks. Publishing locks the UI
 * until the reply arrives, then finishes the screen on success or toasts the message. A returned
 * rate sets the result to OK with the work id, and the shared player is stopped on destroy.
 */
package com.norletor.mahak.view.other.works

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.exoplayer.CachedExoPlayer
import app.media.ThemedActivity
import app.ui.StringRes
import app.viewmodel.CampaignWorkViewModel
import app.work.adapter.CampaignShare
import app.work.adapter.WorkActionListener
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.reader.audio.SheetPlayerAudio
import com.norletor.mahak.view.reader.video.ActivityPlayerVideo
import logging.Logger

class ActivityWork : ThemedActivity(), WorkActionListener {

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads, and canReview defaults to false.
         */
        fun start(
            context: Context,
            pageId: Long,
            workId: Long,
            workType: Int,
            canReview: Boolean = false
        ) {
            context.startActivity(
                Intent(context, ActivityWork::class.java)
                    .putExtra("arg.PAGE_ID", pageId)
                    .putExtra("arg.WORK_ID", workId)
                    .putExtra("arg.WORK_TYPE", workType)
                    .putExtra("arg.WORK_CAN_REVIEW", canReview)
            )
        }

        private fun renderWork(activity: ActivityWork, work: Work) {
            activity.ui.bind(work, activity.viewModel.isEnabled)
        }

        /**
         * Clears the rating flag that onItemAction set, whatever the outcome. Only a non-null rate
         * sets RESULT_OK with the work id and replaces work.rate with a new Rate copied field by
         * field, so a null rate keeps the old rating.
         */
        private fun applyRate(work: Work, activity: ActivityWork, rate: Rate?) {
            work.rating = false
            rate?.also {
                activity.setResult(RESULT_OK, Intent().putExtra("arg.WORK_ID", work.id))
                work.rate = Rate(it.average, it.count, it.score, it.valueCount, it.myRate)
            }
        }

        /**
         * Unlocks the UI before branching so both outcomes re-enable it. A failure with a null
         * message shows nothing and leaves the activity open.
         */
        private fun handleResponse(activity: ActivityWork, it: Respond<Work>) {
            activity.ui.setLocked(false)
            if (it.isSuccess) {
                activity.finish()
            } else {
                it.message?.also { m -> Toast.makeText(activity, m, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private lateinit var viewModel: CampaignWorkViewModel
    private lateinit var ui: ActivityWorkUI

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.stringLg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to 0 or false.
        val pageId = intent.getLongExtra("arg.PAGE_ID", 0L)
        val workId = intent.getLongExtra("arg.WORK_ID", 0L)
        val workType = intent.getIntExtra("arg.WORK_TYPE", 0)
        val canReview = intent.getBooleanExtra("arg.WORK_CAN_REVIEW", false)
        Logger.appLogging.log("work id:$workId, work type:$workType")
        // ui must exist before observing starts, because renderWork reads activity.ui.
        ui = ActivityWorkUI(this, workType, canReview, this)
        setContentView(ui.createView())
        // Assigned before observeCommands, because renderWork also reads viewModel.isEnabled.
        viewModel = CampaignWorkViewModel.obtain(this, pageId, workId, workType)
        viewModel.observeCommands(this) { it?.let { work -> renderWork(this, work) } }
    }

    override fun onDestroy() {
        CachedExoPlayer.getInstance().stop()
        super.onDestroy()
    }

    override fun onWorkClicked(work: Work) {
        // With no campaign loaded, an empty title is passed.
        CampaignShare.INSTANCE.shareCampaign(this, work, viewModel.campaign?.title ?: "")
    }

    override fun onLinkClicked(path: String) {
        SheetPlayerAudio.launch(this, path)
    }

    override fun showError(path: String) {
        val uri = Uri.parse(path)
        ActivityPlayerVideo.launch(this, uri)
    }

    override fun onWorkAction(work: Work, state: Int) {
        // Locked before the request starts; handleResponse unlocks it when the reply arrives.
        ui.setLocked(true)
        viewModel.publishWork(work, state) {
            handleResponse(this, it)
        }
    }

    override fun onFieldClick(v: View, pic: String) {
        ActivityGallery.start(this, pic, v)
    }

    override fun onItemAction(rate: Int, work: Work) {
        // Stays true while the rating request is pending; applyRate resets it.
        work.rating = true
        viewModel.rateWork(this, work, rate) {
            applyRate(work, this, it)
        }
    }
}
