/*
 * Builds the end-of-run results screen: a score title, three number columns fed by observable
 * counts, a publish button, a hidden success message with an exit button, and a top bar with a
 * back arrow. The whole view tree is built once in init, and createView only returns it. Setting
 * questionCount, questionAnswerCurrectCount or questionAnswerWrongCount updates the matching
 * column through the onChanged listeners registered in init. Publishing calls the caller's
 * postAnswers with a result callback. On success the publish button is swapped for the message and
 * exit button and published is set, which changes what the back arrow does.
 */
package com.norletor.mahak.view.learning.norvotix

import delegates.IntObservable

import app.ui.base.BaseAnkoView
import app.ui.base.setEnabledRecursively
import app.ui.base.setTextColorRes

import common.DebugFlags

import com.norletor.mahak.R

import ui.ripple.roundDrawable

import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * finishNorvoTix is called from the exit button, and from the back arrow once published.
 * postAnswers receives a callback that it must invoke with true on a successful publish or false
 * on failure, because the publish button is only re-enabled inside that callback.
 */
class FragmentNorvoTixEndPageUI(context: Context, finishNorvoTix: () -> Unit, postAnswers: ((Boolean) -> Any) -> Any) : BaseAnkoView(context) {

    companion object {
        private val TAG = FragmentNorvoTixEndPageUI::class.java.simpleName
        private val debugMode = DebugFlags.isEnabled()
    }

    /**
     * Each count is held in an IntObservable and exposed as a delegated property, so callers set
     * plain Ints while the column text views registered in init react to the change.
     */
    private val questionCountObservable = IntObservable()
    var questionCount by questionCountObservable
    private val questionAnswerCorrectCountObservable = IntObservable()
    var questionAnswerCurrectCount by questionAnswerCorrectCountObservable
    private val questionAnswerWrongCountObservable = IntObservable()
    var questionAnswerWrongCount by questionAnswerWrongCountObservable
    /**
     * Set only after postAnswers reports success; the back arrow reads it to choose between
     * finishNorvoTix and the activity's back press.
     */
    private var published: Boolean = false
    private var busy: Boolean = false

    /**
     * Assigned while the init block builds the tree, so the click callbacks and setBusy can use
     * them afterwards.
     */
    private lateinit var scoreView: TextView
    private lateinit var btnExit : TextView
    private lateinit var btnPublish : TextView
    private lateinit var lytPublishMessage : ViewGroup

    private val rootView: View

