/*
 * Builds the notices screen in code as one FrameLayout holding a list, a centred spinner, a
 * centred empty message and a toolbar added last, so the toolbar draws over the others. The host
 * activity reads recyclerView to attach its adapter and calls setLoading and setEmpty as load
 * states change. The list reports scroll offsets back to this object, which toggles the toolbar.
 * isLoading and isEmpty only mirror the last values passed in.
 */
package com.norletor.mahak.view.other.notice

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.ResourceIds
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import app.ui.ColorRes
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ActivityNoticesUI(context: Context) : BaseAnkoView(context),
    ScrollCallbacksExtended {
    lateinit var recyclerView: RecyclerView
    /**
     * The activity reads this to decide whether the empty message may be updated; only setLoading
     * changes it.
     */
    var isLoading = false
        private set
    private var isEmpty = false
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var emptyLayout: ViewGroup
    private lateinit var toolbar: ToolbarSimpleUI
    private val root: View

    init {
        root = context.frameLayout {
            backgroundColorResource = ColorRes.background
            // Registering this object as the scroll callback is what routes scroll offsets to
            // onScrollChanged.
            recyclerView = ankoView({ ObservableScrollView(it) }, 0) {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                preserveFocusAfterLayout = false
                setScrollViewCallbacks(this@ActivityNoticesUI)
            }.lparams(matchParent, matchParent) {
                // The list starts 56dp below the top edge, where the toolbar is laid out in the
                // frame.
                topMargin = dip(56)
            }

            progressBar = ankoView({
                MaterialProgressBar(it).apply {
                    indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                    setUseIntrinsicPadding(false)
                }
            }, 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }

            emptyLayout = verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                ankoView({ AppCompatTextView(it) }, 0) {
                    textResource = ResourceIds.noNoticesMessage
                    textColorResource = ColorRes.emptyText
                }.lparams(wrapContent, wrapContent)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                bottomMargin = dip(64)
            }

            // Toolbar
            toolbar = ToolbarSimpleUI(context, context.getString(ResourceIds.noticesTitle))
            addView(toolbar.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
        }.apply {
            // MarginLayoutParams make the root fill its parent once the caller adds it.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun onDownMotionEvent() {

    }

    override fun onScrollChanged(scrollY: Int) {

        // At scrollY 0 the toolbar is hidden, and any positive offset, such as 1, shows it.
        if (scrollY > 0)
            toolbar.setToolbarVisible(true)
        else
            toolbar.setToolbarVisible(false)
    }

    fun setEmpty(value: Boolean) {
        isEmpty = value
        emptyLayout.visibility = if (value) View.VISIBLE else View.GONE
    }

    fun setLoading(value: Boolean) {
        this@ActivityNoticesUI.isLoading = value
        // While loading, the empty message is hidden but isEmpty is left as it was. The message
        // comes back only through a later setEmpty(true).
        if (value) {
            emptyLayout.visibility = View.GONE
        }
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun createView(): View = root
}
