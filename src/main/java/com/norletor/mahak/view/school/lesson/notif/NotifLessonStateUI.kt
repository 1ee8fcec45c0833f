/*
 * Builds and drives a lesson notification screen with three states: a waiting state that shows the
 * lesson's time range and a shrinking progress pill, a live state that counts down to expiry and
 * shows a join button, and an ended label. Each text, bar and button in the layout subscribes to
 * one observable state field, so the logic methods only set those fields and never touch views
 * directly. Callers call setLesson, which stores the classroom and calls bindLesson, and
 * bindLesson picks a state from the current clock. The waiting and live states share one
 * TimeCounter, and each of them clears the counter's listeners before adding its own. A waiting
 * tick that reaches the start time hands over to the live state, and a live tick that reaches
 * expiry calls onEndLesson.
 */
package com.norletor.mahak.view.school.lesson.notif

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.NotifClassroom
import com.norletor.mahak.view.school.AvatarTootakUI
import extensions.getColorFromView
import extensions.includeUI
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import logging.Logger
import observable.ObservableBoolean
import observable.ObservableFloat
import observable.ObservableText
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.RoundRectPathProvider
import app.ui.RoundedProgressDrawable
import res.R
import common.buildDrawable
import shapes.roundDrawable
import texts.R as TextsR
import app.helpers.TimeCounter
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.min

/**
 * goToLive is only called from the live button's click handler, and then only when a classroom has
 * been set. onEndLesson is called from a live tick once the expiry time has passed.
 */
