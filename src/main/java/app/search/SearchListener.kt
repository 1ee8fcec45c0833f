package app.search

import com.norletor.mahak.model.Suggestion

/** The search screen: typed text, a chosen suggestion, and focus back on the search box. */
interface SearchListener {
    fun onQueryChanged(query: String)
    fun onSuggestionSelected(suggestion: Suggestion)
    fun onSearchFocused()
}
