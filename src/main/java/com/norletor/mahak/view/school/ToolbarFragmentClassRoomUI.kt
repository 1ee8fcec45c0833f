/*
 * Builds a classroom page toolbar on ToolbarPageUI, using the background, logoState and
 * currentHeight it inherits. The bar holds a back button, a centred remote logo, an optional
 * debug-log button and a tips item. setClassroom stores the classroom and shows the tips item only
 * when that classroom has tips. A later tap opens tips for the stored classroom's classId, and the
 * layout listener records the bar's measured height.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import common.DebugFlags as FeatureFlags
import app.ui.itemBackground
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.R
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.page.ToolbarPageUI
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setDebouncedClickListener
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Passes an empty lambda as the second argument of the base constructor.
 */
class ToolbarFragmentClassRoomUI(context: Context) : ToolbarPageUI(context, {}) {

    private var classroom: Classroom? = null
    // Assigned in init, which runs during construction, so setClassroom finds it set on any built
    // instance.
    private lateinit var tipsItem: View

    /** The classroom whose page this toolbar heads (its page hands it on): its tips item shows when it has tips. */
    fun setClassroom(classroom: Classroom?) {
        this.classroom = classroom
        tipsItem.visibility = if (classroom?.tips.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private lateinit var shadow: View
    private val rootView: View

    init {
        val padding = context.dip(8)
        rootView = context.verticalLayout {
            verticalLayout {
                // Uses the base class's background drawable, so whatever alpha and colour it holds
                // apply to the status bar spacer and the row.
                background = this@ToolbarFragmentClassRoomUI.background
                // Status bar spacer
                view().lparams(matchParent, context.getStatusBarHeight())
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    this.padding = padding

                    ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, theme = R.style.ToolbarIconButton) {
                        imageResource = R.drawable.icon_arrow_forward
                        setPadding(padding, padding, padding, padding)
                        setDebouncedClickListener {

                            context.invokeBackPressed()
                        }
                    }
                    frameLayout {
                        ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                            // Each new logo value enqueues a Coil request with that value as data,
                            // targeting this view; the weighted frame centres it in the leftover
                            // width.
                            logoState.onChange { old, new ->
                                SingletonImageLoader.get(this.context).enqueue(
                                    ImageRequest.Builder(this.context).data(new).target(this).build()
                                )
                            }
                        }.lparams(wrapContent, dip(42)) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(0, wrapContent, 1f)


                    // Checked once while building the view: the debug button is added only if the
                    // flag is on at construction.
                    if (FeatureFlags.isEnabled()) {
                        ankoView({ AppCompatImageView(it, null, R.style.ToolbarIconButton) }, theme = R.style.ToolbarIconButton) {
                            imageResource = R.drawable.icon_bug
                            setPadding(padding, padding, padding, padding)
                            setDebouncedClickListener {
                                // The log opens only from an ActivityMain; in any other context
                                // the tap is ignored.
                                if (context is ActivityMain) {
                                    context.showLog()
                                }

                            }
                        }
                    }

                    // Menu Item
                    tipsItem = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = itemBackground {
                            setCornerRadius(dip(30f))
                        }
                        textResource = R.string.classroom_tips
                        setPadding(padding, padding, padding, padding)
                        visibility = View.GONE
                        setDebouncedClickListener {
                            // Reads the classroom at tap time, so the latest setClassroom value
                            // wins. A null classroom or a context other than ActivityMain makes
                            // the tap do nothing.
                            classroom?.let { classroom ->
                                if (context is ActivityMain) {
                                    context.openClassroomTips(classroom.classId)
                                }
                            }
                        }
                    }

                }.lparams(matchParent, dip(56))
                // Measures the inner container, status bar spacer included, and only stores the
                // height; no callback or threshold step runs here.
                addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

                    currentHeight = bottom - top
                }

            }.lparams(matchParent, wrapContent)

            // The shadow strip starts invisible.
            shadow = view {
                backgroundResource = R.drawable.toolbar_shadow
                alpha = 0f
            }.lparams(matchParent, dip(6))
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    override fun createView(): View = rootView

    // Returns the shadow strip rather than the bar.
    override fun getToolbarView(): View = shadow


}
