/*
 * Shows a paged list of comments with an input bar at the bottom for posting new comments or
 * replies. CommentsScreen hands the view model's page flow, post-state flow and postComment to
 * CommentsUI. CommentsUI owns a selectedComment state that both the list and the input share.
 * Tapping Reply on a list item sets it. CommentInput shows it as a quoted banner, passes it along
 * with the text when sending, and clears it after a successful post. The paging load state is
 * turned into a local FetchState that puts an error or loading view over the list, while the post
 * flow's own FetchState decides whether sending is enabled.
 */
package app.lms.comment

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import java.net.UnknownHostException as NoConnectionException
import app.ui.general.DashedHorizontalDivider
import app.dialog.LmsTextField
import app.lms.R
import app.lms.model.Comment
import app.ui.common.ErrorUI
import app.ui.common.LabelText
import app.ui.general.LoadingUI
import app.ui.common.ScreenBase
import app.ui.theme.appFontFamily
import app.ui.theme.backgroundBrush
import answers.viewmodel.CommentViewModel
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.Flow
import app.ui.extensions.ResponseStateUtil
import app.core.R as CoreR

/**
 * Wraps the comments UI in the common screen frame with a title and back action; it holds no state
 * of its own.
 */
@Composable
fun CommentsScreen(
    viewModel: CommentViewModel,
    onBackPressed: () -> Unit
) {
    ScreenBase(
        topBarTitle = stringResource(R.string.comments),
        onBackPressed = onBackPressed
    ) {
        // postComment is passed as a bound reference, so the input calls the view model directly
        // with the draft text and the reply target, which is null for a top-level comment.
        CommentsUI(viewModel.pages, viewModel.uiState, viewModel::postComment)
    }
}

/**
 * Box children are drawn in order, so the error or loading overlay sits above the list and the
 * input bar sits above both.
 */
@Composable
private fun CommentsUI(
    pages: Flow<PagingData<Comment>>,
    uiState: Flow<FetchState>,
    postComment: (String, Comment?) -> Unit
) {
    val items = pages.collectAsLazyPagingItems()
    // A null value means the next post is a top-level comment. remember keeps it across
    // recompositions but not across configuration changes.
    val selectedComment: MutableState<Comment?> = remember { mutableStateOf(null) }
    val listState = rememberLazyListState()

    // Starts as Idle, so no overlay shows before the load-state effect below first runs.
    val fetchState: MutableState<FetchState> = remember {
        mutableStateOf(FetchState.Idle())
    }

    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine.
    val tempError = stringResource(CoreR.string.error)

    Box(modifier = Modifier.fillMaxSize()) {
        ListUI(
            listState = listState,
            items = items,
            onReply = { selectedComment.value = it }
        )

        // Restarts each time paging reports a new load state. For example, if the first load fails
        // with UnknownHostException while no items exist, the result is Error with the generic
        // error string. If the same failure happens after items have loaded, takeIf yields null
        // and the else branch sets Idle, so the list stays visible.
        LaunchedEffect(key1 = items.loadState) {
            val loadState = items.loadState
            // Errors and loading are only shown while the list is still empty
            ResponseStateUtil.getError(loadState)?.takeIf { items.itemCount == 0 }?.let { error ->
                val msg = if (error is NoConnectionException)
                    // A failed host lookup shows the generic error string. Any other error shows
                    // its own message, which may be null.
                    tempError
                else
                    error.message
                fetchState.value = FetchState.Error(null, msg)
            } ?: run {
                // An append or prepend that is still loading while items exist leaves the state
                // Idle. Only an initial refresh on an empty list shows the spinner.
                if (loadState.refresh is LoadState.Loading && items.itemCount == 0)
                    fetchState.value = FetchState.Loading()
                else
                    fetchState.value = FetchState.Idle()
            }
        }

        when (val state = fetchState.value) {
            is FetchState.Error -> {
                // An error whose message is null draws nothing at all.
                state.message?.let {
                    ErrorUI(
                        modifier = Modifier.align(Alignment.Center),
                        msg = it
                    )
                }
            }

            is FetchState.Loading -> LoadingUI(
                modifier = Modifier.align(Alignment.Center)
            )

            else -> {}
        }

        // onPosted is a no-op here, so after a successful post the input only clears its own draft
        // and reply target.
        CommentInput(
            modifier = Modifier.align(Alignment.BottomCenter),
            selectedComment = selectedComment,
            state = uiState,
            onSubmit = postComment,
            onPosted = {},
        )
    }
}

@Composable
private fun ListUI(
    listState: LazyListState,
    items: LazyPagingItems<Comment>,
    onReply: (Comment) -> Unit,
) {
    // Leaves room below the last item for the comment input
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 76.dp
    // 76.dp equals the input row's minimum height. For example, a 48dp navigation bar gives 124dp
    // of bottom padding.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(start = 24.dp, top = 24.dp, end = 24.dp, bottom = bottomPadding)
    ) {
        // Reading items[index] also tells paging which position was accessed, which triggers
        // loading of further pages near the end. A null entry renders nothing.
        items(
            count = items.itemCount,
            key = { index ->
                items[index]?.commentId ?: -1L
            }
        ) { index ->
            items[index]?.let { comment ->
                CommentItemUI(
                    comment = comment,
                    onReply = onReply
                )
            }
        }
    }
}

/**
 * Draws one comment with 24dp above and below: an optional quoted parent, the author and text,
 * then the date and Reply action, an optional pending label, and a dashed divider.
 */
