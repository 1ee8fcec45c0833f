/*
 * Shows a paged list of comments on a physical product, with a pinned toolbar at the top and a
 * comment input bar at the bottom, all stacked in one full-screen Box. PhysicalProductComments
 * collects the view model's paging flow and passes the items to commentList. It also maps the
 * refresh load state into a local FetchState, which decides whether a centred error or loading
 * view covers the list. commentInput watches the view model's separate submit state: Loading dims
 * and disables the submit text, and Success clears the typed text and calls onSubmitted. The
 * toolbar gets its scrolled flag from the same LazyListState the list scrolls with.
 */
package physical.comment

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import java.io.IOException as NetworkException
import app.data.ResourceIds
import app.ui.general.DashedHorizontalDivider
import app.ui.common.ErrorUI
import app.dialog.LmsTextField as LmsSimpleTextField
import app.ui.general.LoadingUI
import app.ui.general.baseToolbarUI
import app.ui.general.isListScrolled
import coil3.compose.AsyncImage
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PhysicalProduct
import payment.CommentViewModel
import res.ids.DrawableIds
import res.ids.StringIds
import res.ids.ViewIds

@Composable
fun PhysicalProductComments(viewModel: CommentViewModel) {
    // The resulting items supply both the rows drawn by commentList and the loadState and
    // itemCount that drive the overlay below.
    val comments = viewModel.pagingFlow.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    // Derived from the same listState that commentList is given, so the toolbar reacts to
    // scrolling of this list.
    val isScrolled = isListScrolled(listState)
    // Holds the overlay state across recompositions and starts as Idle, so nothing covers the list
    // until the effect below runs.
    val itemFlow = remember {
        mutableStateOf<FetchState>(FetchState.Idle())
    }
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine.
    val noConnection = stringResource(id = ResourceIds.networkErrorMessage)
    // Used as the effect key, so the mapping below runs again each time the paging load states
    // change.
    val loadState = comments.loadState
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Comments list
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Leaves room at the top for the 52dp toolbar row, which is drawn over the list later
            // in the Box.
            Spacer(modifier = Modifier.height(52.dp))
            commentList(listState, comments)
        }
        // Load state
        LaunchedEffect(loadState) {
            // to load only first page
            val refreshError = comments.loadState.refresh
            // The overlay only applies while no items are loaded. For example, a refresh error
            // with itemCount 0 gives Error, but the same error with 12 items gives Idle and the
            // list stays visible.
            if (refreshError is LoadState.Error && comments.itemCount == 0) {
                val throwable = refreshError.error
                itemFlow.value = FetchState.Error(
                    null,
                    if (throwable is NetworkException) noConnection else throwable.message
                )
            } else if (refreshError is LoadState.Loading && comments.itemCount == 0) {
                itemFlow.value = FetchState.Loading()
            } else {
                itemFlow.value = FetchState.Idle()
            }
        }
        // Drawn after the list in the Box, so it sits on top of it. An Error with a null message
        // draws nothing.
        when (val itemFlowValue = itemFlow.value) {
            is FetchState.Error -> {
                // show error fields
                itemFlowValue.message?.let {
                    ErrorUI(
                        modifier = Modifier.align(Alignment.Center),
                        text = it
                    )
                }
            }
            is FetchState.Loading -> {
                // show loading fields
                LoadingUI(modifier = Modifier.align(Alignment.Center))
            }
            else -> {}
        }
        // Pinned toolbar
        toolbarUI(isScrolled)
        // Comment input section
        commentInput(
            modifier = Modifier
                .align(Alignment.BottomCenter),
            viewModel = viewModel,
            onSubmitted = {}
        )
    }
}

/**
 * Public entry for one row; commentList calls it for each loaded item.
 */
@Composable
fun showCommentItem(comment: PhysicalProduct.Comment) {
    commentItemUI(comment)
}

// region Composable Functions

