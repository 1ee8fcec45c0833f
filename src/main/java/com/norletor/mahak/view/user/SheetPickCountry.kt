/*
 * Shows a searchable, paged country list in a bottom sheet activity and returns the picked country
 * to the caller. onCreate builds the sheet UI, wires a CountryAdapter with a retry footer, starts
 * watching load states, then subscribes to the view model's pages and pushes each into the
 * adapter. Typed queries go to the view model, and a tapped row becomes the result before the
 * sheet hides. The companion's contract launches this activity and rebuilds a Country from the two
 * result extras.
 */
package com.norletor.mahak.view.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.paging.LoadState
import com.norletor.mahak.model.Country
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import app.helpers.BaseIntentContract
import app.country.CountryAdapter
import extensions.getColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import theme.Colors
import theme.Themes
import app.viewmodel.SearchableListViewModel

class SheetPickCountry : ThemedActivity(), SheetPickCountryUI.Listener {

    private lateinit var ui: SheetPickCountryUI

    private lateinit var viewModel: SearchableListViewModel
    private lateinit var adapter: CountryAdapter

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return Themes.sheetTheme
    }

    /**
     * The extra keys must match the ones parseResult reads. Hiding the sheet makes the UI finish
     * the activity, so the result is delivered once the sheet is gone.
     */
    private fun onCountrySelected(country: Country) {
        setResult(
            Activity.RESULT_OK, Intent().apply {
                putExtra("arg.COUNTRY_NAME", country.name)
                putExtra("arg.COUNTRY_CODE", country.code)
            }
        )
        ui.hide()
    }

    private fun retryAdapter() {
        adapter.retry()
    }

    private fun onPagingDataReady(pagingData: PagingData<Country>) {
        submitPagingData(pagingData)
    }

    /**
     * submitData suspends while this PagingData is in use, so it runs in lifecycleScope. The cast
     * is unchecked and passes at runtime only because generics are erased.
     */
    private fun submitPagingData(pagingData: PagingData<Country>) {
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST") adapter.submitData(pagingData as PagingData<Any>)
        }
    }

    override fun onSheetSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onSheetStateChanged(bottomSheet: View, newState: Int) {}

    /**
     * Collapsed sets the status bar colour to 0, which is fully transparent. Expanded matches the
     * sheet background.
     */
    override fun onSheetExpanded(expanded: Boolean) {
        if (expanded)
            setStatusBarColor(getColor(this, Colors.sheetBackground))
        else
            setStatusBarColor(0)
    }

    private fun observeLoadStates() {
        lifecycleScope.launch(Dispatchers.Main) {
            // collectLatest drops a pending update when a newer load state arrives. empty is
            // recomputed only after refresh stops loading, so a list that is still fetching is not
            // reported as empty.
            adapter.loadStateFlow.collectLatest { loadStates ->
                ui.isLoading = loadStates.refresh is LoadState.Loading
                if (!ui.isLoading)
                    ui.empty = adapter.snapshot().items.isEmpty()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = SheetPickCountryUI(this, this)
        setContentView(ui.createView())
        adapter = CountryAdapter { it?.let(::onCountrySelected) }
        // Must run after adapter is assigned, since it reads the adapter's loadStateFlow. Calling
        // it earlier would throw on the uninitialized lateinit.
        observeLoadStates()

        ui.countryListView.adapter = adapter.withLoadStateFooter(LoadingItemFactory(::retryAdapter))

        viewModel = SearchableListViewModel.FACTORY.obtain(this)
        viewModel.observePages(this, ::onPagingDataReady)
    }

    override fun onQueryChanged(query: String) {
        viewModel.setQuery(query)
    }

    companion object {

        fun register(
            activity: FragmentActivity,
            callback: ActivityResultCallback<Country?>
        ): ActivityResultLauncher<Unit> {
            return activity.registerForActivityResult(CountryPickContract(), callback)
        }

        private class CountryPickContract : BaseIntentContract<Unit, Country?>() {

            override fun buildIntent(context: Context): Intent {
                return Intent(context, SheetPickCountry::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            /**
             * Returns null for a null intent, or for one missing either extra, as when the sheet
             * closes without a pick. ordering is fixed at 0 because it is not passed back.
             */
            override fun parseResult(resultCode: Int, intent: Intent?): Country? {
                return intent?.let {
                    val countryName = it.getStringExtra("arg.COUNTRY_NAME")
                    val countryCode = it.getStringExtra("arg.COUNTRY_CODE")
                    if (countryName != null && countryCode != null)
                        Country(name = countryName, code = countryCode, ordering = 0)
                    else
                        null
                }
            }
        }
    }
}
