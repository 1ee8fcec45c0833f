/*
 * Builds a scrollable report screen with a header showing a user's avatar, name, mobile number and
 * a class room name, a three-column grid of activities with icon, count and title, and a list of
 * title/value evaluation rows. A toolbar sits over the scroll area and shows a shadow once the
 * content scrolls. Data enters only through bindReport, which passes each part of the report to
 * its own section. The two list sections clear and refill their backing lists, then redraw their
 * adapters. Taps on an evaluation row go to callback.onEvaluationClick, and the toolbar receives
 * callback::addEvaluation.
 */
package com.norletor.mahak.view.school.evaluation.report

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.BindableText
import callback.EvaluationCallback
import coil3.load
import com.norletor.mahak.model.UserData
import com.norletor.mahak.model.school.Evaluation
import com.norletor.mahak.model.school.EvaluationActivity
import com.norletor.mahak.model.school.EvaluationReport
import com.norletor.mahak.module.widget.CircleImageView
import com.norletor.mahak.view.school.evaluation.ToolbarEvaluationUI
import drawable.circleDrawable
import drawable.rippleDrawable
import drawable.roundDrawable
import extension.copyTo
import extension.include
import extension.includeInFrame
import extension.includeUI
import extension.onClick
import extension.resolveColor
import ir.yadgirinovin.R
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.sp
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import scroll.ScrollContainer
import section.ItemAdapter
import section.MembersSection
import theme.ThemeColors

/**
 * The screen root is a frame holding the scroll view with three stacked sections and then the
 * toolbar. The sections are lateinit because they are assigned inside the layout builder as it
 * runs. The same callback is shared by the evaluation rows and the toolbar.
 */
class ActivityEvaluationReportUI(context: Context, classRoomName: String, callback: EvaluationCallback) : MembersSection(context) {
    private lateinit var headerUI : HeaderUI
    private lateinit var activitiesUI : EvaluationActivitiesUI
    private lateinit var descriptiveUI : EvaluationDescriptiveUI
    private lateinit var toolbarUI : ToolbarEvaluationUI

    private val root: View = context.frameLayout {
        val scrollView = ankoView({ ScrollContainer(it) }, theme = 0) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // The lambda reads toolbarUI, which is only assigned further down when the toolbar is
            // included. It works because scroll events arrive only after construction has
            // finished. At offset 0 the shadow is hidden, and any positive offset shows it.
            setScrollViewCallbacks { y ->
                toolbarUI.showShadow(y > 0)
            }

            val column = verticalLayout {
                headerUI = include(HeaderUI(context, classRoomName))

                activitiesUI = includeUI(EvaluationActivitiesUI(context)) {
                    topMargin = dip(36)
                }

                descriptiveUI = includeUI(EvaluationDescriptiveUI(context, callback)) {
                    topMargin = dip(30)
                }
            }

            // Wrap-content height lets the column grow taller than the scroll container, and that
            // is what makes the content scrollable.
            column.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        }

        scrollView.lparams(matchParent, matchParent)

