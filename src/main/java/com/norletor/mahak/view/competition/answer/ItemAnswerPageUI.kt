/*
 * Shows one competition question as a scrolling page with an optional picture, a counter header,
 * the question text, a list of answers and a submit button pinned to the bottom. The whole view
 * tree is built once in init, and the views subscribe to observable fields. Assigning question
 * pushes new values into those fields and rebuilds the answer rows inside lytAnswers. Answer rows
 * write the user's choice straight into the Question and toggle submitEnabled, which drives the
 * submit button. index and total must be set before question, because the header is built only
 * while binding.
 */
package com.norletor.mahak.view.competition.answer

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import callback.AnswerCallback
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.Question
import drawable.roundDrawable
import extensions.setDebouncedClickListener
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.*
import resources.R
import app.recycler.ObservableNestedScrollView
import strings.R as StringR
import app.ui.widget.RoundedImageView

class ItemAnswerPageUI(context: Context, private val callback: AnswerCallback) : BaseAnkoView(context) {
    /**
     * Every assignment, even of the same object, runs bindQuestion, which throws away and
     * recreates the answer rows.
     */
    var question: Question? = null
        set(value) {
            field = value
            bindQuestion(value)
        }
    /**
     * Read only when the header is built in bindQuestion and when submit is clicked. Changing them
     * after question was set does not refresh the header until question is assigned again.
     */
    var total: Int = 0
    var index: Int = 0

    /**
     * The views register observers on these holders in init, so setting a value here updates the
     * matching view.
     */
    private val headerText = ObservableText()
    private val picUrl = ObservableText()

    private val questionText = ObservableText()
    private val submitEnabled = ObservableBoolean()

    /**
     * Built in init and handed out unchanged by createView.
     */
    private val rootView: View

    /**
     * Assigned inside init. bindQuestion depends on it, and the question setter can only run once
     * construction has finished.
     */
    private lateinit var lytAnswers: LinearLayout

