/*
 * Draws a centered placeholder for a course fetch inside AnimatedContent, but only while the held
 * state has no value yet. Invoke receives the current FetchState. Loading shows a spinner, an
 * error shows its message, and no connection shows a localized string. Once state holds a value,
 * or for any other fetch state, the when matches nothing and nothing is drawn, so a refetch over
 * existing data shows no placeholder.
 */
package app.course

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norletor.mahak.core.data.model.FetchState
import app.core.R
import app.ui.common.LoadingUI
import app.ui.common.errorUI

internal class CourseInfoContent(
    private val state: State<*>,
    private val boxScope: BoxScope
) : @Composable AnimatedContentScope.(FetchState) -> Unit {
    @Composable
    override fun invoke(receiver: AnimatedContentScope, fetchState: FetchState) {
        when {
            fetchState is FetchState.Loading && state.value == null -> {
                // The with(boxScope) wrapper is needed because align is a BoxScope extension, and
                // invoke runs in AnimatedContentScope rather than in the enclosing Box.
                Box(
                    modifier = with(boxScope) { Modifier.padding(24.dp).align(Alignment.Center) }
                ) {
                    LoadingUI()
                }
            }

            fetchState is FetchState.Error && state.value == null -> {
                val message = fetchState.message
                // An error with a null message draws nothing and leaves the area empty.
                if (message != null) {
                    Box(
                        modifier = with(boxScope) { Modifier.padding(24.dp).align(Alignment.Center) }
                    ) {
                        errorUI(message = message)
                    }
                }
            }

            fetchState is FetchState.NoConnection && state.value == null -> {
                Box(
                    modifier = with(boxScope) { Modifier.padding(24.dp).align(Alignment.Center) }
                ) {
                    errorUI(message = stringResource(R.string.no_connection))
                }
            }
        }
    }
}
