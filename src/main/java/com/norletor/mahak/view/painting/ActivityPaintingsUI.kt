/*
 * Builds the paintings screen as a full-screen frame holding a scroll-observed list, a centered
 * progress bar and a centered empty-state message, with the toolbar added last so it draws above
 * them. The owner takes the tree from createView and then drives it through setLoading, setEmpty,
 * setUser and setViewType, and setViewType also updates the toolbar. List scrolling comes back
 * through onScrollChanged, which shows or hides the toolbar depending on whether the list has left
 * its top. The loading flag is kept beside the views, and turning loading on also hides the empty
 * message.
 */
package com.norletor.mahak.view.painting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.PaintingData
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import logging.Logger
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ListItem
import recycler.ObservableRecyclerView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes

/**
 * Implements ScrollCallbacksExtended so the list can report scroll events straight to this object;
 * callback is only passed on to the toolbar.
 */
class ActivityPaintingsUI(context: Context, private val callback: PaintingCallback): BaseAnkoView(context),
    ScrollCallbacksExtended
{

    private lateinit var toolbar : ToolbarPaintingsUI

    // Public so the owner can attach an adapter; init assigns it the ObservableRecyclerView it
    // builds.
    lateinit var recyclerView : ListItem

    private lateinit var progressBar : MaterialProgressBar
    private lateinit var lytEmpty : ViewGroup

    //field

    private var user : UserData? = null
    
    // Holds the last value given to setLoading and is read back through isLoading.
    private var loading = false
    private var empty = false

    // Stays SMALL until setViewType is called.
    private var viewType : PaintingData.ViewType = PaintingData.ViewType.SMALL

    private val root : View

    init {
        root = context.frameLayout {
            backgroundColorResource = ColorRes.screenBackground

            recyclerView = ankoView({ ObservableRecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                // A null animator makes item changes apply instantly, with no change or move
                // animations.
                itemAnimator = null
                setScrollViewCallbacks(this@ActivityPaintingsUI)
                // With clipping off, rows scroll through the 4dp padding instead of being cut at
                // its inner edge.
                clipToPadding = false
                padding = dip(4)
            }.lparams(matchParent, matchParent) {
                // Pushes the list down 56dp so its first row starts below the toolbar, which
                // overlays the top of the frame.
                topMargin = dip(56)
            }

            progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                // Starts hidden; only setLoading changes its visibility.
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                // In a FrameLayout with CENTER gravity, a 64dp bottom margin centers the bar in
                // the space above it, so it sits 32dp above the true center.
                bottomMargin = dip(64)
            }

            lytEmpty = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                // Starts hidden; setEmpty shows it and setLoading(true) hides it.
                visibility = View.GONE

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textResource = StringRes.emptyPaintings
                    textColorResource = ColorRes.emptyText
                }.lparams( width = wrapContent, height = wrapContent )

            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }

            // Created after the list and overlays so that, as the last child, it draws over them.
            toolbar = ToolbarPaintingsUI(context, context.getString(StringRes.paintingsTitle), callback)
            addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    private fun logUser(user: UserData?){
        Logger.appLogging.log("user:"+ user?.getFullName() )
    }

    override fun onScrollChanged(scrollY: Int) {
        // scrollY 0 gives false and any positive offset, such as 10, gives true.
        toolbar.setToolbarVisible(scrollY > 0)
    }

    override fun onDownMotionEvent() {

    }

    override fun createView(): View = root

    // Touches only the empty message, so calling setEmpty(true) while loading shows it together
    // with the progress bar.
    fun setEmpty(empty: Boolean){
        this.empty = empty
        lytEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }

    val isLoading
        get() = loading

    fun setLoading(loading: Boolean){
        this.loading = loading

        // setLoading(false) does not bring the empty message back, so the caller must call
        // setEmpty again after loading ends.
        if (loading) lytEmpty.visibility = View.GONE
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    // Stores the user and logs its full name; a null user is logged as "user:null".
    fun setUser(user: UserData?){
        this.user = user
        logUser(user)
    }

    fun setViewType(viewType: PaintingData.ViewType){
        this.viewType = viewType
        this.toolbar.updateViewType(viewType)
    }

    // Creates a progress bar drawn with the given indeterminate drawable settings
    class ProgressBarFactory(private val sizeValue: Float, private val flagValue: Boolean, private val speedValue: Float,
                             private val reverse: Boolean) :
        ( @ParameterName(name = "ctx") Context) -> MaterialProgressBar {

        /**
         * Each call returns a new bar whose indeterminate drawable is built from the four
         * constructor values, with intrinsic padding turned off.
         */
        override operator fun invoke(ctx: Context): MaterialProgressBar {
            return MaterialProgressBar(ctx).apply {
                indeterminateDrawable =
                    IndeterminateProgressDrawable(ctx, sizeValue, flagValue, speedValue, reverse)
                setUseIntrinsicPadding(false)
            }
        }
    }
}