@Composable
private fun commentInput(
    modifier: Modifier,
    viewModel: CommentViewModel,
    onSubmitted: () -> Unit
) {
    // Subscribes to the submit state, so this function recomposes every time the view model
    // publishes a new state.
    val submitFetchState = viewModel.fetchStateFlow.collectAsState().value
    // Submission state management
    val isSubmitting = remember { mutableStateOf(false) }
    // Passed as fullName to submitComment.
    val replyingCommentId = remember { mutableStateOf<String?>(null) }
    val commentContent = remember { mutableStateOf("") }
    // Passed as isAnonymous to submitComment.
    val sharePrivate = remember { mutableStateOf<Boolean?>(null) }
    // This mapping runs on every composition. Clearing the input and calling onSubmitted happen
    // once each time the state becomes Success.
    when (submitFetchState) {
        is FetchState.Error -> isSubmitting.value = false
        is FetchState.Idle -> isSubmitting.value = false
        is FetchState.Loading -> isSubmitting.value = true
        is FetchState.NoConnection -> isSubmitting.value = false
        is FetchState.Success -> isSubmitting.value = false
    }
    // Keyed on the state value, so the effect restarts only when the state changes. Later
    // recompositions while the state is still Success do not clear the text again.
    LaunchedEffect(submitFetchState) {
        if (submitFetchState is FetchState.Success) {
            commentContent.value = ""
            onSubmitted()
        }
    }
    // Animate the alpha value
    val alpha by animateFloatAsState(
        targetValue = if (isSubmitting.value || commentContent.value.isEmpty()) 0.3f else 1f,
    )
    // The caller's modifier comes after the background, so its BottomCenter alignment applies to
    // the whole bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 1dp line that separates the bar from the list above it.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color(0xFFDBE8F2)))
        // 76dp is only a minimum height, so a multi-line text field can make the row taller.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 76.dp)
                .padding(horizontal = 3.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the field all the width the submit text does not use.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp, vertical = 0.dp),
            ) {
                // maxLines = 4 limits how far the field grows before it scrolls its own text.
                LmsSimpleTextField(
                    value = commentContent.value,
                    onValueChange = { newText ->
                        commentContent.value = newText // Update input text
                    },
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(ViewIds.bodyFont))
                    ),
                    label = stringResource(StringIds.commentPlaceholder),
                    maxLines = 4
                )
            }
            // A Text acts as the button. Clipping comes before clickable so the ripple is round,
            // and the padding comes after it so the padded area is also tappable.
            Text(
                text = stringResource(id = StringIds.submitComment), // Submit button text
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontFamily = FontFamily(Font(ViewIds.buttonFont)),
                modifier = Modifier
                    .clip(CircleShape) // Rounded button
                    .clickable(
                        enabled = !isSubmitting.value && commentContent.value.isNotEmpty() // Disable if no content or submitting
                    ) {
                        // Sends the current text. The result comes back through fetchStateFlow,
                        // which the when block and the effect above handle.
                        viewModel.submitComment(
                            fullName = replyingCommentId.value,
                            comment = commentContent.value,
                            isAnonymous = sharePrivate.value,
                        )
                    }
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .alpha(alpha = alpha)
            )
        }
        // Takes the height of the navigation bar and keyboard insets, which lifts the input row
        // above the keyboard when it is open.
        Spacer(modifier = Modifier.navigationBarsPadding().imePadding())
    }
}

@Composable
private fun commentItemUI(comment: PhysicalProduct.Comment) {
    // One comment row: the name and text, then the time, then an optional badge, then a divider.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        // User name followed by the comment text
        Text(
            text = buildAnnotatedString {
                // Only the name span gets nameFont; the rest of the text uses the Text's bodyFont.
                withStyle(
                    style = SpanStyle(
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(ViewIds.nameFont))
                    )
                ) {
                    append(comment.user.name)
                }
                // Name and comment share one paragraph, so wrapped comment lines continue under
                // the name rather than in a separate column.
                append(" ")
                append(comment.comment)
            },
            color = Color.Black,
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(ViewIds.bodyFont)),
        )

        // Comment date
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null time shows an empty string, but the row and the 8dp spacer above it still
            // take space.
            Text(
                text = comment.commentTimeFormatted ?: "",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(ViewIds.bodyFont)),
            )
        }
        // Status badge, shown while status is 0
        if (comment.status == 0) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = StringIds.commentStatusBadge),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 11.sp,
                fontFamily = FontFamily(Font(ViewIds.bodyFont)),
                modifier = Modifier
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline,
                        shape = CircleShape
                    )
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            )
        }
        // Every item ends with spacing and a dashed divider, the last one included.
        Spacer(modifier = Modifier.height(24.dp))
        DashedHorizontalDivider()
    }
}

/**
 * Draws the paged comments, using the LazyListState owned by PhysicalProductComments.
 */
@Composable
private fun commentList(
    listState: LazyListState,
    comments: LazyPagingItems<PhysicalProduct.Comment>
) {
    // Comments list
    val valueCalculateTopPadding =
        WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 76.dp
    // The bottom padding is the status bar inset plus 76dp. With a 24dp status bar that is 100dp,
    // so the last item can scroll clear of the input bar drawn over the bottom.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(
            start = 24.dp,
            top = 24.dp,
            end = 24.dp,
            bottom = valueCalculateTopPadding
        ) // Padding for input section height
    ) {
        // Reading comments[index] tells paging which index is in use, and that is what triggers
        // loading more pages as the list scrolls. Unloaded slots get key -1L and draw nothing.
        items(
            count = comments.itemCount,
            key = { index ->
                comments[index]?.id ?: -1L
            }
        ) { index ->
            comments[index]?.let { comment ->
                showCommentItem(comment)
            }
        }
    }
}

// endregion Composable Functions

// region Toolbar

@Composable
private fun toolbarUI(isScrolled: State<Boolean>) {
    // Null when there is no dispatcher owner, in which case tapping back does nothing.
    val backPress = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The toolbar paints the background colour under the status bar area, so list rows scrolling
    // beneath it stay hidden.
    baseToolbarUI(
        Modifier
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding()
            .padding(top = 4.dp),
        isScrolled)
    {
        // Toolbar row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back icon
            AsyncImage(
                model = DrawableIds.backIcon,
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable {
                        // Sends the press to the activity's back dispatcher, so any registered
                        // back callbacks run just as they would for a system back press.
                        backPress?.onBackPressed()
                    }
                    .padding(4.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}

// endregion
