/*
 * Shows a paged list of paintings that switches between a three-column grid and a single-column
 * list. onCreate reads the intent extras, builds the adapter with a loading footer, and then gets
 * the view model and subscribes to user data, paging data and view type. Each of these emissions
 * is routed through a companion helper back into the activity. User actions arrive through the
 * PaintingCallback methods and are passed to the view model, the single-painting screen or the
 * gallery. A true result from the single-painting screen reloads the list.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.view.other.gallery.ActivityGallery
import app.media.LoadingItemFactory
import app.media.ThemedActivity
import app.ui.StringRes
import org.jetbrains.anko.dip
import app.viewmodel.PaintingListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ActivityPaintings: ThemedActivity(), PaintingCallback {

	private lateinit var ui: ActivityPaintingsUI
	private lateinit var viewModel: PaintingListViewModel
	private lateinit var adapter: PaintingListAdapter
	private lateinit var footerAdapter: ConcatAdapter
	private lateinit var linearLayoutManager: LinearLayoutManager
	private lateinit var gridLayoutManager: GridLayoutManager
	/**
	 * When the single-painting screen returns true, the view model refreshes the list; false
	 * leaves the list as it is.
	 */
	private val resultLauncher = ActivityPainting.registerForResult(this) { refreshIfRequested(this, it) }

	private fun applyViewType(viewType: PaintingData.ViewType) {
		ui.setViewType(viewType)
		adapter.setViewType(viewType)
		ui.recyclerView.adapter = footerAdapter
		// The layout manager is cleared and set again after a 150 ms delay, so for that short time
		// the list has no layout manager and lays out nothing.
		ui.recyclerView.layoutManager = null
		ui.createView().postDelayed({ applyLayoutManager(viewType, this) }, 150)
	}

	private fun submitItem(data: PagingData<Metadata>) {
		lifecycleScope.launch {
			adapter.submitData(data)
		}
	}

	private fun updateUserData(userData: UserData) {
		ui.setUser(userData)
		adapter.setUserData(userData)
	}

	private fun observeAdapterState() {
		lifecycleScope.launch(Dispatchers.Main) {
			// Only the refresh state drives the loading indicator; loads at the end of the list
			// are shown by the footer instead.
			adapter.loadStateFlow.collectLatest { loadStates ->
				ui.setLoading(loadStates.refresh is LoadState.Loading)
				// Emptiness is checked against the adapter's current snapshot only when the UI
				// reports it is not loading, so an empty list during a refresh is not shown as
				// empty.
				if(!ui.isLoading) ui.setEmpty(adapter.snapshot().items.isEmpty())
			}
		}
	}

	override fun resolveThemeRes(ageGroupId: Int) = StringRes.paintingsTheme

	override fun onItemToggle(painting: Metadata, position: Int, showOnlyMyOwn: Boolean) =
		ActivityPainting.launch(resultLauncher, this, painting.serverId)

	override fun onViewAction(v: View, pic: String) = ActivityGallery.launch(this, pic, v)

	override fun onItemSelected(painting: Metadata) =
		viewModel.openPlaylistPicker(this, painting.serverId, 44)

	override fun onViewTypeChanged(viewType: PaintingData.ViewType) =
		viewModel.setViewType(viewType)

	override fun onItemChanged(rate: Int, painting: Metadata, position: Int) {
		// The flag stays true until applyRate clears it, which happens whether or not a rate came
		// back.
		painting.rating = true // start progress
		viewModel.fetchPainting(painting.serverId, rate) { applyRate(painting, it) }
	}

	override fun onRefresh() {}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ui = ActivityPaintingsUI(this, this)
		setContentView(ui.createView())
		linearLayoutManager = LinearLayoutManager(this)
		gridLayoutManager = GridLayoutManager(this, 3)
		val contentId = intent.getLongExtra("extra.CONTENT_ID", 0L)
		val isMyPainting = intent.getBooleanExtra("extra.IS_MY_PAINTING", false)
		val startPosition = intent.getIntExtra("extra.START_POSITION", 0)
		// The stored int is used as an index into values(), so a value outside the enum's range
		// throws.
		val viewType = PaintingData.ViewType.values()[
				intent.getIntExtra("extra.VIEW_TYPE", PaintingData.ViewType.SMALL.value)
		]

		// picture size: 66% of the screen width minus 32dp
		val pictureSize = ((resources.displayMetrics.widthPixels - dip(32))*0.66f).toInt()
		// For example, with a screen 1080 px wide where dip(32) is 96, the size is (1080 - 96) *
		// 0.66 = 649.44, which truncates to 649 px.
		adapter = PaintingListAdapter(pictureSize, this@ActivityPaintings, isMyPainting)
		observeAdapterState()
		// The footer's retry action calls adapter.retry to repeat the failed page load.
		footerAdapter = adapter.withLoadStateFooter(LoadingItemFactory { refreshAdapter(this) })
		ui.recyclerView.adapter = footerAdapter

		// The view model is created after the adapter and footer exist, so observers that emit
		// right away find them initialized.
		viewModel = PaintingListViewModel.get(this, contentId, isMyPainting, startPosition, viewType)
		// Null emissions from all three observers are ignored.
		viewModel.observeStore(this) { it?.let { data -> onUserDataChanged(this, data) } }
		viewModel.observePaintings(this) { it?.let { data -> onItemSubmitted(this, data) } }
		viewModel.observeViewType(this) { it?.let { type -> onViewTypeSelected(this, type) } }
	}

	companion object {
		fun startActivity(context: Context, contentId: Long = 0L, isMyPainting: Boolean = false, startPosition: Int = 0, viewType: PaintingData.ViewType = PaintingData.ViewType.SMALL
		) {
			context.startActivity(
				Intent(context, ActivityPaintings::class.java).putExtra(
					"extra.CONTENT_ID",
					contentId
				).putExtra("extra.IS_MY_PAINTING", isMyPainting)
					.putExtra("extra.START_POSITION", startPosition)
					.putExtra("extra.VIEW_TYPE", viewType.ordinal)
			)
		}

		private fun applyLayoutManager(type: PaintingData.ViewType, paintings: ActivityPaintings) {
			when(type) {
				// SMALL uses the three-column grid and BIG uses the linear list; both managers are
				// created once in onCreate and reused.
				PaintingData.ViewType.SMALL -> paintings.ui.recyclerView.layoutManager = paintings.gridLayoutManager
				PaintingData.ViewType.BIG -> paintings.ui.recyclerView.layoutManager = paintings.linearLayoutManager
			}
		}
		private fun refreshAdapter(paintings: ActivityPaintings) = paintings.adapter.retry()
		private fun onItemSubmitted(paintings: ActivityPaintings, data: PagingData<Metadata>) = paintings.submitItem(data)
		private fun onViewTypeSelected(paintings: ActivityPaintings, type: PaintingData.ViewType) = paintings.applyViewType(type)
		private fun onUserDataChanged(paintings: ActivityPaintings, data: UserData) = paintings.updateUserData(data)
		private fun refreshIfRequested(paintings: ActivityPaintings, z: Boolean) { if(z) paintings.viewModel.refresh() }
		/**
		 * If rate is null, the painting keeps its previous rate values and only the progress flag
		 * is reset.
		 */
		private fun applyRate(metadata: Metadata, rate: Rate?) {
			metadata.rating = false
			if(rate != null) {
				metadata.myRate = rate.myRate
				metadata.rate = rate.average
				metadata.rateCount = rate.count
			}
		}
	}
}
