/*
 * Provides two bottom-sheet composables. AlertSheet builds a confirm/cancel alert on a
 * BottomSheetScaffold whose peek height is zero, and BottomSheet wraps a Material3
 * ModalBottomSheet with a fixed shape, scrim and no drag handle. In AlertSheet the confirm button,
 * the cancel button and a back press all go through one shared dismiss lambda. That lambda calls
 * launchExpand, which collapses the sheet to its partially expanded state in a coroutine and then
 * calls onDismissRequest. Because the peek height is zero, that partially expanded state is
 * invisible, so a LaunchedEffect watching the sheet value treats reaching it as a dismissal too,
 * whether it comes from dismiss or from a user swipe.
 */
package app.ui.common

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.R
import app.ui.extensions.launchInBox
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * shows a panel at the bottom of the screen with funtion buttons.
 *
 * @param backHandlerEnabled makes backHandler enabled
 * @param onConfirm ok button action
 * @param onCancel cancel button action
 * @param onDismissRequest called when the sheet is dismissed or settles partially expanded
 * @param isDraggable enables swiping the sheet
 * @param content extra content shown above the confirm button
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertSheet(
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    title: String? = null,
    message: String? = null,
    // back handler
    backHandlerEnabled: Boolean = true,
    // confirm button
    confirmEnabled: Boolean = true,
    confirmText: String? = null,
    onConfirm: (() -> Unit)? = null,
    confirmDismisses: Boolean = true,
    // cancel button
    cancelEnabled: Boolean = true,
    cancelText: String? = stringResource(R.string.cancel),
    onCancel: (() -> Unit)? = null,
    cancelDismisses: Boolean = true,
    // alert
    onDismissRequest: () -> Unit,
    isLoading: Boolean = false,
    sheetState: SheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Expanded,
        skipHiddenState = false,
    ),
    isDraggable: Boolean = true,
    // alert variations
    content: @Composable BoxScope.() -> Unit = {},
) {
    // The scaffold state below wraps this same caller-supplied object, so launchExpand and the
    // LaunchedEffect read and drive one sheet.
    val bottomSheetState = sheetState
    val scaffoldState: BottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = bottomSheetState
    )
    // This scope is handed to launchExpand and is cancelled when AlertSheet leaves composition.
    val scope = rememberCoroutineScope()
    // moves the sheet, then reports the dismissal once that is done
    val dismiss = { launchExpand(scope, scaffoldState, onDismissRequest) }
    // with no peek height a partially expanded sheet counts as dismissed
    LaunchedEffect(bottomSheetState.currentValue) {
        // The effect restarts on every change of currentValue, including the first composition;
        // there the default state reports Expanded, so only this log line runs.
        Logger.log("on changed sheet state:${bottomSheetState.currentValue}")
        // A sheetState passed in already PartiallyExpanded therefore calls onDismissRequest on the
        // first composition. After dismiss() settles the sheet, the change lands here as well as
        // in launchExpand's completion handler, so both paths report the dismissal.
        if (bottomSheetState.currentValue == SheetValue.PartiallyExpanded)
            onDismissRequest()
    }

    // the logic of acting upon the cancel action & closing the sheet
    val onCancelClick = {
        onCancel?.invoke()
        if (cancelDismisses) dismiss()
    }
    // When enabled, a system back press goes straight to dismiss, so onCancel is not invoked on
    // back, unlike with the cancel button.
    BackHandler(
        enabled = backHandlerEnabled,
        onBack = { dismiss() },
    )

    // The scaffold body is empty and its container and content colors are transparent, so only the
    // sheet itself draws over whatever lies behind AlertSheet.
    BottomSheetScaffold(
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize()
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(start = 30.dp, top = 27.dp, end = 30.dp, bottom = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The icon and title each bring their trailing spacer only when they are present,
                // so missing parts leave no gap.
                icon?.let {
                    Image(
                        imageVector = it,
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(Modifier.height(20.dp))
                }

                if(title != null) {
                    val paddingHorizontal = 14.dp
                    Text(
                        text = title,
                        modifier = Modifier.padding(horizontal = paddingHorizontal),
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Spacer(Modifier.height(12.dp))
                }
                // Caller content always gets a full-width box, followed by a fixed 25dp gap even
                // when the content is empty.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    content()
                }
                Spacer(Modifier.height(25.dp))
                // A null confirmText hides the button entirely, even if onConfirm is set.
                // onConfirm runs before the optional dismiss, so its effects come before the sheet
                // collapses.
                confirmText?.let {
                    // The 48dp height and minimum width keep the button at least 48dp in both
                    // directions for touch.
                    TextButton(
                        text = it,
                        modifier = Modifier
                            .widthIn(min = 48.dp)
                            .height(48.dp),
                        enabled = confirmEnabled,
                        style = MaterialTheme.typography.labelLarge,
                        isLoading = isLoading,
                        contentPadding = PaddingValues(horizontal = 24.dp),
                        onClick = {
                            onConfirm?.invoke()
                            if(confirmDismisses) dismiss()
                        },
                    )
                }
                // The message is laid out below the confirm button, not under the title.
                if(message != null) {
                    Text(
                        text = message,
                        modifier = Modifier.padding(8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // This 14dp gap is added whether or not a message or cancel link follows.
                Spacer(Modifier.height(14.dp))
                // cancelText defaults to the cancel string resource, so the cancel link shows
                // unless the caller passes null explicitly.
                cancelText?.let {
                    // clip comes before clickable so the ripple stays inside the circle, and the
                    // padding after clickable enlarges the tappable area beyond the text itself.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                enabled = cancelEnabled,
                                onClick = onCancelClick,
                            )
                            .padding(
                                horizontal = 16.dp,
                                vertical = 8.dp,
                            ),
                    ) {
                        // The explicit 13.sp overrides the font size from titleLarge while the
                        // other attributes of that style still apply.
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 13.sp,
                            style = MaterialTheme.typography.titleLarge,
                        )
                    }
                }
            }
        },
        modifier = modifier,
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
        sheetShape = RoundedCornerShape(
            topStart = 20.dp,
            topEnd = 20.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp,
        ),
        sheetContainerColor = MaterialTheme.colorScheme.surface,
        sheetContentColor = MaterialTheme.colorScheme.onSurface,
        sheetShadowElevation = 18.dp,
        sheetDragHandle = null,
        sheetSwipeEnabled = isDraggable,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
    ) {
    }
}

