/*
 * Builds the age group picker's view tree in code when the object is created: a header row with a
 * back button, a title, a subtitle, a divider and a scrolling column with one button per age group
 * read from AppPrefs. The divider starts transparent, and the scroll callback fades it in once the
 * list moves off its top. Tapping a button passes that group's id as a string to the callback from
 * the activity. createView only hands out the finished tree, and setBackVisible can hide the back
 * button afterwards.
 */
package com.norletor.mahak.view.age

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.FadeHelper
import app.data.AppPrefsObject as AppPrefs
import app.data.ResourceIds
import app.recycler.ObservableNestedScrollView
import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import app.ui.StringRes
import app.ui.base.BaseAnkoView
import extensions.getColorFromView
import extensions.invokeBackPressed
import extensions.setOnClickHandler
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ui.ripple.roundDrawable

class ActivitySelectAgeGroupUI(
    context: Context,
    private val onSelectAgeGroupCallbak: (String) -> Unit
) :
    BaseAnkoView(context) {


    /**
     * Assigned inside init while the header is built, so it is set before setBackVisible can be
     * called.
     */
    private lateinit var imgBack: AppCompatImageView

    private val rootView: View

    /**
     * Set to true at the end of init; setBackVisible later overwrites it with the visibility it
     * receives.
     */
    private var initialized: Boolean

    init {
        val paddingSmall = context.dip(4)
        val paddingLarge = context.dip(8)
        val paddingExtraLarge = context.dip(16)
        val btnHeight = context.dip(52)

        // Kept as a nullable local because the divider that creates the helper is built inside the
        // layout lambda, and the scroll callback reads it later.
        var fadeHelper: FadeHelper? = null

        rootView = context.verticalLayout(theme = StringRes.selectAgeGroupPage) {
            backgroundColorResource = ColorRes.background
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    padding = paddingLarge
                    imgBack = ankoView({ AppCompatImageView(it, null, StringRes.backButton) }, theme = StringRes.backButton) {
                        imageResource =
                            DrawableRes.back
                        setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge)
                        // The click goes through the context's back-press handling instead of
                        // finishing the activity here.
                        setOnClickHandler {
                            context.invokeBackPressed()
                        }
                    }
                }.lparams(matchParent, dip(52))

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER_HORIZONTAL
                    textColorResource = ColorRes.titleText
                    textResource = ResourceIds.selectAgeGroupTitle
                }.lparams(wrapContent, wrapContent) {
                    horizontalMargin = paddingExtraLarge
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER_HORIZONTAL
                    textColorResource = ColorRes.subtitleText
                    textSize = 16f
                    textResource = ResourceIds.selectAgeGroupSubtitle
                }.lparams(wrapContent, wrapContent) {
                    verticalMargin = paddingSmall
                    horizontalMargin = paddingExtraLarge
                }

                // Divider that fades in once the list is scrolled
                view {
                    backgroundColorResource = ColorRes.divider
                    alpha = 0f
                    fadeHelper = FadeHelper(this)
                }.lparams(matchParent, dip(1))

                ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                    // Stretches the button column to the viewport height when there are too few
                    // groups to fill it.
                    isFillViewport = true
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // The callback receives the scroll offset: 12 shows the divider, and returning
                    // to 0 hides it again. The !! holds because the divider, and with it the
                    // helper, is built before this view and the callback only runs on later
                    // scrolls.
                    setScrollViewCallbacks {
                        fadeHelper!!.setVisibleAnimated(it > 0)
                    }

                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        val itemWidth =
                            dimen(DimenRes.ageGroupWidth)
                        // The theme's primary color goes to getColorInt together with the group's
                        // index and the list size.
                        val selectedColor = colorPrimary
                        val unselectedColor =
                            getColorFromView(ColorRes.ageGroupSelected)

                        val ageGroups = AppPrefs.ageGroups
                        // When ageGroups is null, size is 0 and the let block is skipped, which
                        // leaves the column empty.
                        val size = ageGroups?.size ?: 0
                        ageGroups?.let { groups ->
                            for (index in groups.indices) {
                                val ageGroup = groups[index]

                                ankoView({ AppCompatTextView(it) }, theme = 0) {


                                    background = roundDrawable {
                                        cornerRadius = dip(5f)
                                        // By argument order, the group's computed color lands in
                                        // the parameter named unselectedColor and becomes the
                                        // default fill, while the ColorRes.ageGroupSelected color
                                        // lands in selectedColor and fills the button when it is
                                        // pressed, focused or selected.
                                        fillColorStateList = createColorStateList(
                                            ageGroup.getColorInt(
                                                index,
                                                size,
                                                selectedColor
                                            ), unselectedColor
                                        )
                                    }

                                    gravity = Gravity.CENTER
                                    textSize = 20f
                                    text = ageGroup.title
                                    textColor = Color.WHITE
                                    // Marks the saved default group. Per createColorStateList,
                                    // this changes the fill on its own.
                                    isSelected = ageGroup.id == AppPrefs.defaultAgeGroup
                                    setOnClickHandler {
                                        // The id is turned into a string, which the activity
                                        // returns as its result extra.
                                        onSelectAgeGroupCallbak(ageGroup.id.toString())
                                    }

                                }.lparams(itemWidth, btnHeight) {
                                    verticalMargin = paddingLarge
                                }

                            }
                        }
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }.lparams(matchParent, matchParent)
            }.apply {
                // The root fills its parent in both directions.
                layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
            }

        initialized = true
    }

    /**
     * Always returns the same instance built in init, and a view can have only one parent, so it
     * can be attached once.
     */
    override fun createView(): View {
        return rootView
    }

    private fun createColorStateList(unselectedColor: Int, selectedColor: Int): ColorStateList {
        // Rows are tried in order and the first match wins, so the empty catch-all must stay last.
        // Each of the first three rows matches pressed, focused or selected on its own.
        val states =
            arrayOf(
                intArrayOf(
                    android.R.attr.state_pressed
                ),
                intArrayOf(
                    android.R.attr.state_focused
                ),
                intArrayOf(
                    android.R.attr.state_selected
                ),
                intArrayOf(
                    -android.R.attr.state_enabled
                ),
                intArrayOf()
            )


        // Colors pair with the state rows by index. A disabled button that is neither pressed,
        // focused nor selected gets the fixed literal color. A button that is selected but
        // disabled matches the selected row first and gets selectedColor. Any other button falls
        // through to the catch-all.
        val colors =
            intArrayOf(
                selectedColor,
                selectedColor,
                selectedColor,
                0xFFA5A5AA.toInt(),
                unselectedColor
            )

        return ColorStateList(states, colors)
    }

    /**
     * INVISIBLE rather than GONE keeps the image's space in the header row.
     */
    fun setBackVisible(visible: Boolean) {
        initialized = visible
        imgBack.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

}
