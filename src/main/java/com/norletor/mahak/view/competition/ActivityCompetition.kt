/*
 * Shows one competition's details and routes actions from its UI to other screens. The competition
 * id arrives as an intent extra. The view model observed in onCreate drives both the loading
 * indicator and the displayed competition. Listener callbacks from the UI start the answering,
 * comments and winners flows. Answering needs a non-guest account and a network connection, and
 * the answer control stays locked while the questions are fetched. The shared player is paused in
 * onPause, and in onDestroy it is stopped and the external media cache is cleared.
 */
package com.norletor.mahak.view.competition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.show
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.view.campaign.ActivityCampaignComments
import com.norletor.mahak.view.competition.answer.ActivityCompetitionAnswer
import com.norletor.mahak.view.other.winners.ActivityWinners
import app.data.MediaStorage
import app.ui.StringRes
import kotlinx.coroutines.runBlocking
import listener.CompetitionListener
import extensions.isNetworkConnected
import app.exoplayer.CachedExoPlayer
import app.database.migrations.DataRepository
import theme.ThemeRes
import app.viewmodel.CompetitionDetailViewModel

class ActivityCompetition : ThemedActivity(), CompetitionListener {
    /**
     * Created when the activity is constructed; when the returned result reports a login,
     * onLoginResult refreshes the view model's data.
     */
    private val commentsLauncher =
        ActivityCampaignComments.registerForResult (this) { isLogin: Boolean ->
            onLoginResult(
                isLogin
            )
        }

    private lateinit var ui: ActivityCompetitionUI
    private lateinit var viewModel: CompetitionDetailViewModel

    private fun onLoginResult(isLogin: Boolean) {
        if (isLogin) {
            viewModel.refresh();
        }
    }

    /**
     * Every status other than LOADING, including failures, hides the loading indicator.
     */
    private fun onChangedFetchState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> ui.setLoading(true);
            else -> ui.setLoading(false);
        }
    }

    /**
     * With no network only a toast is shown, the answer control is never locked and nothing is
     * fetched. Otherwise the control is locked for the duration of the fetch, and handleQuestions
     * unlocks it whatever the outcome.
     */
    private fun checkNetworkAndFetch() {
        if (!isNetworkConnected()) {
            Toast.makeText(this, StringRes.questionStartAnswer, Toast.LENGTH_SHORT).show()
            return
        }
        ui.setAnswerLocked(true)

        viewModel.fetchQuestions { respond ->
            handleQuestions(respond);
        }
    }

    private fun handleQuestions(respond: Respond<*>) {
        // Unlocking comes first so the failure return and both success branches leave the control
        // usable.
        ui.setAnswerLocked(false);
        if (!respond.isSuccess) {
            Toast.makeText(this, StringRes.questionStartAnswer, Toast.LENGTH_SHORT ).show()
            return
        }
        // Null or empty data opens the answer page with a null question list. A non-empty list
        // first shows a confirmation dialog, and only its positive button opens the page with
        // those questions.
        if ((respond.data as Collection<*>?).isNullOrEmpty()) {
            ActivityCompetitionAnswer.start(this, viewModel.parentId, null);
        } else {
            show {
                setTitleRes(StringRes.drawTitle)
                setMessageRes(StringRes.questionDraw)
                setPositiveButtonRes(StringRes.continueDraw) {
                    startAnswerPage(respond)
                }
                setNegativeButtonRes(StringRes.back)
            }
        }
    }

    private fun startAnswerPage(respond: Respond<*>) {
        // checkNotNull throws IllegalStateException on null data, but this is reached only after
        // the non-empty check. The elements are cast without checking to Parcelable and copied
        // into an ArrayList.
        ActivityCompetitionAnswer.start(
            this, viewModel.parentId, ArrayList(checkNotNull(respond.data) as Collection<android.os.Parcelable>)
        );
    }

    private fun showCompetition(competition: Competition) {
        ui.setCompetition(competition)
    }

    override fun onAnswerClick() {
        // runBlocking waits on the calling thread for the account lookup. A null account or a
        // guest account gets the login dialog instead of the fetch.
        val account = runBlocking { DataRepository.findAllAccounts() }
        if (account != null && !account.isGuest) {
            checkNetworkAndFetch()
        } else {
            show {
                setTitleRes(StringRes.accessDraw)
                setMessageRes(StringRes.explainAccessDraw)
                setPositiveButtonRes(StringRes.login) {
                    // The auth screen is named by a class-name string, so renaming that class is
                    // not caught at compile time.
                    startActivity(
                        Intent().setClassName(this@ActivityCompetition, "com.norletor.mahak.view.auth.ActivityAuth")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
                setNegativeTextRes(StringRes.back)
            }
        }
    }

    override fun resolveThemeRes(ageGroupId: Int) = ThemeRes.stringLg;

    override fun onCommentsClick() {
        ActivityCompetitionComments.start(commentsLauncher, this, viewModel.parentId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityCompetitionUI(this, this)
        setContentView(ui.createView())

        // If the extra is missing, the id defaults to 0.
        viewModel =
            CompetitionDetailViewModel.getInstance(this, intent.getLongExtra("extra_COMPETITION_ID", 0))
        viewModel.observeFetchState(this, this::onChangedFetchState) 
        viewModel.observeUserCompetitions(this) { competition: Competition? -> competition?.let { showCompetition(it) } } 
    }

    override fun onDestroy() {
        CachedExoPlayer.getInstance().stop();
        MediaStorage.INSTANCE.clearExternalCache();
        // The player is stopped and the cache is cleared before the superclass teardown runs.
        super.onDestroy()
    }

    override fun onPause() {
        val player = CachedExoPlayer.getInstance()
        // Failures while pausing the player are ignored
        runCatching {
            player.pause()
        }
        super.onPause()
    }

    override fun onWinnersClick(title: String, date: Long) {
        ActivityWinners.start(this, 1, viewModel.parentId, title, date)
    }

    companion object {
        /**
         * newIntent, start and onCreate all use the same extra key, so changing it means changing
         * all three.
         */
        fun newIntent(context: Context, competitionId: Long): Intent {
            val intent = Intent(context, ActivityCompetition::class.java)
            intent.putExtra("extra_COMPETITION_ID", competitionId)
            return intent
        }

        fun start(context: Context, competitionId: Long) {
            context.startActivity(
                Intent(context, ActivityCompetition::class.java).putExtra("extra_COMPETITION_ID", competitionId)
            )
        }
    }

}
