package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button as MaterialButton
import androidx.compose.material3.TextButton as MaterialTextButton

// The shared Compose pieces of the app's screens (written from their callers and from what the
// compiled output in this package shows): the screen scaffold, buttons, the error text, the footer
// box and rounded backgrounds.

/** The backdrop gradient a screen gets when its caller gives none. */
private val defaultGradient = listOf(Color(0xFFB4E1E8), Color(0xFF5A8DB8))

/**
 * A screen: a gradient backdrop, a toolbar (back button, the title, then [toolbarContent]) and below
 * it a sheet with rounded top corners that holds [content]. Callers name the title [title],
 * [screenTitle], [topBarTitle] or [description], the back action [onBack] or [onBackPressed], and
 * the toolbar's trailing content [toolbarContent], [actions] or [topBar].
 */
@Composable
fun ScreenBase(
    title: String? = null,
    onBack: (() -> Unit)? = null,
    colors: List<Color> = defaultGradient,
    toolbarContent: (@Composable RowScope.() -> Unit)? = null,
    onBackPressed: (() -> Unit)? = null,
    screenTitle: String? = null,
    topBarTitle: String? = null,
    description: String? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    topBar: (@Composable RowScope.() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    val back = onBack ?: onBackPressed ?: {}
    val trailing = toolbarContent ?: actions ?: topBar
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(colors))) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = back) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
                }
                Text(title ?: screenTitle ?: topBarTitle ?: description ?: "", color = Color.White,
                    style = MaterialTheme.typography.titleMedium, maxLines = 1, modifier = Modifier.weight(1f))
                if (trailing != null) trailing()
            }
            Box(
                Modifier.fillMaxSize().background(
                    MaterialTheme.colorScheme.surface,
                    RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
                ),
                content = content
            )
        }
    }
}

@Composable
fun screenBase(title: String, onBackPressed: (() -> Unit)? = null, onBackClick: (() -> Unit)? = null,
               content: @Composable BoxScope.() -> Unit) =
    ScreenBase(title = title, onBack = onBackPressed ?: onBackClick, content = content)

/**
 * The app's filled button: [text] after an optional [icon]; while [loading] it shows a spinner
 * instead and takes no clicks.
 */
@Composable
fun Button(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    color: Color = MaterialTheme.colorScheme.primary,
    loading: Boolean = false,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    icon: (@Composable () -> Unit)? = null,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    @Suppress("NAME_SHADOWING") val loading = loading || isLoading
    MaterialButton(
        onClick = { if (!loading) onClick() },
        modifier = modifier.heightIn(min = 40.dp),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = color),
        contentPadding = contentPadding
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
        } else {
            if (icon != null) icon()
            Text(text, maxLines = 1)
        }
    }
}

/** A smaller filled button (24dp high at the least). */
@Composable
fun SmallButton(
    text: String,
    enabled: Boolean = true,
    color: Color = MaterialTheme.colorScheme.primary,
    textStyle: TextStyle = MaterialTheme.typography.labelMedium,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
    onClick: () -> Unit
) {
    MaterialButton(
        onClick = onClick,
        modifier = Modifier.heightIn(min = 24.dp),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = color),
        contentPadding = contentPadding
    ) { Text(text, style = textStyle, maxLines = 1) }
}

/** A filled button of the primary colour with its text in the colour on primary; while [isLoading] it shows a small
 *  progress circle instead of the text. */
@Composable
fun TextButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    enable: Boolean = true,
    style: TextStyle = MaterialTheme.typography.labelLarge,
    isLoading: Boolean = false,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    onClick: () -> Unit
) {
    MaterialButton(onClick = onClick, modifier = modifier, enabled = enabled && enable && !isLoading, contentPadding = contentPadding) {
        if (isLoading) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        else Text(text, style = style, maxLines = 1)
    }
}

/** A small text button: [label] after an optional [icon], in [color]. */
@Composable
fun TextButtonSmall(
    label: String,
    contentPadding: PaddingValues = PaddingValues(horizontal = 8.dp),
    enable: Boolean = true,
    color: Color = MaterialTheme.colorScheme.primary,
    icon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit
) {
    MaterialTextButton(onClick = onClick, enabled = enable, contentPadding = contentPadding,
        modifier = Modifier.heightIn(min = 24.dp)) {
        if (icon != null) icon()
        Text(label, color = color, style = MaterialTheme.typography.labelMedium, maxLines = 1)
    }
}

/** A text button with a 1dp outline. */
@Composable
fun OutlinedTextButton(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.labelLarge,
    onClick: () -> Unit
) {
    OutlinedButton(onClick = onClick, modifier = modifier) { Text(text, style = textStyle, maxLines = 1) }
}

/**
 * An error message in a column padded by 24dp, centred, 16dp below the top; a null message leaves
 * the column empty. Tapping the text runs [onClick].
 */
