/*
 * Builds one grid cell for a selectable content item: a rounded image with a rate badge near its
 * top end corner, and a single-line title below it. Setting content unhooks the shared
 * SelectionObserver from the previous item, then binds the title, the image through Coil, the rate
 * and a fresh observer on the new item. Selection lives in each item's isSelected LiveData; taps
 * and long presses write to it, and the observer passes every delivered value to callback.toggle
 * and mirrors it on the root view's selected state.
 */
package com.norletor.mahak.view.other.settings

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.ui.base.BaseAnkoView
import callbacks.DownloadedCallback
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.SelectableContent
import ui.ripple.RoundedDrawable
import drawable.roundDrawable
import extensions.getColorFromView
import extensions.isRtl
import extensions.runIfFalse
import extensions.runIfTrue
import extensions.setDebouncedClickListener
import extensions.setOnLongClickHandler
import app.ui.ColorRes
import res.selectableBackground
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.target

/**
 * imageHeight is the pixel height of the image frame, and the cell is as wide as its parent;
 * callback supplies selectedCount, toggle and pick.
 */
class ItemSelectableContentGridUI(context: Context,private val imageHeight:Int,val callback:DownloadedCallback):BaseAnkoView(context) {
    var content:SelectableContent? = null
        set(value) {
            // Detaching first keeps a reused cell from reacting to selection changes of the item
            // it showed before.
            field?.let { it.isSelected.removeObserver(selectionObserver) }
            field = value
            bindContent(value)
        }
    /**
     * One instance per cell is reused for every item bound to it, so the setter's removeObserver
     * finds the same object that bindContent registered.
     */
    private lateinit var selectionObserver: SelectionObserver
    private lateinit var imgPic:RoundedImageView
    private lateinit var txtRate:TextView
    private lateinit var txtTitle:TextView
    private val rootView: View

    init {
        selectionObserver = SelectionObserver()
        val padding4 = context.dip(4)
        val padding6 = context.dip(6)
        val padding8 = context.dip(8)
        val paddingText28 = context.dip(28)
        val anko = AnkoInternals
        val root = AnkoFactories.VERTICAL_LAYOUT(anko.wrapContextIfNeeded(context, 0)) as View
        val layout = root as _LinearLayout
        layout.background = layout.selectableBackground()
        // A tap deselects a selected item; otherwise it selects it while a selection is active, or picks it
        layout.setDebouncedClickListener {
            content?.apply {
                // A null isSelected value makes the tap do nothing.
                isSelected.value?.let { selected ->
                    selected.runIfTrue {
                        deselectContent(this)
                    }.runIfFalse {
                        selectOrPick(this)
                    }
                }
            }
        }
        // A long press starts the selection when nothing is selected yet
        layout.setOnLongClickHandler {
            content?.run {
                // Returns true only when it starts a selection; it returns false when something is
                // already selected or no content is bound.
                if (callback.selectedCount() == 0){
                    isSelected.value = true
                    true
                }else false
            }?:false
        }

        val roundedFrame = RoundedFrameLayout(anko.wrapContextIfNeeded(anko.getContext(layout), 0))
        // Same 5dp radius as the image at the next step, so the image and the frame share their
        // corners.
        roundedFrame.radius = roundedFrame.context.dipF(5f)
        roundedFrame.backgroundColor = roundedFrame.getColorFromView(ColorRes.imageBackground)
        roundedFrame.borderSize = 0f
        val image = RoundedImageView(anko.wrapContextIfNeeded(anko.getContext(roundedFrame), 0))
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.radius = image.context.dipF(5f)
        anko.addView(roundedFrame, image)
        imgPic = image.lparams(matchParent, matchParent)

        val rateView = AppCompatTextView(anko.wrapContextIfNeeded(anko.getContext(roundedFrame), 0))
        // The badge gets a white fill, rounded by 8dp only on its start-side corner, and which
        // side that is comes from isRtl.
        rateView.background = rateView.roundDrawable {
            initRoundBackground(this, rateView)
        }
        rateView.textSize = 13f
        rateView.textColorResource = ColorRes.rateText
        // Hidden until bindContent finds a non-null rate.
        rateView.visibility = View.GONE
        rateView.includeFontPadding = false
        rateView.horizontalPadding = rateView.context.dip(6)
        anko.addView(roundedFrame, rateView)
        val rateParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        // END and TOP gravity with an 18dp top margin pins the badge to the end edge, a little
        // below the top.
        rateParams.gravity = Gravity.END or Gravity.TOP
        rateParams.topMargin = roundedFrame.context.dip(18)
        rateView.layoutParams = rateParams
        txtRate = rateView
        anko.addView(layout, roundedFrame)
        // The frame fills the cell's width and is exactly imageHeight tall.
        layout.lparams(roundedFrame, matchParent, imageHeight)

        val titleView: TextView = AppCompatTextView(anko.wrapContextIfNeeded(anko.getContext(layout), 0))
        titleView.horizontalPadding = padding4
        titleView.singleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textColorResource = ColorRes.titleText
        titleView.textSize = 14f
        anko.addView(layout, titleView)
        txtTitle = layout.lparams(titleView, wrapContent, wrapContent) as TextView

        anko.addView(context, root)
        val rootLayout = root as LinearLayout
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        // 4dp margin on every side of the cell.
        rootParams.margin = rootLayout.context.dip(4)
        rootLayout.layoutParams = rootParams
        rootView = rootLayout
    }

