package com.norletor.mahak.view.cafe

import android.content.Intent
import android.os.Bundle

import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.Respond
import uikit.R
import app.viewmodel.DetailViewModel

class SheetPostQuote : ThemedActivity() {

    private lateinit var viewModel: DetailViewModel
    private lateinit var ui: SheetPostQuoteUI

    override fun resolveThemeRes(ageGroupId: Int) = R.style.Theme_Sheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentId = intent.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0L)
        val quote = intent.getStringExtra(Intent.EXTRA_TEXT)

        ui = SheetPostQuoteUI(this, quote) { text -> submitQuote(text) }

        setContentView(ui.createView())

        // With no content id extra, this defaults to 0 and no view model is created.
        if (contentId == 0L) return
        viewModel = DetailViewModel.factory(this, contentId, quote)
    }

    override fun onFinishRequested() {
        ui.hide()
    }

    private fun submitQuote(text: String) {
        ui.setLoading(true)
        // Loading stays on until the response arrives.
        viewModel.fetchDetail(text) { handleResponse(it) }
    }

    private fun handleResponse(respond: Respond) {
        ui.setLoading(false)

        // Loading is cleared on every response, but the sheet closes only on success, so a failed
        // send stays open.
        if (respond.isSuccess) {
            ui.hide()
        }
    }

    companion object
}
