/*
 * Lays out the winners screen in code. A scrolling column holds the title, the formatted date, the
 * winner pictures, a winners heading and one line per winner. A toolbar, a centred retry view and
 * a centred progress bar lie over that column. All views are built once in init. The owner changes
 * state in three ways: assigning winnersData rebuilds the picture and name lists, assigning
 * loading toggles the progress bar, and showMessage toggles the retry view. The last two show
 * something only while winnersData is null.
 */
package com.norletor.mahak.view.other.winners

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.R as AppCompatR
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.helpers.AppUtils
import app.recycler.ObservableNestedScrollView
import app.ui.base.BaseAnkoView
import app.ui.widget.RoundedImageView
import coil3.load
import com.norletor.mahak.R
import com.norletor.mahak.core.R as CoreR
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.core.ui.core.anko.toolbarSpacer
import com.norletor.mahak.model.WinnersData
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class ActivityWinnersUI(
    context: Context,
    private val title: String,
    private val date: Long,
    private val retry: () -> Unit
) :
    BaseAnkoView(context) {

    companion object {

        /**
         * A view factory passed to ankoView. Each call creates a MaterialProgressBar, hands the
         * four constructor values unchanged to its indeterminate drawable, and turns off intrinsic
         * padding.
         */
        private class ProgressBarFactory(
            private val width: Float, private val rounded: Boolean, private val offset: Float,
            private val reversed: Boolean
        ) :
            (Context) -> MaterialProgressBar {

            override fun invoke(it: Context): MaterialProgressBar {
                val progressBar = MaterialProgressBar(it)
                progressBar.indeterminateDrawable = IndeterminateProgressDrawable(
                    it, width, rounded, offset, reversed
                )
                progressBar.useIntrinsicPadding = false
                return progressBar
            }

        }
    }

    private val padding: Int = context.dip(8)
    private val picSize: Int
    private val cornerRadius: Float = context.dip(10f).toFloat()

    /**
     * Screen width minus 32dp, which matches the 16dp padding on each side of the scrolling
     * column. For example, a 1080px screen at density 3 gives 1080 - 96 = 984px.
     */
    private val contentWidth: Int = context.resources.displayMetrics.widthPixels -
            context.dip(32)

    private lateinit var lytWinners: LinearLayout
    private lateinit var lytWinnersPic: LinearLayout
    private lateinit var txtWinnersTitle: TextView
    private lateinit var txtMessage: TextView

    private lateinit var retryView: ViewGroup
    private lateinit var progressBar: MaterialProgressBar

    private lateinit var toolbarUI: ToolbarSimpleUI

    private val root: View

    /**
     * Every assignment, including null or the same object again, rebuilds both lists through
     * bindWinners.
     */
    var winnersData: WinnersData? = null
        set(value) {
            field = value

            bindWinners(value)
        }

    private fun onRetryClicked(view: View) {
        retry()
    }

    private fun onListScrolled(scrollY: Int) {
        // Passes true as soon as the content is scrolled away from the top, and false once scrollY
        // is back to 0.
        toolbarUI.setToolbarVisible(scrollY > 0)
    }

    private fun bindWinners(value: WinnersData?) {

        // Both containers are emptied first, so a new assignment replaces the earlier views
        // instead of adding to them.
        lytWinnersPic.removeAllViews()
        lytWinners.removeAllViews()

        if (value == null) {
            txtWinnersTitle.text = null
            return
        }

        // A null pics or winners list leaves its container empty. Each picture fills the content
        // width at picSize height, is cropped to fit, and has 8dp above and below it.
        value.pics?.forEach {
            val imageView = RoundedImageView(ctx)
            imageView.setRadius(cornerRadius)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.load(it)
            lytWinnersPic.addView(imageView, LinearLayout.LayoutParams(matchParent, picSize).apply {
                verticalMargin = padding
            })
        }

        txtWinnersTitle.text = value.winnerTitle

        value.winners?.forEach {
            // Adds one plain TextView per winner, showing the user's full name with 8dp padding on
            // every side.
            val textView = TextView(ctx)
            textView.padding = padding
            textView.text = it.user.fullName
            lytWinners.addView(textView, ViewGroup.LayoutParams(wrapContent, wrapContent))
        }
    }

    var loading: Boolean = false
        set(value) {
            field = value

            updateProgressBarVisible()
        }

    fun showMessage(show: Boolean, message: String = "") {
        txtMessage.text = message
        // The retry view appears only when asked for and when no winners data is set, so an error
        // after data has loaded leaves the data visible. The message text is updated in either
        // case.
        retryView.visibility = if (show && winnersData == null) View.VISIBLE else View.GONE
    }

    private fun updateProgressBarVisible() {
        // The progress bar's visibility changes only here, and only when loading is assigned.
        progressBar.visibility = if (loading && winnersData == null) View.VISIBLE else View.GONE
    }

    override fun createView(): View = root

    init {
        // result is not used
        context.dip(4)
        val margin = context.dip(16)
        // 64dp, used below as both the width and the height of the retry icon.
        val defaultMarginCorrection = context.dip(64)


        // Each picture's height is one third of the content width. With the 984px example above,
        // 984 * 0.333 is truncated to 327px.
        picSize = (contentWidth * 0.333f).toInt()

        // A FrameLayout draws its children in the order they were added, so the toolbar, the retry
        // view and the progress bar sit above the scrolling content.
        root = context.frameLayout {
            backgroundColorResource = R.color.b

            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                // Stretches the column to at least the viewport height when its content is
                // shorter.
                isFillViewport = true
                setScrollViewCallbacks { onListScrolled(it) }

                verticalLayout {
                    padding = margin

                    // Reserves 56dp at the top of the column, under the toolbar that is laid over
                    // the scroll view.
                    toolbarSpacer().lparams(width = matchParent, height = dip(56))

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.H
                        textColor = getColorAccent()
                        text = title
                    }.lparams(width = wrapContent, height = wrapContent)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textColorResource = R.color.C1
                        // The date extra is multiplied by 1000 in Long arithmetic before
                        // formatting, so a value of 1,700,000,000 reaches the formatter as
                        // 1,700,000,000,000.
                        text = AppUtils.formatJalaliDateTime(1000 * date)
                    }.lparams(width = wrapContent, height = wrapContent)

                    lytWinnersPic = verticalLayout {
                    }.lparams(width = matchParent, height = wrapContent)

                    txtWinnersTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        padding = margin
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = margin
                    }

                    lytWinners = verticalLayout {
                        padding = this@ActivityWinnersUI.padding
                    }.lparams(width = matchParent, height = wrapContent) {
                        bottomMargin = margin
                    }
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(width = matchParent, height = matchParent)

            toolbarUI = ToolbarSimpleUI(context, context.getString(CoreR.string.ba))

            addView(toolbarUI.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

            retryView = verticalLayout {
                // Stays hidden until showMessage makes it visible.
                visibility = View.GONE
                gravity = Gravity.CENTER

                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    // Uses the same theme lookup as the row background, but for the borderless
                    // variant. A missing attribute gives 0, and then no background.
                    val attrs = this.context.obtainStyledAttributes(intArrayOf(AppCompatR.attr.selectableItemBackgroundBorderless))
                    val resourceId = attrs.getResourceId(0, 0)
                    attrs.recycle()
                    setBackgroundResource(resourceId)
                    imageResource = R.drawable.f2
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.B0))
                    setOnClickHandler { onRetryClicked(it) }
                }.lparams(width = defaultMarginCorrection, height = defaultMarginCorrection)

                txtMessage = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColorResource = R.color.B0
                    topPadding = this@ActivityWinnersUI.padding
                }.lparams(width = wrapContent, height = wrapContent)
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = margin
            }

            // Hidden at first, and shown only through updateProgressBarVisible.
            progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                visibility = View.GONE
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.CENTER
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
