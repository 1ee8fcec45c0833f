/*
 * Shows a full-screen loading picture with a progress bar that follows a download and then an
 * extraction, driven by the view model's state LiveData. Each new state updates two remembered
 * values, the bar's fill and its colour. A Success state calls onSuccess through an effect keyed
 * on that state, so the call happens once per Success value rather than on every recomposition.
 */
package com.norletor.mahak.view.content

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.norletor.mahak.model.DownloadContentState
import app.ui.DrawableRes
import app.viewmodel.DownloadContentViewModel

@Composable
fun ContentLoader(modifier:Modifier=Modifier, viewModel: DownloadContentViewModel = viewModel(),onSuccess:()->Unit={}) {
    val appState=viewModel.state.observeAsState()
    // Kept across recompositions, so the bar holds its last value while a state with no progress,
    // such as Success or the initial null, is shown.
    var progress:Float by remember {
        mutableFloatStateOf(0f)
    }
    // Starts green and switches to orange when extraction starts; nothing here switches it back.
    var color:Color by remember { mutableStateOf(Color(0xFF34FF97))   }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFD4DCE3))

    )
    {
        // This runs during composition; onSuccess is launched as an effect so it runs once while the
        // state stays Success.
        when(val s=appState.value){
            is DownloadContentState.Progress -> progress=s.progress
            is DownloadContentState.ExtractProgress -> progress=s.progress
            is DownloadContentState.ExtractStarted -> {
                // Empties the bar so extraction progress starts from zero, not from where the
                // download ended.
                progress=0f
                color=Color(0xFFFFB534)
            }
            is DownloadContentState.Success -> LaunchedEffect(s) { onSuccess() }
            else -> {}
        }
        if (appState.value is DownloadContentState.Progress) {
             progress = (appState.value as DownloadContentState.Progress).progress
         }
        
        // The image's top sits 24.3% of the way down the available height, for example 194.4dp in
        // an 800dp-high box.
        AsyncImage(model = DrawableRes.loaderImage, contentDescription = "", modifier = Modifier
            .width(198.dp)
            .height(331.dp)
            .align(alignment = Alignment.TopCenter)
            .offset(x = 0.dp, y = maxHeight * 0.243f))
       // The bar area is pinned to the bottom centre and lifted 100dp.
       Column(modifier = modifier
           .fillMaxWidth()
           .align(Alignment.BottomCenter)
           .offset(y=(-100).dp)) {

           val cornerRadius = 16.dp
           // One shape is shared by background, border and clip, so all three have the same 16dp
           // corners.
           val r=RoundedCornerShape(cornerRadius)
           // The fill value is read as a fraction from 0f to 1f.
           LinearProgressIndicator(
               progress,
               modifier = Modifier
                   .width(132.dp)
                   .height(20.dp)
                   .background(Color.White, r)
                   .border(4.dp, Color.White,r)
                   .clip(r)
                   .align(Alignment.CenterHorizontally),
               color =color ,
               trackColor = Color.White
           )
       }

    }

}
