/*
 * Fetches the dashboard only when the device reports a network connection, and logs the returned
 * data.
 */
package app.sync

import android.content.Context
import app.data.ResourceIds
import app.remote.MahakApi
import app.ui.extensions.isNetworkConnected
import com.norletor.mahak.core.data.model.Respond
import timber.log.Timber

internal class LocationFetcher {
    suspend fun fetchLocation(context: Context) = try {
        // When offline, the API is never called and the result is status 1 with the
        // network-unavailable text.
        if (!context.isNetworkConnected()) Respond<Any>(1, context.getString(ResourceIds.networkUnavailable)) else MahakApi.fetchDashboard().also {
            Timber.d("location: ${it.data}")
        }
    } catch (e: Exception) {
        // Any exception from the check or the fetch becomes status -1.
        Respond<Any>(-1)
    }
}
