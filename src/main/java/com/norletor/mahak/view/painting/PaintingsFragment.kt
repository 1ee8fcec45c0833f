/*
 * Shows a paged list of paintings that switches between a three-column grid and a single-column
 * list, and handles rating, opening, playlist picking and uploading of paintings. onCreateView
 * builds the UI and a paging adapter with a load-state footer, then subscribes to three view-model
 * streams: pages, user data and view type. Each emission is handed to the adapter or the UI. The
 * UI's refresh action checks the stored account before opening the image picker. A picked picture
 * goes to uploadFile, which drives a progress dialog through the upload callbacks and clears the
 * view-model cache on success.
 */
package com.norletor.mahak.view.painting

import kotlinx.serialization.json.JsonElement
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import androidx.paging.PagingData
import androidx.paging.LoadState
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.showAlertDialog
import com.norletor.mahak.core.ui.dialog.showFromFragment
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.MediaOptions
import com.norletor.mahak.model.PaintingData
import com.norletor.mahak.model.PreparedPicture
import com.norletor.mahak.model.UploadCallbackAdapter
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import app.ui.DrawableRes
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.media.LoadingItemFactory
import app.database.migrations.DataRepository
import app.data.ResourceIds
import app.viewmodel.PaintingViewModel
import org.jetbrains.anko.dip

class PaintingsFragment : BaseFragment(), PaintingCallback {
    private lateinit var ui: FragmentPaintingUI
    private lateinit var adapter: PaintingPageAdapter
    private lateinit var footerAdapter: ConcatAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var viewModel: PaintingViewModel

