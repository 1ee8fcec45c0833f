/*
 * Builds the second profile screen in code as a vertically scrolling column of section views, with
 * a toolbar overlaid on top. The constructor creates every section once and stores each in a
 * field. bindData then passes the same user to each section and refills the list backing a
 * RecyclerView. Scroll callbacks from the scroll container toggle the toolbar content, and
 * setMembers and updateExtra update single sections after binding.
 */
package com.norletor.mahak.view.profile.p2

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.model.UserData
import callbacks.ProfileView
import config.AppConfig
import ir.yadgirinovin.R
import layoutinternals.ContextWrapper
import layouts.ColumnLayoutFactory
import layouts.ContainerViewFactory
import layouts.DimenUtils
import layouts.LayoutParamSizes
import layouts.SpaceViews
import layouts.ViewColorUtil
import logging.AppLogger
import profile.ElementAdapter
import profile.MemberCallback
import scrollview.ScrollContainer
import uihelpers.ListCopyUtil
import uihelpers.ResourceUtils
import uihelpers.includeUI
import kotlin.math.min

class ActivityProfile2UI(
    context: Context,
    private val callback: MemberCallback
) : Profile2BaseUI(context), ProfileView {
    /**
     * All section fields are assigned in init, so bindData, updateExtra and setMembers can use
     * them as soon as the object is constructed.
     */
    private lateinit var headerUI: Profile2HeaderUI
    private lateinit var loginUI: Profile2LoginUI
    private lateinit var rankUI: Profile2RankUI
    private lateinit var membersUI: Profile2MembersUI
    private lateinit var activitiesUi: Profile2ActivitiesUI
    private lateinit var mahakihaUI: Profile2MahakihaUI
    private lateinit var inviteUI: Profile2InviteUI
    private lateinit var presenterUI: Profile2PresenterUI
    private lateinit var completionUI: Profile2CompletionUI
    private lateinit var extraUI: Profile2ExtraUI

    private lateinit var toolbar: ToolbarProfile2UI

    /**
     * The adapter holds this same list instance, so bindData changes it in place rather than
     * replacing it.
     */
    private val elements = ArrayList<UserData.Element>()
    private val adapter = ElementAdapter(elements)

    @SuppressLint("RtlHardcoded")
    private val rootView: View

    init {
        val padding = DimenUtils.dp(context, 24)
        val displayMetrics = context.resources.displayMetrics
        // Card width is the screen width less 48 dp, capped at 312 dp. For example, if dp(48)
        // gives 144 and dp(312) gives 936, a 1080 px screen gets min(936, 936) = 936.
        val realWidthSize = min(displayMetrics.widthPixels - DimenUtils.dp(context, 48), DimenUtils.dp(context, 312))

        val root = ContainerViewFactory.frameLayout(ContextWrapper.wrap(context, 0))
        ViewColorUtil.setBackgroundColorRes(root, R.color.profile2_bg)

        val scrollView = ScrollContainer(ContextWrapper.wrap(ContextWrapper.getContext(root), 0))
        scrollView.isFillViewport = true
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        scrollView.setScrollViewCallbacks(this)

        val column = ColumnLayoutFactory.linearLayout(ContextWrapper.wrap(ContextWrapper.getContext(scrollView), 0))
        column.gravity = Gravity.CENTER_HORIZONTAL
        // The transition animates sections that appear and the sliding of siblings when one
        // disappears, such as the members section being set to GONE.
        column.layoutTransition = LayoutTransition().apply {
            setDuration(LayoutTransition.APPEARING, 800L)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 800L)
        }
        // Spacer that keeps the content below the toolbar and the status bar
        column.applyLayoutParams(
            SpaceViews.space(column),
            LayoutParamSizes.matchParent(),
            DimenUtils.dp(column.context, 56) + ResourceUtils.statusBarHeight(context)
        )

        headerUI = column.includeUI(Profile2HeaderUI(context)) {
            width = realWidthSize
        }

        loginUI = column.includeUI(Profile2LoginUI(context)) {
            width = realWidthSize
            topMargin = padding
        }

        rankUI = column.includeUI(Profile2RankUI(context, realWidthSize)) {
            topMargin = DimenUtils.dp(column.context, 18)
            // The negative bottom margin cancels the members section's top margin of 20 dp,
            // leaving a gap of -20 + 20 = 0 between the rank card and the members section.
            bottomMargin = -DimenUtils.dp(column.context, 20)
        }

        // Member changes picked in this section go straight to the screen's callback.
        membersUI = column.includeUI(Profile2MembersUI(context, callback::changeMember)) {
            width = realWidthSize
            topMargin = DimenUtils.dp(column.context, 20)
        }

        activitiesUi = column.includeUI(Profile2ActivitiesUI(context)) {
            width = realWidthSize
            topMargin = DimenUtils.dp(column.context, 20)
        }

        // The list sits inside the scroll container with wrap-content height, so the outer
        // container does all the scrolling.
        val recyclerView = RecyclerView(ContextWrapper.wrap(ContextWrapper.getContext(column), 0)).apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = this@ActivityProfile2UI.adapter
        }
        ContextWrapper.addView(column, recyclerView)
        recyclerView.layoutParams = LinearLayout.LayoutParams(realWidthSize, LayoutParamSizes.wrapContent()).apply {
            topMargin = DimenUtils.dp(column.context, 20)
        }

        // The invite and completion cards share this height, 32% of the card width. For example,
        // 936 * 0.32 = 299.52, which truncates to 299.
        val smallSize = (realWidthSize * 0.32f).toInt()

        mahakihaUI = column.includeUI(Profile2MahakihaUI(context)) {
            width = realWidthSize
            topMargin = padding
        }

        inviteUI = column.includeUI(Profile2InviteUI(context)) {
            width = realWidthSize
            height = smallSize
            topMargin = padding
        }

        presenterUI = column.includeUI(Profile2PresenterUI(context, callback)) {
            width = realWidthSize
            topMargin = padding
        }

        completionUI = column.includeUI(Profile2CompletionUI(context)) {
            width = realWidthSize
            height = smallSize
            topMargin = padding
        }

        extraUI = column.includeUI(Profile2ExtraUI(context)) {
            width = realWidthSize
            topMargin = padding
            bottomMargin = DimenUtils.dp(column.context, 42)
        }

        ContextWrapper.addView(scrollView, column)
        column.layoutParams = FrameLayout.LayoutParams(LayoutParamSizes.matchParent(), LayoutParamSizes.wrapContent())

        ContextWrapper.addView(root, scrollView)
        root.applyLayoutParams(scrollView, LayoutParamSizes.matchParent(), LayoutParamSizes.matchParent())

        // The toolbar is added to the FrameLayout after the scroll container, so it is drawn above
        // the scrolling content.
        toolbar = root.includeUI(ToolbarProfile2UI(context))

        ContextWrapper.addView(context, root)
        root.layoutParams = ViewGroup.LayoutParams(LayoutParamSizes.matchParent(), LayoutParamSizes.matchParent())
        // rootView is a val, so it is assigned exactly once, after the whole tree has been
        // assembled.
        rootView = root
    }


    override fun getRootView(): View = rootView


    /**
     * Toolbar content shows only while the column is scrolled away from the top. At scrollY 0 it
     * is hidden.
     */
    override fun onScrollChanged(scrollY: Int) {
        toolbar.setContentVisible(scrollY > 0)
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun bindData(user: UserData?) {
        // Each section receives the possibly null user and handles null itself. Only the members
        // section's visibility is decided here.
        headerUI.setUserData(user)
        loginUI.setData(user)
        rankUI.setData(user)
        activitiesUi.setData(user)
        mahakihaUI.setData(user)
        inviteUI.setData(user)
        presenterUI.setData(user)
        completionUI.setData(user)
        extraUI.setData(user)

        if (user == null) membersUI.setVisibility(View.GONE) else {
            AppLogger.e("user:${user.firstName} is guest?: ${user.isGuest}")
            // The members section is never shown for these flavors or for guests
            val visible = !("ExampleFlavor" == AppConfig.Flavor.AYEH.flavorName
                    || "ExampleFlavor" == AppConfig.Flavor.SANJABAK.flavorName
                    || "ExampleFlavor" == AppConfig.Flavor.MAHENOO.flavorName
                    || user.isGuest)
            membersUI.setVisible(visible)
        }

        // Clearing first stops elements from a previous user from lingering. A null user, or one
        // with null elements, leaves the list empty.
        elements.clear()
        user?.elements?.let { ListCopyUtil.copyInto(it, elements) }
        // A full refresh is used because the whole list may have been replaced.
        adapter.notifyDataSetChanged()
    }


    /**
     * Only the extra section is updated, without rebinding the whole user.
     */
    fun updateExtra(extra: Int) {
        extraUI.setExtra(extra)
    }


    /**
     * Members arrive separately from bindData, and selfIsOwner is forwarded so the section can
     * adapt how it shows the list.
     */
    fun setMembers(members: List<UserAccount>, selfIsOwner: Boolean) {
        AppLogger.e("loaded members")
        membersUI.showMembers(members, selfIsOwner)
    }

}
