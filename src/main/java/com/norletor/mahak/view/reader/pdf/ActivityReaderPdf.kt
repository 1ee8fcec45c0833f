/*
 * Shows a PDF in an activity. start() passes the content type and id as extras. onCreate builds
 * the UI and then, when the intent carries a data URI, creates a PdfViewModel and observes it.
 * Each loaded file is handed to the UI together with the view model's page info. The current page
 * and fraction are saved in onStop.
 */
package com.norletor.mahak.view.reader.pdf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.ContentBase
import ir.yadgirinovin.R
import pdfviewer.PdfViewModel
import logging.AppLogger
import app.media.ThemedActivity
import java.io.File

class ActivityReaderPdf : ThemedActivity() {
    private lateinit var ui: ActivityReaderPdfUI
    private lateinit var viewModel: PdfViewModel

    override fun resolveThemeRes(ageGroup: Int): Int {
        // Child age groups get the R.style.AppTheme_NoActionBar style; all others get the Adault
        // variant.
        return if (AgeGroup.isChild(ageGroup)) R.style.AppTheme_NoActionBar
        else R.style.AppTheme_Adault_NoActionBar
    }

    companion object {
        fun start(context: Context, contentType: Int, id: Long) {
            val intent = Intent(context, ActivityReaderPdf::class.java)
            intent.putExtra("extra.CONTENT_TYPE", contentType)
            intent.putExtra("extra.CONTENT_ID", id)
            // If this activity is already in the task, the activities above it are cleared instead
            // of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentId = intent.getLongExtra("extra.CONTENT_ID", 0L)
        // Missing extras fall back to id 0 and the CONTENT type.
        val contentType = intent.getIntExtra("extra.CONTENT_TYPE", ContentBase.ContentType.CONTENT)

        AppLogger.e("content id:$contentId")

        ui = ActivityReaderPdfUI(
            this
        ) { viewModel.incrementPageCount() }.bindView() as ActivityReaderPdfUI

        // Without a file uri, the UI is shown but no view model is created and no file is observed.
        val uri = intent.data ?: return

        viewModel = PdfViewModel.get(
            this,
            intent.getBooleanExtra("com.norletor.mahak.extra.IS_ENCRYPTED", false),
            uri
        )

        viewModel.observe(this, ::onLoadPdfFile)
    }

    override fun onStop() {
        val page = ui.currentPage
        // The check is needed because onCreate returns before assigning viewModel when the intent
        // has no data.
        if (::viewModel.isInitialized) viewModel.savePage(page, ui.pageFraction)
        super.onStop()
    }

    private fun onLoadPdfFile(file: File?) {
        AppLogger.e("on load pdf file:${file?.absolutePath}")
        // The file may be null; it is passed through unchanged.
        ui.loadPdf(file, viewModel.pageInfo)
    }
}
