/*
 * Hosts the Compose weblog screen and passes paged log entries, login state and UI state from
 * WeblogViewModel into it, with the screen's callbacks calling back into the view model. onCreate
 * must assign viewModel before setContent reads its flows. Sharing an entry writes its response
 * body to a fixed cache file and offers it through a chooser, using a FileProvider URI and a short
 * request summary as text.
 */
package com.norletor.mahak.core.ui.weblog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.core.content.FileProvider
import androidx.paging.compose.collectAsLazyPagingItems
import com.norletor.mahak.core.data.model.Weblog
import app.data.NetworkMonitor
import theme.AppTheme
import viewdsl.toast
import weblogscreen.weblogScreen
import java.io.File

class ActivityWeblog : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityWeblog::class.java))
        }
    }

    /**
     * Assigned in onCreate, so any access before that throws.
     */
    private lateinit var viewModel: WeblogViewModel

    private fun sendResponseContent(weblog: Weblog) {
        // Entries whose response has no content share nothing.
        val content = weblog.response.content ?: return
        val contentBytes = content.toByteArray()
        // The file name is the same every time, so each share overwrites the previous file.
        val file = File(cacheDir, "response_content.json")

        contentBytes.inputStream().use { inputStream ->
            file.outputStream().use { outputStream ->
                inputStream.copyTo(outputStream)

                try {
                    val fileUri = FileProvider.getUriForFile(
                        this@ActivityWeblog,
                        NetworkMonitor.fileProviderAuthority(),
                        file,
                        "response_content.json"
                    )

                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/json"
                        putExtra(Intent.EXTRA_STREAM, fileUri)
                        putExtra(Intent.EXTRA_TEXT, weblog.describeRequest())
                    }
                    startActivity(Intent.createChooser(shareIntent, "Share response content"))
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Builds the share text from the method and URL, then a blank line, then the app-id, app-key
     * and market headers, with each header lookup interpolated as it comes back.
     */
    private fun Weblog.describeRequest(): String {
        val headers = request.headers
        return "${request.method}: ${request.url}\n\n" +
                "HEADER:\n" +
                "app-id: ${headers["app-id"]}\n" +
                "app-key: ${headers["app-key"]}\n" +
                "market: ${headers["market"]}\n"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = WeblogViewModel.getInstance(this)

        setContent {
            AppTheme {
                val pagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()

                // The login state reads false until the flow first emits.
                val loggedIn = viewModel.loggedInState.collectAsState(initial = false)
                val uiState = viewModel.uiState.collectAsState()

                // Back navigation is wired in as defaultFilter, while sharing calls
                // sendResponseContent directly.
                weblogScreen(
                    data = pagingItems,
                    loggedIn = loggedIn,
                    onLogout = { viewModel.logout() },
                    onClearCache = { viewModel.clearCache() },
                    showMessage = { toast(it) },
                    shareResponseContent = ::sendResponseContent,
                    openWeblog = { viewModel.loadWeblog(it) },
                    uiState = uiState,
                    defaultFilter = { onBackPressedDispatcher.onBackPressed() },
                )
            }
        }
    }
}
