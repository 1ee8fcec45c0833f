/*
 * Shows the donation screen and routes payment through the view model. The optional donate id from
 * the intent selects the view model's data. Fetch state drives the loading flag, and payment
 * updates set the shown donation. The UI triggers payDonate with an amount. The returned URL is
 * opened in a browser, and a toast is shown if it is null or empty. A player obtained lazily from
 * CachedExoPlayer is paused on pause and stopped on destroy.
 */
package com.norletor.mahak.view.other.donate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import com.norletor.mahak.model.FetchState
import app.data.MediaStorage
import app.data.ResourceIds
import extensions.openUrlInBrowser
import app.exoplayer.CachedExoPlayer
import app.ui.StringRes
import app.viewmodel.DonationViewModel

class ActivityDonate : ThemedActivity() {

    companion object {
        private const val EXTRA_DONATE_ID = "extra.DONATE_ID"

        /**
         * Builds the same intent that start launches, for callers that need the Intent itself.
         */
        fun createIntent(context: Context, donateId: Long?): Intent =
            Intent(context, ActivityDonate::class.java)
                .putExtra(EXTRA_DONATE_ID, donateId)

        fun start(context: Context, donateId: Long?){
            context.startActivity(
                Intent(context, ActivityDonate::class.java).putExtra(EXTRA_DONATE_ID, donateId)
            )
        }
    }

    private lateinit var viewModel: DonationViewModel

    private lateinit var ui: ActivityDonateUI

    /**
     * Lazy, so the player is first fetched in onCreate when it is handed to the UI.
     */
    private val paymentService by lazy { CachedExoPlayer.getInstance() }

    override fun resolveThemeRes(ageGroupId: Int) = StringRes.donateTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideStatusBarBackground(true)

        ui = ActivityDonateUI(this, paymentService, ::payDonate)
        setContentView(ui.createView())


        // A missing extra reads as 0. Any value of 0 or less is passed on as null rather than as
        // an id.
        val donateId = intent.getLongExtra(EXTRA_DONATE_ID, 0L)
        viewModel = DonationViewModel.get(this, if (donateId > 0L) donateId else null)

        viewModel.observeFetchState(this, ::onChangedFetchState)

        viewModel.observePayment(this) { donate ->
            ui.donate = donate
        }
    }

    //region livedata====================================================================

    private fun onChangedFetchState(fetchState: FetchState){
        // Every status other than LOADING, including failures, simply hides the loader.
        when (fetchState.status){
            FetchState.Status.LOADING -> ui.loading = true
            else -> {
                ui.loading = false
            }
        }
    }

    //endregion======== livedata =====================================================================
    //----------------------------------------- private fun ----------------------------------------------------------

    private fun payDonate(amount: Int){
        // Cleared inside the callback, so the paying state covers the whole request.
        ui.paying = true
        viewModel.requestPayment(amount) { paymentUrl ->
            ui.paying = false
            if (paymentUrl.isNullOrEmpty()) {
                Toast.makeText(this, ResourceIds.paymentError, Toast.LENGTH_SHORT).show()
            } else {
                openUrlInBrowser(paymentUrl)
            }
        }
    }

    override fun onDestroy() {
        paymentService.stop()
        // The player is stopped before the external cache is cleared, and both happen before
        // super.onDestroy.
        MediaStorage.INSTANCE.clearExternalCache()
        super.onDestroy()
    }

    override fun onPause() {
        // runCatching swallows any exception thrown while pausing playback, so onPause still
        // reaches super.
        paymentService.runCatching {
            playWhenReady = false
        }
        super.onPause()
    }
}
