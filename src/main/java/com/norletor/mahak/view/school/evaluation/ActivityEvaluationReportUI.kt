/*
 * Builds a scrollable evaluation report: a header with the user's avatar, name, mobile number and
 * class-room badge, a three-column grid of activities, and a descriptive section, under an
 * overlaid toolbar and a floating action button. bindReport passes one EvaluationReport, possibly
 * null, to the toolbar and to each section. The header and grid items write values into
 * ObservableText bindings, whose observers set text or enqueue Coil image loads. The lateinit
 * section fields are assigned while contentView is built during construction, so they are set
 * before bindReport can run.
 */
package com.norletor.mahak.view.school.evaluation

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ObservableText
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.model.school.EvaluationActivity
import com.norletor.mahak.model.school.EvaluationReport
import app.data.ResourceIds
import app.data.ThemeStore
import drawable.circleDrawable
import drawable.roundDrawable
import extensions.addAllNotNull
import extensions.addToFrameLayout
import extensions.includeUI
import extensions.setDebouncedClickListener
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.floatingActionButton
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.sp
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.recycler.ObservableNestedScrollView
import app.ui.base.BaseAnkoView
import app.ui.base.UiListAdapter

/**
 * Root view of the report screen; callback supplies showUserReport and hideLoading to the toolbar,
 * showEmpty to the floating button, and is passed whole to the descriptive section.
 */
