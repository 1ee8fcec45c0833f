package story.adapter

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.FetchState
import kotlinx.coroutines.flow.Flow
import story.model.Story
import story.view.Stories
import theme.AppTheme

/**
 * The Kotlin that StoryAdapter.java (compiled Compose output) stands for. All stories appear in a
 * single item: one ComposeView collects both flows and redraws itself, so the adapter needs no
 * notifications; a loading indicator shows only while loading with no story yet.
 */
class StoryAdapter(
    private val storiesFlow: Flow<List<Story>>,
    private val fetchStoriesFlow: Flow<FetchState>,
    private val onClickItem: (Story) -> Unit,
) : RecyclerView.Adapter<StoryAdapter.StoryViewHolder>() {

    class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val composeView = ComposeView(parent.context)
        composeView.setContent {
            AppTheme(darkTheme = false, useSystemBars = false, systemBarsPadding = false, fullScreen = false, flags = false) {
                val stories by storiesFlow.collectAsState(initial = emptyList())
                val fetchState by fetchStoriesFlow.collectAsState(initial = FetchState.Idle())
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Stories(stories, onClickItem)
                    if (fetchState is FetchState.Loading && stories.isEmpty()) {
                        Box(Modifier.padding(32.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }
            }
        }
        return StoryViewHolder(composeView)
    }

    /** Always one item, whatever the number of stories. */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {}
}
