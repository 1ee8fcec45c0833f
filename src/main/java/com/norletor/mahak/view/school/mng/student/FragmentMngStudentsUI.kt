/*
 * Builds, with Anko, a student management screen: a list sits under a toolbar that holds a phone
 * field and an add button, with retry, empty, progress and overlay views stacked in one frame.
 * Each edit of the field runs MobileTextWatcher, which sets addEnabled; the add button observes
 * that value and, on click, passes the trimmed text to addStudent. The owning fragment drives what
 * is shown through the set*Visible methods and clearMobile. Scrolling the list calls
 * onScrollChanged, which shows or hides the toolbar. All views are built in init, so rootView and
 * every lateinit view field are assigned before createView can return.
 */
package com.norletor.mahak.view.school.mng.student

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarCustomUI
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.addUI
import extensions.getColorFromView
import extensions.isValidPhone
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import resources.StyleRes
import state.ObservableBoolean
import app.data.ResourceIds

/**
 * addStudent receives the trimmed field text when the add button is clicked. onRetry runs after
 * the retry layout has already hidden itself, so the caller must call setRetryVisible(true) again
 * if the retry fails.
 */
class FragmentMngStudentsUI(
    context: Context,
    private val addStudent: (mobile: String) -> Unit,
    private val onRetry: () -> Unit
) : BaseAnkoView(context), ScrollCallbacksExtended {

    /**
     * Down-motion events from the list are ignored; only scroll position changes matter here.
     */
    override fun onDownMotionEvent() {
    }

    /**
     * Each flag stores the last value passed to the matching set*Visible method.
     */
    private var fabVisibleFlag = false
    private var progressVisibleFlag = false
    private var retryVisibleFlag    = false
    private var emptyVisibleFlag    = false

    /**
     * addEnabled is written by MobileTextWatcher and read by the add button. fabVisible is written
     * by setFabVisible and read by the full-screen overlay.
     */
    private val addEnabled     = ObservableBoolean()
    private val fabVisible     = ObservableBoolean()

    private lateinit var toolbarUI: ToolbarUI
    private lateinit var edtMobile: EditText
    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: View
    private lateinit var progressBar: MaterialProgressBar
    /**
     * Left public so the owner can attach an adapter and reach the list.
     */
    lateinit var lisView: RecyclerView

    private val rootView: View

    init {
        val toolbarMargin = context.dip(8)
        val iconSize = context.dip(56)
        val dialogMaxW = context.dip(312)
        // The field row is at most 312dp wide and keeps 24dp free on each side. On a 720px-wide
        // screen at density 3: dip(312)=936 and 720-144=576, so the width is 576.
        val dialogWidth = minOf(dialogMaxW, context.resources.displayMetrics.widthPixels - context.dip(48))

        rootView = context.frameLayout {

            // This list reports scrolling back to this class, which drives the toolbar.
            // clipToPadding false lets rows scroll through the padding area.
            lisView = ankoView({ ObservableScrollView(it) }, theme = 0) {
                setScrollViewCallbacks(this@FragmentMngStudentsUI)
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                clipToPadding = false
                topPadding = dip(10)
                bottomPadding = dip(10)
                horizontalPadding = dip(8)
            }.lparams(matchParent, matchParent) {
                // 72dp matches the toolbar row: a height of 56dp plus 8dp vertical margins above
                // and below, so the first row starts below the field.
                topMargin = dip(72)
            }

            // The toolbar is added after the list, so in the FrameLayout it draws on top of the
            // list.
            toolbarUI = addUI(ToolbarCustomUI(context) {
                lparams(matchParent, wrapContent)

                linearLayout {
                    background = roundDrawable {
                        cornerRadius = dip(30f)
                        fillColorRes = ColorRes.cWhite
                    }
                    gravity = Gravity.CENTER_VERTICAL

                    // A width of 0 with weight 1 lets the field take all row width that the button
                    // does not use.
                    edtMobile = ankoView({ AppCompatEditText(it) }, theme = 0) {
                        background = null
                        textAppearance = StyleRes.fontPrimary
                        textSizeDimen = DimenRes.textLarge
                        hintResource = ResourceIds.hintMobile
                        setHintTextColor(getColorFromView(ColorRes.cLightDarker))
                        gravity = Gravity.CENTER
                        inputType = InputType.TYPE_CLASS_PHONE
                        addTextChangedListener(MobileTextWatcher(this@FragmentMngStudentsUI))
                    }.lparams(0, matchParent, 1f)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = rippleDrawable {
                            cornerRadius = dip(30f)
                            fillColorRes = ColorRes.cBlue
                        }
                        horizontalPadding = dip(12)
                        verticalPadding = dip(6)
                        textResource = ResourceIds.add

                        textColor = Color.WHITE
                        // The button starts disabled. The listener below keeps it matched to
                        // addEnabled, which changes on every text edit.
                        isEnabled = false

                        addEnabled.addOnChangedListener { _, enabled -> isEnabled = enabled }
                        // The field is read when the click happens, not when the view is built.
                        // edtMobile is assigned before this button is created, so the lateinit is
                        // always set here.
                        setDebouncedClickListener { addStudent(edtMobile.text.trim().toString()) }

                    }.lparams(wrapContent, dip(40)) {
                        horizontalMargin = dip(10)
                    }

                }.lparams(dialogWidth, dip(56)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    verticalMargin = toolbarMargin
                }
            })

            // A click anywhere on the layout hides it before calling onRetry. This updates only
            // the view: retryVisibleFlag keeps its old value.
            lytRetry = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE

                setDebouncedClickListener {
                    this@verticalLayout.visibility = View.GONE
                    onRetry()
                }

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = DrawableRes.icRetry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.cLightDarker))
                }.lparams(iconSize, iconSize)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource  = ResourceIds.retryMessage
                    textColorResource = ColorRes.cSubtitle
                }.lparams(wrapContent, wrapContent)
            }.lparams {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER
                visibility = View.GONE
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = ColorRes.cCaption
                    textResource      = ResourceIds.emptyStudents
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            // The progress bar uses a 2dp stroke with a track, a duration argument of 0, and no
            // reverse. It stays hidden until setProgressVisible(true) is called.
            progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                visibility = View.GONE
            }.lparams {
                gravity = Gravity.CENTER
            }

            // Clickable overlay that swallows touches while shown
            view {
                // It is added as the last child, so it lies above the list, the toolbar and the
                // state views whenever fabVisible is true.
                isClickable = true
                visibility = View.GONE
                fabVisible.addOnChangedListener { _, visible ->
                    visibility = if (visible) View.VISIBLE else View.GONE
                }
            }.lparams(matchParent, matchParent)

        }.apply {
            // The root gets match-parent margin params before it is handed out through createView.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    /**
     * The toolbar is shown whenever the list is scrolled away from the top. At scrollY 0 it is
     * hidden.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbarUI.setToolbarVisible(scrollY > 0)
    }

    /**
     * Clearing the text also fires MobileTextWatcher, which recomputes addEnabled for the empty
     * field.
     */
    fun clearMobile() {
        edtMobile.setText(null)
    }

    /**
     * Each setter saves the flag first and then maps true to VISIBLE and false to GONE.
     */
    fun setProgressVisible(value: Boolean) {
        progressVisibleFlag = value
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * The overlay is changed through the observable, not directly, so its listener sets the view's
     * visibility.
     */
    fun setFabVisible(value: Boolean) {
        fabVisibleFlag = value
        fabVisible.value = value
    }

    fun setRetryVisible(value: Boolean) {
        retryVisibleFlag = value
        lytRetry.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setEmptyVisible(value: Boolean) {
        emptyVisibleFlag = value
        lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
    }


    /* ---------- مدیریت متن ---------- */

    private class MobileTextWatcher(val ui: FragmentMngStudentsUI) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable gives null, and null == true is false, so the button is disabled.
            // The text is trimmed the same way as in the click handler, so the value that is
            // validated is the value that is sent.
            ui.addEnabled.value = s?.trim()?.toString()?.isValidPhone() == true
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged    (s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * An instance is passed to ankoView as the view factory function. Its four values go unchanged
     * to IndeterminateProgressDrawable for every bar it creates.
     */
    private class ProgressBarFactory(
        private val strokeDp: Float,
        private val withTrack: Boolean,
        private val durationMs: Float,
        private val reverse: Boolean
    ) : (Context) -> MaterialProgressBar {
        override fun invoke(ctx: Context): MaterialProgressBar =
            MaterialProgressBar(ctx).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(
                    ctx, strokeDp, withTrack, durationMs, reverse
                )
                useIntrinsicPadding = false
            }
    }
}
