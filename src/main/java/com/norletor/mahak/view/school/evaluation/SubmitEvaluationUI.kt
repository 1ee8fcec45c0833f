/*
 * Builds a bottom sheet where the user picks a field of an evaluation form, gives a value from a
 * list or as a number, adds an optional description and sends the result through the submit
 * callback. Every input writes into one mutable Evaluation, and each value change calls
 * checkValid, which updates validState. validState and busyState together decide whether send is
 * enabled. setForm must run with a non-null form before any selection can be reported, because it
 * attaches the spinner adapters and the selection listeners read the form back with a non-null
 * assertion. setReady drives busyState, which also shows the header progress bar and is passed to
 * disableChilds on the field column; setLoading toggles that same bar and column directly. The
 * sheet starts hidden and is expanded by a task posted on the root view.
 */
package com.norletor.mahak.view.school.evaluation

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.model.school.EvaluationForm
import com.google.android.material.bottomsheet.BottomSheetBehavior
import drawable.roundDrawable
import utils.setMaxLength
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import kotlin.math.min
import observable.BooleanObservable
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import res.R
import res.itemBackground
import strings.R as StringsR
import utils.hideKeyboard
import utils.onClick
import views.disableChilds
import org.jetbrains.anko.space

/**
 * Takes the callback that receives the Evaluation when send is tapped; the inputs keep mutating
 * that same instance afterwards, so a caller holding it sees later edits.
 */
