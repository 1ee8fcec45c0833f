package app.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * [AlertSheet] with one action, in the terms of its callers (TerminateSessionSheet): a painter
 * icon above the title, [errorTxt] under the action, and an action that leaves the closing to the
 * caller (the sheet stays while the action runs). [isDismissable] allows back to close it,
 * [isSwipeEnable] dragging it, and [isScrollable] lets a long body scroll.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertSheet(
    icon: Painter?,
    title: String?,
    content: @Composable BoxScope.() -> Unit,
    onDismiss: () -> Unit,
    onAction: () -> Unit,
    errorTxt: String?,
    isCancelEnable: Boolean,
    isActionEnable: Boolean,
    isScrollable: Boolean,
    isDismissable: Boolean,
    actionText: String?,
    isLoading: Boolean,
    modalSheetState: SheetState,
    isSwipeEnable: Boolean,
) = AlertSheet(
    message = errorTxt,
    backHandlerEnabled = isDismissable,
    confirmEnabled = isActionEnable,
    confirmText = actionText,
    onConfirm = onAction,
    confirmDismisses = false,
    cancelEnabled = isCancelEnable,
    onDismissRequest = onDismiss,
    isLoading = isLoading,
    sheetState = modalSheetState,
    isDraggable = isSwipeEnable,
) {
    // The icon and title are drawn here, as the base sheet draws its own (which takes no painter).
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (isScrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon?.let {
            Image(painter = it, contentDescription = null, contentScale = ContentScale.Fit)
            Spacer(Modifier.height(20.dp))
        }
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 14.dp),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(12.dp))
        }
        Box(modifier = Modifier.fillMaxWidth()) { content() }
    }
}
