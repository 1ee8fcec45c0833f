/*
 * Builds a classroom settings screen in code with the Anko DSL. It has a scrollable, centred form
 * for the live link, waiting time, start time, class days, duration and message state, a toolbar,
 * a bottom bar with back and send buttons, and a loading overlay on top. Assigning `setting`
 * pushes the value through `bindings`, and every field's observer copies its property into its
 * widget. User edits write straight into that same setting object, then call `updateChangeState`,
 * which compares the object with the snapshot in `savedSetting` and enables the send button
 * through `changeState`. `fetchState` and `locked` both control the overlay's visibility.
 */
package com.norletor.mahak.view.school.classroom

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.school.ClassroomSetting
import design.R as DesignR
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.include
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import ir.afraapps.form.FormMultiSelect
import ir.afraapps.form.FormSelect
import ir.afraapps.form.FormTextInput
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import java.util.Locale
import kotlin.math.min
import observable.ObservableBoolean
import observable.ObservableReportPost
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import res.R
import app.recycler.ObservableNestedScrollView
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.TimePickerDialog

/**
 * The screen never stores anything itself: `send` receives the current setting object when the
 * enabled send button is tapped.
 */
class ActivityClassroomSettingUI constructor(
    context: Context,
    send: (ClassroomSetting) -> Unit
) : BaseAnkoView(context) {

    /**
     * True only when a setting is present and differs from the snapshot taken at assignment. The
     * send button's enabled state follows it.
     */
    private val changeState = ObservableBoolean()
    /**
     * Starts as null. Each form field registers an observer on it in `init`, so setting it is the
     * only way the widgets get refilled from a model.
     */
    private val bindings = ObservableReportPost<ClassroomSetting?>(null)

    /**
     * Observers get the new value as an argument, so they don't rely on `field` being updated
     * first. The snapshot comes from `copy()`, so later in-place edits to the same object show up
     * as a difference in `updateChangeState`. Assigning a setting therefore leaves the send button
     * disabled until the user changes something.
     */
    var setting: ClassroomSetting? = null
        set(value) {
            bindings.set(value)
            field = value
            savedSetting = value?.copy()
            updateChangeState()
        }

    /**
     * The overlay shows only while loading and nothing has been loaded yet. A refresh with a
     * setting already present keeps it hidden. A null state leaves visibility untouched, and any
     * non-loading state hides it, even if `locked` had shown it.
     */
    var fetchState: FetchState? = null
        set(value) {
            field = value
            if (value == null) return
            when (value.status) {
                FetchState.Status.LOADING -> lockView.visibility =
                    if (setting == null) View.VISIBLE else View.GONE
                else -> lockView.visibility = View.GONE
            }
        }

    /**
     * Writes the overlay visibility directly. Whichever of `locked` or `fetchState` is set last
     * decides what the user sees.
     */
    var locked: Boolean = false
        set(value) {
            field = value
            lockView.visibility = if (value) View.VISIBLE else View.GONE
        }

    private lateinit var toolbar: ToolbarSimpleUI
    private lateinit var lockView: View

    private var savedSetting: ClassroomSetting? = null

    /**
     * Built once in `init` and handed out by `createView`.
     */
    private val rootView: View

    init {

        // Each entries array and its values array are matched by index. The entries are what the
        // user sees, and the values are what get stored. The select handlers below parse those
        // values as integers.
        val classDays = context.resources.getStringArray(R.array.class_days)
        val classDaysValues = context.resources.getStringArray(R.array.class_days_values)

        val waitingTime = context.resources.getStringArray(R.array.waiting_time_in_minutes)
        val waitingTimeValues =
            context.resources.getStringArray(R.array.waiting_time_in_minutes_values)

        val liveDuration = context.resources.getStringArray(R.array.class_live_duration)
        val liveDurationValues =
            context.resources.getStringArray(R.array.class_live_duration_values)

        val messageAllowState = context.resources.getStringArray(R.array.class_message_allow_state)
        val messageAllowStateValues =
            context.resources.getStringArray(R.array.class_message_allow_state_values)

        // The form column is capped at 296dp and keeps at least 32dp free on each side. For
        // example, at density 2 on a 640px-wide screen, the cap is 592 and 640 − 128 = 512, so the
        // column is 512px wide.
        val maxParentWidth = context.dip(296)
        val displayMetric = context.resources.displayMetrics
        val desiredWidth = min(maxParentWidth, displayMetric.widthPixels - context.dip(32 * 2))

        val dividerSize = context.dip(8)
        val screenSide = context.dip(24)

        rootView = context.frameLayout {

            backgroundColorResource = DesignR.color.background

            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {

                // The toolbar becomes visible once the content is scrolled away from the top.
                // `toolbar` is assigned later in this `init`, but the callback only runs on
                // scroll, after construction.
                setScrollViewCallbacks { toolbar.setToolbarVisible(it > 0) }

                clipToPadding = false
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false

                verticalLayout {

                    gravity = Gravity.CENTER_HORIZONTAL

                    ankoView({ FormTextInput(it) }, theme = 0) {

                        background = roundDrawable {
                            radius(dip(30f))
                            colorRes(DesignR.color.field_background)
                        }

                        // The pattern requires an explicit http or https scheme followed by a
                        // dotted host. It is passed to the input's `setRegex`.
                        val pattern =
                            "((http|https)://)(www.)?[a-zA-Z0-9@:%._\\+~#?&//=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%._\\+~#?&//=]*)"

                        setRegex(pattern)
                        setTitle(context.getString(R.string.class_setting_live_link))
                        setFieldInputType(0)

                        addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(editable: Editable?) {

                                // Typing is ignored while no setting is present. Text is trimmed
                                // before storing, so an empty field stores an empty string, not
                                // null.
                                setting?.apply {

                                    val text = editable?.trim()?.toString()

                                    liveLink = text
                                    updateChangeState()
                                }
                            }

                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                        })

                        // A null setting clears the link field.
                        bindings.observe { _, current -> setValue(current?.liveLink) }

                    }.lparams(matchParent, wrapContent)

                    ankoView({ FormSelect(it) }, theme = 0) {

                        setEntries(waitingTime)
                        setValues(waitingTimeValues)

                        setTitle(context.getString(R.string.class_setting_waiting_time_to_launch_class))
                        // A null or non-numeric selected value is stored as 0.
                        setOnItemSelectListener { value ->
                            setting?.let { current ->
                                current.liveWaitingTime = value?.toIntOrNull() ?: 0
                                updateChangeState()
                            }
                        }

                        // With a null setting this observer does nothing, so the previous
                        // selection stays on screen.
                        bindings.observe { _, current ->
                            if (current != null) {
                                setValue(current.liveWaitingTime.toString())
                            }
                        }

                    }.lparams(matchParent, wrapContent)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {

                        background = roundDrawable {
                            radius(dip(30f))
                            colorRes(DesignR.color.field_background)
                        }

                        textAppearance = DesignR.style.hintTextAppearance

                        textSize = 16f
                        gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)

                        includeFontPadding = false

                        horizontalPadding = dip(24)

                        hintResource = R.string.class_setting_time_to_launch

                        // Seeds the picker from the stored "HH:mm" text, so "09:30" gives hour 9
                        // and minute 30. A missing start time or an unparsable part falls back to
                        // 0, so the picker opens at 00:00.
                        setOnClickHandler {
                            var hour = 0
                            var minute = 0

                            // Stored start time has the form "HH:mm"
                            val parts = setting?.liveStartsTimeAt?.split(":")

                            if (parts != null) {
                                hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
                                minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
                            }

                            TimePickerDialog(context) { newHour, newMinute ->
                                setting?.let { current ->

                                    val str = String.format(Locale.ENGLISH, "%02d:%02d", newHour, newMinute)

                                    current.liveStartsTimeAt = str

                                    // The label is updated by hand because `bindings` only fires
                                    // when `setting` is reassigned, not on in-place edits.
                                    this@ankoView.text = current.liveStartsTimeAt

                                    updateChangeState()
                                }
                            }.apply {
                                setTime(hour, minute)
                                show()
                            }
                        }

                        bindings.observe { _, current -> text = current?.liveStartsTimeAt }

                    }.lparams(matchParent, dip(56)) { margin = dividerSize }

                    ankoView({ FormMultiSelect(it) }, theme = 0) {
                        setTitle(context.getString(R.string.class_setting_class_days))
                        setEntries(classDays)
                        setValues(classDaysValues)
                        // The widget reports the selected values joined by commas. "1,3,5" becomes
                        // [1, 3, 5], and an empty string becomes null rather than an empty list.
                        // Every part must parse as an Int, or `toInt` throws.
                        setOnValueChangedListener { value ->
                            setting?.let { current ->

                                val days = value?.let {
                                    val finalValue = if (value.isNotEmpty()) value else null

                                    finalValue?.split(",")?.map { day -> day.toInt() }
                                }

                                current.classDays = days

                                updateChangeState()
                            }
                        }

                        // A null day list leaves the previous selection showing. Otherwise the
                        // list is joined back into the same comma form the listener parses.
                        bindings.observe { _, current ->
                            current?.classDays?.let { setValue(it.joinToString(",")) }
                        }

                    }.lparams(matchParent, wrapContent)

                    ankoView({ FormSelect(it) }, theme = 0) {

                        setEntries(liveDuration)
                        setValues(liveDurationValues)

                        setTitle(context.getString(R.string.class_duration))
                        setOnItemSelectListener { value ->
                            setting?.let { current ->
                                current.liveDuration = value?.toIntOrNull() ?: 0
                                updateChangeState()
                            }
                        }

                        bindings.observe { _, current ->
                            if (current != null) {
                                setValue(current.liveDuration.toString())
                            }
                        }

                    }.lparams(matchParent, wrapContent)

                    ankoView({ FormSelect(it) }, theme = 0) {

                        setEntries(messageAllowState)
                        setValues(messageAllowStateValues)

                        setTitle(context.getString(R.string.class_setting_message_allow_state))
                        setOnItemSelectListener { value ->
                            setting?.let { current ->
                                current.messageState = value?.toIntOrNull() ?: 0
                                updateChangeState()
                            }
                        }

                        bindings.observe { _, current ->
                            if (current != null) {
                                setValue(current.messageState.toString())
                            }
                        }

                    }.lparams(matchParent, wrapContent)

                    space().lparams(matchParent, screenSide)

                }.apply {
                    // The column gets the width computed above and is centred horizontally inside
                    // the scroll view.
                    layoutParams = FrameLayout.LayoutParams(desiredWidth, wrapContent).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }

            }.lparams(matchParent, matchParent) {

                // These margins keep the form clear of the toolbar and the bottom bar. Both are
                // added later to the same FrameLayout, so they draw on top of the scroll view.
                topMargin = dip(56)
                bottomMargin = dip(72)

            }

            // The toolbar is added after the scroll view so it stacks above it.
            toolbar = include(ToolbarSimpleUI(context, context.getString(R.string.class_setting_creating_class_tool_bar)))

            frameLayout {

                // -1 as an ARGB int is opaque white. The zero offsets spread the shadow evenly
                // around the panel.
                background = roundDrawable {
                    color(-1)
                    topCornerRadius = dip(30f)
                    shadowRadius(dip(10f).toFloat())
                    shadowDx(0f)
                    shadowDy(0f)
                }

                ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                    borderSize = 0f
                    setTopRadius(dip(30f).toFloat())

                    linearLayout {

                        gravity = Gravity.CENTER_VERTICAL

                        ankoView({ AppCompatTextView(it) }, theme = 0) {

                            // Resolves the theme attribute to a drawable resource. If the
                            // attribute is missing, the id is 0, which leaves no background. The
                            // TypedArray must be recycled once it has been read.
                            val attributes = this.context.obtainStyledAttributes(intArrayOf(com.norletor.mahak.R.attr.selectable_background))
                            val resourceId = attributes.getResourceId(0, 0)
                            attributes.recycle()
                            setBackgroundResource(resourceId)

                            minWidth = dip(50)

                            textAppearance = DesignR.style.actionTextViewAppearance
                            textSizeDimen = DesignR.dimen.action_text_size

                            gravity = Gravity.CENTER

                            textColorResource = DesignR.color.colorLr

                            textResource = R.string.sell_me_forwarding

                            // Goes back without sending, so edits made since the last assignment
                            // are not passed to `send`.
                            setDebouncedClickListener { context.invokeBackPressed() }

                        }.lparams(wrapContent, wrapContent)

                        space().lparams(0, 1, 1f)

                        ankoView({ AppCompatTextView(it) }, theme = 0) {

                            background = rippleDrawable {
                                radius(dip(30f))
                                colorRes(DesignR.color.button_background)
                            }

                            minWidth = dip(128)
                            maxWidth = dip(200)

                            textAppearance = DesignR.style.actionTextViewAppearance
                            textSizeDimen = DesignR.dimen.action_text_size

                            gravity = Gravity.CENTER

                            textResource = R.string.sell_me_sell

                            setTextColor(Color.WHITE)

                            // Starts disabled and only follows `changeState` from here on.
                            isEnabled = false

                            changeState.observe { _, value ->
                                isEnabled = value
                            }

                            // Passes the live, mutable setting object, not a copy. `savedSetting`
                            // is not refreshed here, so the button stays enabled until `setting`
                            // is assigned again.
                            setDebouncedClickListener { setting?.let { send(it) } }

                        }.lparams(wrapContent, dip(56))

                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                    }

                }.lparams(matchParent, dip(88)) { horizontalMargin = screenSide }

            }.lparams(matchParent, wrapContent) {
                // Negative margins push the bar 10dp past the left, right and bottom edges of the
                // parent.
                horizontalMargin = -dip(10)
                bottomMargin = -dip(10)
                gravity = Gravity.BOTTOM
            }

            // Overlay that blocks input while loading
            lockView = frameLayout {

                // ARGB with alpha 0x20 (about 12.5%) over black gives a light dim. Being clickable
                // makes the overlay take touches, so the form underneath gets none.
                backgroundColor = 0x20000000
                isClickable = true
                visibility = View.GONE

                ankoView({
                    MaterialProgressBar(it).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                        setUseIntrinsicPadding(false)
                    }
                }, theme = 0) {}.lparams(wrapContent, wrapContent) { gravity = Gravity.CENTER }

            }.lparams(matchParent, matchParent)

        }.apply { layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent) }

    }

    /**
     * Returns the same view instance built during construction on every call.
     */
    override fun createView(): View = rootView

    private fun updateChangeState() {
        // The local copy lets the null check and the comparison use one stable value. A null
        // setting always gives false.
        val setting = setting
        // The `!=` here uses `equals` against the snapshot taken in the `setting` setter.
        changeState.set(setting != null && setting != savedSetting)
    }

}
