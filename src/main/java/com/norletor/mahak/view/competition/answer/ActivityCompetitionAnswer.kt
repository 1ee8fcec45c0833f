/*
 * Hosts the competition answering screen, switching between an answer page and an end page.
 * `start` puts a competition id and an optional answer list into the intent. `onCreate` reads them
 * back, gets the view model, builds both fragments once and shows the answer page. `onPageChanged`
 * moves to the end page when the answer fragment rejects the page index. `submitAnswers` turns off
 * back handling until the view model reports a result. `finishActivity` returns from the end page
 * to the answer page and asks for confirmation before leaving an unfinished answer page.
 */
package com.norletor.mahak.view.competition.answer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.media.ThemedActivity
import callback.AnswerCallback
import com.norletor.mahak.core.ui.dialog.alert
import app.ui.StringRes
import pages.FragmentAnswerEndPage
import pages.FragmentAnswerPage
import app.data.ResourceIds
import app.data.ViewIds
import app.viewmodel.CompetitionViewModel
import java.util.ArrayList
import com.norletor.mahak.model.Competition

class ActivityCompetitionAnswer : ThemedActivity(), AnswerCallback {
    companion object {
        fun start(context: Context, competitionId: Long, answers: ArrayList<Parcelable>?) {
            context.startActivity(Intent(context, ActivityCompetitionAnswer::class.java)
                    .putExtra("extra.ANSWER_COMPETITION_ID", competitionId)
                    .putParcelableArrayListExtra("extra.ANSWERS", answers))
        }
    }

    private lateinit var ui: ActivityCompetitionAnswerUI
    private lateinit var viewModel: CompetitionViewModel
    private lateinit var fragmentAnswerPage: FragmentAnswerPage
    private lateinit var fragmentAnswerEndPage: FragmentAnswerEndPage

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StringRes.competitionTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)

        // A missing id extra gives 0L.
        val competitionId = intent.getLongExtra("extra.ANSWER_COMPETITION_ID", 0L)
        // This is null when `start` was called without an answer list.
        val questions = intent.getParcelableArrayListExtra<Parcelable>("extra.ANSWERS")

        ui = ActivityCompetitionAnswerUI(this).bindView()
        @Suppress("UNCHECKED_CAST")
        viewModel = CompetitionViewModel.get(this, competitionId, questions as ArrayList<Competition.Answer>?)
        // Both fragments are created once and the same instances are handed to every later
        // `showFragment` call, so the answer fragment's fields outlive page switches.
        fragmentAnswerPage = FragmentAnswerPage(viewModel, this)
        fragmentAnswerEndPage = FragmentAnswerEndPage(this)
        showAnswerPage()
    }

    fun showAnswerPage() {
        showFragment(fragmentAnswerPage, "PAGE")
    }

    override fun onPageChanged(currentPage: Int) {
        // For example, moving past the last valid page makes `isPageValid` return false, and the
        // end page replaces the answer page.
        if(!fragmentAnswerPage.isPageValid(currentPage)) showFragment(fragmentAnswerEndPage, "END")
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        // `replace` removes whichever page is in the container, so `finishActivity` can tell the
        // current page by type.
        this.supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, fragment, tag).commit()
    }

    override fun closeScreen() {
        finish()
    }

    override fun submitAnswers(result: (Boolean) -> Unit) {
        // This stays false until the view model's callback runs, so `finishActivity` does nothing
        // while a submission is running.
        backAllowed = false
        viewModel.submitAnswers { success ->
            backAllowed = true
            result(success)
        }
    }

    /**
     * Read by `finishActivity`; it is cleared and restored around `submitAnswers`.
     */
    private var backAllowed = true
    override fun finishActivity() {
        if(!backAllowed) return

        val currentFragment = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)

        // Backing out of the end page goes to the answer page instead of closing the screen.
        if(currentFragment is FragmentAnswerEndPage) {
            showAnswerPage()
        } else if(currentFragment is FragmentAnswerPage) {
            if(!fragmentAnswerPage.isComplete()) {
                alert {
                    setTitleRes(ResourceIds.exitAnswerTitle)
                    setMessageRes(ResourceIds.exitAnswerMessage)

                    // Calling `super` here skips this method's own checks, so confirming closes
                    // the screen.
                    setPositiveButtonRes(ResourceIds.exitAnswerConfirm) { super.finishActivity() }
                    setNegativeButtonRes(ResourceIds.cancel)
                }
            } else {
                super.finishActivity()
            }
        } else {
            super.finishActivity()
        }
    }
}
