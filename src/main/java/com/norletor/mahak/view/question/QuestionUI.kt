/*
 * Builds one question card in code with Anko: a header with a show-answer toggle, the question
 * text and picture, a list of numbered choice rows, and an answer section. All views are created
 * once, at construction, and they follow a few observable fields. Each bindQuestion call rewrites
 * those fields and rebuilds the choice rows. showAnswer drives the toggle and the answer section.
 * It is forwarded into choiceShowAnswer, which the choice badges watch so they can highlight the
 * right choice. Picking a row writes its number into question.userAnswer, and selectedChoiceView
 * keeps at most one row marked as selected.
 */
package com.norletor.mahak.view.question

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.Question
import com.norletor.mahak.view.other.gallery.ActivityGallery
import com.norletor.mahak.view.reader.audio.SheetPlayerAudio
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.addToLinearLayout
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import observable.ObservableBoolean
import observable.ObservableText
import observable.ObservableValue
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import app.ui.base.BaseAnkoView
import dsl.setTextColorStateListRes

class QuestionUI(context: Context) : BaseAnkoView(context) {

    /**
     * The row last passed to the selection callback. It is deselected when another row is picked
     * and on every bind, so only one row shows as selected.
     */
    private var selectedChoiceView: View? = null

    /**
     * True while the header toggle is on. It controls the toggle's own selected state and the
     * answer section, and it reaches the choice badges through choiceShowAnswer.
     */
    private val showAnswer = ObservableBoolean()
    private val questionText = ObservableText()
    /**
     * The question picture, used as the Coil request data and passed to the gallery when the
     * picture is tapped.
     */
    private val questionPic = ObservableText()
    /**
     * The answer of the bound question, or null. The answer section's views each observe it to set
     * their visibility and content.
     */
    private val answerState = ObservableValue<Question.Answer?>(null)

    // Replaced on each bind so that discarded choice rows and their observers can be collected.
    private var choiceShowAnswer = ObservableBoolean()

    init {
        // This reads the choiceShowAnswer field each time it is notified, so the value always
        // reaches the instance installed by the latest bind, not the one that existed at
        // construction.
        showAnswer.addObserver { _, next ->
            choiceShowAnswer.value = next
        }
    }

    private lateinit var lytChoices: LinearLayout

    /**
     * Built eagerly while the object is constructed, so every observer below is registered exactly
     * once, and createView keeps returning this same view across binds.
     */
    private val rootView: View = context.verticalLayout {
        bottomPadding = dip(24)

        //Textview Header
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textResource = R.string.question_header
                textColorResource = R.color.header_text
                includeFontPadding = false
                singleLine = true
                textAppearance = R.style.QuestionHeader
            }.lparams(wrapContent, wrapContent)

            space().lparams(0, 1, 1f)

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                background = roundDrawable {
                    cornerRadius = dip(28f)
                    fillColorStateListRes = R.color.show_answer_background
                }
                setTextColorStateListRes(R.color.show_answer_text)
                textAppearance = R.style.ShowAnswerButton
                includeFontPadding = false

                // The check skips the redundant set when a click has already changed isSelected
                // before publishing the value. A bind that resets showAnswer to false still
                // deselects the button.
                showAnswer.addObserver { _, next ->
                    if (isSelected != next)
                        isSelected = next
                }

                // The new state is flipped locally and then published. Every other view, including
                // the observer above, reacts through showAnswer.
                setOnClickHandler {
                    isSelected = isSelected.not()
                    showAnswer.value = isSelected
                }