        // The toolbar is added after the scroll view, so the frame draws it on top of the
        // scrolling content.
        toolbarUI = includeInFrame(ToolbarEvaluationUI(context, callback::addEvaluation))
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
    }

    override fun getRootView(): View = root

    /**
     * A null report, or null fields within it, clears every section: the header texts become null
     * and both lists end up empty. The call must come after construction, because it dereferences
     * the lateinit sections.
     */
    fun bindReport(report : EvaluationReport?) {
        headerUI.bindUser(report?.user)
        activitiesUI.bindActivities(report?.activities)
        descriptiveUI.bindEvaluations(report?.evaluations)
    }

    /**
     * The header stacks a circular avatar, the name and mobile texts, and a chip holding the class
     * room name. Only the avatar, name and mobile are rebound. The chip text is fixed at
     * construction.
     */
    private class HeaderUI(context: Context, classRoomName: String) : MembersSection(context) {
        private val avatarImage = BindableText()
        private val name = BindableText()
        private val mobile = BindableText()
        private val root: View

        init {
            // The avatar is a 56dp square with 4dp padding on every side. That leaves 56 - 2*4 =
            // 48dp for the loaded image inside the circular background.
            val avatarSize = context.dip(56)
            root = context.verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL

                ankoView({ CircleImageView(it) }, theme = 0) {
                    background = circleDrawable {
                        fillColorRes(R.color.divider3)
                    }
                    isCircle = true
                    val avatarPadding = dip(4)
                    setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                    // Setting avatarImage.value elsewhere feeds this callback, which loads the URL
                    // into the view with Coil.
                    avatarImage.bind { _, url ->
                        load(url)
                    }
                }.lparams(avatarSize, avatarSize)

                textView {
                    textAppearance = R.style.TextViewAppearance_Regular
                    textSize = 12f
                    includeFontPadding = false
                    textColorResource = R.color.blueGray4
                    singleLine = true
                    name.bind { _, value ->
                        text = value
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(4)
                }

                textView {
                    textAppearance = R.style.TextViewAppearance_Regular
                    textSize = 12f
                    includeFontPadding = false
                    textColorResource = R.color.blueGray4
                    singleLine = true
                    mobile.bind { _, value ->
                        text = value
                    }
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(5)
                }

                // The class room name is drawn as an outlined rounded chip. Its text is set once
                // from the constructor argument, and bindUser never touches it.
                textView {
                    background = roundDrawable {
                        cornerRadiusFloat(dip(12f))
                        strokeWidth(dip(3f))
                        strokeColorRes(R.color.btn_pink_normal)
                    }
                    textAppearance = R.style.TextViewAppearance_Regular
                    textSize = 14f
                    horizontalPadding = dip(10)
                    verticalPadding = dip(2)
                    includeFontPadding = false
                    textColor = ThemeColors.accent()
                    singleLine = true
                    text = classRoomName
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(8)
                }
            }
        }

        override fun getRootView(): View = root

        /**
         * A null user sets all three bound values to null.
         */
        fun bindUser(data : UserData?) {
            avatarImage.value = data?.avatar
            name.value = data?.fullName
            mobile.value = data?.mobile
        }
    }

    /**
     * Shows a title above a vertical list of evaluations. The list field is final and was handed
     * to the adapter when it was created, so new data is loaded by mutating that list in place.
     */
    private class EvaluationDescriptiveUI(context: Context, callback: EvaluationCallback) : MembersSection(context) {
        private val evaluations = ArrayList<Evaluation>()
        private lateinit var adapterEvaluation : EvaluationAdapter

        private val root: View = context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            textView {
                textAppearance = R.style.TextViewAppearance_Regular
                includeFontPadding = false
                textSize = 15f
                textColorResource = R.color.blueGray5
                singleLine = true
                textResource = R.string.school_evaluation_descriptive_title
            }.lparams(wrapContent, wrapContent)

            adapterEvaluation = EvaluationAdapter(evaluations, callback)

            ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context)
                adapter = adapterEvaluation
            }.lparams(matchParent, wrapContent)
        }

        override fun getRootView(): View = root

        @SuppressLint("NotifyDataSetChanged")
        fun bindEvaluations(list : List<Evaluation>?) {
            evaluations.clear()
            if (list != null) {
                list.copyTo(evaluations)
            }
            adapterEvaluation.notifyDataSetChanged()
        }

        /**
         * Creates row views and binds each one to an Evaluation. The alternating view type decides
         * each row's background.
         */
        private class EvaluationAdapter(items : List<Evaluation>, private val callback: EvaluationCallback) : ItemAdapter<EvaluationItemUI, Evaluation>(items) {
            /**
             * Rows are keyed by the evaluation's id. A null item gets -1.
             */
            override fun getItemId(item: Evaluation?): Long = item?.id ?: -1L

            override fun createView(context: Context, viewType: Int): EvaluationItemUI =
                EvaluationItemUI(context, viewType == 2, callback)

            override fun bindView(view: EvaluationItemUI, item: Evaluation?, position: Int) {
                view.bindEvaluation(item)
            }

            // Alternating view types give every other row a highlighted background
            override fun getItemViewType(position: Int): Int = if (position % 2 != 0) 1 else 2
        }

        /**
         * One horizontal row: a title and a value sharing the width equally, followed by a small
         * arrow icon. The whole row is clickable and reports the bound evaluation.
         */
        private class EvaluationItemUI(context: Context, bg : Boolean, callback: EvaluationCallback) : MembersSection(context) {
            /**
             * Only bindEvaluation writes this field. The click handler reads it so that it reports
             * whatever the row currently shows after recycling.
             */
            var evaluation : Evaluation? = null
                private set
            private val title = BindableText()
            private val value = BindableText()
            private val root: View

            init {
                val iconSize = context.dip(16)
                root = context.linearLayout {
                    background = rippleDrawable {
                        // The fill is chosen once when the view is created. A recycled view
                        // therefore keeps its highlight, and this matches the adapter only because
                        // view types are split by parity.
                        fillColor(if (bg) Color.parseColor("#13FF6090") else resolveColor(R.color.background))
                    }

                    gravity = Gravity.CENTER_VERTICAL
                    horizontalPadding = dip(10)

                    onClick {
                        // Before the first bind, or after a bind with null, the tap is ignored and
                        // the callback is not invoked.
                        evaluation?.let { item ->
                            callback.onEvaluationClick(item)
                        }
                    }

                    textView {
                        textAppearance = R.style.TextViewAppearance_Regular
                        textSize = 14f
                        singleLine = true
                        horizontalPadding = dip(8)
                        textColorResource = R.color.gray_70
                        includeFontPadding = false
                        title.bind { _, text ->
                            this.text = text
                        }
                    }.lparams(0, wrapContent, 1f)

                    textView {
                        textAppearance = R.style.TextViewAppearance_Regular
                        textSize = 14f
                        singleLine = true
                        horizontalPadding = dip(8)
                        textColorResource = R.color.gray_70
                        includeFontPadding = false
                        value.bind { _, text ->
                            this.text = text
                        }
                    }.lparams(0, wrapContent, 1f)

                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = R.drawable.ic_arrow_drop_down_red
                        // The tint overrides the drawable's own colour with the same gray_70 used
                        // by the two texts.
                        supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.gray_70))
                    }.lparams(iconSize, iconSize) {
                        horizontalMargin = dip(8)
                    }
                }.apply {
                    // The row fills the parent width minus 30dp margins on both sides.
                    layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                        horizontalMargin = dip(30)
                    }
                }
            }

            override fun getRootView(): View = root

            /**
             * The item is stored before the texts are updated, so a later click uses this same
             * evaluation. A null item clears both texts and disables the click.
             */
            fun bindEvaluation(evaluation : Evaluation?) {
                this.evaluation = evaluation
                title.value = evaluation?.title
                value.value = evaluation?.value
            }
        }
    }

    /**
     * Shows a title above a three-column grid of activities on a rounded, filled and outlined
     * background. As in the evaluation section, its backing list is final and refilled in place.
     */
    private class EvaluationActivitiesUI(context: Context) : MembersSection(context) {
        private val activities = ArrayList<EvaluationActivity>()
        private lateinit var adapterActivity : ActivityAdapter

        private val root: View = context.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL

            textView {
                textAppearance = R.style.TextViewAppearance_Regular
                includeFontPadding = false
                textSize = 15f
                textColorResource = R.color.blueGray5
                singleLine = true
                textResource = R.string.school_evaluation_activities_title
            }.lparams(wrapContent, wrapContent)

            adapterActivity = ActivityAdapter(activities)

            ankoView({ RecyclerView(it) }, theme = 0) {
                background = roundDrawable {
                    cornerRadiusFloat(dip(20f))
                    strokeWidth(sp(2))
                    strokeColor(Color.parseColor("#51FF6090"))
                    fillColor(Color.parseColor("#13FF6090"))
                    rippleRadius(dip(20f))
                    elevation(0f)
                    rippleMargin(dip(5f))
                }
                // The grid has three columns. For example, seven activities lay out as rows of 3,
                // 3 and 1.
                layoutManager = GridLayoutManager(context, 3)
                adapter = adapterActivity
            }.lparams(matchParent, wrapContent)
        }

        override fun getRootView(): View = root

        @SuppressLint("NotifyDataSetChanged")
        fun bindActivities(list : List<EvaluationActivity>?) {
            activities.clear()
            if (list != null) {
                list.copyTo(activities)
            }
            adapterActivity.notifyDataSetChanged()
        }

        private class ActivityAdapter(items : List<EvaluationActivity>) : ItemAdapter<ActivityItemUI, EvaluationActivity>(items) {
            /**
             * Cells are keyed by the activity's hash code, so two activities with equal hash codes
             * get the same id. A null item gets -1.
             */
            override fun getItemId(item: EvaluationActivity?): Long = item?.hashCode()?.toLong() ?: -1L

            override fun createView(context: Context, viewType: Int): ActivityItemUI =
                ActivityItemUI(context)

            override fun bindView(view: ActivityItemUI, item: EvaluationActivity?, position: Int) {
                view.bindActivity(item)
            }
        }

        /**
         * Each grid cell stacks an icon loaded from a URL, a count and then a smaller title.
         */
        private class ActivityItemUI(context: Context) : MembersSection(context) {
            private val icon = BindableText()
            private val title = BindableText()
            private val count = BindableText()
            private val root: View

            init {
                val iconHeight = context.dip(40)
                root = context.verticalLayout {
                    // The icon is 40dp tall and spans the cell width. Setting icon.value loads
                    // that URL into it.
                    imageView {
                        icon.bind { _, url ->
                            load(url)
                        }
                    }.lparams(matchParent, iconHeight)

                    textView {
                        textAppearance = R.style.TextViewAppearance_Regular
                        textSize = 14f
                        textColorResource = R.color.blueGray5
                        includeFontPadding = false
                        count.bind { _, text ->
                            this.text = text
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(8)
                    }

                    textView {
                        textAppearance = R.style.TextViewAppearance_Regular
                        textSize = 10f
                        textColorResource = R.color.blueGray5
                        includeFontPadding = false
                        title.bind { _, text ->
                            this.text = text
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(4)
                    }
                }.apply {
                    // Inside a grid cell, the 30dp margin applies to both sides of the cell's own
                    // width.
                    layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                        horizontalMargin = dip(30)
                    }
                }
            }

            override fun getRootView(): View = root

            /**
             * The count is converted to text. A null activity or a null count leaves the count
             * text null.
             */
            fun bindActivity(activity : EvaluationActivity?) {
                icon.value = activity?.icon
                title.value = activity?.title
                count.value = activity?.count?.toString()
            }
        }
    }
}
