/*
 * Pages through the exam's questions in a ViewPager3 and plays each question's audio when its page
 * is selected. The question list is shared with the adapter and filled only while the adapter is
 * empty, so later emissions leave it unchanged. On a page change the view model's player is
 * paused. If that question's audio is already stored under its md5 name, the audio is loaded and
 * played.
 */
package app.norvotix.fragments

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.MediaStorage
import app.ui.TransitionFragment
import com.norletor.mahak.model.Question
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.view.learning.norvotix.ActivityNorvoTix
import com.norletor.mahak.view.learning.norvotix.FragmentNorvoTixPageUI
import extensions.md5
import androidx.media3.common.MediaItem
import java.io.File

@SuppressLint("UnsafeOptInUsageError")
class NorvoTixPageFragment : TransitionFragment() {

    private lateinit var pageUi: FragmentNorvoTixPageUI

    private var exam: ActivityNorvoTix? = null
    private var pagerAdapter: UiListAdapter? = null
    private val questions = ArrayList<Question>()
    /**
     * -1 means nothing is selected yet, so the first selection passes the change check even for
     * page 0.
     */
    private var currentPage = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exam = activity as? ActivityNorvoTix
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        pageUi = FragmentNorvoTixPageUI(requireActivity())

        // The adapter reads the same list that onLoadQuestions fills. Without the host activity
        // there is no adapter, and no questions are ever loaded.
        exam?.let { pagerAdapter = UiListAdapter(questions, it) }

        pageUi.pager.addOnPageChangeListener(object : ViewPager3.OnPageChangeListener {
            override fun onPageSelected(i: Int) {
                if (currentPage != i) {
                    currentPage = i
                    exam?.viewModel?.cacheManager?.pause()

                    val data = questions.getOrNull(i)
                    val audio = data?.questionAudio

                    // Only audio that has already been downloaded is played
                    if (audio != null) {
                        // The file check only decides whether to play. The media item is still
                        // built from the original audio string.
                        val file = File(MediaStorage.INSTANCE.audioDir(), md5(audio))
                        if (file.exists()) {
                            // Leaves the listener without playing when there is no player.
                            val player = exam?.viewModel?.cacheManager ?: return
                            val mediaItem = MediaItem.Builder().setMediaId(audio).setUri(Uri.parse(audio)).build()
                            player.setMediaItem(mediaItem); player.prepare()
                            player.play()
                        }
                    }
                }
            }
        })

        pageUi.pager.adapter = pagerAdapter
        pagerAdapter?.let { adapter ->
            if (adapter.itemCount > 0)
                // If items already exist, the pager jumps to the last page without animation.
                pageUi.pager.setCurrentItem(adapter.itemCount - 1, false)
        }

        exam?.viewModel?.observeQuestions(viewLifecycleOwner) {
            onLoadQuestions(it)
        }

        return pageUi.createView()
    }

    private fun onLoadQuestions(list: List<Question>) {
        pagerAdapter?.let {
            // Only an empty adapter accepts a list, so the first non-empty emission fixes the
            // pages. An empty emission keeps the adapter empty until the next one arrives.
            if (it.itemCount <= 0) {
                questions.clear()
                if (list.isNotEmpty()) {
                    questions.addAll(list)
                }

                it.notifyDataSetChanged()
            }
        }
    }


    /**
     * Both checks go through pageUi, so calling them before onCreateView throws.
     */
    fun canShowPage(page: Int): Boolean {
        return pageUi.goToNextPage(page)
    }

    fun canFinishExam(): Boolean {
        return pageUi.goToPreviousPage()
    }
}
