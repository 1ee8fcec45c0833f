/*
 * Shows questions one per page in a custom pager, starting from the question id in the launch
 * intent. onCreate builds the UI, the adapter and the view model in that order, since the adapter
 * needs the pager and the listeners need both. The view model's paging data flows into the
 * adapter, and its fetch state drives the spinner and the message panel. Selecting a new page
 * pauses the shared player and marks that question viewed. The player in playerHolder is paused in
 * onPause and released in onDestroy.
 */
package com.norletor.mahak.view.question

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Question
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.norletor.mahak.service.ServiceBgMusic
import app.data.ResourceIds
import kotlinx.coroutines.launch
import logging.Logger
import app.media.ThemedActivity
import app.exoplayer.ForwardingExoPlayer as QuestionPlayer
import app.ui.StringRes
import app.viewmodel.QuestionsViewModel

class ActivityQuestion : ThemedActivity() {

    companion object {

        /**
         * Adds FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is reused and
         * activities above it are cleared. start adds no flags. Both call ServiceBgMusic.sendPlay
         * before the activity opens.
         */
        fun createIntent(context: Context, questionId: Long): Intent {

            ServiceBgMusic.sendPlay(context)

            val intent = Intent(context, ActivityQuestion::class.java)
                .putExtra("arg.ID", questionId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        fun start(context: Context, questionId: Long) {

            ServiceBgMusic.sendPlay(context)

            context.startActivity(
                Intent(context, ActivityQuestion::class.java)
                    .putExtra("arg.ID", questionId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives 0.
        val questionId = intent.getLongExtra("arg.ID", 0)

        ui = ActivityQuestionUI(this).bindView()

        // The token lambda is called whenever the adapter asks for it, so it reflects the account
        // at that moment rather than at creation.
        adapter = QuestionAdapter(themeIndex, this, playerHolder) { getToken(this) }
        ui.pager.adapter = adapter

        // Kept in a field so onDestroy can remove this same instance from the pager.
        pageListener = PageSelectListener {position -> selectQuestion(position) }
        ui.pager.addOnPageChangeListener(pageListener!!)

        viewModel = QuestionsViewModel.get(this, questionId, themeIndex)

        viewModel.observeQuestions(this) { it?.let(::onLoadQuestions) }
        viewModel.observeRefresh(this) { onChangedFetchState(it as FetchState) }

    }

    override fun resolveThemeRes(ageGroupId: Int): Int = StringRes.question

    override fun onConfigurationChanged(newConfig: Configuration) {

        Logger.instance.debug("on changed configuration. orientation:" + newConfig.orientation)

        // The pager is visible only in portrait, and every other orientation hides it.
        when(newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                ui.pager.visibility = View.VISIBLE
            }

            else -> {
                ui.pager.visibility = View.GONE
            }
        }

        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        pageListener?.let { ui.pager.removeOnPageChangeListener(it) }
        // The listener is removed and the player released before super.onDestroy.
        playerHolder.value?.release()
        super.onDestroy()
    }

    override fun onPause() {

        // runCatching keeps an exception from pause from escaping onPause.
        playerHolder.value?.runCatching { pause() }

        Logger.instance.debug("on pause activity")

        super.onPause()
    }

    /**
     * The spinner and the no-connection message appear only while the adapter is empty. For
     * example, LOADING with 3 items already shown keeps the spinner hidden over the content.
     * FAILED always shows its message, and the UI hides the pager while the message is shown.
     */
    private fun onChangedFetchState(state: FetchState) {

        Logger.instance.debug("on changed question fetch state: ${state.status.name}")
        Logger.instance.debug("adapter item count: ${adapter.itemCount}")

        when(state.status) {

            FetchState.Status.LOADING -> {
                ui.setLoading(adapter.isEmpty())
                ui.showMessage(false)
            }

            FetchState.Status.NO_CONNECTION -> {
                ui.setLoading(false)
                ui.showMessage(adapter.isEmpty(), getString(ResourceIds.noConnection))
            }

            FetchState.Status.FAILED -> {
                ui.setLoading(false)
                ui.showMessage(true, state.message)
            }

            else -> {
                ui.setLoading(false)
                ui.showMessage(false)
            }

        }

    }

    private val playerHolder = MutableLiveData<QuestionPlayer>()

    private lateinit var ui: ActivityQuestionUI

    private lateinit var adapter: QuestionAdapter

    private lateinit var viewModel: QuestionsViewModel

    private var pageListener: PageSelectListener? = null

    private class PageSelectListener(private val onPageSelect: (Int) -> Unit): ViewPager3.OnPageChangeListener {

        /**
         * Starts at -1 so the first selection, even position 0, passes the check. Repeated reports
         * of the same position are dropped, so selecting 2 twice calls onPageSelect once.
         */
        private var lastPosition: Int = -1

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {

            Logger.instance.debug("on page selected position:$position")

            if (lastPosition != position) {
                lastPosition = position
                onPageSelect(position)
            }
        }

    }

    /**
     * Returns an empty string when there is no account or it has no token.
     */
    private fun getToken(questionActivity: ActivityQuestion): String = questionActivity.viewModel.getAccount()?.token ?: ""

    private fun selectQuestion(position: Int) {

        playerHolder.value?.pause()

        // When getQuestion returns null, the player is still paused but nothing is marked viewed.
        val question = adapter.getQuestion(position)

        if (question != null) {
            Logger.instance.debug("on question selected:${question.title}")
            viewModel.markQuestionViewed(question)
        }
    }

    private fun onLoadQuestions(p: PagingData<Question>) {

        Logger.instance.debug("on load questions")

        // Called again on every paging emission, not only the first.
        setResult(Activity.RESULT_OK)

        // submitData suspends, so it runs in lifecycleScope, whose work is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            adapter.submitData(p)
        }

    }
}