    /**
     * Registered when the fragment is constructed. The callback may receive a null picture, which
     * uploadPreparedPicture ignores.
     */
    private val imagePicker = ActivityImagePicker.registerPictureLauncherInFragment(this) { mPreparedPicture ->
        uploadPreparedPicture(mPreparedPicture)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context = requireContext()
        ui = FragmentPaintingUI(context) { onRefresh() }
        linearLayoutManager = LinearLayoutManager(context)
        // Spans are counted over the ConcatAdapter, footer included. Positions 0 and 1 take all 3
        // spans, a full row. Every later item takes 1 span, so items 2, 3 and 4 share one row.
        gridLayoutManager = GridLayoutManager(context, 3).apply {
            // The first two items span the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (position) {
                        0, 1 -> 3
                        else -> 1
                    }
                }
            }
        }
        // dip converts 32 dp to pixels. For example, 1080 px at density 3 gives (1080 - 96) * 0.66
        // = 649.44, truncated to 649.
        val width = ((context.resources.displayMetrics.widthPixels - context.dip(32)) * 0.66f).toInt()

        adapter = PaintingPageAdapter(width, this)
        // Must come after the adapter is assigned, because observeItems reads
        // adapter.loadStateFlow and the lateinit would otherwise throw.
        observeItems()
        // The footer's retry action calls adapter.retry, so a failed page load can be retried from
        // the list itself.
        footerAdapter = adapter.withLoadStateFooter(LoadingItemFactory { adapter.retry() })
        ui.recyclerView.setAdapter(footerAdapter)
        viewModel = PaintingViewModel.obtain(this)
        viewModel.observePages(this) {
            // The cast holds only as long as the view model emits PagingData of PaintingData.
            @Suppress("UNCHECKED_CAST")
            submitPicture(it as PagingData<PaintingData>)
        }
        viewModel.observePagingFlow(this) {
            applyUserData(it as UserData?)
        }
        viewModel.observeViewType(this) {
            applyViewType(it)
        }
        return ui.createView()
    }

    /**
     * The adapter view type is set first, and the adapter is re-attached. The layout manager is
     * then cleared, and the new one is attached 150 ms later on the view returned by
     * ui.createView(). During that gap the list has no layout manager.
     */
    private fun applyViewType(viewType: PaintingData.ViewType) {
        adapter.setViewType(viewType)
        ui.recyclerView.setAdapter(footerAdapter)
        ui.recyclerView.setLayoutManager(null)
        ui.createView().postDelayed({ updateLayoutManager(viewType) }, 150)
    }

    /**
     * Each new PagingData is submitted in its own lifecycleScope coroutine, because submitData
     * suspends while it collects.
     */
    private fun submitPicture(it: PagingData<PaintingData>) {
        lifecycleScope.launch {
            adapter.submitData(it)
        }
    }

    private fun applyUserData(it: UserData?) {
        ui.userData = it
        adapter.setUserData(it)
    }

    private fun updateLayoutManager(viewType: PaintingData.ViewType) {
        when (viewType) {
            PaintingData.ViewType.SMALL -> ui.recyclerView.setLayoutManager(gridLayoutManager)
            PaintingData.ViewType.BIG -> ui.recyclerView.setLayoutManager(linearLayoutManager)
        }
    }

    /**
     * Ignores the painting itself. It opens the full-size list at the tapped position in BIG mode,
     * and only does so while the fragment is attached to an activity.
     */
    override fun onItemToggle(
        painting: Metadata,
        position: Int,
        showOnlyMyOwn: Boolean,
    ) {
        activity?.let {
            ActivityPaintings.startActivity(
                it,
                0,
                showOnlyMyOwn,
                position,
                PaintingData.ViewType.BIG
            )
        }
    }

    override fun onViewAction(v: View, pic: String) {
        ActivityGallery.launch(requireActivity(), pic, v)
    }

    override fun onItemSelected(painting: Metadata) {
        viewModel.openPlaylistPicker(requireActivity(), painting.serverId, 44)
    }

    override fun onViewTypeChanged(viewType: PaintingData.ViewType) {
        viewModel.setViewType(viewType)
    }

    /**
     * Also wired as the UI's refresh callback. The account lookup is awaited synchronously before
     * any dialog or picker opens.
     */
    override fun onRefresh() {
        val context = requireContext()

        val account = runBlocking {
            DataRepository.findAllAccounts()
        }
        // With no account or a guest account, the user is offered a login screen, which is started
        // by class name with FLAG_ACTIVITY_CLEAR_TOP. Otherwise the picker opens with a title
        // field.
        if (account == null || account.isGuest) {
            context.showAlertDialog {
                titleRes = ResourceIds.loginTitle
                messageRes = ResourceIds.loginMessage
                setPositiveButtonRes(ResourceIds.login) {
                    context.startActivity(
                        Intent().setClassName(
                            context,
                            "com.norletor.mahak.view.auth.ActivityAuth"
                        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                setNegativeTextRes(ResourceIds.cancel)
            }
        } else {
            imagePicker.launch(MediaOptions(hasTitle = true))
        }
    }

    override fun onItemChanged(rate: Int, painting: Metadata, position: Int) {
        // Marks the painting as being rated while the request runs. The callback always clears the
        // flag, but it copies the new rating, average and count only when a result arrives. A null
        // result keeps the old values.
        painting.rating = true
        val context = requireContext()
        viewModel.loadItems(context, painting.serverId, rate) {
            painting.rating = false
            it?.let {
                painting.myRate = it.myRate
                painting.rate = it.average
                painting.rateCount = it.count
            }
        }

    }

    /**
     * collectLatest drops the handling of an older load state when a newer one arrives. While a
     * refresh is loading, only the progress indicator changes. Once it stops, the empty view
     * reflects whether the adapter snapshot has items.
     */
    private fun observeItems() {
        lifecycleScope.launch(Dispatchers.Main) {
            adapter.loadStateFlow.collectLatest {
                ui.progressVisible = it.refresh is LoadState.Loading
                if (!ui.progressVisible) {
                    ui.emptyVisible = adapter.snapshot().items.isEmpty()
                }
            }
        }
    }


    private fun uploadPreparedPicture(preparedPicture: PreparedPicture?) {
        // A missing picture or path ends here without uploading. Otherwise the file is always sent
        // as image/jpg.
        val path = preparedPicture?.path ?: return
        uploadFile(
            File(path),
            "image/jpg",
            preparedPicture.fileName,
            preparedPicture.title,
            preparedPicture.desc
        )
    }


    /**
     * The progress dialog cannot be cancelled, so it stays up until onUploadFinished dismisses it.
     */
    private fun uploadFile(
        file: File,
        mimeType: String,
        fileName: String,
        title: String?,
        desc: String?,
    ) {
        val context = requireContext()
        val dialog = PaintingProgressDialog(context).apply {
            setCancelable(false)
        }
        dialog.show()
        dialog.setLoading(true)
        viewModel.uploadPainting(file, mimeType, title, desc, object : UploadCallbackAdapter() {
            override fun onUploadFinished(
                success: Boolean,
                message: String?,
                response: JsonElement?,
            ) {
                dialog.dismiss()
                // Success shows a confirmation, resets remoteId and clears the view-model cache.
                // Failure shows the server message with a retry button that calls uploadFile again
                // with the same arguments, which opens a fresh progress dialog.
                this@PaintingsFragment.showFromFragment {
                    setCancelable2(false)
                    if (success) {
                        setGravity(DrawableRes.successIcon)
                        setTitle(getString(ResourceIds.uploadSuccessTitle))
                        setMessage(getString(ResourceIds.uploadSuccessMessage))


                        viewModel.remoteId = null
                        viewModel.clearCache()
                    } else {
                        setGravity(DrawableRes.errorIcon)
                        setTitle(getString(ResourceIds.uploadFailedTitle))
                        setMessage(message)
                        setPositiveButtonRes(ResourceIds.retry) {
                            uploadFile(file, mimeType, fileName, title, desc)
                        }
                        setNegativeButtonRes(ResourceIds.cancel)
                    }

                }
            }

            // Pending and started toggle the dialog between its indeterminate loading state and a
            // progress bar. onUploadProgress then passes the fraction straight through.
            override fun onUploadPending() {
                dialog.setLoading(true)
            }


            override fun onUploadProgress(progress: Float) {
                dialog.setProgressFraction(progress)
            }

            override fun onUploadStarted() {
                dialog.setLoading(false)
            }
        })
    }

}
