/*
 * Edits a delivery address in a Compose form and submits it through a callback supplied by the
 * caller. SetUserAddressScreen seeds one MutableState<PostableUserAddress> from the given
 * UserAddress, or from an empty one. Every field composable reads that shared state and writes
 * back a copied value through a small setter, so each edit replaces the whole object. An effect
 * keyed on that value recomputes validity, which drives the footer's submit button. A second
 * effect watches the FetchState passed in: it disables the inputs while loading and leaves the
 * screen on success.
 */
package app.payment.address

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.payment.theme.DisabledColor
import app.ui.common.AppButton
import app.ui.common.AppCheckbox
import app.ui.common.FieldComponents
import app.ui.common.FooterBox
import app.ui.common.ScreenBase
import app.ui.common.roundBackground
import app.ui.common.roundedBox
import com.norletor.mahak.core.data.model.FetchState
import com.norletor.mahak.module.payment.model.PostableUserAddress
import com.norletor.mahak.module.payment.model.UserAddress
import extensions.isValidPhone
import res.ids.StringIds

@Composable
fun SetUserAddressScreen(
    address: UserAddress?, pickCity: (MutableState<PostableUserAddress>) -> Unit,
    setUserAddress: (PostableUserAddress) -> Unit, setUserAddressState: State<FetchState>,
    exit: () -> Unit
) {
    // This is recomputed on every recomposition, but only the first value seeds address1 through
    // remember, so later changes to the address argument do not reset the form.
    val initialAddress = address?.toPostableUserAddress() ?: PostableUserAddress()
    val address1 = remember {
        mutableStateOf(
            initialAddress
        )
    }
    // Starts false, so the submit button stays disabled until the validity effect has run at least
    // once.
    val valid = remember { mutableStateOf(false) }
    // Mirrors whether setUserAddressState is Loading, and its negation gates the back handler and
    // every input.
    val loading = remember { mutableStateOf(false) }
    val enabled = !loading.value
    val exitCallback = { exit() }
    // While loading, this handler is disabled and does not intercept the system back press.
    BackHandler(enabled = enabled, onBack = exitCallback)

    // The form is valid only once it differs from the initial address and all fields are filled correctly
    LaunchedEffect(address1.value) {
        // A worked case: a state name such as "AB" passes with length 2. The address needs at
        // least 5 characters and the postal code needs exactly 10 digits, such as 1234567890. When
        // isUserRecipient is true, name and mobile are not checked at all; otherwise the name
        // needs 3 or more characters and the mobile must pass isValidPhone.
        valid.value = initialAddress != address1.value && address1.value.run {
            state != null && state!!.length > 1
                    && city != null && city!!.length > 1
                    && this.address != null && this.address!!.length > 4
                    && building != null && building!!.isNotEmpty()
                    && postalCode != null && postalCode.toString().length == 10
                    && (isUserRecipient || (name != null && name!!.length > 2
                    && mobile != null && mobile!!.isValidPhone()))
        }
    }

    // Re-runs for each new fetch state. Success clears loading and calls exit, while every other
    // state, errors included, only re-enables the form.
    LaunchedEffect(setUserAddressState.value) {
        setUserAddressState.value.let {
            when (it) {
                is FetchState.Loading -> {
                    loading.value = true
                }

                is FetchState.Success -> {
                    loading.value = false
                    exit()
                }

                else -> {
                    loading.value = false
                }
            }
        }

    }

    // ScreenBase gets exit directly as its onBack, so its back action is not gated by loading the
    // way the BackHandler above is.
    ScreenBase(
        title = stringResource(StringIds.setUserAddressTitle),
        onBack = exit
    ) {
        UserAddressUI(
            state = address1,
            pickCity = pickCity,
            valid = valid,
            loading = loading,
            setUserAddress = setUserAddress
        )
    }
}


/**
 * Lays out the fields in a scrolling column, with the footer drawn over it at the bottom of a Box.
 * Validity and loading arrive as read-only State, so only the field setters and the pickers change
 * the address.
 */
