/*
 * Shows one evaluation passed in the launch intent and lets the user share a JPEG snapshot of the
 * screen. start serializes the evaluation to JSON with the same ApiSession.json that onCreate uses
 * to decode it. onCreate then binds the UI, gets the view model for the ids and evaluation, and
 * sends each observed evaluation to the UI. Both lateinit fields are set in onCreate, so listener
 * callbacks must not run earlier.
 */
package com.norletor.mahak.view.school.evaluation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.media.ThemedActivity
import com.norletor.mahak.model.school.Evaluation
import extensions.drawToBitmap
import extensions.withMainContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ApiSession
import app.ui.StringRes
import app.data.MediaStorage
import app.helpers.AppUtils
import app.viewmodel.EvaluationViewModel
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ActivityEvaluationHistory : ThemedActivity(), EvaluationHistoryListener {

	companion object {

		/**
		 * Launches this activity with [userId], [classId] and the [evaluation] as extras.
		 */
		fun start(context: Context, userId: Long, classId: Long, evaluation: Evaluation) =
			context.startActivity(Intent(context, ActivityEvaluationHistory::class.java)
				.putExtra("extra.USER_ID", userId)
				.putExtra("extra.CLASS_ID", classId)
				.putExtra(
					"extra.EVALUATION",
					ApiSession.json.encodeToString(Evaluation.serializer(), evaluation)
				)
			)

	}


	private lateinit var ui: ActivityEvaluationHistoryUI
	private lateinit var viewModel: EvaluationViewModel


	/**
	 * Needs viewModel, which is assigned in onCreate.
	 */
	override fun showHistory(history: Evaluation.History) {
		SheetSubmitEvaluation.start(
			context = this,
			userId = viewModel.firstId,
			classId = viewModel.secondId
		)
	}

	override fun onHistoryCleared() {
		ui.screenShotView.drawToBitmap(window) { it.saveBitmap() }
	}

	override fun resolveThemeRes(ageGroupId: Int) = StringRes.stringLg


	private fun onLoadEvaluation(evaluation: Evaluation) {
		ui.setEvaluation(evaluation)
	}


	private fun Bitmap.saveBitmap() {
		lifecycleScope.launch(Dispatchers.IO) {
			// Locale.ENGLISH keeps the formatted digits ASCII on every device locale.
			val fileName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
				.format(Date()) + ".jpg"
			val outputFile = File(MediaStorage.INSTANCE.cacheImageDir(), fileName)
			// use closes the stream even if compress throws; 100 is the highest JPEG quality.
			FileOutputStream(outputFile).use {
				compress(Bitmap.CompressFormat.JPEG, 100, it)
			}
			// The file is written on the IO dispatcher, but the share is started back on the main
			// thread.
			withMainContext {
				AppUtils.shareFile(this@ActivityEvaluationHistory,
					outputFile.absolutePath, "image/jpeg", fileName)
			}
		}
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Missing id extras fall back to 0, and a missing evaluation extra leaves evaluation null.
		val userId = intent.getLongExtra("extra.USER_ID", 0L)
		val classId = intent.getLongExtra("extra.CLASS_ID", 0L)
		val evaluation = intent.getStringExtra("extra.EVALUATION")?.let {
			ApiSession.json.decodeFromString(Evaluation.serializer(), it)
		}
		// ui must be assigned before observe, because onLoadEvaluation writes to it.
		ui = ActivityEvaluationHistoryUI(this, this).bindView()
		viewModel = EvaluationViewModel.FACTORY.obtain(this, userId, classId, evaluation)
		viewModel.observe(this, ::onLoadEvaluation)
	}

}
