/*
 * Shows a paged list of painting metadata in detail form. It reads a content id, an own-content
 * flag and a start position from the intent, hands them to a view model, and passes each page it
 * delivers to the adapter. The activity is the callback for its UI and adapter: an image tap opens
 * the gallery, selecting an item opens a playlist picker, and a changed item has its rating fields
 * refreshed. A coroutine on the lifecycle scope watches the adapter's load states to drive the
 * progress bar and the empty message.
 */
package com.norletor.mahak.view.painting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import androidx.paging.PagingData
import androidx.paging.LoadState
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.view.other.gallery.ActivityGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.StringRes
import app.viewmodel.PagedListViewModel

class ActivityPaintingsDetailed : ThemedActivity(), PaintingCallback {
	companion object
	
	private lateinit var ui: ActivityPaintingsDetailedUI
	private lateinit var viewModel: PagedListViewModel
	private lateinit var adapter: DetailedPaintingAdapter
	
	override fun resolveThemeRes(ageGroupId: Int): Int {
		return StringRes.detailedTheme
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ui = ActivityPaintingsDetailedUI(this, this)
		setContentView(ui.createView())
		
		// If the caller sets no extras, these fall back to 0 and false, so the view model gets id
		// 0 and position 0.
		val id = intent.getLongExtra("arg.CONTENT_ID", 0L)
		val isMyOwnContent = intent.getBooleanExtra("arg.IS_MY_OWN", false)
		val position = intent.getIntExtra("arg.POSITION", 0)
		
		timber.log.Timber.d("created activity for detailed painting list from position: $position")
		
		adapter = DetailedPaintingAdapter(this)
		// This runs after the UI and adapter exist, because the collector reads
		// adapter.loadStateFlow and writes ui.isLoading and ui.isEmpty.
		observeEmptyState()
		// The footer's retry action calls adapter.retry, so a failed page load is requested again.
		ui.recyclerView.adapter = adapter.withLoadStateFooter(LoadingItemFactory { refreshAdapter() })
		
		viewModel = PagedListViewModel.provide(this, id, isMyOwnContent, position)
		@Suppress("UNCHECKED_CAST") viewModel.observe(this) { submitPage(it as PagingData<Metadata>) }
	}
	
	override fun onItemToggle(painting: Metadata, position: Int, showOnlyMyOwn: Boolean) {
	}
	
	override fun onViewAction(v: View, pic: String) {
		ActivityGallery.start(this, pic, v)
	}
	
	override fun onItemSelected(painting: Metadata) {
		viewModel.openPlaylistPicker(this, painting.serverId, 44)
	}
	
	override fun onViewTypeChanged(viewType: PaintingData.ViewType) {
		// not supported in this screen
	}
	
	override fun onRefresh() {
		// not supported in this screen
	}
	
	override fun onItemChanged(i: Int, item: Metadata, position: Int) {
		viewModel.fetchPage(item.serverId, i) { rate ->
			applyRate(item, rate as Rate?)
		}
	}
	
	private fun refreshAdapter() {
		adapter.retry()
	}
	
	private fun submitPage(p: PagingData<Metadata>) {
		// submitData suspends, so each page is submitted in a coroutine that is cancelled with the
		// activity's lifecycle.
		lifecycleScope.launch {
			adapter.submitData(p)
		}
	}
	
	private fun observeEmptyState() {
		lifecycleScope.launch(Dispatchers.Main) {
			// A refresh that ends with no items first sets isLoading to true, which shows the bar
			// and hides the empty layout. It then sets isLoading to false, and isEmpty becomes
			// true, which shows the message.
			adapter.loadStateFlow.collectLatest { loadStates ->
				// toggle the progress bar from the current load state
				ui.isLoading = when (loadStates.refresh) {
					is LoadState.Loading -> true
					else -> false
				}
				// Emptiness is checked only when no refresh is loading, so the message does not
				// flash while the first page is loading.
				if (!ui.isLoading) {
					val items = adapter.snapshot().items
					ui.isEmpty = items.isEmpty()
				}
			}
		}
	}
	
	private fun applyRate(item: Metadata, rate: Rate?) {
		// The flag is cleared before the null check, so a null rate still resets it while the old
		// rating values stay.
		item.rating = false
		if (rate != null) {
			item.myRate = rate.myRate
			item.rate = rate.average
			item.rateCount = rate.count
		}
	}
}
