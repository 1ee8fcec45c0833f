/*
 * Builds a competition screen whose views are created when the object is constructed and then
 * filled by setCompetition. A scrolling column holds the picture, title, markdown description and
 * three buttons, and a centred progress bar sits above it. Two pieces of state decide whether the
 * answer button is enabled: the stored competition and the answerLocked flag. The stored
 * competition also decides the comments and winners visibility, and all time checks compare unix
 * seconds.
 */
package com.norletor.mahak.view.competition

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.base.BaseAnkoView
import coil3.load
import com.norletor.mahak.R
import com.norletor.mahak.model.Competition
import listener.CompetitionListener
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Competition screen (written from ActivityCompetition's calls): picture, title and description,
 * with the answer, comments and winners buttons, over a centred progress bar. Answering closes at
 * the expire date; the winners show from the result date; comments only while commenting is on.
 */
class ActivityCompetitionUI(context: Context, private val listener: CompetitionListener) : BaseAnkoView(context) {

    /**
     * Assigned inside root's initialiser during construction, so they are set before any public
     * method can run.
     */
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var answer: Button
    private lateinit var comments: Button
    private lateinit var winners: Button
    private lateinit var progress: ProgressBar
    /**
     * Lazy, so the renderer is only created when the first competition is shown.
     */
    private val markdown by lazy { MarkdownRenderer(context) }
    private var competition: Competition? = null
    /**
     * The click handler also checks this flag, so a tap is ignored even if the button is still
     * enabled.
     */
    private var answerLocked = false

    private val root: View = context.frameLayout {
        scrollView {
            verticalLayout {
                val space = dip(16)
                setPadding(space, space, space, space)
                image = imageView { adjustViewBounds = true }.lparams(matchParent, wrapContent)
                title = textView { textSize = 20f }.lparams(matchParent, wrapContent) { topMargin = space }
                description = textView().lparams(matchParent, wrapContent) { topMargin = space }
                answer = ankoView({ Button(it) }) {
                    setText(R.string.question_start_answer)
                    // The listener is only called when answerLocked is false at the moment of the
                    // tap.
                    setOnClickListener { if (!answerLocked) listener.onAnswerClick() }
                }.lparams(matchParent, wrapContent) { topMargin = space }
                comments = ankoView({ Button(it) }) {
                    setText(R.string.comments_title)
                    setOnClickListener { listener.onCommentsClick() }
                }.lparams(matchParent, wrapContent)
                winners = ankoView({ Button(it) }) {
                    setText(R.string.campaign_winners)
                    setOnClickListener {
                        // A null title is passed on as an empty string. Taps do nothing until a
                        // competition is set.
                        competition?.let { listener.onWinnersClick(it.title ?: "", it.resultDate) }
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent)
        }.lparams(matchParent, matchParent)
        // Added after the scroll view, so it draws on top of the content, centred in the frame.
        progress = ankoView({ ProgressBar(it) }) { visibility = View.GONE }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
        }
    }

    override fun createView(): View = root

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** A locked answer button ignores taps while the questions are being fetched. */
    fun setAnswerLocked(locked: Boolean) {
        answerLocked = locked
        // Stays disabled while no competition is stored, because isOpen returns false then.
        answer.isEnabled = !locked && isOpen()
    }

    fun setCompetition(competition: Competition?) {
        // A null argument returns here, so the previous competition and its views stay as they
        // were.
        this.competition = competition ?: return
        image.visibility = if (competition.pic.isNullOrEmpty()) View.GONE else View.VISIBLE
        image.load(competition.pic)
        title.text = competition.title
        // The markdown field is preferred, and the plain description is used only when markdown is
        // null.
        description.setMarkdownText(markdown, competition.markdown ?: competition.description)
        answer.isEnabled = !answerLocked && isOpen()
        comments.visibility = if (competition.commentingState != 0) View.VISIBLE else View.GONE
        // Checked only when this method runs. For example, with resultDate 100 the button is
        // hidden at now 99 and shown at 100. A resultDate of 0 always shows it.
        winners.visibility = if (now() >= competition.resultDate) View.VISIBLE else View.GONE
    }

    /** Dates are unix seconds; an expire date of 0 means no end. */
    private fun isOpen(): Boolean = competition?.let { it.expireDate == 0L || now() < it.expireDate } ?: false

    /**
     * The integer division drops the milliseconds, so 1999 ms gives 1 second.
     */
    private fun now(): Long = System.currentTimeMillis() / 1000
}
