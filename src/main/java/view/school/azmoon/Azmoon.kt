/*
 * Builds a paged quiz screen in Compose. AzmoonUI collects paged questions from the view model
 * into a horizontal pager, and AzmoonItem draws one question with its picture, an optional replay
 * button, a drop circle and a row of draggable choices. AzmoonUI creates two state maps keyed by
 * page index and passes them to every page. The answers map holds the dropped choice index as
 * text, and playedQuestion holds the audio url already started. An effect plays each page's audio
 * once, when that page first becomes current. Dropping a choice onto the circle writes to answers,
 * and the next recomposition colors the circle and the correct choice.
 */
package view.school.azmoon

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.dragdrop.DragContainer
import app.dragdrop.DragTarget
import app.dragdrop.DropContainer
import coil3.compose.AsyncImage
import app.ui.ColorRes
import app.ui.DrawableRes
import app.viewmodel.AzmoonViewModel
import com.norletor.mahak.core.data.model.DownloadState
import com.norletor.mahak.model.Question
import logging.Logger

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AzmoonUI(
    viewModel: AzmoonViewModel = viewModel(),
    onPlayAudio: (String) -> Unit = { }
) {
    // itemCount grows as paging loads more questions, and reading questionList[i] also lets paging
    // load around index i.
    val questionList = viewModel.questionFlow.collectAsLazyPagingItems()

    // The lambda reads itemCount, so the pager gains pages as more questions arrive.
    val pagerState = rememberPagerState(pageCount = { questionList.itemCount })

    // Maps a page index to the answer as text: either the dropped choice index, such as "2", or
    // the question's stored userAnswer. It is remembered here rather than inside each page, so
    // answers outlive page recompositions.
    val answerList = remember { mutableStateMapOf<Int, String>() }
    // Maps a page index to the audio url already started. AzmoonItem also reads it to decide
    // whether to show the replay icon.
    val playedQuestion = remember { mutableStateMapOf<Int, String>() }

    val currentAudio: State<DownloadState?> = viewModel.current.collectAsState()

    // Play each page's audio the first time that page becomes current
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the starting page, then whenever the page or the loaded count changes.
        snapshotFlow { pagerState.currentPage to questionList.itemCount }
            .collect { (libraryIndex, _) ->
                if (questionList.itemCount > 0 && !playedQuestion.containsKey(libraryIndex)) {
                    // If the item is not loaded yet (null) or has no audio, nothing is recorded,
                    // so a later emission for the same page can try again.
                    questionList[libraryIndex]?.audio?.let { url ->
                        playedQuestion[libraryIndex] = url
                        onPlayAudio(url)
                    }
                }
            }
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Each page is keyed by its own index. With 200 pages composed on each side of the visible
        // one, the remembered state inside AzmoonItem is kept while swiping back and forth within
        // that range.
        HorizontalPager(
            state = pagerState,
            key = { it },
            beyondViewportPageCount = 200,
        ) { page ->
            val question = questionList[page] ?: return@HorizontalPager
            val userAnswerText = question.userAnswer

            // Pre-fill answer if user already answered
            if (userAnswerText != null && !answerList.containsKey(page)) {
                answerList[page] = userAnswerText
            }

            AzmoonItem(
                question,
                page,
                answerList,
                playedQuestion,
                currentAudio,
                onPlayAudio
            )
        }
    }
}

/**
 * Draws one question page and writes the user's drop into answers under questionIndex. The
 * correctness state is rebuilt from that map, so a page whose index is already in answers shows as
 * answered as soon as it composes.
 */
