/*
 * Runs a search screen that wires a code-built UI to a view model and a fragment container. The
 * title and query extras go into ActivitySearchUI, which reports typing, selections and focus back
 * through the SearchListener methods here. Typed queries go to SearchViewModel, and its fetch
 * state and results flow back to the progress bar and suggestion list. A selection shows the
 * single SearchFragment in the UI's container and adds it to the back stack. Refocusing the search
 * box pops that entry, and an empty back stack brings the keyboard back.
 */
package com.norletor.mahak.view.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.data.NetworkMonitor
import app.data.ViewIds
import app.media.ThemedActivity
import app.search.SearchListener
import app.ui.StringRes
import app.viewmodel.SearchViewModel
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Suggestion

class ActivitySearch : ThemedActivity(), SearchListener {

    /**
     * Created once on first selection; every later selection reuses and replaces with this same
     * instance.
     */
    private val searchFragment by lazy { createSearchFragment() }

    private var title: String? = null
    private lateinit var viewModel: SearchViewModel
    private lateinit var ui: ActivitySearchUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same flavor comparison also picks the theme in resolveThemeRes.
        if ("Brightleaf" == NetworkMonitor.AppFlavor.NABA.value) {
            hideStatusBarBackground(true)
        }

        title = intent.getStringExtra(EXTRA_TITLE)
        val query = intent.getStringExtra(EXTRA_QUERY)
        val voiceStatus = intent.getBooleanExtra(EXTRA_VOICE_SEARCH, false)

        // ui must be assigned before the observers below are registered, because their handlers
        // call straight into ui.
        ui = ActivitySearchUI(this, title, query, this).bindView()
        viewModel = SearchViewModel.forActivity(this)

        viewModel.observeFetchState(this) { handleFetchState(this, it) }
        // The results arrive untyped, so they are cast to a suggestion list here without a runtime
        // element check.
        viewModel.observeQueryResults(this) { @Suppress("UNCHECKED_CAST") handleSuggestions(this, it as List<Suggestion>) }

        // Fires on every push and pop; only the change to an empty stack has an effect.
        supportFragmentManager.addOnBackStackChangedListener { onBackStackChanged(this) }
    }

    override fun onQueryChanged(query: String) {
        viewModel.search(query)
    }

    override fun onSuggestionSelected(suggestion: Suggestion) {
        // Each selection overwrites the arguments of the one shared fragment before it goes back
        // into the container.
        searchFragment.arguments = SearchFragment(suggestion)

        // Added to the back stack so that onSearchFocused, or the back key, can pop it and reveal
        // the suggestion list again.
        supportFragmentManager.beginTransaction()
                .replace(ViewIds.searchContainer, searchFragment)
                .addToBackStack("searchFragment")
                .commit()

    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        // The result depends only on the flavor check; ageGroupId plays no part in it.
        return if ("Brightleaf" == NetworkMonitor.AppFlavor.NABA.value) StringRes.themeNaba else StringRes.themeDefault
    }

    /**
     * Called when the search box gains focus; with an empty back stack the pop has nothing to
     * remove.
     */
    override fun onSearchFocused() {
        supportFragmentManager.popBackStack()
    }

    private fun updateLoading(state: FetchState) {
        // Every status other than LOADING, including errors, hides the progress bar.
        when (state.status) {
            FetchState.Status.LOADING -> ui.setLoading(true)

            else -> ui.setLoading(false)
        }
    }

    private fun showSuggestions(suggestions: List<Suggestion>) {
        ui.setSuggestions(suggestions)
    }

    companion object {

        private const val EXTRA_TITLE = "extra.TITLE"
        private const val EXTRA_QUERY = "extra.query"
        private const val EXTRA_VOICE_SEARCH = "extra.VOICE_SEARCH"

        @JvmStatic
        fun onBackStackChanged(activitySearch: ActivitySearch) {
            hideKeyboardIfEmptyStack(activitySearch)
        }

        private fun handleFetchState(activitySearch: ActivitySearch, fetchState: FetchState) {
            activitySearch.updateLoading(fetchState)
        }

        private fun handleSuggestions(activitySearch: ActivitySearch, results: List<Suggestion>) {
            activitySearch.showSuggestions(results)
        }

        private fun hideKeyboardIfEmptyStack(activitySearch: ActivitySearch) {
            // After a selection the stack holds one entry, and popping it returns the count to 0,
            // which brings the keyboard back for editing.
            if (activitySearch.supportFragmentManager.backStackEntryCount <= 0) {
                activitySearch.ui.hideKeyboardDelayed()
            }
        }

        private fun createSearchFragment() = SearchFragment()

        /**
         * The title and query default to null, and voiceSearch defaults to false; a null extra is
         * read back as null in onCreate.
         */
        fun start(context: Context,
                  title: String? = null,
                  query: String? = null, voiceSearch: Boolean = false) {

            val launchIntent = Intent(context, ActivitySearch::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_QUERY, query)
                    .putExtra(EXTRA_VOICE_SEARCH, voiceSearch)

            context.startActivity(launchIntent)
        }
    }
}
