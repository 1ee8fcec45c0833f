/*
 * Builds a full-screen editor: a scrolling list under a toolbar, a rounded action bar at the
 * bottom with an optional dismiss button and a confirm button, and a lock overlay on top of
 * everything. The confirm button's enabled state follows an ObservableBoolean that updateDirty
 * sets by comparing the current element against the copy taken when element was assigned, or by a
 * file having been picked. Assigning element sets the baseline but does not refresh the button.
 * The file setter calls updateDirty, but changes to element itself must be followed by a call to
 * updateDirty. Scroll events from the list toggle the toolbar, and clicks go to the
 * ElementSetCallback.
 */
package com.norletor.mahak.view.page.mng.element

import attrs.AttrIds
import app.ui.base.BaseAnkoView
import app.ui.anko.addWithWeight
import app.element.callback.ElementSetCallback
import drawable.rippleDrawable
import drawable.roundDrawable
import extensions.onClick
import internals.ViewInternals
import layout.backgroundColorResource
import layout.bottomPadding
import layout.dip
import layout.drawableColor
import layout.drawableStartResId
import layout.frameContainer
import layout.horizontalMargin
import layout.linearContainer
import layout.matchParent
import layout.space
import layout.textColorRes
import layout.textSizeRes
import layout.textStringRes
import layout.wrapContent
import observable.ObservableBoolean
import app.recycler.ListItem
import app.recycler.ObservableScrollView
import app.recycler.ScrollCallbacksExtended
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.StringRes
import app.data.ResourceIds
import app.ui.widget.RoundedFrameLayout
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.view.page.mng.ToolbarSetElementUI
import java.io.File

