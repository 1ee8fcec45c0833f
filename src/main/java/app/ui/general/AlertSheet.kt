/*
 * Shows an alert as a modal bottom sheet with an optional icon, title and custom body, then a
 * full-width positive button and a text-style negative button below it. alertSheet builds the
 * layout. Unless callers pass their own button composables, it fills the two button slots with
 * positiveButtonEntry and negativeButtonEntry and gives both the same SheetState and
 * onDismissRequest. Each entry closes the sheet by running sheetState.hide() in its own remembered
 * coroutine scope, then calling the dismiss callback when that job completes. The positive entry
 * runs its click action first and hides the sheet only when dismissOnPositiveClick is true.
 */
package app.ui.general

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.SecureFlagPolicy
import app.R
import app.ui.extensions.launchInCoroutineScope
import app.payment.theme.DisabledColor as DisabledButtonColor
import coil3.compose.AsyncImage

/**
 * The default button lambdas read the texts, sheetState, positiveButtonEnabled and callbacks, so a
 * replacement positiveButton or negativeButton ignores those parameters unless it uses them
 * itself. Passing null for negativeButton shows no negative button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun alertSheet(
    icon: Any? = null,
    iconTint: ColorFilter? = null,
    title: String? = null,
    modifier: Modifier = Modifier,
    customContent: (@Composable () -> Unit)? = null,
    positiveButtonText: String? = null,
    negativeButtonText: String? = null,
    onPositiveClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
    positiveButtonEnabled: Boolean = true,
    sheetState: SheetState = rememberModalBottomSheetState(),
    dismissOnPositiveClick: Boolean = true,
    positiveButton: @Composable () -> Unit = {
        positiveButtonEntry(
            positiveButtonText,
            sheetState,
            dismissOnPositiveClick,
            positiveButtonEnabled,
            onDismissRequest,
            { onPositiveClick() },
        )
    },
    negativeButton: (@Composable () -> Unit)? = {
        negativeButtonEntry(negativeButtonText, sheetState, onDismissRequest)
    },
) {
    // There is no drag handle. shouldDismissOnBackPress follows dismissOnPositiveClick, so a sheet
    // that stays open on a positive click also ignores the back button.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier.padding(horizontal = 24.dp),
        sheetState = sheetState,
        shape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = Color.LightGray,
        dragHandle = null,
        contentWindowInsets = { WindowInsets.navigationBars },
        properties = ModalBottomSheetProperties(
            securePolicy = SecureFlagPolicy.Inherit,
            isFocusable = true,
            shouldDismissOnBackPress = dismissOnPositiveClick,
        ),
    ) {
        // The content sits 24dp in from each side of a sheet that is itself inset 24dp, and it
        // starts 32dp below the sheet's top edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon model goes straight to Coil, so it can be any model AsyncImage accepts;
            // FillWidth scales it to the column width.
            if (icon != null) {
                AsyncImage(
                    model = icon,
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    colorFilter = iconTint,
                )
            }
            // This 16dp gap is added even when there is no icon.
            Spacer(modifier = Modifier.height(16.dp))
            // Without a title, both the text and the 36dp gap below it are left out.
            title?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(horizontal = 32.dp, vertical = 0.dp),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(36.dp))
            }
            // Custom content gets 24dp above and below it, so with a title the gap before it
            // totals 36 + 24 = 60dp.
            customContent?.let {
                Spacer(modifier = Modifier.height(24.dp))
                it()
                Spacer(modifier = Modifier.height(24.dp))
            }
            // The positive slot always renders: it cannot be null, only replaced.
            positiveButton()
            // This fixed 96dp area holds a 32dp spacer and then the negative button, so the height
            // stays reserved even when negativeButton is null.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(96.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                negativeButton?.invoke()
            }
        }
    }
}

/**
 * Tapping the negative button never calls onPositiveClick; it only hides the sheet and reports the
 * dismissal.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun negativeButtonEntry(
    negativeButtonText: String?,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // A null text falls back to the cancel string resource.
    val text = negativeButtonText ?: stringResource(R.string.cancel)
    // The clip comes before clickable, so the press ripple is cut to the circle.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .clickable {
                // Hide the sheet, then report the dismissal however the hide ended
                launchInCoroutineScope(scope) { sheetState.hide() }
                    .invokeOnCompletion { onDismiss() }
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopEnd,
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 13.sp,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * When enabled is false, the tap handler is switched off and the fill changes to the disabled
 * colour.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun positiveButtonEntry(
    positiveButtonText: String?,
    sheetState: SheetState,
    dismissOnPositiveClick: Boolean = true,
    enabled: Boolean,
    onDismiss: () -> Unit,
    onPositiveClick: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val backgroundColor = if (enabled) MaterialTheme.colorScheme.secondary else DisabledButtonColor
    val text = positiveButtonText ?: stringResource(R.string.confirm)
    // background paints its own rounded shape, while the clip that follows bounds the clickable
    // ripple to the same 4dp corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(backgroundColor, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .clickable(enabled = enabled) {
                // The action runs before the hide starts, so it has already happened even if the
                // hide is later cancelled.
                onPositiveClick()
                // When this is false, the sheet stays open and the caller must close it, for
                // example by hiding sheetState or leaving alertSheet out of composition.
                if (dismissOnPositiveClick) {
                    launchInCoroutineScope(scope) { sheetState.hide() }
                        .invokeOnCompletion { onDismiss() }
                }
            }
            .padding(horizontal = 16.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The label uses onSecondary in both states, so only the fill shows that the button is
        // disabled.
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 20.sp,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
