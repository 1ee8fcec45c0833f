/*
 * Builds a toolbar view tree once, in the constructor: a spacer as tall as the status bar, a 56dp
 * bar with a back arrow, a single-line title and two view-type buttons, and a 6dp shadow strip
 * below. The tree is stored in rootView, and createView returns that same instance on every call.
 * Button clicks go out through the WorkSetListener passed in, while the back arrow goes to the
 * hosting Activity. Nothing is read back from the listener.
 */
package com.norletor.mahak.view.other.works

import extensions.getColorFromAttr
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.R
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.Work
import extensions.getStatusBarHeight
import extensions.setOnClickHandler
import app.work.adapter.WorkSetListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ToolbarWorksUI(context: Context, private val title: String, private val callback: WorkSetListener) : ToolbarUI(context) {

    private var viewType: Work.ViewType = Work.ViewType.SMALL

    private lateinit var bigButton: AppCompatImageView
    private lateinit var smallButton: AppCompatImageView
    private lateinit var shadow: View
    private val rootView: View

    init {
        val padding = context.dip(8)
        // The root wraps its content, so its total height is the status bar height plus 56dp for
        // the bar plus 6dp for the shadow. The 8dp padding is reused for the bar's sides, each
        // button's padding, the title's padding and the gap between the two action buttons.
        rootView = context.verticalLayout {
            // Spacer with the height of the status bar
            space().lparams(matchParent, context.getStatusBarHeight())
            linearLayout {
                backgroundColorResource = R.color.toolbar_background
                horizontalPadding = padding
                gravity = Gravity.CENTER_VERTICAL
                ankoView({ AppCompatImageView(it, null, R.style.ToolbarBackButton) }, R.style.ToolbarBackButton) {
                    imageResource = R.drawable.ic_back
                    setPadding(padding, padding, padding, padding)
                    // The back arrow does nothing when the context is not an Activity, for example
                    // a plain application context, because onBackPressed exists only on Activity.
                    setOnClickHandler {
                        if (context is Activity) {
                            context.onBackPressed()
                        }
                    }
                }.lparams(wrapContent, wrapContent)
                ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.ToolbarTitle
                    // A single line with an end ellipsis keeps a long title to one row, so it
                    // cannot grow the 56dp bar.
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    text = title
                    textColor = context.getColorFromAttr(res.AttrRes.titleTextColor)
                    horizontalPadding = padding
                }.lparams(wrapContent, wrapContent)
                // With zero width and weight 1, this space takes all the leftover width and pushes
                // the two action buttons to the end of the bar.
                space().lparams(0, 1, 1f)
                bigButton = ankoView({ AppCompatImageView(it, null, R.style.ToolbarActionButton) }, R.style.ToolbarActionButton) {
                    imageResource = R.drawable.ic_view_type_big
                    setPadding(padding, padding, padding, padding)
                    visibility = View.GONE
                    // The tint is a color state list, so the icon color can follow view states
                    // such as pressed or selected.
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.view_type_tint, null)
                    setOnClickHandler {
                        // The click only reports BIG to the callback. The button changes neither
                        // its own visibility nor viewType, so any visible change has to come from
                        // the listener's side.
                        callback.onViewTypeChanged(Work.ViewType.BIG)
                    }
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = padding
                }
                smallButton = ankoView({ AppCompatImageView(it, null, R.style.ToolbarActionButton) }, R.style.ToolbarActionButton) {
                    imageResource = R.drawable.ic_view_type_small
                    setPadding(padding, padding, padding, padding)
                    visibility = View.GONE
                    supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.view_type_tint, null)
                    setOnClickHandler {
                        callback.onViewTypeChanged(Work.ViewType.SMALL)
                    }
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, dip(56))
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                // The shadow starts fully transparent, so nothing is drawn under the bar until its
                // alpha is raised.
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Returns the shadow strip, not the bar, so whatever ToolbarUI does with its toolbar view acts
     * on that 6dp strip.
     */
    override fun getToolbarView(): View {
        return shadow
    }

}
