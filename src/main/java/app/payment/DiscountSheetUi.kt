/*
 * Shows a bottom sheet that the user cannot cancel, where a discount code is typed and submitted.
 * The caller owns the submission: the code goes out through submitDiscount, and each new
 * FetchState in submitState becomes a local error message and a submitting flag. Those two values
 * decide whether the input is enabled, what error it shows, and whether the button shows loading.
 * On Success the sheet hides before onDismissRequest is called.
 */
package app.payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.R as CoreR
import app.logging.AppLogging
import app.ui.extensions.launchInScope
import app.ui.general.AlertSheet
import app.ui.general.ButtonUI
import com.norletor.mahak.core.data.model.FetchState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscountSheetUI(
    submitState: State<FetchState>,
    submitDiscount: (String) -> Unit,
    onDismissRequest: () -> Unit
) {
    // These are captured during composition so the hidden-state effect below can close the
    // keyboard and drop focus.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The sheet never accepts a value change coming from user gestures.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true) {
        false
    }
    // Stays null until the first edit, and the button stays disabled while it is null.
    val codeState = remember { mutableStateOf<String?>(null) }
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The messages are resolved here because stringResource is composable and cannot be called
    // inside the LaunchedEffect body.
    val networkMessage: String = stringResource(CoreR.string.discount_code_network)
    val invalidMessage: String = stringResource(CoreR.string.discount_code_invalid)
    // Restarts each time submitState.value changes, so each new state sets the error and
    // submitting flags once.
    LaunchedEffect(submitState.value) {
        when (val result = submitState.value) {
            is FetchState.Idle -> {
                errorMessage.value = null
                isSubmitting.value = false
            }
            is FetchState.NoConnection -> {
                isSubmitting.value = false
                errorMessage.value = networkMessage
            }
            is FetchState.Loading -> {
                errorMessage.value = null
                isSubmitting.value = true
            }
            is FetchState.Error -> {
                isSubmitting.value = false
                // A server message wins, and a null message falls back to the generic invalid-code
                // text.
                errorMessage.value = result.message ?: invalidMessage
            }
            is FetchState.Success -> {
                errorMessage.value = null
                // Hides the sheet in its own coroutine, and onDismissRequest runs only after that
                // coroutine finishes. isSubmitting is cleared right away without waiting for the
                // hide.
                scope.launchInScope {
                    state.hide()
                }.invokeOnCompletion {
                    onDismissRequest()
                }
                isSubmitting.value = false
            }
        }
    }
    // Keyed on the sheet's settled value, so the keyboard and focus are cleared each time the
    // sheet reaches Hidden.
    LaunchedEffect(state.currentValue) {
        if (state.currentValue == SheetValue.Hidden) {
            keyboardController?.hide()
            focusManager.clearFocus()
        }
    }
    AlertSheet(
        icon = R.drawable.discount_code_close,
        // Consumes the back key while a submission is loading.
        modifier = Modifier.onKeyEvent {
            AppLogging.log("key event code:${it.key.nativeKeyCode}")
            // Returning true marks the event as handled, and any other key falls through to normal
            // handling.
            it.key.nativeKeyCode == 4 && submitState.value is FetchState.Loading
        },
        content = {
            val inputEnabled = submitState.value is FetchState.Idle
            DiscountInputUI(enabled = !isSubmitting.value, requestFocus = inputEnabled, error = errorMessage.value, onValueChange = {
                codeState.value = it
            })
        },
        onDismissRequest = onDismissRequest,
        sheetState = state,
        cancelable = false,
        buttons = {
            ButtonUI(
                text = stringResource(R.string.discount_code_submit),
                enabled = codeState.value?.length?.let {
                    // The code needs more than 3 characters: "AB12" enables the button, but "AB1"
                    // or a null code does not. The button also stays off while a submission is
                    // running.
                    it > 3
                } == true && !isSubmitting.value,
                loading = isSubmitting.value,
                onClick = {
                    codeState.value?.let {
                        // Sends the latest typed code, and a null code sends nothing.
                        submitDiscount(it)
                    }
                }
            )
        }
    )

}

/**
 * A centered single-line code field that keeps its own text and reports each edit upward. A
 * non-null error turns on the error style and shows the message beneath the field.
 */
@Composable
private fun DiscountInputUI(
    requestFocus: Boolean,
    enabled: Boolean,
    error: String?,
    onValueChange: (String) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // The field's text is held here, and the caller only receives edits through onValueChange
    // without feeding a value back.
    val text = remember { mutableStateOf("") }
    // The key never changes, so this runs once on first composition and requests focus only if
    // requestFocus was true at that moment.
    LaunchedEffect(focusRequester) {
        if (requestFocus) {
            focusRequester.requestFocus()
        }
    }
    // The code is entered left-to-right, and the supporting error text switches back to
    // right-to-left inside DiscountInputRow.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        OutlinedTextField(
            value = text.value,
            onValueChange = { value ->
                text.value = value
                onValueChange(value)
            },
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            enabled = enabled,
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                fontFamily = Font(R.font.text_field).toFontFamily(),
                textAlign = TextAlign.Center
            ),
            placeholder = {
                Text(text = stringResource(R.string.discount_code_hint))
            },
            supportingText = {
                DiscountInputRow(error)
            },
            isError = error != null,
            singleLine = true,
            shape = RoundedCornerShape(4.dp)
        )
    }
}