class ActivitySetElementUI(context: Context, isServerElement: Boolean, private val editing: Boolean, private val callback: ElementSetCallback)
    : BaseAnkoView(context), ScrollCallbacksExtended {
    /**
     * Returns the single view built in init, so repeated calls hand back the same instance.
     */
    override fun createView(): View {
        return root
    }

    override fun onDownMotionEvent() { }

    /**
     * At the top of the list scrollY is 0, which hides the toolbar; any positive offset shows it.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setToolbarVisible(scrollY > 0)
    }

    /**
     * Holds whatever recycler.lparams returns in init; it is assigned during construction.
     */
    lateinit var listItem: ListItem

    /**
     * Each assignment replaces the baseline with v.copy(), so later edits are measured against the
     * element as it was when it was set, and null clears the baseline.
     */
    var element: PageElement? = null
        set(v) {
            field = v
            originalElement = v?.copy()
        }
    private var originalElement: PageElement? = null

    /**
     * Any non-null file counts as a change even when the element equals its baseline.
     */
    var file: File? = null
        set(v) {
            field = v
            updateDirty()
        }

    /**
     * The initial false goes straight to the backing field, so lytLock is not touched before init
     * has created it.
     */
    var locked = false
        set(v) {
            field = v
            lytLock.visibility = if (v) View.VISIBLE else View.GONE
        }

    // Enables the confirm button once the element differs from its copy or a file was picked
    fun updateDirty() {
        state.setValue(element != originalElement || file != null)
    }

    /**
     * Property initializers and init run in declaration order, so this must stay above the init
     * block, whose confirm button observes it.
     */
    private val state = ObservableBoolean()

    private lateinit var toolbar: ToolbarSetElementUI
    private lateinit var lytLock: View
    private val root: View

    init {
        val padding16 = context.dip(16)
        val padding24 = context.dip(24)

        root = context.frameContainer {
            backgroundColorResource = ColorRes.background

            // Used as a RecyclerView; clipToPadding off plus the 44dp bottom padding lets the last
            // rows scroll up past the overlapping action bar.
            val recycler = ObservableScrollView(ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)).apply {
                setScrollViewCallbacks(this@ActivitySetElementUI)
                clipToPadding = false
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator().apply {
                    // Turning off change animations makes updated rows rebind in place instead of
                    // cross-fading.
                    supportsChangeAnimations = false
                }

                bottomPadding = context.dip(44)
            }
            ViewInternals.addView(this, recycler)
            listItem = recycler.lparams(matchParent, matchParent) {
                // The 56dp top margin leaves room for the toolbar; the 68dp bottom margin clears
                // the action bar, which server elements hide, so they get 0.
                topMargin = context.dip(56)
                bottomMargin = if (isServerElement) 0 else context.dip(68)
            }

            //Toolbar
            toolbar = ToolbarSetElementUI(context, editing, callback::onReset)
            addView(toolbar.createView())

            //Action bar
            frameContainer {
                // The shadow spreads 10dp, which matches the -10dp side and bottom margins below,
                // pushing those edges of the shadow off screen so only the top one shows.
                background = roundDrawable {
                    fillColor = Color.WHITE
                    topCornerRadius = context.dip(30f)
                    shadowRadius = context.dip(10f)
                    shadowDx = 0f
                    shadowDy = 0f
                }

                val roundedLayout = RoundedFrameLayout(ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)).apply {
                    borderSize = 0f
                    setTopRadius(context.dip(30f).toFloat())

                    visibility = if (isServerElement) View.GONE else View.VISIBLE

                    linearContainer {
                        gravity = Gravity.CENTER_VERTICAL

                        if (editing) {
                            val dismissButton = AppCompatTextView(ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)).apply {
                                // Resolves the theme's selectable-background attribute to a
                                // resource id (0 if unset) and recycles the TypedArray right after
                                // reading it.
                                val attributes = context.obtainStyledAttributes(intArrayOf(AttrIds.selectableBackground))
                                val resourceId = attributes.getResourceId(0, 0)
                                attributes.recycle()
                                setBackgroundResource(resourceId)
                                minWidth = context.dip(50)
                                textStringRes = StringRes.label
                                textSizeRes = DimenRes.buttonTextSize
                                gravity = Gravity.CENTER

                                textColorRes = ColorRes.dismissText
                                drawableStartResId = ResourceIds.dismissIcon
                                onClick {
                                    callback.onDismiss()
                                }
                            }
                            ViewInternals.addView(this, dismissButton)
                            dismissButton.lparams {
                                marginStart = padding16
                            }
                        }

                        // The weighted space takes all free width, pushing the confirm button to
                        // the end whether or not the dismiss button exists.
                        addWithWeight(space(), 0, 1, 1f)

                        val confirmButton = AppCompatTextView(ViewInternals.wrapContextIfNeeded(ViewInternals.getContext(this), 0)).apply {
                            background = rippleDrawable {
                                cornerRadius = context.dip(30f)
                                fillColorStateListRes = ColorRes.confirmFill
                            }
                            minWidth = context.dip(128)
                            maxWidth = context.dip(200)
                            textStringRes = StringRes.label
                            textSizeRes = DimenRes.buttonTextSize
                            gravity = Gravity.CENTER

                            drawableStartResId = ResourceIds.confirmIcon
                            drawableColor = Color.WHITE
                            // Starts disabled until the state first emits true from updateDirty.
                            isEnabled = false

                            state.observe { _, v ->
                                isEnabled = v
                            }

                            onClick { callback.onCancel() }
                        }
                        ViewInternals.addView(this, confirmButton)
                        confirmButton.lparams(wrapContent, context.dip(56))

                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }
                }
                ViewInternals.addView(this, roundedLayout)
                // 88dp high and inset 24dp on each side, inside the shadowed outer frame.
                roundedLayout.lparams(matchParent, context.dip(88)) {
                    horizontalMargin = padding24
                }

            }.lparams(matchParent, wrapContent) {
                horizontalMargin = -context.dip(10)
                bottomMargin = -context.dip(10)
                gravity = Gravity.BOTTOM
            }

            //Lock Layout
            lytLock = frameContainer {
                isClickable = true
                visibility = View.GONE
            }.lparams(matchParent, matchParent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
}