@Composable
private fun UserAddressUI(
    state: MutableState<PostableUserAddress>, pickCity: (MutableState<PostableUserAddress>) -> Unit,
    valid: State<Boolean>, loading: State<Boolean>, setUserAddress: (PostableUserAddress) -> Unit
) {
    val scrollState = rememberScrollState()
    var scroll by remember { mutableStateOf(scrollState.value) }
    LaunchedEffect(scrollState.value) {
        scroll = scrollState.value
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(20.dp))

            HeaderUI()

            Spacer(modifier = Modifier.height(15.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .roundBackground()
                    .padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Every field is disabled while loading. The state picker and the city picker both
                // receive the same pickCity callback.
                StateUI(enabled = !loading.value, state = state, pickState = pickCity)

                CityUI(
                    enabled = !loading.value,
                    state = state,
                    pickCity = pickCity
                )

                AddressUI(enabled = !loading.value, state = state)

                BuildingNumberUI(enabled = !loading.value, state = state)

                UnitUI(enabled = !loading.value, state = state)

                PostaCodeUI(enabled = !loading.value, state = state)

                Spacer(modifier = Modifier.height(32.dp))

                IsUserRecipientUI(enabled = !loading.value, state = state)

                // The recipient fields are also disabled while the user is the recipient, which
                // matches the validity rule that ignores them in that case.
                RecipientNameUI(
                    enabled = !loading.value && !state.value.isUserRecipient,
                    state = state
                )
                RecipientMobileUI(
                    enabled = !loading.value && !state.value.isUserRecipient,
                    state = state
                )
            }

            // This bottom space, together with the navigation bar padding, lets the last fields
            // scroll clear of the footer that overlaps the column.
            Spacer(
                modifier = Modifier
                    .navigationBarsPadding()
                    .height(86.dp)
            )
        }

        // The footer colour follows validity, switching to DisabledColor while the form is
        // invalid.
        val color = if (valid.value) MaterialTheme.colors.primary else DisabledColor
        FooterBox(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            color = color
        ) {
            // Submits the current address value. The result arrives later through
            // setUserAddressState, not from this call.
            AppButton(
                text = stringResource(StringIds.submit),
                modifier = Modifier.fillMaxWidth(),
                enabled = valid.value,
                onClick = { setUserAddress(state.value) }
            )
        }
    }
}


/**
 * A checkbox row that toggles isUserRecipient. Changing it recomposes the recipient fields, which
 * then fade and become disabled.
 */
@Composable
private fun IsUserRecipientUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {

    Row(
        modifier = Modifier.fillMaxWidth(), verticalAlignment =
        Alignment.CenterVertically,
    ) {
        val userRcipient = state.value.isUserRecipient
        AppCheckbox(
            checked = userRcipient,
            onCheckedChange = {
                setUserRecipient(state, it)
            },

            enabled = enabled
        )

        Text(
            text = stringResource(StringIds.isUserRecipient),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

}

/**
 * Writes a new copy instead of mutating, so the validity effect keyed on the value runs again.
 */
private fun setUserRecipient(state: MutableState<PostableUserAddress>, isUserRecipient: Boolean) {
    state.value = state.value.copy(
        isUserRecipient = isUserRecipient
    )
}

@Composable
private fun RecipientNameUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {
    // At alpha 0.15 the field stays visible but faded. Its value is kept in state and is not
    // cleared when the checkbox is ticked.
    val baseModifier = Modifier.alpha(if (state.value.isUserRecipient) 0.15f else 1f)
    val name = state.value.name

    FieldComponents.fieldInput(
        modifier = baseModifier,
        value = name.orEmpty(),
        onValueChange = {
            setRecipientName(state, it)
        },
        enabled = enabled,
        label = stringResource(
            StringIds.recipientName
        ),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text)
    )
}

/**
 * An empty string is stored as null, so a cleared name counts as missing in the validity check.
 */
private fun setRecipientName(state: MutableState<PostableUserAddress>, it: String) {
    state.value = state.value.copy(
        name = it.ifEmpty { null }
    )
}


@Composable
private fun RecipientMobileUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {
    val baseModifier = Modifier.alpha(if (state.value.isUserRecipient) 0.15f else 1f)

    val mobile = state.value.mobile.orEmpty()
    FieldComponents.fieldInput(
        modifier = baseModifier,
        value = mobile,
        onValueChange = {
            setMobile(state, it)
        },
        enabled = enabled,
        label = stringResource(
            StringIds.recipientMobile
        ),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Phone)
    )
}

/**
 * An empty string becomes null here as well, so a cleared mobile fails the null check in
 * validation.
 */
private fun setMobile(state: MutableState<PostableUserAddress>, it: String) {
    state.value = state.value.copy(
        mobile = it.ifEmpty { null }
    )
}


