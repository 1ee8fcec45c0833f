/*
 * Shows search suggestions while the user types, then hands the chosen one to the search screen.
 * onCreate reads the title and query extras and builds SearchSuggestionUI with the activity as its
 * listener. It then subscribes to the view model's fetch state, which drives the loading
 * indicator, and to its suggestion list. Query edits from the UI go to viewModel.search. A
 * selection opens ActivitySearch with the stored title and closes this screen.
 */
package com.norletor.mahak.view.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Suggestion
import config.isDebuggable
import ir.yadgirinovin.R
import listener.SearchSuggestionListener
import viewmodel.SearchSuggestionViewModel

class ActivitySearchSuggestion : BaseActivity(), SearchSuggestionListener {
    private lateinit var ui: SearchSuggestionUI
    private lateinit var viewModel: SearchSuggestionViewModel

    private var title: String? = null

    /**
     * Adult ages get the adult fade theme and every other age gets the default fade theme.
     */
    override fun themeForAge(age: Int): Int {
        return when {
            AgeGroup.isAdult(age) -> R.style.AppTheme_Adault_NoActionBar_Fade
            else -> R.style.AppTheme_NoActionBar_Fade
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = intent.getStringExtra("extra.TITLE")
        val query = intent.getStringExtra("extra.query")
        intent.getBooleanExtra("extra.VOICE_SEARCH", false)

        ui = SearchSuggestionUI(this, query, this)
        setContentView(ui.rootView)

        viewModel = SearchSuggestionViewModel.get(this)

        viewModel.observeState(this) {
            applyState(it)
        }

        viewModel.observeSuggestions(this) {
            applySuggestions(it)
        }
    }

    private fun applyState(state: FetchState) {
        // Only LOADING shows the indicator; every other status, including failures, turns it off.
        when (state.status) {
            FetchState.Status.LOADING -> ui.setLoading(true)
            else -> ui.setLoading(false)
        }
    }

    private fun applySuggestions(suggestions: List<Suggestion>?) {
        ui.setSuggestions(suggestions)
    }

    /**
     * Calling finish means that leaving the search screen does not come back to the suggestions.
     * The transition sets no enter animation and fades this screen out.
     */
    override fun onSuggestionSelected(suggestion: Suggestion) {
        ActivitySearch.start(this, title, suggestion)
        finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun onQueryChanged(query: String) {
        viewModel.search(query)
    }

    companion object {
        private val TAG = ActivitySearchSuggestion::class.java.simpleName
        private val debuggable = isDebuggable()

        /**
         * The extra keys written here must match the ones onCreate reads.
         */
        fun start(context: Context, title: String?, query: String?, voice: Boolean) {
            context.startActivity(Intent(context, ActivitySearchSuggestion::class.java)
                .putExtra("extra.TITLE", title)
                .putExtra("extra.query", query)
                .putExtra("extra.VOICE_SEARCH", voice)
            )
        }
    }
}
