/*
 * Shows a bottom sheet that lists sessions, lets the user pick one, and asks the caller to
 * terminate it. Tapping a row or its checkbox writes the chosen session into one shared
 * MutableState, which the list draws from and the action button reads. The action passes that
 * session to terminate. The caller then reports progress through terminateState, and a
 * LaunchedEffect turns each FetchState into loading, error and dismiss flags for AlertSheet. On
 * Success the sheet animates closed before exit is called.
 */
package app.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.ResourceIds
import app.ui.DrawableRes
import app.ui.common.AlertSheet
import app.ui.common.AppCheckbox
import app.ui.extensions.launchInScope
import app.ui.theme.SelectedItemBorder
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.core.data.model.Session

/**
 * نمایش بک‌شیت حذف نشست از حساب کاربری.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showTerminateSheet(
    sessions: List<Session>,
    terminate: (Session) -> Unit,
    terminateState: State<FetchState>,
    exit: () -> Unit,
) {
    // The sheet opens Expanded, and skipHiddenState = false lets hide() move it to the Hidden
    // value that hideSheet waits for.
    val sheetState =
        rememberStandardBottomSheetState(initialValue = SheetValue.Expanded, skipHiddenState = false)

    val scope = rememberCoroutineScope()

    // A null value means no error text is shown; Loading and Idle clear it back to null.
    val errorState = remember { mutableStateOf<String?>(null) }
    val selectedSession = remember { mutableStateOf<Session?>(null) }
    // This is false only while a request is Loading. It also gates the action button, so a second
    // terminate cannot start mid-request.
    val isDismissable = remember { mutableStateOf(true) }
    val isLoading = remember { mutableStateOf(false) }
    // The string is read here because stringResource is composable and cannot be called inside the
    // LaunchedEffect body.
    val notConnect = stringResource(ResourceIds.noConnectionMessage)

    // Hides the sheet, then runs the callback once hiding has finished
    fun hideSheet(onHidden: () -> Unit) {
        // onHidden is attached to the returned job's completion, so it runs after hide() returns,
        // and also if the job ends by cancellation.
        scope.launchInScope {
            sheetState.hide()
        }.invokeOnCompletion {
            onHidden()
        }
    }

    // React to the state of the terminate request
    LaunchedEffect(terminateState.value) {
        // Each new terminateState value restarts this effect, and every branch sets both flags.
        // The result depends only on the current state, not on the one before. For example,
        // Loading → Error re-enables cancel, swipe and action and shows the message. The selection
        // is kept, so the user can retry at once.
        when (terminateState.value) {
            is FetchState.Success -> {
                isLoading.value = false
                isDismissable.value = true
                // exit runs only once the hide animation is over, so the sheet is not removed
                // mid-animation.
                hideSheet(onHidden = exit)
            }

            is FetchState.Error -> {
                isLoading.value = false
                isDismissable.value = true
                // The cast is needed because State.value is a property read, which the compiler
                // will not smart-cast.
                errorState.value = (terminateState.value as FetchState.Error).message
            }

            is FetchState.Loading -> {
                isLoading.value = true
                isDismissable.value = false
                errorState.value = null
            }

            is FetchState.NoConnection -> {
                isLoading.value = false
                isDismissable.value = true
                errorState.value = notConnect
            }

            is FetchState.Idle -> {
                isLoading.value = false
                isDismissable.value = true
                errorState.value = null
            }
        }
    }

    // onAction does nothing while no session is selected, and the button is disabled in that case
    // anyway.
    val actionTitle = stringResource(ResourceIds.terminateSessionAction)
    AlertSheet(
        icon = painterResource(id = DrawableRes.terminateSessionIcon),
        title = stringResource(ResourceIds.terminateSessionTitle, sessions.size),
        content = { drawTerminateSessionUi(sessions, selectedSession) },
        onDismiss = exit,
        onAction = {
            selectedSession.value?.let {
                terminate(it)
            }
        },
        errorTxt = errorState.value,
        isCancelEnable = !isLoading.value,
        isActionEnable = isDismissable.value && selectedSession.value != null,
        isScrollable = false,
        isDismissable = isDismissable.value,
        actionText = actionTitle,
        isLoading = isLoading.value,
        modalSheetState = sheetState,
        isSwipeEnable = !isLoading.value,
    )
}

@Composable
private fun drawSessionItem(item: Session, selectedItem: MutableState<Session?>) {
    val backGroundColor = MaterialTheme.colorScheme.surface
    val onSurface = MaterialTheme.colorScheme.onSurface
    // Selection is compared with ==, so the row whose item equals the stored session gets the
    // border and the checked box.
    val isSelected = selectedItem.value == item
    val shape = RoundedCornerShape(20.dp)
    val borderModifier =
        if (isSelected) Modifier.border(
            2.dp,
            SelectedItemBorder,
            shape
        ) else Modifier

    // The border is drawn before clip, and the clip comes before clickable, so the ripple stays
    // inside the rounded shape. Padding comes last, so the whole card, padding included, takes
    // taps.
    val selfModifier = Modifier
        .fillMaxWidth()
        .background(color = backGroundColor, shape = shape)
        .then(borderModifier)
        .clip(shape)
        .clickable {
            // Both the row and the checkbox only ever set the selection; tapping the selected item
            // again leaves it selected, and picking another replaces it.
            selectedItem.value = item
        }
        .padding(start = 23.dp, top = 6.dp, end = 15.dp, bottom = 6.dp)

    Row(
        modifier = selfModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = DrawableRes.sessionDeviceIcon),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(11.dp))
        // The weight gives the text column all leftover width, which keeps the checkbox pinned to
        // the end.
        Column(Modifier.weight(1f)) {
            Text(
                text = item.device.orEmpty(),
                style = MaterialTheme.typography.titleMedium,
                color = Color(0xff353535)
            )
            Text(
                text = "id: ${item.ip}",
                color = onSurface, style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = item.createdAtFormat.orEmpty(),
                fontSize = 10.sp,
                color = onSurface,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(modifier = Modifier.width(11.dp))
        AppCheckbox(
            checked = isSelected,
            onCheckedChange = { selectedItem.value = item },
            modifier = Modifier.size(16.dp)
        )
    }
}

@Composable
private fun drawTerminateSessionUi(
    list: List<Session>, selectedItem: MutableState<Session?>
) {
    val lazyListState = rememberLazyListState()
    // The list stops growing at 300dp and scrolls on its own past that height; the sheet itself is
    // given isScrollable = false.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 300.dp),
        verticalArrangement = Arrangement.spacedBy(15.dp), state = lazyListState
    ) {
        // No key is given, so items are tracked by position.
        items(
            items = list
        ) { item ->
            drawSessionItem(item, selectedItem)
        }
    }
}
