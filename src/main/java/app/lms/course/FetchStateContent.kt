/*
 * Renders a loading or error placeholder for a course fetch state, but only while the course state
 * holds null. A course already shown therefore stays visible during a reload or after a failed
 * refresh. Every state change is logged first, and any other fetch state renders nothing.
 */
package app.lms.course

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.lms.model.Course
import app.logging.Logger
import app.ui.common.LoadingUI
import app.ui.common.errorUI
import com.norletor.mahak.core.data.model.FetchState

internal class FetchStateContent(
    private val courseState: State<Course?>
) {

    @Composable
    fun AnimatedContentScope.renderFetchState(
        fetchState: FetchState
    ) {
        Logger.AppLogging.log(
            "on changed course fetch state:$fetchState"
        )
        when (fetchState) {
            is FetchState.Loading -> {
                if (
                    readCourseState(
                        courseState = courseState
                    ) == null
                ) {
                    LoadingUI()
                }
            }

            is FetchState.Error -> {
                if (
                    readCourseState(
                        courseState = courseState
                    ) == null
                ) {
                    errorUI(
                        message = fetchState.title
                            ?: fetchState.message
                    )
                }
            }

            else -> {}
        }
    }
}