/**
 * The postal code is stored as a Long and shown through toString, with a number keyboard.
 */
@Composable
private fun PostaCodeUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {
    val postalCode = state.value.postalCode
    FieldComponents.fieldInput(
        value = postalCode?.toString().orEmpty(),
        onValueChange = {
            setPostalCode(state, it)
        },
        enabled = enabled,
        label = stringResource(
            StringIds.postalCode
        ),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
    )
}

/**
 * Input longer than 10 characters is ignored, which keeps the previous value. Otherwise
 * toLongOrNull turns empty or non-numeric text, such as "12a", into null, which clears the field.
 */
private fun setPostalCode(state: MutableState<PostableUserAddress>, it: String) {
    if (it.length <= 10) {
        state.value = state.value.copy(
            postalCode = it.toLongOrNull()
        )
    }
}

@Composable
private fun UnitUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {
    val unit = state.value.unit.orEmpty()
    FieldComponents.fieldInput(
        value = unit,
        onValueChange = {
            setUnit(state, it)
        },
        enabled = enabled,
        label = stringResource(
            StringIds.unit
        ),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text)
    )
}

/**
 * Edits of 50 characters or more are ignored. Unlike the other fields, an empty unit stays an
 * empty string, and unit plays no part in validity.
 */
private fun setUnit(state: MutableState<PostableUserAddress>, it: String) {
    if (it.length < 50) {
        state.value = state.value.copy(
            unit = it
        )
    }
}

@Composable
private fun BuildingNumberUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {
    val buildingAddress = state.value.building.orEmpty()
    FieldComponents.fieldInput(
        value = buildingAddress,
        onValueChange = {
            setBuilding(state, it)
        },
        enabled = enabled,
        label = stringResource(
            StringIds.buildingNumber
        ),
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text)
    )
}

/**
 * Accepts at most 49 characters and stores empty input as null. Validation then requires a
 * non-empty building.
 */
private fun setBuilding(state: MutableState<PostableUserAddress>, it: String) {
    if (it.length < 50) {
        state.value = state.value.copy(
            building = it.ifEmpty { null }
        )
    }
}

/**
 * A multi-line field at least 80dp tall that shows up to 4 lines of address text.
 */
@Composable
private fun AddressUI(enabled: Boolean, state: MutableState<PostableUserAddress>) {
    val baseModifier = Modifier
        .heightIn(min = 80.dp)

    val address = state.value.address.orEmpty()
    val label = stringResource(
        StringIds.address
    )
    val keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text)
    FieldComponents.fieldInput(
        modifier = baseModifier,
        value = address,
        onValueChange = {
            setAddress(state, it)
        },
        enabled = enabled,
        label = label,
        maxLines = 4,
        keyboardOptions = keyboardOptions
    )

}

/**
 * Accepts up to 499 characters and stores empty input as null. Validity separately requires at
 * least 5 characters.
 */
private fun setAddress(state: MutableState<PostableUserAddress>, it: String) {
    if (it.length < 500) {
        state.value = state.value.copy(
            address = it.ifEmpty { null }
        )
    }
}

/**
 * A picker field rather than a text input. Tapping it passes the whole MutableState to pickCity,
 * which can write the chosen city straight into the form.
 */
@Composable
private fun CityUI(enabled: Boolean, state: MutableState<PostableUserAddress>, pickCity: (MutableState<PostableUserAddress>) -> Unit) {
    val city = state.value.city
    FieldComponents.fieldPicker(
        value = city,
        label = stringResource(
            StringIds.city
        ),
        enabled = enabled,
        onClick = {
            pickCity(
                state,
            )
        }
    )
}

/**
 * Receives pickCity from UserAddressUI as pickState. The local _state holds the state name so that
 * it does not clash with the state parameter.
 */
@Composable
private fun StateUI(enabled: Boolean, state: MutableState<PostableUserAddress>, pickState: (MutableState<PostableUserAddress>) -> Unit) {
    val _state = state.value.state
    FieldComponents.fieldPicker(
        value = _state,
        label = stringResource(
            StringIds.state
        ),
        enabled = enabled,
        onClick = {
            pickState(
                state,
            )
        }
    )
}

/**
 * Draws a full-width, padded rounded box at the top of the form.
 */
@Composable
private fun HeaderUI() {
    roundedBox(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
    ) {

    }


}