                verticalPadding = dip(4)
                horizontalPadding = dip(16)
            }.lparams(wrapContent, wrapContent)

        }.lparams(matchParent, wrapContent) {
            bottomMargin = dip(17)
        }

        //Question
        verticalLayout {
            background = roundDrawable {
                cornerRadius = dip(12f)
                strokeWidth = dip(3f)
                strokeColorRes = R.color.question_border
            }
            padding = dip(10)

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                visibility = View.GONE

                // An empty or null text hides the view completely, so it takes no space in the
                // card.
                questionText.addObserver { _, text ->
                    setText(text)
                    visibility = if (text.isNullOrEmpty())
                        View.GONE
                    else
                        View.VISIBLE
                }
            }.lparams(wrapContent, wrapContent)

            imageView {
                visibility = View.GONE

                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true

                // The transition name falls back to "img" when there is no picture. The request is
                // enqueued on every change, and the visibility set afterwards decides whether the
                // result is seen.
                questionPic.addObserver { _, next ->
                    transitionName = next ?: "img"

                    val viewContext = this@imageView.context
                    SingletonImageLoader.get(viewContext).enqueue(
                        ImageRequest.Builder(viewContext).data(next).target(this@imageView).build()
                    )

                    visibility = if (next.isNullOrEmpty().not())
                        View.VISIBLE
                    else
                        View.GONE
                }

                setDebouncedClickListener {
                    // Only a visible view receives clicks, and this view is visible only while
                    // questionPic is non-empty. That is what the non-null assertion depends on
                    // here.
                    ActivityGallery.launch(context, questionPic.value!!, this@imageView)
                }
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(4)
            }

        }.lparams(matchParent, wrapContent)

        // Left empty here. bindQuestion clears it and fills it with one ChoiceUI per choice.
        lytChoices = verticalLayout {
        }.lparams(matchParent, wrapContent) {
            topMargin = dip(9)
        }

        // Answer section. It shows only when showAnswer is true and the answer reports hasAnswer.
        // Both observers below check both conditions because either value can change first.
        verticalLayout {
            visibility = View.GONE

            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.answer_layout)
            // The layout animation is restarted on every toggle, even when the section ends up
            // hidden.
            showAnswer.addObserver { _, next ->
                visibility = if (next && answerState.value?.hasAnswer == true)
                    View.VISIBLE
                else
                    View.GONE
                startLayoutAnimation()
            }

            // A new answer updates visibility without animating, so binding a new question does
            // not replay the entrance.
            answerState.addObserver { _, next ->
                visibility = if (next?.hasAnswer == true && showAnswer.value)
                    View.VISIBLE
                else
                    View.GONE
            }

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textResource = R.string.question_header
                textColorResource = R.color.header_text
                includeFontPadding = false
                textAppearance = R.style.AnswerHeader
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(16)
            }

            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textResource = R.string.answer_description
                includeFontPadding = false
                visibility = View.GONE

                // The description view is hidden when the text is null or empty. Otherwise it
                // shows next.desc.
                answerState.addObserver { _, next ->
                    visibility = if (next?.desc.isNullOrEmpty())
                        View.GONE
                    else
                        View.VISIBLE

                    text = next?.desc
                }

            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(8)
            }

            imageView {
                visibility = View.GONE

                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true

                // The second target call replaces the ImageView target set just before it. As a
                // result, AnswerPicListener decides this view's visibility: it shows the view on
                // success and hides it on error, so a missing or failed picture leaves no gap.
                answerState.addObserver { _, next ->
                    val self = this@imageView

                    val descPic = next?.descPic
                    val imageLoader = SingletonImageLoader.get(self.context)
                    val builder = ImageRequest.Builder(self.context).data(descPic).target(self)
                    builder.target(AnswerPicListener(self, self, next))
                    imageLoader.enqueue(builder.build())
                }

                setDebouncedClickListener {
                    // The view is clickable only after a successful load has made it visible, and
                    // that load used answerState's descPic.
                    ActivityGallery.launch(context, answerState.value!!.descPic!!, this@imageView)
                }
            }.lparams(matchParent, wrapContent) {
                bottomMargin = dip(8)
            }

            frameLayout {
                background = circleDrawable {
                    strokeColor = getColorAccent()
                    strokeWidth = dip(1.5f)
                }

                // The voice button appears only when the answer has a non-empty descVoice.
                answerState.addObserver { _, next ->
                    visibility = if (next?.descVoice.isNullOrEmpty())
                        View.GONE
                    else
                        View.VISIBLE
                }

                visibility = View.GONE

                setDebouncedClickListener {
                    // The voice value is read again at click time, so a button left over from an
                    // earlier bind plays the current answer's audio, and a null value does
                    // nothing.
                    answerState.value?.descVoice?.let {
                        SheetPlayerAudio.launch(context, it)
                    }
                }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = R.drawable.ic_voice
                    supportImageTintList = ColorStateList.valueOf(getColorAccent())
                }.lparams(dip(20), dip(20)) {
                    gravity = Gravity.CENTER
                }

            }.lparams(dip(32), dip(32)) {
                bottomMargin = dip(8)
            }

        }.lparams(matchParent, wrapContent) {
            topMargin = dip(32)
        }

    }.apply {
        // Margin parameters are set up front so that whatever parent receives the card respects
        // its 16dp margin.
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
            margin = dip(16)
        }
    }

    override fun createView(): View =
        rootView

    /**
     * The order matters. Resetting showAnswer first clears the toggle and hides the section, and
     * it pushes false to the old badges. Then the selection is cleared and the old rows are
     * removed. The fresh choiceShowAnswer keeps later toggles from reaching those discarded rows.
     * answerState is set even when the card is hidden. For a null question, the card is hidden,
     * questionText and answerState become null, and questionPic keeps its previous value.
     */
    fun bindQuestion(question: Question?) {

        showAnswer.value = false
        selectedChoiceView?.isSelected = false
        lytChoices.removeAllViews()
        choiceShowAnswer = ObservableBoolean()
        answerState.value = question?.answer

        // A question without text hides the whole card, even when it has a picture or choices.
        if (question == null || question.question.isNullOrEmpty()) {
            createView().visibility = View.GONE
            questionText.value = null
        } else {

            createView().visibility = View.VISIBLE
            questionText.value = question.question
            questionPic.value = question.questionPic

            val answer = question.answer
            lytChoices.apply {

                // Choices are numbered from 1. For example, the third choice (index 2) becomes
                // originIndex 3, is stored as "3" in userAnswer, and is the one highlighted when
                // answer.right is 3.
                question.choices?.forEachIndexed { index, choice ->

                    val originIndex = index + 1

                    // The callback moves the selection: it deselects the previous row, selects
                    // this one, writes the choice number into question.userAnswer, and remembers
                    // the row for the next change.
                    addToLinearLayout(
                        ChoiceUI(
                            context,
                            originIndex,
                            question.userAnswer,
                            choice,
                            answer,
                            choiceShowAnswer
                        ) { view, selected ->
                            selectedChoiceView?.isSelected = false
                            view.isSelected = true
                            question.userAnswer = selected
                            selectedChoiceView = view
                        }
                    )
                }
            }
        }
    }

    /**
     * A thin wrapper that creates a single ChoiceRow and returns it as its view.
     */
    private class ChoiceUI(
        context: Context,
        index: Int,
        userAnswer: String?,
        choice: Question.Choice,
        answer: Question.Answer?,
        showAnswerVisibility: ObservableBoolean,
        onSelectChoice: (ViewGroup, String) -> Unit
    ) : BaseAnkoView(context) {

        /**
         * A horizontal row with a number badge on one side and the choice's text, picture and
         * voice on the other. Selection state is applied to the row itself.
         */
        private class ChoiceRow(
            userAnswer: String?,
            index: Int,
            onSelectChoice: (ViewGroup, String) -> Unit,
            context: Context,
            showAnswerVisibility: ObservableBoolean,
            ui: ChoiceUI,
            answer: Question.Answer?,
            choice: Question.Choice
        ) : _LinearLayout(context) {

            init {
                orientation = LinearLayout.HORIZONTAL

                background = roundDrawable {
                    cornerRadius = dip(12f)
                    strokeWidth = dip(3f)
                    strokeColorStateListRes = R.color.choice_border
                }

                gravity = Gravity.CENTER_VERTICAL

                padding = dip(10)

                val userChoiceIndex = index.toString()

                // If the saved answer equals this row's number, the callback runs during
                // construction. Rebinding a question that already holds userAnswer "2" therefore
                // marks row 2 again without a click.
                if (userAnswer == userChoiceIndex)
                    onSelectChoice(this@ChoiceRow, userChoiceIndex)

                setDebouncedClickListener {
                    onSelectChoice(this@ChoiceRow, index.toString())
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = dip(10f)
                        strokeWidth = dip(1f)
                        strokeColor = ui.getColorAccent()
                        fillColorStateListRes = R.color.choice_number_background
                    }
                    setTextColorStateListRes(R.color.choice_number_text)
                    horizontalPadding = dip(10)
                    textSize = 12f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    minWidth = dip(25)
                    minHeight = dip(17)
                    setText(index.toString())

                    // The badge is selected only while answers are shown and this row's number
                    // equals answer.right. Every other badge is explicitly deselected.
                    showAnswerVisibility.addObserver { _, next ->
                        if (next && answer?.right == index)
                            isSelected = true
                        else
                            isSelected = false
                    }

                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(24)
                }

                verticalLayout {

                    // Each content part is added only when its value is non-null, so a choice may
                    // show any mix of text, picture and voice.
                    choice.text?.let {
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            setText(it)
                            includeFontPadding = false

                        }.lparams(wrapContent, wrapContent) {}
                    }

                    choice.pic?.let {

                        imageView {
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            adjustViewBounds = true
                            transitionName = it

                            val viewContext = this@imageView.context
                            SingletonImageLoader.get(viewContext).enqueue(
                                ImageRequest.Builder(viewContext).data(it).target(this@imageView).build()
                            )

                            setDebouncedClickListener {
                                ActivityGallery.launch(context, choice.pic, this@imageView)
                            }

                        }.lparams(matchParent, wrapContent)

                    }

                    choice.voice?.also {
                        frameLayout {
                            background = circleDrawable {
                                strokeColor = ui.getColorAccent()
                                strokeWidth = dip(1.5f)
                            }

                            setDebouncedClickListener {
                                SheetPlayerAudio.launch(context, choice.voice)
                            }

                            ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                imageResource = R.drawable.ic_voice
                                supportImageTintList = ColorStateList.valueOf(ui.getColorAccent())

                            }.lparams(dip(20), dip(20)) {
                                gravity = Gravity.CENTER
                            }

                        }.lparams(dip(32), dip(32)) {
                            topMargin = dip(6)
                        }
                    }

                }.lparams(0, wrapContent, 1f)

                // Vertical margins separate the rows inside lytChoices.
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                    verticalMargin = dip(5)
                }
            }

            // The row keeps its hover, pressed and selected states to itself instead of passing them to its children.
            override fun dispatchHoverEvent(event: MotionEvent): Boolean = false

            override fun dispatchSetPressed(pressed: Boolean) {}

            /**
             * Because of this override, the badge's selected look comes only from its own
             * observer, never from the user selecting the row.
             */
            override fun dispatchSetSelected(selected: Boolean) {}

        }

        /**
         * The ChoiceUI itself is passed in so that the row can read the accent color for the badge
         * and voice button.
         */
        private val rootView: View = ChoiceRow(
            userAnswer, index, onSelectChoice, context, showAnswerVisibility, this, answer, choice
        )

        override fun createView(): View = rootView
    }
}