    override fun createView(): View = rootView

    private inner class SelectionObserver:Observer<Boolean> {
        /**
         * callback.toggle runs for every value delivered, also the current one on binding, so an
         * item selected while no cell showed it (select all) joins the selection once it is bound.
         */
        override fun onChanged(t: Boolean) {
            content?.also {selectableContent->
                callback.toggle(selectableContent)
                // createView returns the same rootView each time, so this marks the whole cell as
                // selected or not.
                createView().isSelected = t
            }
        }
    }
    private fun deselectContent(it: SelectableContent) {
        it.isSelected.value=false
    }  private fun selectOrPick(it: SelectableContent) {
        // With a selection in progress (count 2, say) a tap adds this item; with count 0 the tap
        // goes to callback.pick along with the image view.
        if (callback.selectedCount()>0)
            it.isSelected.value=true
        else
            callback.pick(imgPic,it)
    }

    private fun initRoundBackground(roundDrawable: RoundedDrawable, view: View) {
        roundDrawable.setStartCornerRadius(view.context.dipF(8f),isRtl())
        roundDrawable.fillColor=Color.WHITE
    }


    /**
     * Returns the result of run on both paths; for null content the title is emptied, the image
     * cleared and the badge hidden.
     */
    private fun bindContent(content: Content?) = content?.run {
            txtTitle.text = title
            val pic = pic
            val imageLoader = SingletonImageLoader.get(imgPic.context)
            val request = ImageRequest.Builder(imgPic.context).data(pic).target(imgPic)
            // No placeholder drawable while loading, and a 150 ms crossfade once the image
            // arrives.
            request.placeholder(null)
            request.crossfade(150)
            imageLoader.enqueue(request.build())

            (context as? FragmentActivity)?.apply {
                // removeObservers drops every observer this activity has on the item, not only
                // this cell's, before the shared observer is added again.
                content.isSelected.removeObservers(this)
                content.isSelected.observe(this,selectionObserver)
            }
            if (rate == null){
                txtRate.visibility = View.GONE
            }else{
                // The average is shown as plain text, so 4.5 shows as "4.5".
                txtRate.text=rate!!.average.toString()
                txtRate.visibility = View.VISIBLE
            }
        }?:run{
            txtTitle.text = ""
            imgPic.setImageDrawable(null)
            txtRate.visibility = View.GONE

    }

}
