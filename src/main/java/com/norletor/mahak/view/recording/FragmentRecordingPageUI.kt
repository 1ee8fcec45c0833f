/*
 * Builds a full-screen recording page as a frame of stacked layers: a background image cropped to
 * its bottom edge, a centred title above a pager, a dot indicator near the bottom, and a header
 * row with a back button. The pager's RecordingAdapter and this class share one mutable page list.
 * setBook rebuilds that list in place, refreshes the adapter and resizes the indicator. The pager
 * reports its scroll and selection events to the indicator through a listener set up in init.
 * setCurrentPage, setPage and setMetadata pass their values on to the pager or the adapter.
 */
package com.norletor.mahak.view.recording

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.setPadding
import app.ui.base.BaseAnkoView
import com.norletor.mahak.R
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.module.widget.viewpager3.ViewPager3
import com.zhpan.indicator.IndicatorView
import cropview.CropImageView
import extensions.getColorFromView
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.isRtl
import extensions.setOnClickHandler
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import recording.RecordingAdapter
import recording.RecordingCallback

class FragmentRecordingPageUI(context: Context, private val contentId: Long, callback: RecordingCallback) : BaseAnkoView(context) {
    /**
     * The adapter holds this same list instance, so setBook must change it in place rather than
     * assign a new list, and the adapter sees the change only after refresh().
     */
    private val pages: MutableList<ImageBook.Page> = mutableListOf()
    /**
     * Created as a field before init runs, so the adapter already exists when the pager is built
     * and given it.
     */
    private val adapter: RecordingAdapter = RecordingAdapter(pages, contentId, callback)
    private lateinit var txtTitle: TextView
    private lateinit var pager: ViewPager3
    private lateinit var indicatorView: IndicatorView
    private lateinit var headerBar: ViewGroup
    override fun createView(): View = root
    val root: View

    init {
        val defaultPadding = context.dip(8)
        root = context.frameLayout {
            // Added first, so every later child of the frame is drawn on top of this background.
            ankoView({ CropImageView(it) }, theme = 0) {
                imageResource = R.drawable.recording_background
                scaleType = ImageView.ScaleType.MATRIX
                setCropType(CropImageView.CropType.CENTER_BOTTOM)
            }.lparams(matchParent, wrapContent)
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    setPadding(defaultPadding)
                }.lparams(wrapContent, wrapContent)
                pager = ankoView({ ViewPager3(it) }, theme = 0) {
                    // In this class the pager's page is changed only through setCurrentPage.
                    setLocked(true)
                    setAdapter(this@FragmentRecordingPageUI.adapter)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent) {
                // The 56dp top margin equals the header row's height, and the 32dp bottom margin
                // leaves space for the indicator, which sits 24dp above the bottom.
                topMargin = dip(56)
                bottomMargin = dip(32)
            }
            indicatorView = include<IndicatorView>(R.layout.indicator) {
                if (isRtl()) setOrientation(3)
                setSliderColor(getColorFromView(R.color.indicator_normal), colorAccent)
                setSliderWidth(defaultPadding.toFloat(), dip(16f).toFloat())
                setSliderGap(defaultPadding.toFloat())
                setSlideMode(4)
                setIndicatorStyle(4)
            }.lparams {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(24)
            }
            // All three pager callbacks go to the indicator, so the dots follow both scrolling and
            // selection.
            pager.addOnPageChangeListener(object : ViewPager3.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    indicatorView.onPageSelected(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    indicatorView.onPageScrollStateChanged(state)
                }
            })
            // Added last, so the header and its back button are drawn above the pager and the
            // background.
            headerBar = linearLayout {
                padding = defaultPadding
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarButton) }, theme = R.style.ToolbarButton) {
                    imageResource = R.drawable.ic_back
                    setPadding(defaultPadding)
                    setOnClickHandler {
                        onIconClick(context, it)
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56)) {
                // Pushes the 56dp header below the status bar.
                topMargin = context.getStatusBarHeight()
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    fun setCurrentPage(currentPage: Int) {
        // The pager index is one more than the page given: setCurrentPage(0) selects pager item 1.
        pager.setCurrentItem(currentPage + 1)
    }

    fun setPage(page: Int) {
        adapter.setPage(page)
    }

    /**
     * Title and pages come from the book, and pages with null or empty text are dropped: a book
     * with 5 pages, 2 of them textless, leaves 3 pages. A null book clears the title and empties
     * the list.
     */
    fun setBook(imageBook: ImageBook?) {
        pages.clear()
        if (imageBook == null) {
            txtTitle.text = null
            adapter.refresh()
        } else {
            txtTitle.text = imageBook.title
            pages.addAll(imageBook.pages.filterNot { it.text.isNullOrEmpty() })
            adapter.refresh()
        }
        // Runs for both the null and the non-null book, so the indicator's count always matches
        // the rebuilt list.
        indicatorView.setPageSize(pages.size)
        indicatorView.notifyDataChanged()
    }

    fun setMetadata(metadata: Metadata) {
        adapter.updateMetadata(metadata)
    }

    /**
     * The clicked view is ignored, and the click is handled as a back press on the context.
     */
    private fun onIconClick(context: Context, view: View) {
        context.invokeBackPressed()
    }
}
