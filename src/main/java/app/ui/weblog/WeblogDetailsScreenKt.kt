/*
 * Shows one recorded network exchange as a scrollable, styled text report beneath an overlaid
 * toolbar, and passes send, post and share actions out through callbacks. The caller supplies the
 * log entry and a FetchState holder. While that holder is Loading, back handling and the post and
 * share buttons are disabled, and a spinner shows over the post icon. The scroll offset is
 * mirrored into a separate state object that the toolbar reads. The report is rebuilt on each
 * recomposition and serves both as the displayed text and, with its styles dropped, as the shared
 * string.
 */
package app.ui.weblog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.dialog.AnimatedFadeVisibility as animatedFadeVisibility
import app.ui.extensions.rememberFontFamily as fontResource
import app.ui.R
import app.ui.common.Toolbar
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Weblog

@Composable
fun WeblogDetailsScreen(
    weblog: Weblog,
    shareLog: (String) -> Unit,
    sendResponseContent: (Weblog) -> Unit,
    postWeblog: (Weblog) -> Unit,
    postState: State<FetchState>,
    onBackPressed: () -> Unit,
) {


    val scrollState = rememberScrollState()
    // Scroll offset handed to the toolbar
    val scrollValue = remember { mutableStateOf(0) }
    // Starts as true, so until the effect below first runs after composition, back handling and
    // the post and share buttons stay disabled, even when postState is not Loading.
    val isLoading = remember { mutableStateOf(true) }
    // Restarts whenever the FetchState value changes and recomputes the flag: Loading gives true,
    // and any other state gives false.
    LaunchedEffect(postState.value) {
        isLoading.value = postState.value is FetchState.Loading
    }
    // While a post is loading this handler is disabled and does not consume the press, so back
    // goes to whatever outer handler exists instead of onBackPressed.
    BackHandler(enabled = !isLoading.value, onBack = onBackPressed)

    // Keyed on the scroll offset, so this copies the offset each time it changes.
    LaunchedEffect(scrollState.value) {
        scrollValue.value = scrollState.value
    }

    // The Box stacks its children in order, so the toolbar declared after the column is drawn over
    // it at the top.
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // The with block returns the built AnnotatedString unchanged, so text is simply the result
        // of buildAnnotatedString.
        val text = with(buildAnnotatedString {
            // The droid font is applied only to the method and the section labels; everything else
            // uses the Text default. For example, method "post" with url "/items" gives the first
            // line "POST /items".
            withStyle(SpanStyle(fontFamily = fontResource(R.font.droid)))
            {
                append(weblog.request.method.uppercase())
            }
            append(" ${weblog.request.url}")
            append('\n')
            append('\n')
            withStyle(SpanStyle(fontFamily = fontResource(R.font.droid))) {
                append("HEADER")
                append('\n')
            }
            // Each header is written as name:value with no space, one per line; an empty header
            // map leaves only the HEADER label.
            weblog.request.headers.forEach { (name, value) ->
                append("$name:$value")
                append('\n')
            }
            // The BODY section appears only when the body is non-null; an empty body string still
            // prints the label and a blank line.
            weblog.request.body?.let { body ->
                append('\n')
                withStyle(SpanStyle(fontFamily = fontResource(R.font.droid))) {
                    append("BODY")
                    append('\n')
                }
                append(body)
                append('\n')
            }
            append('\n')
            withStyle(SpanStyle(fontFamily = fontResource(R.font.droid))) {
                append("RESPONSE")
                append('\n')
            }
            // A null response content is shown as this fixed phrase; the send button below is
            // hidden in that same case.
            append(weblog.response.content ?: "Not has content")
            append('\n')

            // The ERROR section is added only when an error exists, listing the message and then
            // the stack trace, each on its own line.
            weblog.error?.let { error ->
                append('\n')
                withStyle(SpanStyle(fontFamily = fontResource(R.font.droid))) {
                    append("ERROR")
                    append('\n')
                }
                append(error.message)
                append('\n')
                append(error.stackTrace)
                append('\n')
            }
        }) {
            this
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Pushes the report down by 52dp, because the toolbar is drawn over the top of the
            // scrolling column.
            Spacer(modifier = Modifier.height(52.dp))
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
        }



        // Receives the mirrored scroll offset, and onBackPressed is passed as the landscape
        // argument.
        Toolbar(
            modifier = Modifier.fillMaxWidth(),
            scrollValue = scrollValue,
            landscape = onBackPressed,
            endViewContent = {

                Spacer(modifier = Modifier.weight(1f))

                weblog.response.content?.let {
                    // Shown only when response content exists, and not disabled during loading,
                    // unlike the other two actions.
                    Icon(
                        painterResource(R.drawable.ic_send),
                        null,
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable {
                                sendResponseContent(weblog)
                            }
                            .padding(8.dp)
                    )
                }
                Box(modifier = Modifier.size(40.dp), contentAlignment = Alignment.Center) {
                    // Post is disabled while loading, and the progress indicator fades in over it
                    // inside the same 40dp box.
                    Icon(
                        painterResource(R.drawable.ic_upload),
                        null,
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(enabled = !isLoading.value) {
                                postWeblog(weblog)
                            }
                            .padding(8.dp)
                    )
                    animatedFadeVisibility(
                        visible = isLoading.value,
                        content = {
                            CircularProgressIndicator()
                        }
                    )

                }

                Icon(
                    Icons.Default.Share,
                    null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(enabled = !isLoading.value) {
                            // Shares only the plain string of the report, so the font spans are
                            // lost.
                            shareLog(text.text)
                        }
                        .padding(8.dp)
                )
            }
        )
    }

}
