/*
 * Shows a quiz inside a modal bottom sheet and closes it after the answers are posted. Questions
 * render only while quizState holds a quiz. Dismissing the sheet calls exit directly. When
 * postState becomes Success, the sheet is first animated hidden, and exit runs only once that
 * launched hide job finishes, so the sheet never vanishes mid-animation.
 */
package app.lms.quiz

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import app.lms.model.Quiz
import app.lms.model.Reply
import app.ui.common.BottomSheet
import app.ui.extensions.launchInScope
import com.norletor.mahak.core.data.model.FetchState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizScreen(
    quizState: State<Quiz?>,
    postAnswers: (Long, List<Reply>) -> Unit,
    postState: State<FetchState>,
    exit: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Skipping the partially expanded state makes the sheet open and hide at full height only.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    LaunchedEffect(key1 = postState.value) {
        // Once the answers are posted, hide the sheet and then leave
        if (postState.value is FetchState.Success ) {
            coroutineScope.launchInScope {
                state.hide()
            }.invokeOnCompletion { exit() }
        }
    }
    BottomSheet(
        sheetState = state,
        onDismissRequest = exit
    ) {
        quizState.value?.let {
            QuizQuestionsScreen(
                quiz = it,
                postAnswers = postAnswers,
                postState = postState
            )
        }
    }
}