class NotifLessonStateUI(
    context: Context,
    goToLive: (NotifClassroom) -> Unit,
    private val onEndLesson: () -> Unit
) : BaseAnkoView(context) {

    /**
     * Set only by setLesson. The click handler reads it at click time, so a click after
     * setLesson(null) does nothing.
     */
    private var classroom: NotifClassroom? = null

    /**
     * Each observable below feeds exactly one part of the layout. Setting null or an empty string
     * on a text state hides its view.
     */
    private val teacherAvatar = ObservableText()
    private val titleState = ObservableText()
    private val descState = ObservableText()
    private val startsAtState = ObservableText()
    private val countdownState = ObservableText()
    private val progressState = ObservableFloat()
    private val timeState = ObservableText()
    private val endedState = ObservableBoolean()
    private val fetchingLinkState = ObservableBoolean()

    /**
     * Shared by the waiting and live states, so at most one tick handler should be registered at a
     * time. Each state calls clearListeners before adding its handler.
     */
    private val timer = TimeCounter()

    /**
     * The setter gets a different JVM name because the generated setFetchingLink(boolean) would
     * clash with the public setFetchingLink(Boolean) method below.
     */
    @set:JvmName("setFetchingLinkProperty")
    private var isFetchingLink by fetchingLinkState

    /**
     * Built once in init and returned from createView.
     */
    private val rootView: View

    init {

        val displayMetrics = context.resources.displayMetrics

        // The header and footer heights scale with the screen width in pixels, not with dp. For
        // example, a 1080 px wide screen gives a 257 px header and an 812 px footer.
        val screenW = displayMetrics.widthPixels

        val avatarSize = context.dip(118)

        rootView = context.frameLayout {

            backgroundColorResource = R.color.notifLessonBackground

            imageView {
                imageResource = R.drawable.notifLessonHeader
            }.lparams(matchParent, (0.238f * screenW).toInt())

            imageView {
                imageResource = R.drawable.notifLessonFooter
            }.lparams(matchParent, (0.752f * screenW).toInt()) {
                gravity = Gravity.BOTTOM
            }

            // The content column is pushed down by the header height plus 10dp (set at its
            // lparams), so it starts just below the header image.
            verticalLayout {

                gravity = Gravity.CENTER_HORIZONTAL

                val avatarUI = AvatarTootakUI(context)
                // The listener ignores its first argument and forwards the new avatar value to the
                // avatar view.
                teacherAvatar.addListener { _, it ->

                    avatarUI.avatar = it
                }
                includeUI(avatarUI) {
                    width = avatarSize
                    height = avatarSize
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {

                    textAppearance = R.style.notifLessonText
                    textSize = 14f
                    textColor = Color.BLACK
                    visibility = View.GONE

                    // Filled only in the live state. The null branch, the waiting state and the
                    // ended state all hide it by setting null.
                    titleState.addListener { _, it ->

                        visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        text = it
                    }
                }.lparams(wrapContent, wrapContent) {

                    topMargin = dip(22)

                    horizontalMargin = dip(24)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {

                    textAppearance = R.style.notifLessonText
                    textSize = 16f
                    textColor = Color.WHITE
                    gravity = Gravity.CENTER
                    visibility = View.GONE

                    descState.addListener { _, it ->

                        visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        text = it
                    }

                }.lparams(wrapContent, wrapContent) {

                    topMargin = dip(4)
                    horizontalMargin = dip(24)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {

                    textAppearance = R.style.notifLessonText
                    textSize = 16f
                    textColor = Color.WHITE
                    visibility = View.GONE

                    // Shows the waiting title in the waiting state. It is hidden in the live
                    // state.
                    startsAtState.addListener { _, it ->

                        visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        text = it
                    }

                }.lparams(wrapContent, wrapContent) {

                    topMargin = dip(22)
                    horizontalMargin = dip(24)
                }


                ankoView({ AppCompatTextView(it) }, theme = 0) {

                    textAppearance = R.style.notifLessonText
                    textSize = 16f
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                    visibility = View.GONE

                    // Shows the from/to time range in the waiting state. It is hidden in the live
                    // state.
                    countdownState.addListener { _, it ->

                        visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        text = it
                    }

                }.lparams(wrapContent, wrapContent) {

                    topMargin = dip(4)
                    horizontalMargin = dip(24)
                }

                // The rounded pill frame around the bar. It stays hidden until the progress value
                // is above zero, which happens only while waiting.
                frameLayout {

                    background = roundDrawable {

                        cornerRadius = dip(80f)
                        fillColor = Color.WHITE
                        strokeWidth = dip(4f)
                        strokeColor = Color.BLACK
                    }

                    visibility = View.GONE

                    progressState.addListener { _, it ->

                        visibility = if (it > 0f) View.VISIBLE else View.GONE
                    }

                    val activeTrackColor = this@frameLayout.getColorFromView(R.color.progressActive)
                    val inActiveTrackColor = this@frameLayout.getColorFromView(R.color.progressInactive)

                    // Created outside the progress bar block so the progress listener below can
                    // recolour it on each update.
                    val trackBackgroundActive = roundDrawable {
                        fillColor = activeTrackColor
                    }

                    ankoView({ ctx ->
                        MaterialProgressBar(ctx, null, ProgressBarDefaults.defStyleAttr).apply {
                            indeterminateDrawable = IndeterminateHorizontalProgressDrawable(ctx)
                            setUseIntrinsicPadding(false)
                        }
                    }, theme = ProgressBarDefaults.defStyleAttr) {

                        // Indeterminate mode is turned off so that the bar draws the determinate
                        // progress it is given.
                        val progressBar = this
                        setMaterialIndeterminate(false)
                        isIndeterminate = false
                        setUseIntrinsicPadding(false)
                        indeterminateDrawable = null

                        val trackBackgroundWhite = roundDrawable {
                            fillColor = Color.WHITE
                        }

                        val trackSecondary = roundDrawable {
                        }

                        // RoundedProgressDrawable gets the white track, an empty secondary layer
                        // and the colourable active layer. Its path provider uses the same 80dp
                        // corner radius as the pill frame.
                        progressDrawable = RoundedProgressDrawable(
                            trackBackgroundWhite, trackSecondary, trackBackgroundActive
                        ).apply {
                            setPathProvider(
                                RoundRectPathProvider(
                                    dip(80f).toFloat()
                                )
                            )
                        }

                        max = 100

                        // The value is the share of waiting time still left. Above 0.2 the fill
                        // uses the active colour, and at 0.2 or below it uses the inactive colour.
                        // It is mapped to 0..100 with one point added, so 0.5 becomes 51.
                        // invalidateSelf redraws the layer after the colour change.
                        progressState.addListener { _, it ->

                            if (it > 0.2f) {
                                trackBackgroundActive.fillColor = activeTrackColor
                            } else {
                                trackBackgroundActive.fillColor = inActiveTrackColor
                            }

                            trackBackgroundActive.invalidateSelf()

                            // The animated setProgress overload exists only from API 24, so older
                            // versions set the value without animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                progressBar.setProgress((it * 100 + 1).toInt(), true)
                            } else {
                                progressBar.setProgress((it * 100 + 1).toInt())
                            }
                        }

                    }.lparams(dip(132), dip(20)) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(dip(140), dip(28)) {

                    topMargin = dip(58)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {

                    textAppearance = R.style.notifLessonText
                    textSize = 14f
                    textColor = Color.BLACK
                    visibility = View.GONE

                    // Filled only by live ticks, in hh:mm:ss form. It is cleared in the waiting
                    // and ended states.
                    timeState.addListener { _, it ->

                        text = it
                        visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }.lparams(wrapContent, wrapContent) {

                    topMargin = dip(16)
                }

                // The button is 80dp narrower than the screen but never wider than 280dp. For
                // example, a 320dp wide screen gives 240dp, and a 400dp screen gives 280dp.
                val buttonWidth = min(
                    screenW - context.dip(80),
                    context.dip(280)
                )


                frameLayout {
                    background = buildDrawable()
                    visibility = View.GONE
                    isEnabled = false

                    // The join button shares timeState with the time label. It appears only after
                    // the first live tick has produced a time and disappears whenever that text is
                    // cleared.
                    timeState.addListener { _, s ->
                        visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }

                    // The frame starts disabled, and only this listener enables it. It stays
                    // disabled while a link is being fetched.
                    fetchingLinkState.addListener { _, _isFetchingLink ->

                        isEnabled = !_isFetchingLink
                    }

                    // The classroom is read at click time, so the callback gets the lesson that is
                    // current then, not the one bound when the layout was built.
                    setDebouncedClickListener {

                        classroom?.let { _classroom ->

                            goToLive(_classroom)
                        }
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {

                        background = buildDrawable()

                        supportBackgroundTintList = ResourcesCompat.getColorStateList(
                            resources, R.color.liveButtonTint, null
                        )

                        isEnabled = false

                        // Mirrors the frame's enabled state, so the tint list can show a disabled
                        // look while fetching.
                        fetchingLinkState.addListener { _, it ->

                            isEnabled = !it
                        }

                    }.lparams(buttonWidth, dip(62))


                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.notifLessonText

                        textSize = 20f

                        includeFontPadding = false

                        textResource = TextsR.string.liveButtonText

                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                        bottomMargin = dip(3)
                        rightMargin = dip(3)
                    }

                }.lparams(buttonWidth, dip(62)) {

                    topMargin = dip(20)
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {

                    textAppearance = R.style.notifLessonText

                    textSize = 20f

                    visibility = View.GONE

                    textResource = TextsR.string.lessonEndedText

                    // The only view driven by endedState. bindLesson sets it to true only for a
                    // lesson that has already expired.
                    endedState.addListener { _, it ->

                        visibility = if (it) View.VISIBLE else View.GONE
                    }

                }.lparams(wrapContent, wrapContent) {

                    topMargin = dip(24)
                }


            }.lparams(matchParent, wrapContent) {

                topMargin = (0.238f * screenW).toInt() + dip(10)
            }

        }.apply {

            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Updates the observable through its delegated property, which enables or disables the join
     * button and its background.
     */
    fun setFetchingLink(isFetching: Boolean) {

        isFetchingLink = isFetching
    }

    /**
     * Stores the lesson before binding it, so the click handler and the new timer handler see the
     * same classroom.
     */
    fun setLesson(lesson: NotifClassroom?) {

        classroom = lesson

        bindLesson(lesson)
    }

    override fun createView(): View {

        return rootView
    }


    /**
     * Chooses the state from the wall clock at call time. Timestamps on the lesson are multiplied
     * by 1000, so they are treated as seconds and compared with milliseconds.
     */
    private fun bindLesson(lessonNotif: NotifClassroom?) {

        // A null lesson clears every state, which hides all texts, the bar and the button and sets
        // ended to false.
        if (lessonNotif == null) {

            timer.reset()

            // Title
            teacherAvatar.set(null)
            titleState.set(null)
            descState.set(null)

            //Time
            startsAtState.set(null)
            countdownState.set(null)
            progressState.set(0f)
            timeState.set(null)
            endedState.set(false)

            return
        }

        // ---------- Header ----------
        val teacher = lessonNotif.teacher

        teacherAvatar.set(teacher?.avatar)

        // ---------- State ----------
        if (lessonNotif.waitingTime != null && lessonNotif.waitingTime.toLong() > 0 && lessonNotif.startsTimeAte * 1000 > System.currentTimeMillis()) {
            showWaiting(lessonNotif)
        } else if (lessonNotif.expiresTimeAt * 1000 > System.currentTimeMillis()) {
            showLive(lessonNotif)
        } else {
            // An expired lesson only shows the ended label. The old handler is dropped too, since
            // reset may still deliver one tick to it.
            timer.reset()
            timer.clearListeners()
            titleState.set(null)
            descState.set(null)
            startsAtState.set(null)
            countdownState.set(null)
            progressState.set(0f)
            timeState.set(null)
            endedState.set(true)
        }
    }

    /**
     * Live state: shows the remaining time until the lesson expires
     * and calls onEndLesson when it is over.
     */
    private fun showLive(lesson: NotifClassroom) {

        // Clearing the waiting fields here matters when this is reached from a waiting tick.
        // Without it, the pill and the time range would stay visible during the live state.
        endedState.set(false)

        progressState.set(0f)
        startsAtState.set(null)
        countdownState.set(null)
        titleState.set(lesson.title)
        descState.set(lesson.desc)

        // Replaces any waiting-state handler, so only the live countdown keeps running on the
        // shared counter.
        timer.clearListeners()
        timer.addListener(object : TimeCounter.TimeListener {
            override fun onTick(time: Long) {

                // Recomputed from the clock on each tick instead of from the time argument, so the
                // display follows wall-clock time.
                val timeDiff = lesson.expiresTimeAt * 1000 - System.currentTimeMillis()

                // Expiry resets the counter and reports to the caller. The view does not switch to
                // the ended label by itself; that happens only through a later bindLesson.
                if (timeDiff <= 0) {
                    timer.reset()

                    onEndLesson()

                    return
                }

                val diff = timeDiff.toFloat()

                // For example, 3,723,000 ms left gives 3723 % 60 = 3 seconds, 62 % 60 = 2 minutes
                // and 1 hour, which shows as 01:02:03.
                val seconds = (diff / 1000f % 60).toInt()
                val minutes = (diff / 60000f % 60).toInt()
                val hours = (diff / 3600000f % 24).toInt()

                timeState.set(String.format("%02d:%02d:%02d", hours, minutes, seconds))
            }
        })

        timer.start()
    }

    /**
     * Waiting state: shows the lesson's time range and the share of the waiting
     * time left until the start, then switches to the live state.
     */
    private fun showWaiting(lesson: NotifClassroom) {

        // English locale keeps the digits ASCII whatever the device locale is. Times are formatted
        // in the device time zone.
        val timeFormat: Format = SimpleDateFormat("HH:mm", Locale.ENGLISH)

        endedState.set(false)

        timeState.set(null)
        titleState.set(null)
        descState.set(null)

        startsAtState.set(context.getString(TextsR.string.waitingTitle))
        countdownState.set("${context.getString(TextsR.string.lessonTimeFrom)}  ${timeFormat.format(lesson.startsTimeAte * 1000)}  ${context.getString(TextsR.string.lessonTimeTo)}  ${timeFormat.format(lesson.expiresTimeAt * 1000)}  ")

        // waitingTime is in minutes and is converted to milliseconds. bindLesson only reaches this
        // point when it is non-null and positive, so the division below is not by zero.
        val timeDiff = (lesson.waitingTime!! * 60 * 1000).toLong()

        timer.clearListeners()
        timer.addListener(object : TimeCounter.TimeListener {
            override fun onTick(time: Long) {

                // Milliseconds left until the start. Divided by the waiting window, this gives the
                // share shown on the bar. For example, 150,000 ms left of a 10-minute window is
                // 0.25, which shows as progress 26 with the active colour.
                val start = lesson.startsTimeAte * 1000 - System.currentTimeMillis()
                Logger.AppLogging.log("start time diff time:$start, progress:${start.toFloat() / timeDiff}")

                // At the start time the counter is reset and the same lesson moves to the live
                // state. showLive then clears this handler and restarts the counter.
                if (start <= 0) {
                    timer.reset()

                    showLive(lesson)

                    return
                }

                progressState.set(start.toFloat() / timeDiff)
            }

        })

        timer.start()

    }

    /**
     * Halts ticking without clearing the handlers. A later setLesson clears them and calls start
     * again.
     */
    fun stopTimer() {
        timer.stop()
    }
}