/**
 * Unlike AlertSheet, this relies on ModalBottomSheet to draw its own scrim and report dismissal
 * through onDismissRequest. Callers supply the content column and may replace the window insets,
 * which default to the navigation bars.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(),
    containerColor: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    contentWindowInsets: @Composable () -> WindowInsets = { WindowInsets.navigationBars },
    content: @Composable ColumnScope.() -> Unit,
) {
    // The scrim is a fixed 20% black and cannot be changed through a parameter.
    val scrimColor: Color = Color.Black.copy(alpha = 0.2f)
    val shape: RoundedCornerShape = RoundedCornerShape(
        topStart = 20.dp,
        topEnd = 20.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp,
    )
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        scrimColor = scrimColor,
        dragHandle = null,
        contentWindowInsets = contentWindowInsets,
        content = content,
    )
}


//region functions

@OptIn(ExperimentalMaterial3Api::class)
private fun launchExpand(
    scope: CoroutineScope,
    sheetState: BottomSheetScaffoldState,
    onDismissRequest: () -> Unit,
) {
    // runCatching swallows a failure of partialExpand(), and onDismissRequest is attached to
    // completion rather than to success, so the dismissal is reported after partialExpand()
    // returns or throws.
    scope.launchInBox {
        runCatching {
            // With AlertSheet's zero peek height this collapse hides the sheet, and the resulting
            // PartiallyExpanded value also reaches the LaunchedEffect in AlertSheet.
            sheetState.bottomSheetState.partialExpand()
        }
    }.invokeOnCompletion { onDismissRequest() }
}

//endregion