    init {
        // Pixel sizes converted once from dp, used for the publish message margins and for the
        // width and height of both buttons.
        val margin16dp = context.dip(16)
        val margin32dp = context.dip(32)
        val buttonWidth = context.dip(128)
        val defaultHeight = context.dip(48)

        rootView = context.frameLayout {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                scoreView = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.TextTitle
                    textSize = 40f
                    textColor = colorAccent
                    textResource = R.string.self_exam_end_page_score_text
                }.lparams(wrapContent, wrapContent)

                linearLayout {
                    // Builds three identical columns where i picks the data for both the number
                    // listener and the caption: 1 is the question count, 2 the correct count, 3
                    // the wrong count.
                    for(i in 1..3) {
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            ankoView({ AppCompatTextView(it) }, 0) {
                                textAppearance = R.style.TextNumber
                                textSize = 32f
                                textColorResource = R.color.colorLr
                                includeFontPadding = false
                                // Starts at "0" and is replaced only when the matching observable
                                // reports a change, so a count that is never set keeps showing 0.
                                text = "0"
                                if(i == 1) {
                                    questionCountObservable.onChanged { _, newValue ->
                                        text = newValue.toString()
                                    }
                                } else if(i == 2) {
                                    questionAnswerCorrectCountObservable.onChanged { _, newValue ->
                                        text = newValue.toString()
                                    }
                                } else {
                                    questionAnswerWrongCountObservable.onChanged { _, newValue ->
                                        text = newValue.toString()
                                    }
                                }
                            }.lparams(wrapContent, wrapContent)
                            ankoView({ AppCompatTextView(it) }, 0) {
                                textAppearance = R.style.TextBody
                                textSize = 18f
                                textColor = colorAccent
                                textResource = if(i == 1) R.string.self_exam_end_page_question_count_text
                                else if(i == 2) R.string.self_exam_end_page_question_correct_count_text
                                else R.string.self_exam_end_page_question_wrong_count_text
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(4)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // Sets 30dp on the left and on the right of every column, so
                            // neighbouring columns sit 60dp apart.
                            horizontalMargin = dip(30)
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(42)
                }

                // Hidden until a successful publish, and kept in a field so the publish callback
                // can reveal it.
                lytPublishMessage = verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    visibility = View.GONE
                    imageView {
                        imageResource = R.drawable.ic_done_yellow
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatTextView(it) }, 0) {
                        gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                        setTextColorRes(R.color.colorP)
                        textResource = R.string.self_exam_end_page_publish_message_text
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = margin16dp
                    }

                }.lparams(wrapContent, wrapContent) {
                    topMargin = margin32dp
                    horizontalMargin = margin32dp
                }

                // takes up the remaining height so the buttons sit at the bottom
                space().lparams(1, 0, 1f)

                // Hidden at first, so before publishing the only way out is the back arrow; it
                // appears after a successful publish and ends the run through finishNorvoTix.
                btnExit = ankoView({ AppCompatTextView(it) }, 0) {
                    background = roundDrawable {
                        cornerRadius = dip(28f)
                        setStrokeWidth(dip(3f))
                        setStrokeColorStateListRes(R.color.colorL)
                    }

                    textAppearance = R.style.TextBody
                    setTextColorRes(R.color.colorL)
                    gravity = Gravity.CENTER
                    textResource = R.string.self_exam_end_page_exit_button_text
                    visibility = View.GONE
                    setDebouncedClickListener {
                        finishNorvoTix()
                    }
                }.lparams(buttonWidth, defaultHeight) {
                    topMargin = dip(8)
                    bottomMargin = dip(48)
                }

                btnPublish = ankoView({ AppCompatTextView(it) }, 0) {
                    background = roundDrawable {
                        cornerRadius = dip(28f)
                        setStrokeWidth(dip(3f))
                        setStrokeColorStateListRes(R.color.colorL)
                    }

                    textAppearance = R.style.TextBody
                    setTextColorRes(R.color.colorL)
                    gravity = Gravity.CENTER
                    textResource = R.string.self_exam_end_page_publish_button_text

                    setDebouncedClickListener {
                        // Disables the button before the request so taps are blocked while
                        // postAnswers is pending; setBusy(false) below re-enables it after both
                        // outcomes.
                        setBusy(true)
                        postAnswers {
                            if(it) {
                                //successfully published
                                published = true
                                // this@ankoView refers to the publish button itself, which is
                                // hidden so that only the message and the exit button remain.
                                this@ankoView.visibility = View.GONE
                                lytPublishMessage.visibility = View.VISIBLE
                                btnExit.visibility = View.VISIBLE
                            }else {
                                // On failure nothing else changes, so the user can tap publish
                                // again once setBusy(false) has run.
                                Toast.makeText(context, R.string.self_exam_end_page_error_text, Toast.LENGTH_SHORT).show()
                            }

                            setBusy(false)
                        }
                    }
                }.lparams(buttonWidth, defaultHeight) {
                    topMargin = dip(8)
                    bottomMargin = dip(48)
                }
            }.lparams(matchParent, matchParent) {
                // Matches the 56dp height of the top bar added below, which the FrameLayout draws
                // over this column.
                topMargin = dip(56)
            }

            linearLayout {
                padding = dip(8)
                gravity = Gravity.CENTER_VERTICAL

                ankoView({ AppCompatImageView(it, null, R.style.BackButton) }, R.style.BackButton) {
                    imageResource = R.drawable.ic_arrow_forward
                    val inset = dip(8)
                    setPadding(inset, inset, inset, inset)
                    setOnClickHandler {
                        // If the context is not an Activity, the tap does nothing.
                        val fragActivity = context as? Activity ?: return@setOnClickHandler
                        // After publishing, back ends the run the same way the exit button does
                        // instead of stepping back.
                        if(published) {
                            finishNorvoTix()
                        }
                        else fragActivity.onBackPressed()
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Stores the flag and toggles the enabled state of the publish button and its children; it is
     * called with true on click and with false when the postAnswers callback runs.
     */
    private fun setBusy(busy: Boolean) {
        this.busy = busy

        btnPublish.setEnabledRecursively(!busy)
    }
}
