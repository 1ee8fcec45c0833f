/*
 * Builds one page of a self-exam screen in code. The page has a scrolling column with an optional
 * picture, a progress prompt, the question text and a container for answer widgets, plus a bottom
 * bar with a submit button. Assigning `question` drives the page: it empties the container, pushes
 * values into observable holders that the views subscribed to in init, and adds choice rows or a
 * text field depending on the question type. Answers are written straight into the question's
 * userAnswer, and the submit button is enabled only while an answer exists. pageIndex and
 * pageCount feed the prompt when the question is set, so they should be assigned first.
 */
package com.norletor.mahak.view.learning.norvotix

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
import androidx.core.view.isVisible
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import callbacks.SelfExamPageCallback
import com.norletor.mahak.model.Question
import drawable.roundDrawable
import dsl.appcompatEditText
import dsl.appcompatTextView
import dsl.font
import dsl.frameLayout
import dsl.horizontalMargin
import dsl.linearLayout
import dsl.margin
import dsl.matchParent
import dsl.padding
import dsl.px
import dsl.pxF
import dsl.textColor
import dsl.textResource
import dsl.verticalLayout
import dsl.verticalMargin
import dsl.verticalPadding
import dsl.view
import dsl.weightSpacer
import dsl.wrapContent
import extensions.setDebouncedClickListener
import localization.Strings
import observable.ObservableBoolean
import observable.ObservableText
import widget.roundedImageView
import scroll.observableNestedScrollView
import theme.Colors
import theme.Fonts
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemNorvoTixPageUI(
    context: Context,
    private val callback: SelfExamPageCallback,
) : BaseAnkoView(context) {

    /**
     * The views built in init observe these holders, so showQuestion only has to set values and
     * never touches those views directly.
     */
    private val promptState = ObservableText()
    private val pictureState = ObservableText()
    private val questionTextState = ObservableText()
    private val submitState = ObservableBoolean()

    /**
     * Assigned in init, which runs before any question can be set, so the answer builders and
     * showQuestion always find it initialised.
     */
    private lateinit var lytChoices: LinearLayout

    override fun createView(): View = root

    val root: View

    init {
        // Pixel sizes are converted once here and reused by several views below.
        val r8 = context.px(8)
        val r32 = context.px(32)
        val r28f = context.pxF(28f)
        val r128 = context.px(128)
        val r48 = context.px(48)

        root = context.frameLayout {

            observableNestedScrollView {
                isFillViewport = true
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    padding = r32
                    clipToPadding = false

                    weightSpacer().lparams(matchParent, px(56))

                    frameLayout {
                        background = roundDrawable {
                            fillColorRes = Colors.surface
                            cornerRadius(pxF(20f))
                            shadowRadius(pxF(5f))
                            shadowDx(0f)
                            shadowDy(pxF(3f))
                        }

                        // The picture card starts hidden and only appears once a non-empty picture
                        // URL is observed.
                        visibility = View.GONE
                        roundedImageView {
                            radius = pxF(15f)
                            scaleType = ImageView.ScaleType.FIT_CENTER
                            // A non-empty URL shows the card and queues a Coil load into this
                            // image view, while null or empty hides the whole card. The spacer
                            // view below reacts to the same state in the opposite way.
                            pictureState.observe { _, url ->
                                if (!url.isNullOrEmpty()) {
                                    this@frameLayout.visibility = View.VISIBLE
                                    SingletonImageLoader.get(this.context).enqueue(ImageRequest.Builder(this.context).data(url).target(this).build())
                                } else {
                                    this@frameLayout.visibility = View.GONE
                                }
                            }
                        }.lparams(matchParent, wrapContent) {
                            margin = px(5)
                        }
                    }.lparams(matchParent, wrapContent)

                    // Placeholder shown only when the question has no picture
                    view {
                        pictureState.observe { _, url ->
                            isVisible = url.isNullOrEmpty()
                        }
                    }.lparams(matchParent, px(40))

                    appcompatTextView {
                        textSize = 14f
                        textColor = primaryTextColor
                        promptState.observe { _, prompt ->
                            text = prompt
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = px(12)
                    }

                    appcompatTextView {
                        font = Fonts.title
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                        textSize = 18f
                        minHeight = px(100)
                        questionTextState.observe { _, questionText ->
                            text = questionText
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = r8
                    }

                    // The container starts empty and is rebuilt by addChoices or addTextInput each
                    // time a question is shown.
                    lytChoices = verticalLayout {
                    }.lparams(matchParent, wrapContent) {
                        horizontalMargin = r32
                        topMargin = px(16)
                    }

                    // The bottom spacer leaves scroll room so the last answer can move above the
                    // submit bar, which is drawn over the scroll view.
                    weightSpacer().lparams(matchParent, px(90))
                }
            }.lparams(matchParent, matchParent)

            // The bar is a sibling of the scroll view inside the root frame and is pinned to the
            // bottom by its gravity, so it overlays the content.
            linearLayout {

                appcompatTextView {
                }.lparams(wrapContent, wrapContent)

                // This weighted spacer takes all free width, which pushes the submit button to the
                // right edge.
                weightSpacer().lparams(0, 1, 1f)

                appcompatTextView {
                    background = roundDrawable {
                        cornerRadius(r28f)
                        strokeWidth(pxF(3f))
                        strokeColorStateListRes = Colors.accent
                        fillColorRes = Colors.surface
                    }
                    font = Fonts.main
                    setTextColorRes(Colors.accent)
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    textResource = Strings.submit
                    minWidth = r128
                    minHeight = r48
                    // The button stays disabled until submitState becomes true.
                    isEnabled = false
                    submitState.observe { _, enabled ->
                        isEnabled = enabled
                    }

                    // pageIndex is read when the click happens, not when the listener is attached.
                    setDebouncedClickListener {
                        callback.onSubmit(pageIndex)
                    }
                }.lparams(wrapContent, wrapContent)

            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
                horizontalMargin = r32
                bottomMargin = r32
            }

        }.apply {
            // Gives the root match-parent margin params so a parent can add it at full size.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Adds a single centred field prefilled with any earlier answer. The text is set before the
     * watcher is attached, so the prefill is not written back into the question.
     */
    private fun addTextInput() {
        lytChoices.run {
            appcompatEditText {
                background = roundDrawable {
                    fillColorStateListRes = Colors.inputBackground
                    cornerRadius(context.pxF(8f))
                }
                font = Fonts.main
                setTextColorRes(Colors.bodyText)
                gravity = Gravity.CENTER
                text = SpannableStringBuilder(question?.userAnswer.orEmpty())
                // A stored answer that is blank, such as "  ", leaves submit disabled.
                submitState.set(!question?.userAnswer.isNullOrBlank())
                addTextChangedListener(object : TextWatcher{
                    override fun afterTextChanged(editable: Editable?) {
                        // Stores the trimmed text. For example, typing "  " stores an empty string
                        // and disables submit, while "abc " stores "abc" and enables it.
                        question!!.userAnswer = editable?.trim()?.toString()
                        submitState.set(!question!!.userAnswer.isNullOrEmpty())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
            }.apply {
                layoutParams = LinearLayout.LayoutParams(matchParent, px(48)).apply {
                    verticalMargin = px(8)
                }
            }
        }
    }

    /**
     * Adds one tappable row per choice and stores the answer as the 1-based position string. For
     * example, tapping the third row stores "3". If choices is null or empty, no rows are added
     * and submit is disabled.
     */
    private fun addChoices(choices: List<Question.Choice>?) {
        lytChoices.run {
            // selectedChoice tracks the highlighted row so that a tap can clear it, which keeps at
            // most one row selected. selectedVal records whether a stored answer matched any row.
            var selectedChoice: TextView? = null
            var selectedVal = false
            choices?.forEachIndexed { index, choice ->
                val stringIndex =  (index + 1).toString()
                appcompatTextView {
                    background = roundDrawable {
                        fillColorStateListRes = Colors.choiceBackground
                        cornerRadius(context.pxF(28f))
                    }
                    padding = px(16)
                    verticalPadding = px(4)
                    includeFontPadding = false
                    font = Fonts.choice
                    setTextColorRes(Colors.bodyText)
                    textSize = 16f
                    minHeight = px(48)
                    text = choice.text?.let { SpannableStringBuilder(it) }
                    gravity = Gravity.CENTER
                    // A stored userAnswer of "2" preselects the second row.
                    isSelected = question?.userAnswer == stringIndex
                    if (isSelected) {
                        selectedChoice = this
                        selectedVal = true
                    }

                    setDebouncedClickListener {
                        // The previous row is cleared first, then this row becomes the selection
                        // and submit is enabled.
                        selectedChoice?.isSelected = false
                        question?.userAnswer = stringIndex
                        submitState.set(true)
                        isSelected = true
                        selectedChoice = this
                    }
                }.apply {
                    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                        verticalMargin = px(8)
                    }
                }
            }
            // Applied after the loop, so submit is enabled only when the earlier answer matched
            // one of the rows.
            submitState.set(selectedVal)
        }
    }

    /**
     * pageIndex is zero-based, and the prompt shows it plus one.
     */
    var pageIndex: Int = 0
    var pageCount: Int = 0
    var question: Question? = null
        set(value) {
            field = value
            showQuestion(value)
        }

    private fun showQuestion(value: Question?) {
        // Clears the previous question's widgets so rows and fields do not pile up across
        // questions.
        lytChoices.removeAllViews()
        if (value != null) {
            // For example, pageIndex 0 and pageCount 5 pass "1" and "5" into the progress string.
            promptState.set(context.getString(Strings.questionProgress, (pageIndex + 1).toString(), pageCount.toString()))
            pictureState.set(value.pic)
            questionTextState.set(value.question)
            // 0: multiple choice, 1: free text answer
            when(value.type) {
                // Any other type adds no answer widget and leaves submitState at whatever value it
                // last had.
                0 -> addChoices(value.choices)
                1 -> addTextInput()
            }
        } else {
            // Clearing the picture hides the image card and shows the placeholder spacer, and
            // submitState is left unchanged.
            pictureState.set(null)
            questionTextState.set(null)
            promptState.set(null)
        }
    }

}
