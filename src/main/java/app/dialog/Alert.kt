package app.dialog

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * A dialog with a title, an optional message and confirm / dismiss text buttons (the Kotlin side
 * of the compiled DialogUiKt.Alert, written from its caller). A button shows only when its text is
 * given; dismissing (button, back or outside tap) calls onDismissRequest.
 */
@Composable
fun Alert(
    title: String,
    text: String? = null,
    confirmText: String? = null,
    dismissText: String? = null,
    onConfirmRequest: (() -> Unit)? = null,
    onDismissRequest: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = text?.let { message -> { Text(message) } },
        confirmButton = {
            if (confirmText != null) TextButton(onClick = { onConfirmRequest?.invoke() }) { Text(confirmText) }
        },
        dismissButton = dismissText?.let { label -> { TextButton(onClick = onDismissRequest) { Text(label) } } },
    )
}