@Composable
fun ErrorUI(modifier: Modifier = Modifier, text: String? = null, onClick: () -> Unit = {}, msg: String? = null) {
    @Suppress("NAME_SHADOWING") val text = text ?: msg
    Column(Modifier.padding(24.dp).then(modifier), horizontalAlignment = Alignment.CenterHorizontally) {
        if (text != null) {
            Spacer(Modifier.height(16.dp))
            Text(text, modifier = Modifier.clickable(onClick = onClick), textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.error)
        }
    }
}

@Composable
fun errorUI(message: String?, modifier: Modifier = Modifier) = ErrorUI(modifier = modifier, text = message)

/** A bar at the bottom of a screen: [content] on a fill with rounded top corners. */
@Composable
fun FooterBox(
    modifier: Modifier = Modifier,
    color: Color? = null,
    backgroundColor: Color? = null,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        Modifier.background(color ?: backgroundColor ?: MaterialTheme.colorScheme.surface, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)).padding(16.dp).then(modifier),
        content = content
    )
}

@Composable
fun footerBox(modifier: Modifier = Modifier, backgroundColor: Color = MaterialTheme.colorScheme.surface,
              content: @Composable BoxScope.() -> Unit) =
    FooterBox(modifier = modifier, backgroundColor = backgroundColor, content = content)

/** A fill with 20dp corners; while [enabled], what follows is clipped to the same shape. */
@Composable
fun Modifier.roundBackground(color: Color = MaterialTheme.colorScheme.surface, enabled: Boolean = true): Modifier {
    val shape = RoundedCornerShape(20.dp)
    return background(color, shape).then(if (enabled) Modifier.clip(shape) else Modifier)
}

/** A fill with 15dp corners; while [enabled], what follows is clipped to the same shape. */
@Composable
fun Modifier.roundBackgroundAlt(color: Color = MaterialTheme.colorScheme.background, enabled: Boolean = true): Modifier {
    val shape = RoundedCornerShape(15.dp)
    return background(color, shape).then(if (enabled) Modifier.clip(shape) else Modifier)
}

/** A 1dp outline with 15dp corners; while [enabled], what follows is clipped to the same shape. */
@Composable
fun Modifier.roundBorderAlt(color: Color = MaterialTheme.colorScheme.background, enabled: Boolean = true): Modifier {
    val shape = RoundedCornerShape(15.dp)
    return border(1.dp, color, shape).then(if (enabled) Modifier.clip(shape) else Modifier)
}

/** The filled button under the names other screens give it. */
@Composable
fun PrimaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, isLoading: Boolean = false,
                  onClick: () -> Unit) =
    Button(text = text, modifier = modifier, enabled = enabled, loading = isLoading, onClick = onClick)

@Composable
fun AppButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    Button(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

/** An outlined button: the second choice beside a filled one. */
@Composable
fun SecondaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    OutlinedTextButton(text = text, modifier = modifier, onClick = onClick)

/** A text button that reads as a link. */
@Composable
fun LinkButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    MaterialTextButton(onClick = onClick, modifier = modifier) {
        Text(text, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium, maxLines = 1)
    }
}

@Composable
fun AppCheckbox(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier = Modifier, enabled: Boolean = true) =
    androidx.compose.material3.Checkbox(checked = checked, onCheckedChange = onCheckedChange, modifier = modifier, enabled = enabled)

/** A spinning loading indicator. */
@Composable
fun CircularLoading(modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary) =
    CircularProgressIndicator(modifier = modifier, color = color, strokeWidth = 2.dp)

@Composable
fun circularProgress(modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary) =
    CircularLoading(modifier, color)

/** A ring filled to [progress] (0 to 1). */
@Composable
fun CircularProgress(progress: () -> Float, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary) =
    CircularProgressIndicator(progress = progress, modifier = modifier, color = color, strokeWidth = 2.dp)

@Composable
fun circularProgressWithProgress(progress: () -> Float, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.primary) =
    CircularProgress(progress, modifier, color)

/** [content] in a box with the 20dp rounded fill. */
@Composable
fun roundedBox(modifier: Modifier = Modifier, bgColor: Color = MaterialTheme.colorScheme.surface,
               content: @Composable BoxScope.() -> Unit) =
    Box(modifier.roundBackground(bgColor), content = content)

/** A card's fill: the surface colour with 15dp corners. */
@Composable
fun Modifier.cardBackground(): Modifier = roundBackgroundAlt(MaterialTheme.colorScheme.surface)

/** A card header's fill: the surface variant with 15dp corners. */
@Composable
fun Modifier.cardHeaderBackground(): Modifier = roundBackgroundAlt(MaterialTheme.colorScheme.surfaceVariant)

/** Marks a chosen item with a 2dp outline in [color]. */
fun Modifier.highlight(color: Color): Modifier = border(2.dp, color, RoundedCornerShape(18.dp))
