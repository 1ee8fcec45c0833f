/*
 * Draws a bottom sheet where the user types a discount code, with the submit result fed back as a
 * FetchState. LmsDiscountSheetUI owns the sheet state, the latest typed text, the loading flag and
 * the error hint, while DiscountInputUI keeps its own copy of the field text and reports each edit
 * upward. Each new submitState sets the loading flag and the hint, and the hint flows back down
 * into the field as its leading text. On Success the sheet animates closed before onDismissRequest
 * is called.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.data.ResourceIds
import app.dialog.TextField
import app.resources.Drawables
import resources.StepColors
import app.ui.common.AlertSheet
import app.ui.extensions.launchInScope
import com.norletor.mahak.core.data.model.FetchState

// ---------------------------------------------------------------------
// Input UI (LTR field + RTL hint)
// ---------------------------------------------------------------------
@Composable
private fun DiscountInputUI(
    requestFocus: Boolean,
    enabled: Boolean,
    placeholder: String?,
    onValueChange: (String) -> Unit
) {
    // Remembered, so the same requester survives recomposition and the effect below, keyed on it,
    // runs only once.
    val focusReq = remember { FocusRequester() }
    // The field's shown text lives here; the parent only sees it through onValueChange, and each
    // edit updates both copies.
    var inp by remember { mutableStateOf("") }

    // The key never changes, so requestFocus is read only at first composition; a later true does
    // not move focus.
    LaunchedEffect(focusReq) {
        if (requestFocus) {
            focusReq.requestFocus()
        }
    }

    // Keep caret/IME in Latin; show RTL placeholder
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        TextField(
            value = inp,
            onValueChange = {
                inp = it
                onValueChange(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusReq),
            enabled = enabled,
            textStyle = MaterialTheme.typography.bodyLarge.copy(
                textAlign = TextAlign.Left
            ),
            placeholder = {
                // The sheet's note, faded and centred, as DiscountSheetSingletons draws it.
                Text(
                    stringResource(id = StepColors.discountSheetNote),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.4f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            },
            leadingIcon = {
                // RTL hint with placeholder
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    // Shows the error hint passed in as placeholder, not the placeholder slot
                    // above; it is an empty string when there is no hint, and showAction is true
                    // only when a hint exists.
                    Text(
                        placeholder.orEmpty(),
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            },
            showAction = placeholder != null,
            singleLine = true,
            shape = RoundedCornerShape(4.dp)
        )
    }
}

// ---------------------------------------------------------------------
// Bottom sheet
// ---------------------------------------------------------------------
@Composable
fun LmsDiscountSheetUI(
    submitState: State<FetchState>,
    submitDiscount: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Handed to launchInScope for the hide animation; it is tied to this composable, not to the
    // LaunchedEffect below.
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val focus = LocalFocusManager.current

    // Starts expanded; skipHiddenState = false lets hide() move the sheet to the hidden state on
    // success.
    val sheetState = rememberStandardBottomSheetState(
        initialValue = SheetValue.Expanded,
        skipHiddenState = false
    )

    // Null until the first edit, so submitIfPresent does nothing and the button stays off before
    // the user types.
    var inputText by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    // Error text shown in the field; null clears it.
    var errorHint by remember { mutableStateOf<String?>(null) }

    // i18n
    val fallbackError = stringResource(id = ResourceIds.errorFallback)
    val noConnectionMessage = stringResource(id = ResourceIds.noConnection)

    // Submits the entered code, if any
    fun submitIfPresent() {
        // Passes the stored text on only when it is non-null; the button that calls this is hidden
        // for short input anyway.
        inputText?.let(submitDiscount)
    }

    // React to FetchState
    LaunchedEffect(submitState.value) {
        // Restarts whenever submitState.value changes; Error uses its message, or the fallback
        // text when the message is null.
        when (val st = submitState.value) {
            is FetchState.Loading -> {
                isLoading = true
                errorHint = null
            }

            is FetchState.Success -> {
                // close animated
                launchInScope(scope) { sheetState.hide() }
                    .invokeOnCompletion { onDismissRequest() }
                // These reset at once, while onDismissRequest waits in the completion handler
                // above, so the parent hears of the close only after the hide animation.
                isLoading = false
                errorHint = null
            }

            is FetchState.Error -> {
                errorHint = st.message ?: fallbackError
                isLoading = false
            }

            // NoConnection is matched as a single object, not by type.
            FetchState.NoConnection -> {
                errorHint = noConnectionMessage
                isLoading = false
            }

            is FetchState.Idle -> {
                isLoading = false
                errorHint = null
            }
        }
    }

    // Keyboard release
    val isVisible = sheetState.isVisible
    // Keyed on visibility: when isVisible flips, for example to false after hide() on success, or
    // the sheet leaves composition, the dispose block hides the keyboard and clears focus.
    DisposableEffect(isVisible) {
        onDispose {
            keyboard?.hide()
            focus.clearFocus()
        }
    }

    // Close and input are turned off while loading. The button needs more than three characters:
    // "ABCD" (4) shows it, "ABC" (3) does not. Focus is requested only if the state is Idle when
    // the field first appears.
    AlertSheet(
        modifier = Modifier.fillMaxWidth(),
        sheetState = sheetState,
        onDismissRequest = onDismissRequest,
        showRefresh = false,
        showClose = !isLoading,
        icons = painterResource(id = Drawables.discountIcon),
        title = stringResource(id = StepColors.discountTitle),
        hasButton = inputText != null && inputText!!.length > 3 && !isLoading,
        onButtonClicked = { submitIfPresent() },
        showAlertAnimation = false,
        enabled = !isLoading,
        isLoading = isLoading,
        content = {
            DiscountInputUI(
                requestFocus = submitState.value is FetchState.Idle,
                enabled = !isLoading,
                placeholder = errorHint,
                onValueChange = { inputText = it }
            )
        }
    )
}
