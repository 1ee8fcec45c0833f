/*
 * Shows one painting's metadata, loaded by MetadataViewModel for the id passed in the launch
 * intent. onCreate builds the UI, registers this activity as its action listener, and observes
 * metadata and fetch state. Fetch state drives the loading indicator and error toasts. A
 * successful rating updates the painting in place and sets RESULT_OK, which the contract from
 * registerForResult turns into true for the caller.
 */
package com.norletor.mahak.view.painting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity

import app.helpers.ParsedIntentContract
import app.data.ResourceIds
import app.media.ThemedActivity
import app.ui.StyleRes
import app.viewmodel.MetadataViewModel

import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.view.other.gallery.ActivityGallery

import extensions.registerActivityResult

class ActivityPainting : ThemedActivity(), PaintingActionListener {
    private lateinit var ui: ActivityPaintingUI
    private lateinit var viewModel: MetadataViewModel

    /**
     * Every listed status except LOADING turns loading off, and failure and no connection also
     * show a long toast. Unlisted statuses leave the indicator as it is.
     */
    private fun onChangeFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> ui.setLoading(true)
            FetchState.Status.FAILED -> {
                ui.setLoading(false)
                Toast.makeText(this, ResourceIds.fetch_failed, Toast.LENGTH_LONG).show()
            }

            FetchState.Status.SUCCESS, FetchState.Status.FINISHED -> ui.setLoading(false)
            FetchState.Status.NO_CONNECTION -> {
                ui.setLoading(false)
                Toast.makeText(this, ResourceIds.no_connection, Toast.LENGTH_LONG).show()
            }

            else -> {}
        }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int = StyleRes.PaintingTheme

    override fun onItemAction(rate: Int, painting: Metadata) {
        // The rating flag is raised before the request and cleared in the callback whatever the
        // outcome. A null result leaves the scores and the result code untouched.
        painting.rating = true
        viewModel.requestCode(this, rate) { rateResult ->
            painting.rating = false
            if (rateResult != null) {
                painting.myRate = rateResult.myRate
                painting.rate = rateResult.average
                painting.rateCount = rateResult.count
                // Lets the caller's callback receive true once at least one rating succeeded.
                setResult(Activity.RESULT_OK)
            }
        }
    }

    override fun onViewAction(v: View, pic: String) {
        ActivityGallery.launch(this, pic, v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to id 0.
        val paintingId = intent.getLongExtra(ARG_PAINTING_ID, 0)
        // The UI is created and set before the observers are attached, so setPainting and
        // setLoading always have a view to update.
        ui = ActivityPaintingUI(this, this)
        setContentView(ui.createView())
        viewModel = MetadataViewModel.get(this, paintingId)
        viewModel.observeMetadata(this) { painting ->
            ui.setPainting(painting)
        }
        viewModel.observeFetchState(this, ::onChangeFetchState)
    }

    companion object {
        private const val ARG_PAINTING_ID = "arg.PAINTING_ID"

        /**
         * Maps the returned result to a Boolean that is true only for RESULT_OK, so leaving
         * without a successful rating gives false.
         */
        fun registerForResult(activity: FragmentActivity, callback: ActivityResultCallback<Boolean>) =
            activity.registerActivityResult(
                callback = callback,
                contract = ParsedIntentContract { resultCode, _ ->
                    resultCode == Activity.RESULT_OK
                }
            )

        /**
         * The id goes under ARG_PAINTING_ID, which onCreate reads back; the launcher should come
         * from registerForResult.
         */
        fun launch(launcher: ActivityResultLauncher<Intent>, context: Context, paintingId: Long) =
            Intent(context, ActivityPainting::class.java)
                .putExtra(ARG_PAINTING_ID, paintingId)
                .run(launcher::launch)
    }
}
