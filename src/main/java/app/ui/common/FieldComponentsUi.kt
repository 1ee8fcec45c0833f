package app.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The form rows of the compose screens: a text input and a picker, each in a padded full-width
 * row (Kotlin source of the compiled FieldComponents, written from its callers).
 */
object FieldComponents {
    @Composable
    fun fieldInput(
        modifier: Modifier = Modifier,
        value: String,
        onValueChange: (String) -> Unit,
        enabled: Boolean = true,
        label: String? = null,
        maxLines: Int = 1,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    ) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp).then(modifier),
            enabled = enabled,
            label = label?.let { { Text(it) } },
            singleLine = maxLines == 1,
            maxLines = maxLines,
            keyboardOptions = keyboardOptions,
        )
    }

    /** A read-only row showing [value] (or [label] while empty); a tap runs [onClick]. */
    @Composable
    fun fieldPicker(
        modifier: Modifier = Modifier,
        value: String?,
        label: String? = null,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        OutlinedTextField(
            value = value.orEmpty(),
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp).then(modifier)
                .clickable(enabled = enabled, onClick = onClick),
            enabled = false,
            readOnly = true,
            label = label?.let { { Text(it) } },
            singleLine = true,
        )
    }
}
