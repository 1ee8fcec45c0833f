/*
 * Shows a lesson fetch's spinner or error message inside AnimatedContent, but only while the
 * loading flag is true. Any other fetch state, a false flag, or an error with a null message draws
 * nothing.
 */
package app.course

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.common.LoadingUI
import app.ui.common.errorUI
import com.norletor.mahak.core.data.model.FetchState

private class LessonFetchStateContent(
    private val loading: MutableState<Boolean>
) : @Composable AnimatedContentScope.(FetchState) -> Unit {
    @Composable
    override fun invoke(receiver: AnimatedContentScope, fetchState: FetchState) {
        when(fetchState) {

            is FetchState.Loading -> {
                // The flag is read from MutableState, so setting it to false removes the spinner
                // even while the fetch state is still Loading.
                if(loading.value){
                    LoadingUI()
                }
            }
            is FetchState.Error -> {
                if (loading.value) {
                    val message = fetchState.message
                    if (message != null) {
                        errorUI(message = message)
                    }
                }
            }
            else -> {

            }
        }
    }
}