@Composable
fun AzmoonItem(
    question: Question,
    questionIndex: Int,
    answers: SnapshotStateMap<Int, String>,
    playedQuestion: SnapshotStateMap<Int, String>,
    downloadVoiceState: State<DownloadState?>,
    onPlayAudio: (String) -> Unit = { }
) {
    val context = LocalContext.current
    DragContainer(modifier = Modifier.fillMaxWidth()) {
        AsyncImage(
            model = question.pic,
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Fit
        )

        // The replay icon appears only after AzmoonUI has recorded this page's audio as played.
        // Tapping it plays the url again.
        if (playedQuestion.containsKey(questionIndex))
            AsyncImage(
                model = DrawableRes.playAudio,
                contentDescription = "",
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .padding(8.dp)
                    .clickable {
                        question.audio?.let { onPlayAudio(it) }
                    }
            )
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(24.dp)
                .align(Alignment.CenterStart),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // These flags are remembered per page. isAnswered is only ever set to true. An iconRes
            // of 0 means no icon is drawn.
            val isHover = remember { mutableStateOf(false) }
            val isDrag = remember { mutableStateOf(false) }
            val isAnswered = remember { mutableStateOf(false) }
            val isRight = remember { mutableStateOf(false) }
            val bgColor = remember { mutableStateOf(Color(ContextCompat.getColor(context, ColorRes.answerBorder))) }
            val iconRes = remember { mutableStateOf(0) }

            // isAnswered is derived from the shared map, so a pre-filled userAnswer counts as
            // answered.
            if (answers.containsKey(questionIndex))
                isAnswered.value = true

            if (isAnswered.value) {
                // The comparison is done as text. For example, if right is 2 and choice 2 was
                // dropped, "2" equals "2", which gives a green ring and the right-answer icon. If
                // right is null, the comparison fails and the answer shows red.
                if (answers[questionIndex] == question.answer?.right?.toString()) {
                    isRight.value = true
                }
                if (isRight.value) {
                    bgColor.value = Color.Green
                    iconRes.value = DrawableRes.rightAnswer
                } else {
                    bgColor.value = Color.Red
                    iconRes.value = DrawableRes.wrongAnswer
                }
            }
            Logger.AppLogging.log("is answered:" + isAnswered.value.toString())

            // onHover reports whether a drag is in progress and whether it is over the circle. The
            // content lambda receives the dropped payload, or null when nothing has been dropped.
            DropContainer(modifier = Modifier.size(80.dp), onHover = { drag, hover ->
                isDrag.value = drag
                isHover.value = hover
            }) { dataToDrop ->
                if (dataToDrop == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                width = 4.dp,
                                color = if (isHover.value) Color.Green else bgColor.value,
                                shape = CircleShape
                            ),

                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "گزینه را رها کنید",
                            textAlign = TextAlign.Center,
                            fontSize = 16.sp,
                            lineHeight = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Gray
                        )
                    }
                } else {
                    // The payload is the choice index from DragTarget. Storing it changes the
                    // snapshot map, which recomposes this page and turns on the answered coloring.
                    answers[questionIndex] = dataToDrop.toString()
                    isRight.value = answers[questionIndex] == question.answer?.right?.toString()
                }

                // While a drag hovers over the circle, a plain green ring is drawn instead of the
                // result icon.
                if (isHover.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                width = 4.dp,
                                color = Color.Green,
                                shape = CircleShape
                            )
                    )
                } else {
                    // iconRes stays 0 until the page is answered, so no result icon shows before
                    // then.
                    if (iconRes.value != 0) {
                        Image(
                            painter = painterResource(id = iconRes.value),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(bgColor.value),
                            modifier = Modifier
                                .fillMaxSize()
                                .border(
                                    width = 4.dp,
                                    color = bgColor.value,
                                    shape = CircleShape
                                )
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
            Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                question.choices?.forEachIndexed { choiceIndex, choice ->

                    val bgColor = mutableStateOf(Color.Gray)

                    if (isAnswered.value) {
                        if (choiceIndex == question.answer?.right)
                            bgColor.value = Color.Green
                    }

                    // Spacing goes only between choices, not before the first one.
                    if (choiceIndex > 0)
                        Spacer(modifier = Modifier.width(24.dp))

                    // The choice index is the payload, so the drop circle receives an Int index,
                    // not the choice text.
                    DragTarget(
                        payload = choiceIndex
                    ) {
                        Image(
                            painter = painterResource(DrawableRes.choiceBackground),
                            contentDescription = "",
                            colorFilter = ColorFilter.tint(bgColor.value),
                            modifier = Modifier.size(48.dp)
                        )
                        Text(
                            text = choice.toString(),
                            color = colorResource(ColorRes.colorPrimary),
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp
                        )
                    }
                }
            }
        }
    }

    Box(modifier = Modifier
        .fillMaxWidth()
        .clickable(enabled = downloadVoiceState.value is DownloadState.Success) { }, contentAlignment = Alignment.Center) {
    }
}
