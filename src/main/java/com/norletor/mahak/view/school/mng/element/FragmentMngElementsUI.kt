/*
 * Builds a list screen's view tree in code: a full-size scrolling list, a toolbar with a scrolling
 * marquee title, and four overlay views for retry, empty-list, progress and lock, all stacked in
 * one frame layout. The init block builds everything once and assigns the lateinit views, and
 * createView hands back that prebuilt root. The list reports its scroll offset back to this class,
 * which shows the toolbar as soon as the list leaves the top. Each setter records a flag and shows
 * or hides one overlay on its own, so any mix of overlays can be visible. Tapping the retry
 * overlay hides it and runs the refresh callback given to the constructor.
 */
package com.norletor.mahak.view.school.mng.element

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.R
import com.norletor.mahak.core.R as CoreR
import com.norletor.mahak.core.ui.ToolbarCustomUI
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import extensions.include
import extensions.onClick
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import observable.ObservableRecyclerView
import observable.ObservableScrollViewCallbacks
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.base.BaseAnkoView

class FragmentMngElementsUI(context: Context, private val refresh: () -> Unit) : BaseAnkoView(context = context), ObservableScrollViewCallbacks {

    /**
     * Created in init with a layout manager and item animator but no adapter; the adapter is not
     * set in this class.
     */
    lateinit var lisView: RecyclerView

    private var loading = false
    private var retrying = false
    private var empty = false
    private var locked = false

    private lateinit var toolbarUI: ToolbarUI

    private lateinit var lytRetry: ViewGroup
    private lateinit var lytEmpty: View
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytLock: View

    /**
     * Returns the view tree already built in init rather than building a new one on each call.
     */
    override fun createView(): View = root

    val root: View

    /**
     * Any offset past the top shows the toolbar: scrollY 0 passes false, while 1 or more passes
     * true.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbarUI.setToolbarVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {
    }

    init {

        // dip converts density-independent units to pixels; the 8 value is reused as both padding
        // and margin of the title text, and the 56 value is the retry icon's width and height.
        val margin = context.dip(8)
        val layoutHeight = context.dip(56)
        root = context.frameLayout {
            lisView = ankoView({ ObservableRecyclerView(it) }, 0) {
                setPreserveFocusAfterLayout(false)
                // With clipping off, rows stay visible while they scroll through the 16dp side
                // padding and the 10dp bottom padding.
                clipToPadding = false
                horizontalPadding = dip(16)
                bottomPadding = dip(10)
                val layoutManager = LinearLayoutManager(context)
                setScrollViewCallbacks(this@FragmentMngElementsUI)
                setLayoutManager(layoutManager)
                itemAnimator = DefaultItemAnimator()
            }.lparams(
                width = matchParent,
                height = matchParent
            ){
                // Children added later in this frame layout draw over earlier ones, so the
                // toolbar, the overlays and the lock layer all sit above the list.
                topMargin = dip(50)
            }

            toolbarUI = include(ToolbarCustomUI(context) {
                val strBuilder = SpannableStringBuilder()

                val str = context.getString(CoreR.string.mng_elements_toolbar_title_marquee)
                strBuilder.append(str)

                // The "::" marker in the title is shown as an icon
                val position = str.indexOf("::")
                // indexOf returns -1 when the marker is missing, and the title is then shown as
                // plain text.
                if (position >= 0) {
                    val span = ImageSpan(context, R.drawable.ic_title_span)
                    // The span covers exactly the two marker characters: in "ab::c" the position
                    // is 2, so characters 2 and 3 are drawn as the icon, and EXCLUSIVE_EXCLUSIVE
                    // keeps text added at either edge out of the span.
                    strBuilder.setSpan(span, position, position + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.TextStyle_Normal
                    textSize = 14f
                    padding = margin

                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    singleLine = true
                    // A limit of -1 makes the marquee repeat without end instead of stopping after
                    // a set count.
                    marqueeRepeatLimit = -1
                    text = strBuilder

                    // A TextView marquee only moves while the view is selected, so selection is
                    // switched on 500 ms after this block runs.
                    postDelayed({
                        isSelected = true
                    },500)

                }.lparams(
                    width = matchParent,
                    height = dip(32)
                ){
                    gravity = Gravity.CENTER_HORIZONTAL
                    this.margin = margin
                }

                // Sets the layout params of the toolbar's own root view, not those of the title
                // text.
                this.lparams(
                    width = matchParent,
                    height = wrapContent
                )
            })

            lytRetry = verticalLayout {
                setGravity(Gravity.CENTER)
                visibility = View.GONE
                // Hides the overlay before calling refresh, so it stays gone unless setRetry(true)
                // is called again.
                onClick {
                    this@verticalLayout.visibility = View.GONE
                    refresh()
                }

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = R.drawable.ic_retry
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.textPrimaryColor))
                }.lparams(
                    width = layoutHeight,
                    height = layoutHeight
                )

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = CoreR.string.retry
                    textColorResource = R.color.textSecondaryColor
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                )
            }.lparams(
                width = wrapContent,
                height = wrapContent
            ){
                // With centre gravity, a 48dp bottom margin places the block 24dp above the true
                // centre; the empty-list block below uses the same offset.
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            lytEmpty = verticalLayout {
                setGravity(Gravity.CENTER)
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, 0) {
                    textColorResource = R.color.textLightColor
                    textResource = CoreR.string.empty_list
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                )
            }.lparams(
                width = wrapContent,
                height = wrapContent
            ){
                bottomMargin = dip(48)
                gravity = Gravity.CENTER
            }

            progressBar =
                ankoView({
                    MaterialProgressBar(it).apply {
                        indeterminateDrawable = IndeterminateProgressDrawable(it, 2F, true, 0F, false)
                        setUseIntrinsicPadding(false)
                    }
                }, 0) {
                    visibility = View.GONE
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                ){
                    gravity = Gravity.CENTER
                }

            // A clickable full-size layer takes every touch, so while it is visible, taps never
            // reach the list or the retry overlay under it.
            lytLock = frameLayout {

                isClickable = true
                visibility = View.GONE

            }.lparams(
                width = matchParent,
                height = matchParent
            )

        }.apply {
            // Params for the root itself, so the whole tree fills its parent.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }

    }

    /**
     * None of the four setters touches another overlay, so showing one does not hide the others.
     */
    fun setLoading(value: Boolean) {
        loading = value
        progressBar.visibility = if(value) View.VISIBLE else View.GONE
    }

    fun setLocked(value: Boolean) {
        locked = value
        lytLock.visibility = if(value) View.VISIBLE else View.GONE
    }

    fun setEmpty(value: Boolean) {
        empty = value
        lytEmpty.visibility = if(value) View.VISIBLE else View.GONE
    }

    fun setRetry(value: Boolean) {
        retrying = value
        lytRetry.visibility = if(value) View.VISIBLE else View.GONE
    }
}