class SubmitEvaluationUI(
    context: Context,
    submit: (Evaluation)->Unit ) : BottomSheetUI(context) {

    /**
     * Supplies the lists behind both spinners; a spinner position indexes straight into fields or
     * descriptiveItems, because each adapter is built from its list in the same order.
     */
    private var evaluationForm: EvaluationForm? = null

    /**
     * Last value given to setLoading.
     */
    private var loading = false

    /**
     * Last value given to setReady; busyState carries the same value to the views.
     */
    private var ready = false

    /**
     * True only while a field id is chosen and a value is present; the send button observes it.
     */
    private val validState = BooleanObservable()

    /**
     * The single record that all inputs fill in; checkValid treats an id of 0 as no field chosen.
     */
    private var evaluation = Evaluation()

    /**
     * Set by setReady; its observers toggle the progress bar, the field column, cancel and send.
     */
    private val busyState = BooleanObservable()

    /**
     * Built in init and handed both to the sheet's layout params and to callers through
     * getBehavior, so both share one instance.
     */
    private var behavior: LockableBottomSheetBehavior<View>

    /**
     * These views are assigned from apply blocks in init; setForm, setLoading and the listeners
     * rely on that having happened.
     */
    private lateinit var progress: View

    private lateinit var fieldsLayout: ViewGroup

    private lateinit var spinnerFields: Spinner

    private lateinit var spinnerValue: Spinner

    private lateinit var edtValue: EditText

    private lateinit var edtDesc: EditText

    /**
     * Built once in init and returned by contentView.
     */
    private val root: View

    init {
        // Starts hidden and cannot be dragged, so the sheet moves only through code, such as the
        // posted expand below or hide.
        behavior = LockableBottomSheetBehavior<View>().apply {
            isHideable = true
            isFitToContents = false
            isDraggable = false
            skipCollapsed = false
            // Keeps the behavior from adding the system gesture inset to the sheet's bottom.
            isGestureInsetBottomIgnored = true
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(SheetCallback())
        }


        // Caps the sheet width at 360dp. On a 1080px screen at density 3 both values are 1080px;
        // at density 2 the cap is 720px, so a 1600px tablet gets a 720px sheet, centered by the
        // gravity set below.
        val screenWidth = context.resources.displayMetrics.run { min(widthPixels, context.dip(360)) }
        // Used both as the shadow radius and as the negative margin, so the shadow spreads exactly
        // into the space the margins add.
        val paddingSize = context.dip(36)

        root = context.coordinatorLayout {
            // Posted so the expand runs after the coordinator is attached and measured, not while
            // the sheet is still in its initial hidden state during construction.
            post {
                this@SubmitEvaluationUI.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            frameLayout {

                frameLayout {
                    // The shadow reaches beyond the sheet; negative margins below compensate for it
                    background = roundDrawable {
                        topCornerRadius = dip(40f).toFloat()
                        colorRes(R.color.background)
                        shadowRadius(paddingSize.toFloat())
                        shadowDx(0f)
                        shadowDy(0f)
                    }

                    // Holds the header and the scrolling fields; the button bar is a later child
                    // of the same FrameLayout, so it is drawn over the bottom of this column.
                    verticalLayout {
                        frameLayout {
                            background = roundDrawable {
                                topCornerRadius = dip(40f).toFloat()
                                colorRes(R.color.background)
                            }

                            topPadding = dip(26)
                            bottomPadding = dip(16)

                            ankoView({ AppCompatTextView(it) }, 0) {
                                textAppearance = R.style.TitleTextAppearance
                                textSize = 30f
                                textColor = primaryColor()
                                includeFontPadding = false
                                textResource = StringsR.string.evaluation

                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }

                            val progressSize = dip(28)
                            ankoView({ ctx ->
                                MaterialProgressBar(ctx).apply {
                                    indeterminateDrawable = IndeterminateProgressDrawable(ctx, 2.0f, true, 0.0f, false)
                                    setUseIntrinsicPadding(false)
                                }
                            }, 0) {
                                visibility = View.GONE
                                // setLoading also shows and hides this bar through the progress
                                // field; whichever of the two ran last decides.
                                busyState.observe { _, busy -> visibility = if (busy) View.VISIBLE else View.GONE }

                            }.lparams(progressSize, progressSize) {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                horizontalMargin = dip(16)
                            }.apply {
                                // Stored so setLoading can reach the bar.
                                this@SubmitEvaluationUI.progress = this
                            }

                        }.lparams(matchParent, wrapContent)

                        ankoView({ NestedScrollView(it) }, 0) {
                            val scrollView = this
                            overScrollMode = View.OVER_SCROLL_NEVER

                            verticalLayout {
                                horizontalPadding = dip(32)
                                // Leaves room under the last field: the overlaying bar is about 16
                                // + 56 + 40 = 112dp tall, so 128dp lets the description scroll
                                // fully above it.
                                bottomPadding = dip(128)
                                gravity = Gravity.CENTER_HORIZONTAL

                                // Receives the inverse of busy, the same argument that setLoading
                                // passes for its own flag.
                                busyState.observe { _, busy -> disableChilds(!busy) }

                                ankoView({ Spinner(it) }, R.style.SpinnerTheme) {
                                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                        override fun onItemSelected(
                                            parent: AdapterView<*>?,
                                            view: View?,
                                            position: Int,
                                            id: Long
                                        ) {
                                            // The assertion relies on setForm, which attaches an
                                            // adapter only when the form is non-null; position
                                            // indexes fields because the adapter lists their
                                            // titles in order.
                                            val field = getForm()!!.fields[position]
                                            evaluation.id = field.id
                                            evaluation.title = field.title
                                            // Cleared first so a value chosen for the previous
                                            // field is never sent with the new field's id; the
                                            // branch below refills it from the control this field
                                            // type uses.
                                            evaluation.value = null

                                            when(field.type) {
                                                EvaluationForm.Type.DESCRIPTIVE -> {
                                                    edtValue.visibility = View.GONE
                                                    spinnerValue.visibility = View.VISIBLE
                                                    // If spinnerValue has no adapter yet, its
                                                    // selectedItemPosition is -1 and getOrNull(-1)
                                                    // yields null, so the value stays empty until an
                                                    // item is reported.
                                                    evaluation.value = getForm()!!.descriptiveItems?.getOrNull(spinnerValue.selectedItemPosition)?.id?.toString()
                                                }
                                                EvaluationForm.Type.NUMBER -> {
                                                    spinnerValue.visibility = View.GONE
                                                    edtValue.visibility = View.VISIBLE
                                                    // Reuses text already typed and turns blank text
                                                    // into null, so checkValid keeps send disabled.
                                                    evaluation.value = edtValue.text.trim().toString().ifEmpty { null }
                                                }
                                                EvaluationForm.Type.PROGRESS -> {

                                                }
                                                EvaluationForm.Type.SCORE -> {

                                                }
                                            }
                                            // Runs after every branch, so any branch that leaves
                                            // the value null also leaves send off.
                                            checkValid()
                                        }

                                        override fun onNothingSelected(parent: AdapterView<*>?) {

                                        }

                                    }

                                }.lparams(matchParent, dip(56))
                                {
                                    topMargin = dip(22)
                                }.apply {
                                    spinnerFields = this
                                }

                                ankoView({ Spinner(it) }, R.style.SpinnerTheme) {
                                    visibility = View.GONE
                                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                        override fun onItemSelected(
                                            parent: AdapterView<*>?,
                                            view: View?,
                                            position: Int,
                                            id: Long
                                        ) {
                                            // Position indexes descriptiveItems because setForm
                                            // builds this adapter from that list in order; the
                                            // assertions hold whenever that adapter was attached.
                                            val item = getForm()!!.descriptiveItems!![position]
                                            // Stores the item's id as text, the same form the
                                            // field spinner uses for descriptive fields.
                                            evaluation.value = item.id.toString()
                                            checkValid()
                                        }

                                        override fun onNothingSelected(parent: AdapterView<*>?) {

                                        }

                                    }

                                }.lparams(matchParent, dip(56))
                                {
                                    topMargin = dip(30)
                                }.apply {
                                    spinnerValue = this
                                }

                                ankoView({ AppCompatEditText(it) }, 0) {
                                    background = roundDrawable {
                                        radius(dip(28f))
                                        fillColorRes = R.color.input_background
                                    }
                                    minimumHeight = dip(56)
                                    gravity = Gravity.CENTER
                                    horizontalPadding = dip(16)

                                    imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_FULLSCREEN
                                    // The number input class brings up a numeric keyboard.
                                    inputType = InputType.TYPE_CLASS_NUMBER

                                    maxLines = 1

                                    textSizeDimen = R.dimen.text_size

                                    hintResource = StringsR.string.evaluation_value_hint

                                    visibility = View.GONE

                                    addTextChangedListener(object : TextWatcher {
                                        override fun afterTextChanged(s: Editable?) {
                                            if(s != null) {
                                                // Writes the trimmed text on every edit, then
                                                // rechecks validity so send follows the typing.
                                                evaluation.value = s.trim().toString()
                                                checkValid()
                                            }
                                        }

                                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                                    })

                                }.lparams(matchParent, wrapContent)
                                {
                                    topMargin = dip(30)
                                }.apply {
                                    edtValue = this
                                }

                                ankoView({ AppCompatEditText(it) }, 0) {
                                    background = roundDrawable {
                                        radius(dip(28f))
                                        fillColorRes = R.color.input_background
                                    }
                                    minimumHeight = dip(117)
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    horizontalPadding = dip(16)
                                    verticalPadding = dip(14)

                                    imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_FULLSCREEN
                                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE

                                    // The span covers the whole hint string only, so the hint
                                    // shrinks to three quarters of the text size while typed text
                                    // keeps the full size.
                                    hint = SpannableStringBuilder(context.getString(StringsR.string.descriptive_evaluation_hint)).apply {
                                        setSpan(RelativeSizeSpan(0.75f),0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }

                                    maxLines = 4

                                    setMaxLength(500)

                                    addTextChangedListener(object : TextWatcher {
                                        override fun afterTextChanged(s: Editable?) {
                                            if(s != null)
                                                // The description is not part of checkValid, so it
                                                // never affects whether send is enabled.
                                                evaluation.desc = s.trim().toString()
                                        }

                                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                                    })

                                    // Keep the description field in view while the keyboard is shown
                                    viewTreeObserver.addOnGlobalLayoutListener {
                                        // Inside this listener, this is the description field; the
                                        // listener runs on every layout pass, including the one
                                        // after the keyboard changes the window insets.
                                        val insets = ViewCompat.getRootWindowInsets(this)
                                        if(insets != null && insets.isVisible(WindowInsetsCompat.Type.ime()) && edtDesc.hasFocus())
                                            // edtDesc.top is measured within the field column,
                                            // which is the scroll view's only child, so it is
                                            // already in scroll coordinates.
                                            scrollView.smoothScrollTo(0,edtDesc.top)

                                    }

                                }.lparams(matchParent, wrapContent)
                                {
                                    topMargin = dip(30)
                                }.apply {
                                    edtDesc = this
                                }

                            }.apply {
                                // Uses FrameLayout params because the column's parent is a
                                // NestedScrollView, which is a FrameLayout.
                                layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                                // Stored so setLoading can pass its flag to the column's
                                // disableChilds.
                                fieldsLayout = this
                            }

                        }.lparams(matchParent, wrapContent)

                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        backgroundColorResource = R.color.background
                        gravity = Gravity.CENTER_VERTICAL
                        topPadding = dip(16)
                        bottomPadding = dip(40)
                        horizontalPadding = dip(16)

                        ankoView({ AppCompatTextView(it) }, 0) {
                            background = itemBackground {
                                radius(dip(28f))
                            }

                            textResource = StringsR.string.cancel
                            horizontalPadding = dip(16)
                            verticalPadding = dip(8)

                            includeFontPadding = false
                            textColorResource = R.color.red
                            textSizeDimen = R.dimen.text_size

                            busyState.observe { _, busy -> isEnabled = !busy }
                            onClick { hide() }

                        }.lparams(wrapContent, wrapContent)

                        // The weighted space pushes send to the far end and leaves cancel at the
                        // start.
                        this.space().lparams(0, 1, 1f)

                        ankoView({ AppCompatTextView(it) }, 0) {
                            background = roundDrawable {
                                radius(dip(28f))
                                fillColorRes = R.color.primary
                            }

                            minHeight = dip(56)
                            minWidth = dip(120)
                            gravity = Gravity.CENTER
                            horizontalPadding = dip(16)

                            textResource = StringsR.string.send

                            textColorResource = R.color.white
                            textSizeDimen = R.dimen.text_size
                            includeFontPadding = false

                            // Starts disabled until one of the two observers below runs.
                            isEnabled = false
                            // Each observer reads the other state's current value, so send is on
                            // only when valid and not busy, whichever changed last. For example,
                            // valid true with busy true stays off, and busy turning false then
                            // enables it.
                            busyState.observe { _, busy -> isEnabled = !busy && validState.value }
                            validState.observe { _, valid -> isEnabled = valid && !busyState.value }

                            onClick {
                                // Passes the live evaluation instance, so later edits reach the
                                // same object the callback received.
                                submit(evaluation)
                            }

                        }.lparams(wrapContent, wrapContent) {
                            horizontalMargin = dip(16)
                        }

                    }.lparams(matchParent, wrapContent)
                    {
                        gravity = Gravity.BOTTOM
                    }

                }.lparams(matchParent, wrapContent)
                {
                    gravity = Gravity.BOTTOM
                    horizontalMargin = -paddingSize
                    // The 36dp pull-down is smaller than the bar's 40dp bottom padding, so the
                    // buttons stay above the frame's lower edge.
                    bottomMargin = -paddingSize
                }

            }.lparams(screenWidth, matchParent) {
                // Attaching the behavior to these CoordinatorLayout params is what makes this
                // frame the bottom sheet it controls.
                this.behavior = this@SubmitEvaluationUI.behavior
                gravity = Gravity.CENTER_HORIZONTAL
            }

        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }

    }

    private fun checkValid(){
        // Both conditions are needed: an id of 0 means no field has been reported yet, and a null
        // value means the chosen control has nothing usable.
        validState.value = evaluation.id != 0L && evaluation.value != null
    }

    /**
     * The selection listeners read this with a non-null assertion.
     */
    fun getForm() = evaluationForm

    /**
     * Must be called with a non-null form before a selection can be reported.
     */
    fun setForm(evaluationForm: EvaluationForm?){
        this.evaluationForm = evaluationForm

        if(evaluationForm != null){
            // Setting a non-empty adapter makes the spinner report position 0 on its next layout,
            // which fills in the evaluation's id and title without user action.
            spinnerFields.adapter = ArrayAdapter(context, R.layout.item_rect_activated_text, evaluationForm.fields.map { it.title })

            val descriptiveItems = evaluationForm.descriptiveItems
            // When the form has no descriptive items, the value spinner keeps whatever adapter it
            // had before.
            if(descriptiveItems != null)
                spinnerValue.adapter = ArrayAdapter(context, R.layout.item_rect_activated_text, descriptiveItems.map { it.title })

        }

    }

    /**
     * Touches only the progress bar and the field column; send and cancel follow busyState, not
     * this flag.
     */
    fun setLoading(value: Boolean){
        loading = value

        progress.visibility = if(value) View.VISIBLE else View.GONE

        fieldsLayout.disableChilds(!value)
    }

    /**
     * Returns the tree built in init, never a new one.
     */
    override val contentView: View get() {
        return root
    }

    /**
     * Stores the flag and forwards it unchanged to busyState, where true means busy.
     */
    fun setReady(value: Boolean){
        ready = value
        // A submission in flight disables send, cancel and the fields until its result.
        busyState.value = value
    }

    /**
     * Returns the instance placed in the sheet's layout params, so state changes made through it
     * move this sheet.
     */
    override fun getBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    /**
     * Hides the keyboard through the root view, since either text field may still hold focus.
     */
    override fun onHidden() {
        root.hideKeyboard()
    }

}