class ActivityEvaluationReportUI(
    context: Context,
    classRoomName: String,
    callback: EvaluationView
) : BaseAnkoView(context) {
    /**
     * Assigned only after the scroll view is built, so the scroll callback must not run before
     * construction ends; it reads this field only when it is invoked.
     */
    private lateinit var toolbarUI: ToolbarEvaluationReportUI
    private lateinit var headerUI: HeaderUI
    private lateinit var activitiesUI: EvaluationActivitiesUI
    private lateinit var descriptiveUI: EvaluationDescriptiveUI
    /**
     * Set to the vertical layout that holds only the header, activities and descriptive sections;
     * the toolbar, the floating button and the 56dp spacer fall outside it.
     */
    lateinit var screenShotView: View
    /**
     * Kotlin runs property initializers in order, so this builder assigns every lateinit field
     * above during construction.
     */
    private val contentView: View = context.frameLayout {
        ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // The toolbar state follows the scroll offset of the content
            setScrollViewCallbacks {
                // Any positive offset passes true and offset 0 passes false, so the toolbar state
                // changes as soon as the content leaves the top.
                toolbarUI.setToolbarVisible(it > 0)
            }
            verticalLayout {
                screenShotView = verticalLayout {
                    backgroundColorResource = ColorRes.background
                    headerUI = includeUI(HeaderUI(context, classRoomName)) {
                        topMargin = dip(10)
                    }
                    activitiesUI = includeUI(EvaluationActivitiesUI(context)) {
                        topMargin = dip(36)
                    }
                    descriptiveUI = includeUI(EvaluationDescriptiveUI(context, callback)) {
                        topMargin = dip(30)
                        bottomMargin = dip(30)
                    }
                }.lparams(matchParent, wrapContent)
                // Empty space below the captured report content
                view().lparams(matchParent, dip(56))
            }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }.lparams(matchParent, matchParent) {
            // The 56dp top margin starts the scroll content below the toolbar; the toolbar is
            // added to this FrameLayout afterwards, so it is drawn above the scroll view.
            topMargin = dip(56)
        }
        // Bound function references tie the toolbar's actions to this callback instance.
        toolbarUI = addToFrameLayout(ToolbarEvaluationReportUI(context, callback::showUserReport, callback::hideLoading))
        floatingActionButton {
            setMaxImageSize(dip(24))
            imageResource = DrawableRes.fabIcon
            setRippleColor(ResourcesCompat.getColor(resources, ColorRes.fabRipple, context.theme))
            setDebouncedClickListener {
                callback.showEmpty()
            }
        }.lparams {
            // Pins the button to the bottom-end corner, 16dp in from both edges; it is added last,
            // so it sits above the scroll view and the toolbar.
            gravity = Gravity.END or Gravity.BOTTOM
            margin = dip(16)
        }
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    }

    /**
     * Returns the view built at construction, the same instance on every call.
     */
    override fun createView(): View = contentView

    /**
     * A null report sends null to every section; for the grid this clears all activities. The
     * descriptive section receives the whole report rather than one field.
     */
    fun bindReport(value: EvaluationReport?) {
        toolbarUI.setUser(value?.user)
        headerUI.bindUser(value?.user)
        activitiesUI.setActivities(value?.activities)
        descriptiveUI.bindReport(value)
    }

    /**
     * Header section; the class-room badge text is fixed at construction, while avatar, name and
     * mobile change through bindUser.
     */
    private class HeaderUI(
        context: Context,
        classRoomName: String
    ) : BaseAnkoView(context) {

        /**
         * Each binding's observer receives the old and the new value; the observers here use only
         * the new one.
         */
        private val avatarBinding = ObservableText()
        private val fullNameBinding = ObservableText()
        private val mobileBinding = ObservableText()
        private val contentView: View

        init {
            val avatarSize = context.dip(56)
            contentView = context.verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                ankoView({ RoundedImageView(it) }, theme = 0) {
                    background = circleDrawable {
                        fillColorRes = ColorRes.avatarBackground
                    }
                    setCircle(true)
                    // Applies 4dp of padding on all four sides, so the image sits inside the
                    // circular background.
                    dip(4).also { setPadding(it, it, it, it) }
                    // Each value the binding delivers starts a fresh image request for this view.
                    avatarBinding.observe { oldUrl, url -> loadAvatar(this, oldUrl, url) }
                }.lparams(avatarSize, avatarSize)
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StringRes.textStyle
                    textSize = 12F
                    includeFontPadding = false
                    textColorResource = ColorRes.textSecondary
                    singleLine = true
                    fullNameBinding.observe { oldText, text -> setFullName(this, oldText, text) }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(4)
                }
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = StringRes.textStyle
                    textSize = 12F
                    includeFontPadding = false
                    textColorResource = ColorRes.textSecondary
                    singleLine = true
                    mobileBinding.observe { oldText, text -> setMobile(this, oldText, text) }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(5)
                }
                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    background = roundDrawable {
                        cornerRadius = dip(12F)
                        strokeWidth = dip(3F)
                        strokeColorRes = ColorRes.badgeStroke
                    }
                    textAppearance = StringRes.textStyle
                    textSize = 14F
                    horizontalPadding = dip(16)
                    verticalPadding = dip(2)
                    includeFontPadding = false
                    textColor = ThemeStore.primaryColor()
                    singleLine = true
                    // Set once from the constructor argument; bindUser never changes it.
                    text = classRoomName
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(8)
                }
            }
        }

        override fun createView(): View = contentView

        /**
         * Enqueues an asynchronous request on the app-wide Coil loader with the view as its
         * target; oldUrl is not used.
         */
        private fun loadAvatar(view: RoundedImageView, oldUrl: String?, url: String?) {
            SingletonImageLoader.get(view.context).enqueue(
                ImageRequest.Builder(view.context).data(url).target(view).build()
            )
        }

        private fun setFullName(view: AppCompatTextView, oldText: String?, text: String?) {
            view.text = text
        }

        private fun setMobile(view: AppCompatTextView, oldText: String?, text: String?) {
            view.text = text
        }

        /**
         * A null user sets all three bindings to null.
         */
        fun bindUser(user: EvaluationReport.User?) {
            avatarBinding.setValue(user?.avatar)
            fullNameBinding.setValue(user?.fullName)
            mobileBinding.setValue(user?.mobile)
        }
    }

    /**
     * Titled card holding a three-column grid of activities backed by the activities list below.
     */
    private class EvaluationActivitiesUI(context: Context) : BaseAnkoView(context) {
        private lateinit var adapterActivity: ActivityAdapter
        /**
         * The adapter at 223 gets this same list instance; setActivities changes it in place and
         * then notifies the adapter, never handing it a new list.
         */
        private val activities = mutableListOf<EvaluationActivity>()
        private val contentView: View = context.verticalLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            ankoView({ AppCompatTextView(it) }, theme = 0) {
                textAppearance = StringRes.textStyle
                setIncludeFontPadding(false)
                textSize = 15F
                textColorResource = ColorRes.textPrimary
                singleLine = true
                textResource = ResourceIds.activitiesTitle
            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = dip(10)
                bottomMargin = dip(15)
            }
            // Created inside the builder, before the RecyclerView that uses it is made.
            adapterActivity = ActivityAdapter(activities)
            ankoView({ RecyclerView(it) }, theme = 0) {
                background = roundDrawable {
                    cornerRadius = dip(20F)
                    strokeWidth = sp(2)
                    strokeColor = Color.parseColor("#ffd7e3")
                    fillColor = Color.parseColor("#fff6f8")
                    shadowColor = 0x15000000
                    shadowRadius = dip(1F)
                    shadowDx = 0F
                    shadowDy = dip(1F)
                }
                verticalPadding = dip(20)
                horizontalPadding = dip(30)
                overScrollMode = View.OVER_SCROLL_NEVER
                // Three spans per row, so for example 7 activities lay out as rows of 3, 3 and 1.
                layoutManager = GridLayoutManager(context, 3)
                adapter = adapterActivity
            }.lparams(matchParent, wrapContent) {
                horizontalMargin = dip(9)
            }
        }

        override fun createView(): View = contentView

        /**
         * Clears the list, then adds the entries of list into activities through addAllNotNull. A
         * null list leaves the grid empty. notifyDataSetChanged then rebinds every cell.
         */
        fun setActivities(list: List<EvaluationActivity>?) {
            activities.clear()
            list?.addAllNotNull(activities)
            adapterActivity.notifyDataSetChanged()
        }

        /**
         * Adapter over the list it is given; every item uses the same cell type.
         */
        class ActivityAdapter(items: List<EvaluationActivity>) : UiListAdapter<EvaluationActivity>(items) {
            /**
             * Uses the item's hashCode as its stable id, for example 42 becomes 42L; a null item
             * maps to RecyclerView.NO_ID.
             */
            override fun getStableId(item: EvaluationActivity?): Long =
                item?.hashCode()?.toLong() ?: RecyclerView.NO_ID

            /**
             * viewType is ignored; every holder is an ActivityItemUI.
             */
            override fun createViewHolder(context: Context, viewType: Int): BaseAnkoView =
                ActivityItemUI(context)

            /**
             * The cast holds because createViewHolder creates nothing but ActivityItemUI.
             */
            override fun bindItem(ui: BaseAnkoView, item: EvaluationActivity?, position: Int) {
                (ui as ActivityItemUI).bindActivity(item)
            }

        }

        /**
         * One grid cell. It is laid out from top to bottom as icon, count and title, which is not
         * the order the bindings are declared in.
         */
        private class ActivityItemUI(context: Context) : BaseAnkoView(context) {
            private val iconBinding = ObservableText()
            private val titleBinding = ObservableText()
            private val countBinding = ObservableText()
            private val contentView: View

            init {
                // The icon is 40dp square.
                val iconSize = context.dip(40)
                contentView = context.verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView {
                        iconBinding.observe { url1, url -> loadIcon(this, url1, url) }
                    }.lparams(iconSize, iconSize)
                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StringRes.textStyle
                        textSize = 14F
                        textColorResource = ColorRes.textPrimary
                        setIncludeFontPadding(false)
                        singleLine = true
                        countBinding.observe { s, text -> setCount(this, s, text) }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(8)
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = StringRes.textStyle
                        textSize = 10F
                        textColorResource = ColorRes.textPrimary
                        setIncludeFontPadding(false)
                        singleLine = true
                        titleBinding.observe { s, text -> setTitle(this, s, text) }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(4)
                    }
                }.apply {
                    // Match-parent width makes the cell fill its grid column, so the centered
                    // gravity centers the icon and text within that column.
                    layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
                }
            }

            override fun createView(): View = contentView

            /**
             * Same loading path as the header avatar; url1 is not used.
             */
            private fun loadIcon(view: ImageView, url1: String?, url: String?) {
                SingletonImageLoader.get(view.context).enqueue(
                    ImageRequest.Builder(view.context).data(url).target(view).build()
                )
            }

            private fun setTitle(view: AppCompatTextView, s: String?, text: String?) {
                view.text = text
            }

            private fun setCount(view: AppCompatTextView, s: String?, text: String?) {
                view.text = text
            }

            /**
             * The count is turned into text, so 5 becomes "5"; a null activity or count sets all
             * the cell's bindings to null.
             */
            fun bindActivity(activity: EvaluationActivity?) {
                iconBinding.setValue(activity?.icon)
                titleBinding.setValue(activity?.title)
                countBinding.setValue(activity?.count?.toString())
            }
        }
    }
}
