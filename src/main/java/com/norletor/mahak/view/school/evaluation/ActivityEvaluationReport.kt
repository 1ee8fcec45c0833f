/*
 * Shows one user's evaluation report for a classroom and turns the EvaluationView callbacks into
 * navigation, sharing and refreshes. onCreate reads the user id, classroom id and title that
 * Launcher.start puts into the intent. It builds the UI, then gets the view model and observes its
 * report and fetch state, and each emitted report goes to the UI. The evaluation sheet is opened
 * through a result launcher, so a successful submission reloads the report.
 */
package com.norletor.mahak.view.school.evaluation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.media.ThemedActivity
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.model.school.EvaluationReport
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import extensions.drawToBitmap
import extensions.withMainContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.ui.StringRes
import app.data.MediaStorage
import app.helpers.AppUtils
import app.viewmodel.EvaluationReportViewModel
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ActivityEvaluationReport : ThemedActivity(), EvaluationView {

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; any result other than RESULT_OK leaves the report unchanged.
     */
    private val imagePicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.refresh()
        }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int { return StringRes.STRING_ROOM_LG }

    private lateinit var ui: ActivityEvaluationReportUI
    private lateinit var viewModel: EvaluationReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0 for either id and an empty title.
        val userId = intent.getLongExtra("extra.USER_ID", 0)
        val classroomId = intent.getLongExtra("extra.CLASS_ID", 0)
        val classroomTitle = intent.getStringExtra("extra.CLASS_TITLE") ?: ""
        // The UI is bound before the view model is observed, so ui is already set when the first
        // report arrives.
        ui = ActivityEvaluationReportUI(this, classroomTitle, this).bindView()
        viewModel = EvaluationReportViewModel.get(this, userId, classroomId, classroomTitle)
        viewModel.observeEvaluationReport(this, ::onLoadEvaluationReport)
        // A null fetch state is dropped before dispatch.
        viewModel.observeFetchState(this) { it?.let(::onChangedFetchState) }
    }

    private fun onChangedFetchState(state: FetchState) {
        // Every status is listed and each leads to no action, so fetch state changes have no
        // visible effect here.
        return when (state.status) {
            FetchState.Status.IDLE,
            FetchState.Status.NO_CONNECTION,
            FetchState.Status.LOADING,
            FetchState.Status.FAILED,
            FetchState.Status.SUCCESS,
            FetchState.Status.FINISHED -> {}
        }
    }

    private fun onLoadEvaluationReport(report: EvaluationReport?) {
        ui.bindReport(report)
    }

    override fun showEvaluation(evaluation: Evaluation) {
        ActivityEvaluationHistory.start(this, viewModel.classroomId, viewModel.userId, evaluation)
    }

    // Captures the report view as a JPEG in the background and shares it on completion.
    override fun hideLoading() {
        val view = ui.screenShotView
        view.drawToBitmap(window) { bitmap ->
            lifecycleScope.launch(Dispatchers.IO) {
                // The name has one-second resolution, so two captures within the same second write
                // the same file and the later one overwrites it.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
                val fileName = "$timeStamp.jpg"
                val outputFile = File(MediaStorage.INSTANCE.cacheImageDir(), fileName)
                // use closes the stream even if compress throws; quality 100 is the highest JPEG
                // setting.
                FileOutputStream(outputFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
                // The bitmap is written on the IO dispatcher, and only the share call, which
                // starts another activity, runs back on the main context.
                withMainContext {
                    AppUtils.shareFile(this@ActivityEvaluationReport, outputFile.absolutePath, "image/jpeg", fileName)
                }
            }
        }
    }

    override fun showEmpty() {
        val intent = SheetSubmitEvaluation.createIntent(this, viewModel.classroomId, viewModel.userId)
        imagePicker.launch(intent)
    }

    override fun showUserReport(user: EvaluationReport.User) {
        Logger.log("go to chat ...")
        ActivityLessonChat.start(this, viewModel.userId, 0L, 0L, viewModel.classroomId)
    }

    companion object Launcher {

        /**
         * These extra keys must match the ones onCreate reads.
         */
        fun start(context: Context, userId: Long, classroomId: Long, classroomTitle: String) {
            context.startActivity(
                Intent(context, ActivityEvaluationReport::class.java)
                    .putExtra("extra.USER_ID", userId)
                    .putExtra("extra.CLASS_TITLE", classroomTitle)
                    .putExtra("extra.CLASS_ID", classroomId)
            )
        }
    }
}
