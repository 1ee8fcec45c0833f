/*
 * Builds the bills screen as a frame holding a scrolling list under a 56dp toolbar, plus centered
 * progress, empty and error overlays that all start hidden. Callers switch the overlays through
 * the loading, empty and error properties. Each property sets its own view's visibility and may
 * hide one sibling overlay. Tapping the error layout calls the refresh lambda given to the
 * constructor. The list reports scroll offsets back to this object, which drives the toolbar, and
 * createView hands out the single root built in init.
 */
package com.norletor.mahak.module.payment.ui.view.bill

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import extensions.setDebouncedClickListener
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes

class ActivityBillsUI(context: Context, refresh:() -> Unit): BaseAnkoView(context), ScrollCallbacksExtended {

    private lateinit var progressBar: MaterialProgressBar
    private lateinit var lytError: ViewGroup
    private lateinit var errorMessage: TextView
    private lateinit var lytEmpty: ViewGroup
    private lateinit var toolbar: ToolbarSimpleUI
    /**
     * Built once in init, so every createView call returns this same view instance.
     */
    private val root: View
    lateinit var recyclerView: RecyclerView

    init {
        val iconSize = context.dip(60)
        root = context.frameLayout {
            backgroundColorResource = ColorRes.colorLb

            // The 56dp top margin starts the list below the toolbar, which is added last to the
            // frame and therefore draws above everything else.
            recyclerView = ankoView({ ObservableScrollView(it) }, 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                preserveFocusAfterLayout = false
                // Registers this object for scroll events, so onScrollChanged and
                // onDownMotionEvent are invoked from the list.
                setScrollViewCallbacks(this@ActivityBillsUI)
            }.lparams(matchParent, matchParent){topMargin = dip(56)}

            progressBar = ankoView({ viewContext: Context ->
                MaterialProgressBar(viewContext).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(viewContext, 2f, true, 0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent){gravity = Gravity.CENTER; bottomMargin = dip(64)}

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = ResourceIds.cart_empty
                    textColorResource = ColorRes.colorLr
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent){gravity = Gravity.CENTER; bottomMargin = dip(64)}

            lytError = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                // The whole error layout, icon and message together, acts as the retry target and
                // calls refresh when tapped.
                setDebouncedClickListener{refresh()}

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    imageResource = DrawableRes.ic_emoji_sad
                    supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, ColorRes.colorLn))
                }.lparams(iconSize, iconSize)

                errorMessage = ankoView({ AppCompatTextView(it) }, 0) {
                    val textPadding = dip(8)
                    setPadding(textPadding, textPadding, textPadding, textPadding)
                    textColorResource = ColorRes.colorLn
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent){gravity = Gravity.CENTER; bottomMargin = dip(64)}

            // Created after the three overlays so its view is the frame's top child.
            toolbar = ToolbarSimpleUI(context, context.getString(ResourceIds.bills))
            addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
        }.apply {
            layoutParams =
                ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Turning loading on also hides the empty layout but leaves any error showing. Turning it off
     * only hides the spinner, so after true then false the empty layout stays hidden until empty
     * is set again.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (value) lytEmpty.visibility = View.GONE
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
        }
    /**
     * Turning empty on hides the error layout; turning it off leaves the error layout as it was.
     */
    var empty: Boolean = false
        set(value) {
            field = value
            lytEmpty.visibility = if (value) View.VISIBLE else View.GONE
            if (value) lytError.visibility = View.GONE
        }
    /**
     * A failed load shows the error layout with its message; null hides it.
     */
    var error: Throwable? = null
        set(value) {
            field = value
            // A throwable whose message is null still shows the error layout, with blank text
            // under the icon.
            errorMessage.text = value?.message
            lytError.visibility = if (value != null) View.VISIBLE else View.GONE
        }

    override fun createView(): View {
        return root
    }

    override fun onScrollChanged(scrollY: Int) {
        // Passes true for any offset past the top, for example 0 gives false and 1 gives true.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    /**
     * Down events are ignored; only scroll offsets matter here.
     */
    override fun onDownMotionEvent() {
    }

}
