/*
 * Opens the About screen, attaches its code-built layout and forwards the view model's two streams
 * into it. About objects replace the displayed content. Fetch-state changes decide whether the
 * spinner shows and whether a no-connection message appears.
 */
package com.norletor.mahak.view.other.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import app.data.ResourceIds
import app.ui.StringRes
import app.ui.base.attachUi
import app.viewmodel.AboutViewModel
import com.norletor.mahak.model.About
import com.norletor.mahak.model.FetchState

class ActivityAbout : ThemedActivity() {

    companion object {
        /**
         * Starts the screen with a plain explicit intent that carries no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, ActivityAbout::class.java))
        }
    }

    private lateinit var ui: ActivityAboutUI
    private lateinit var viewModel: AboutViewModel

    override fun resolveThemeRes(ageGroupId: Int) = StringRes.activityTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be attached before the observers are registered, because both callbacks
        // write to ui and would otherwise hit an uninitialised lateinit property.
        ui = attachUi(this, ActivityAboutUI(this))
        viewModel = AboutViewModel.get(this)

        viewModel.observeAbout(this) { about ->
            showAbout(about as About?)
        }

        viewModel.observeFetchState(this) { fetchState ->
            applyFetchState(fetchState as FetchState)
        }

    }

    private fun applyFetchState(fetchState: FetchState) {
        // Both the spinner and the no-connection toast are suppressed once content is showing. A
        // later refresh or failure therefore leaves the displayed page undisturbed. Every status
        // other than LOADING hides the spinner.
        when (fetchState.status) {
            FetchState.Status.LOADING -> {
                ui.loading = ui.about == null
            }
            FetchState.Status.NO_CONNECTION -> {
                ui.loading = false
                if (ui.about == null) {
                    Toast.makeText(this, ResourceIds.noConnection, Toast.LENGTH_SHORT).show()
                }
            }
            else -> ui.loading = false
        }
    }

    private fun showAbout(about: About?) {
        ui.about = about
    }

}
