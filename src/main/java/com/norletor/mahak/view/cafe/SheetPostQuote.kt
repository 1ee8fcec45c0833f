/*
 * Hosts a sheet for posting a quoted passage: onCreate reads a content id and the quote text from
 * the intent, shows SheetPostQuoteUI and, for a non-zero id, creates a DetailViewModel. Submitting
 * sends the text through the view model with a loading state, and the sheet hides on success.
 * show() builds the intent with the same extra keys.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content
import uikit.R
import app.viewmodel.DetailViewModel

class SheetPostQuote : ThemedActivity() {

    private lateinit var viewModel: DetailViewModel
    private lateinit var ui: SheetPostQuoteUI

    override fun resolveThemeRes(ageGroupId: Int) = R.style.Theme_Sheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 0L marks "no content"; show() sends it when content is null.
        val contentId = intent.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0L)
        val quote = intent.getStringExtra(Intent.EXTRA_TEXT)

        ui = SheetPostQuoteUI(this, quote) { text -> submitQuote(text) }

        setContentView(ui.createView())

        // With no content the view model stays uninitialized, so submitQuote later returns without
        // doing anything.
        if (contentId == 0L) return
        viewModel = DetailViewModel.create(this, contentId, quote.orEmpty())
    }

    override fun finishActivity() {
        // Closing goes through the sheet's hide instead of ending the activity directly.
        ui.hideSheet()
    }

    private fun submitQuote(text: String) {
        if (!::viewModel.isInitialized) return
        ui.setLoading(true)
        viewModel.fetchDetail(text) { handleResponse(it) }
    }

    private fun handleResponse(respond: Respond<*>) {
        // Loading is cleared on every response; on failure the sheet stays open with the text.
        ui.setLoading(false)

        if (respond.isSuccess) {
            ui.hideSheet()
        }
    }

    companion object {
        /** Opens the sheet for [quote], a passage of [content] (the reader's "post quote"). */
        fun show(context: Context, content: Content?, quote: String?) {
            context.startActivity(Intent(context, SheetPostQuote::class.java)
                .putExtra("com.norletor.mahak.extra.CONTENT_ID", content?.id ?: 0L).putExtra(Intent.EXTRA_TEXT, quote))
        }
    }
}
