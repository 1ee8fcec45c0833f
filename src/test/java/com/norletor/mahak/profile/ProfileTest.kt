/*
 * Signs in, renames the newest server user, lets the content loader download content 104 and posts
 * a quote for it straight through the remote source. It then builds the profile screen directly
 * and waits for three texts: the name, the quote and the read progress.
 */
package com.norletor.mahak.profile

import android.content.Intent
import android.widget.TextView
import app.remote.ContentRemoteSource
import app.viewmodel.DownloadContentViewModel
import com.norletor.mahak.model.DownloadContentState
import com.norletor.mahak.view.content.ActivityContentLoader
import com.norletor.mahak.view.profile.ActivityProfile
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** ActivityProfile (nothing in the app opens it: started directly): the signed-in user's name from the server, a
 *  content the user downloaded with its read progress, and the user's quote posted to the server. */
class ProfileTest : SignedInTest() {
    @Test fun theProfileShowsTheUsersDataDownloadsAndQuotes() {
        val main = signIn()
        // The server's user map is edited under its lock. last() takes the last user in the map's
        // order, relied on here as the one signIn just registered.
        synchronized(server) { server.users.values.last()["first_name"] = JsonPrimitive("Dara") }
        val loader = Robolectric.buildActivity(ActivityContentLoader::class.java, ActivityContentLoader.createIntent(main, 104, 0, 0)).setup()
        // The loader's view model for content 104 is observed until its state turns Success, so
        // the download has ended before the profile is built.
        val state = DownloadContentViewModel.obtain(loader.get(), 104).state
        assertNotNull(settleUntil { state.value as? DownloadContentState.Success })
        // The nanoTime suffix keeps the quote unique, so the exact-text match below cannot hit a
        // quote from an earlier run.
        val quote = "Foxes sing at night ${System.nanoTime()}"
        runBlocking { ContentRemoteSource().addNotation(104, 1, quote, "") }

        val screen = Robolectric.buildActivity(ActivityProfile::class.java, Intent(main, ActivityProfile::class.java)).setup().get()
        // startsWith allows more text after the name, such as a surname.
        assertNotNull(settleUntil { screen.find(TextView::class.java) { it.text.startsWith("Dara") } })
        assertNotNull(settleUntil { screen.find(TextView::class.java) { it.text == quote } })
        // Nothing of the content was read, so its progress is expected as the exact text "%0".
        assertNotNull(settleUntil { screen.find(TextView::class.java) { it.text == "%0" } })
    }
}
