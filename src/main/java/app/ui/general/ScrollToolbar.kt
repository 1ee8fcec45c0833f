package app.ui.general

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

/** Whether [listState] is scrolled away from its top (a toolbar above it then casts its shadow). */
@Composable
fun isListScrolled(listState: LazyListState): State<Boolean> = remember(listState) {
    derivedStateOf { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 }
}

/** A toolbar holding [content], with a shadow under it while the content below is scrolled. */
@Composable
fun baseToolbarUI(modifier: Modifier, isScrolled: State<Boolean>, content: @Composable () -> Unit) {
    Box(Modifier.shadow(if (isScrolled.value) 4.dp else 0.dp).then(modifier)) { content() }
}