    init {
        val margin = context.dip(8)
        val largeMargin = context.dip(32)
        val radius = context.dip(28f)
        val minWidth = context.dip(128)
        val minHeight = context.dip(48)

        // The frame stacks the scrolling content and the bottom submit bar, so the bar overlays
        // the content instead of following it.
        rootView = context.frameLayout {
            ankoView(::ObservableNestedScrollView, theme = 0) {
                isFillViewport = true
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    horizontalPadding = largeMargin
                    clipToPadding = false

                    space().lparams(matchParent, dip(16))
                    frameLayout {
                        background = roundDrawable {
                            setFillColorRes(R.color.surface)
                            setCornerRadius(dip(20f))
                            setShadowRadius(dip(5f))
                            setShadowDx(0f)
                            setShadowDy(dip(3f))
                        }
                        // Starts hidden, and the picUrl observer below decides whether it appears.
                        visibility = View.GONE
                        ankoView(::RoundedImageView, theme = 0) {
                            this.radius = dip(15f).toFloat()
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            picUrl.observe { _, url ->
                                // The picture frame is only shown when the question has a picture
                                this@frameLayout.visibility = if (url.isNullOrEmpty()) View.GONE else View.VISIBLE
                                SingletonImageLoader.get(this.context).enqueue(ImageRequest.Builder(this.context).data(url).target(this).build())
                            }
                        }.lparams(matchParent, wrapContent) {
                            this.margin = dip(5)
                        }
                    }.lparams(matchParent, wrapContent)

                    // Shown only when there is no picture, the opposite of the picture frame, so
                    // after picUrl is set exactly one of the two takes the space above the header.
                    imageView {
                        picUrl.observe { _, url ->
                            visibility = if (url.isNullOrEmpty()) View.VISIBLE else View.GONE
                        }
                    }.lparams(matchParent, dip(40))
                    ankoView(::AppCompatTextView, theme = 0) {
                        textSize = 14f
                        textColor = primaryTextColor
                        headerText.observe { _, header ->
                            text = header
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(12)
                    }
                    ankoView(::AppCompatTextView, theme = 0) {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                        textSizeDimen = R.dimen.question_text_size
                        this.minHeight = dip(100)
                        questionText.observe { _, questionValue ->
                            text = questionValue
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = margin
                    }
                    // Holds the answer rows, which bindQuestion clears and rebuilds for each
                    // question.
                    lytAnswers = verticalLayout {
                    }.lparams(matchParent, wrapContent) {
                        horizontalMargin = largeMargin
                        topMargin = dip(16)
                    }
                    // Extra bottom room lets the last answer scroll clear of the submit bar that
                    // overlays the bottom of the frame.
                    space().lparams(matchParent, dip(90))
                }
            }.lparams(matchParent, matchParent)
            // The weighted space between the empty text view and the submit button pushes the
            // button to the far end of the row.
            linearLayout {
                ankoView(::AppCompatTextView, theme = 0) {
                }.lparams(wrapContent, wrapContent)
                space().lparams(0, 1, 1f)
                ankoView(::AppCompatTextView, theme = 0) {
                    background = roundDrawable {
                        setCornerRadius(radius)
                        setStrokeWidth(dip(3f))
                        setStrokeColorStateListRes(R.color.accent)
                        setFillColorRes(R.color.surface)
                    }
                    textAppearance = R.style.AnswerText
                    setTextColorRes(R.color.accent)
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    textResource = StringR.string.submit_answer
                    this.minWidth = minWidth
                    this.minHeight = minHeight
                    // The button starts disabled until submitEnabled reports that an answer
                    // exists.
                    isEnabled = false
                    submitEnabled.observe { _, enabled ->
                        isEnabled = enabled
                    }
                    setDebouncedClickListener {
                        // Only the page index is reported. The answer itself has already been
                        // written into question.
                        callback.onSubmit(index)
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
                horizontalMargin = largeMargin
                bottomMargin = largeMargin
            }
        }.apply {
            // Gives the root match-parent size in whatever container createView's result is placed
            // in.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Only called from bindQuestion with a non-null question, which the non-null asserts in the
     * watcher rely on.
     */
    private fun addTextAnswerInput() {
        val layout = lytAnswers
        layout.ankoView(::AppCompatEditText, theme = 0) {
            background = roundDrawable {
                setFillColorStateListRes(R.color.answer_background)
                setCornerRadius(context.dip(8f))
            }

            textAppearance = R.style.AnswerText
            setTextColorRes(R.color.answer_text)
            gravity = Gravity.CENTER
            // The field is prefilled before the watcher is attached, so filling it does not fire
            // afterTextChanged or rewrite userAnswer.
            setText(SpannableStringBuilder(question?.userAnswer ?: ""))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    // The stored answer is trimmed, while the field keeps what was typed. For
                    // example, typing "  42 " stores "42", and typing only spaces stores "", which
                    // disables submit.
                    question!!.userAnswer = editable?.trim()?.toString()
                    submitEnabled.set(question!!.userAnswer.isNullOrEmpty().not())
                }
            })
        }.apply {
            layoutParams = LinearLayout.LayoutParams(matchParent, dip(48)).apply {
                verticalMargin = dip(8)
            }
        }
    }


    /**
     * selectedView and hasSelection are locals shared by all click listeners of this batch of
     * rows. Each click clears the previous row's selection, stores that row's number, enables
     * submit and becomes the new selection. For example, with three choices and a stored answer of
     * "2", the second row starts selected and submit is enabled. Tapping the first row then stores
     * "1". Null choices add no rows.
     */
    private fun addChoiceAnswers(choices: List<Question.Choice>?) {
        val layout = lytAnswers
        var selectedView: TextView? = null
        var hasSelection = false
        choices?.forEachIndexed { index, choice ->
            // Choices are identified by their 1-based position
            val answerIndex = (index + 1).toString()
            layout.ankoView(::AppCompatTextView, theme = 0) {
                background = roundDrawable {
                    setFillColorStateListRes(R.color.answer_background)
                    setCornerRadius(context.dip(28f))
                }

                horizontalPadding = dip(16)
                verticalPadding = dip(4)
                includeFontPadding = false
                textAppearance = R.style.AnswerText
                setTextColorRes(R.color.answer_text)
                minHeight = dip(48)
                setText(SpannableStringBuilder(choice.text))
                gravity = Gravity.CENTER
                // The stored answer is compared as a string with the row's 1-based number.
                isSelected = (question?.userAnswer == answerIndex)
                if (isSelected) {
                    selectedView = this
                    hasSelection = true
                }
                setDebouncedClickListener {
                    selectedView?.isSelected = false
                    question?.userAnswer = answerIndex
                    submitEnabled.set(true)
                    isSelected = true
                    selectedView = this
                }
            }.apply {
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                    verticalMargin = dip(8)
                }
            }
        }
        // After the loop, submit is enabled only if the stored answer matched one of the rows.
        submitEnabled.set(hasSelection)
    }


    private fun bindQuestion(bind: Question?) {
        // Cleared first so that rows and listeners from the previous question never remain under
        // the new one.
        lytAnswers.removeAllViews()
        if (bind == null) {
            picUrl.set(null)
            questionText.set(null)
            headerText.set(null)
            return
        }
        // The 1-based position and the total are passed as strings to the counter text. For
        // example, index 2 and total 10 give "3" and "10".
        headerText.set(context.getString(StringR.string.question_counter, (index + 1).toString(), total.toString()))
        picUrl.set(bind.pic)
        questionText.set(bind.question)
        // Type 0 is answered by picking a choice, type 1 by typing the answer
        when (bind.type) {
            0 -> addChoiceAnswers(bind.choices)
            1 -> {
                addTextAnswerInput()
                // The text answer needs its own check because prefilling the field does not
                // trigger the watcher.
                submitEnabled.set(bind.userAnswer.isNullOrEmpty().not())
            }
        }
    }

    override fun createView(): View {
        // Returns the tree built in init, so repeated calls give the same view rather than a new
        // one.
        return rootView
    }


}
