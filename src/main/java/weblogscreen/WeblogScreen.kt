package weblogscreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Weblog
import app.ui.weblog.WeblogDetailsScreen

/**
 * The Kotlin that app/ui/weblog/WeblogUiKt.java (compiled Compose output) stands for, written from
 * ActivityWeblog's call: the logged requests, newest first, under a bar with back, stop logging
 * (while logged in) and clear; a tapped request opens its details, which can be shared, have
 * their response sent, or be uploaded ([openWeblog], whose progress is [uiState]).
 */
@Composable
fun weblogScreen(
    data: LazyPagingItems<Weblog>,
    loggedIn: State<Boolean>,
    onLogout: () -> Unit,
    onClearCache: () -> Unit,
    showMessage: (String) -> Unit,
    shareResponseContent: (Weblog) -> Unit,
    openWeblog: (Weblog) -> Unit,
    uiState: State<FetchState>,
    defaultFilter: () -> Unit,
) {
    var selected by remember { mutableStateOf<Weblog?>(null) }
    val weblog = selected
    if (weblog != null) {
        WeblogDetailsScreen(weblog, showMessage, shareResponseContent, openWeblog, uiState) { selected = null }
        return
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = defaultFilter) { Text("Back") }
            Spacer(Modifier.weight(1f))
            if (loggedIn.value) TextButton(onClick = onLogout) { Text("Stop") }
            TextButton(onClick = onClearCache) { Text("Clear") }
        }
        LazyColumn(Modifier.fillMaxSize()) {
            items(data.itemCount) { index ->
                val item = data[index] ?: return@items
                val failed = item.error != null || item.response.status >= 400
                Column(Modifier.fillMaxWidth().clickable { selected = item }.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Text(
                        "${item.request.method.uppercase()} ${item.response.status}",
                        color = if (failed) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                    )
                    Text(item.request.url, maxLines = 2)
                }
                HorizontalDivider()
            }
        }
    }
}