@Composable
private fun CommentItemUI(
    comment: Comment,
    onReply: (Comment) -> Unit
) {
    Column(Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.height(24.dp))

        comment.reply?.let {
            // The parent comment is quoted in the normal text color, unlike the input banner,
            // which uses the primary color.
            ReplyUI(it, MaterialTheme.colorScheme.onSurface)
        }

        Text(
            text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = appFontFamily()
                    )
                ) {
                    // The bold name and the text share one Text, so they wrap together as a single
                    // paragraph.
                    append(comment.user.name)
                }
                append(" ")
                append(comment.commentText)
            },
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A missing date gives an empty string, which keeps the Reply action in the same
            // place.
            Text(
                text = comment.date ?: "",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Clipping comes before clickable so the ripple is round. Padding comes after it so
            // the padded area is part of the touch target.
            Text(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { onReply(comment) }
                    .padding(horizontal = 16.dp, vertical = 2.dp),
                text = stringResource(R.string.reply),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Only status 0 adds the pending label; every other value shows nothing extra.
        if (comment.status == 0) {
            Spacer(modifier = Modifier.height(8.dp))
            LabelText(text = stringResource(R.string.pending))
        }
        Spacer(modifier = Modifier.height(24.dp))
        DashedHorizontalDivider()
    }

}

/**
 * Used both in list items and in the input banner; the caller chooses the color.
 */
@Composable
private fun ReplyUI(
    reply: Comment,
    color: Color
) {
    Column {
        // IntrinsicSize.Max makes the row exactly as tall as the text column, so the fillMaxHeight
        // bar spans the name and the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
        ) {
            // Vertical bar marking the quoted comment
            Spacer(
                Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(color.copy(alpha = 0.4f))
            )
            Spacer(Modifier.width(6.dp))
            Column {
                Text(
                    text = reply.user.name,
                    color = color,
                    style = MaterialTheme.typography.labelLarge
                )
                // The quoted text is cut to one line with an ellipsis, so long parents stay
                // compact.
                Text(
                    text = reply.commentText,
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Keeps the draft text and posting flag locally. The reply target is the caller's MutableState, so
 * the list can set it and this composable can clear it.
 */
@Composable
private fun CommentInput(
    modifier: Modifier,
    selectedComment: MutableState<Comment?>,
    state: Flow<FetchState>,
    onSubmit: (String, Comment?) -> Unit,
    onPosted: () -> Unit
) {
    // Reads as Idle until the post flow emits its first value.
    val uiState by state.collectAsState(initial = FetchState.Idle())

    var isPosting by remember {
        mutableStateOf(false)
    }

    var text by remember {
        mutableStateOf("")
    }

    // This runs during composition on every recomposition, not inside an effect. isPosting is true
    // only while the post flow reports Loading. Clearing the draft and the reply target and
    // calling onPosted happen once each time the state becomes Success.
    when (uiState) {
        is FetchState.Loading -> isPosting = true
        is FetchState.Error -> isPosting = false

        is FetchState.Success -> isPosting = false

        is FetchState.NoConnection -> isPosting = false
        is FetchState.Idle -> isPosting = false
    }
    // Keyed on uiState, so this runs once per change of the collected value rather than on every
    // recomposition.
    LaunchedEffect(uiState) {
        if (uiState is FetchState.Success) {
            selectedComment.value = null
            text = ""
            onPosted()
        }
    }

    // For example, while idle with the text "hi" the send label fades to 1f. While posting, or
    // when the text is empty, it fades to 0.4f.
    val sendAlpha = animateFloatAsState(if (!isPosting && text.isNotEmpty()) 1f else 0.4f)

    // The background is applied first so it also fills the areas padded for the navigation bar and
    // the keyboard. imePadding lifts the bar above the keyboard.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundBrush())
            .then(modifier)
            .navigationBarsPadding()
            .imePadding()
    ) {
        // The banner appears only while a reply target is set. It sits above the text row and
        // makes the bar taller.
        selectedComment.value?.let { reply ->
            Column(modifier = Modifier.fillMaxWidth()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = false, onClick = {})
                        .padding(horizontal = 4.dp, vertical = 0.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 8.dp, top = 4.dp, end = 32.dp, bottom = 4.dp)
                    ) {
                        ReplyUI(reply, MaterialTheme.colorScheme.primary)
                    }
                    // Closing the banner clears only the reply target; the draft text is kept.
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .clickable { selectedComment.value = null }
                            .padding(4.dp)
                            .align(Alignment.TopEnd),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
                DashedHorizontalDivider(
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 76.dp)
                .padding(horizontal = 3.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp, vertical = 0.dp)
            ) {
                // maxLines 4 lets the field grow with longer drafts beyond the row's 76dp minimum.
                LmsTextField(
                    value = text,
                    onValueChange = { text = it },
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        color = MaterialTheme.colorScheme.primary
                    ),
                    label = stringResource(R.string.comment_hint),
                    maxLines = 4
                )
            }
            // Sending uses the same enabled rule as the alpha. The text is not cleared here; that
            // happens only when the post flow reports Success.
            Text(
                text = stringResource(R.string.send),
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(enabled = !isPosting && text.isNotEmpty()) {
                        // The current reply target is sent as well, so a reply goes out only while
                        // the banner is showing.
                        onSubmit(text, selectedComment.value)
                    }
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .alpha(sendAlpha.value),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}
