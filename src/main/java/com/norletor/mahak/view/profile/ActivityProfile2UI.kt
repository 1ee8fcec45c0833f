/*
 * Builds the profile screen in code with Anko: a full-size frame holding a scroll view and an
 * overlaid toolbar. The scroll view holds a centred vertical column of profile sections, all sized
 * to one shared width. The sections are built once in init. onUserUpdated then pushes the user
 * into most of them and rebuilds the element list, and onMembersLoaded fills the members section
 * on its own. Scroll callbacks drive the toolbar, and a top spacer of 56dp plus the status-bar
 * height keeps content below it.
 */
package com.norletor.mahak.view.profile

import android.animation.LayoutTransition
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.view.profile.p2.Profile2ActivitiesUI
import com.norletor.mahak.view.profile.p2.Profile2BaseUI
import com.norletor.mahak.view.profile.p2.Profile2CompletionUI
import com.norletor.mahak.view.profile.p2.Profile2ExtraUI
import com.norletor.mahak.view.profile.p2.Profile2HeaderUI
import com.norletor.mahak.view.profile.p2.Profile2InviteUI
import com.norletor.mahak.view.profile.p2.Profile2LoginUI
import com.norletor.mahak.view.profile.p2.Profile2MahakihaUI
import com.norletor.mahak.view.profile.p2.Profile2MembersUI
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.view.profile.p2.Profile2PresenterUI
import com.norletor.mahak.view.profile.p2.Profile2RankUI
import com.norletor.mahak.view.profile.p2.ToolbarProfile2UI
import extensions.addAllNotNull
import extensions.addToFrameLayout
import extensions.addToLinearLayout
import extensions.statusBarHeight
import logging.Logger
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import profile.ItemAdapter
import callbacks.UrlParams
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import app.ui.ColorRes
import kotlin.math.min

class ActivityProfile2UI(
    context: Context,
    private val callback: UrlParams
) : Profile2BaseUI(context), ScrollCallbacks {

    /**
     * This same list instance backs the adapter, so changing it needs adapter.refresh()
     * afterwards.
     */
    private val items = ArrayList<UserData.Element>()
    private val adapter = ItemAdapter(items)

    /**
     * These lateinit section fields are all assigned inside init, so every public method can use
     * them once the constructor returns.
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

    private val rootView: View

    init {
        val padding = context.dip(24)
        // Card width is the screen width less 24dp per side, capped at 312dp. At density 3, a
        // 720px screen gives min(576, 936) = 576px, and a 1440px screen gives min(1296, 936) =
        // 936px.
        val width = min(context.resources.displayMetrics.widthPixels - context.dip(48), context.dip(312))

        // The toolbar is added after the scroll view, so it draws on top of the scrolled content.
        rootView = context.frameLayout {
            backgroundResource = ColorRes.background

            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = true
                overScrollMode = View.OVER_SCROLL_NEVER
                // This registers the class as the listener, so onScrollChanged receives every
                // scroll position.
                setScrollViewCallbacks(this@ActivityProfile2UI)

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // This animates sections that appear, and the siblings that shift when one
                    // disappears, over 800ms each.
                    layoutTransition = LayoutTransition().apply {
                        setDuration(LayoutTransition.APPEARING, 800)
                        setDuration(LayoutTransition.CHANGE_DISAPPEARING, 800)
                    }

                    //Spacer
                    space().lparams(matchParent, dip(56) + context.statusBarHeight)
                    //Spacer

                    //Header
                    headerUI = addToLinearLayout(Profile2HeaderUI(context)) {
                        this.width = width
                    }
                    //Header

                    //Login
                    loginUI = addToLinearLayout(Profile2LoginUI(context)) {
                        this.width = width
                        topMargin = padding
                    }
                    //Login

                    // Rank
                    rankUI = addToLinearLayout(Profile2RankUI(context, width)) {
                        topMargin = dip(18)
                        // The negative bottom margin cancels the members section's 20dp top margin
                        // (-20 + 20 = 0), so members sits flush under the rank.
                        bottomMargin = -dip(20)
                    }
                    // Rank

                    membersUI = addToLinearLayout(Profile2MembersUI(context, callback::changeMember)) {
                        this.width = width
                        topMargin = dip(20)
                    }

                    //Activities
                    activitiesUi = addToLinearLayout(Profile2ActivitiesUI(context)) {
                        this.width = width
                        topMargin = dip(20)
                    }
                    //Activities

                    //Elements

                    ankoView({ RecyclerView(it) }, theme = 0) {
                        // The list sits inside the scroll view with wrapContent height, so the
                        // outer scroll view does the scrolling.
                        layoutManager = LinearLayoutManager(context)
                        itemAnimator = DefaultItemAnimator()
                        // This uses the class's adapter rather than a new one, so onUserUpdated
                        // can refresh it.
                        this.adapter = this@ActivityProfile2UI.adapter
                    }.lparams(width, wrapContent) {
                        topMargin = dip(20)
                    }
                    //Elements

                    //Mahakiha
                    mahakihaUI = addToLinearLayout(Profile2MahakihaUI(context)) {
                        this.width = width
                        topMargin = padding
                    }
                    //Mahakiha

                    //Invite
                    inviteUI = addToLinearLayout(Profile2InviteUI(context)) {
                        this.width = width
                        // Height is 0.32 of the width, so a 936px width gives 299px after
                        // truncation.
                        height = (width * 0.32f).toInt()
                        topMargin = padding
                    }
                    //Invite

                    //Presenter
                    presenterUI = addToLinearLayout(Profile2PresenterUI(context, callback)) {
                        this.width = width
                        topMargin = padding
                    }
                    //Presenter

                    //Completion
                    completionUI = addToLinearLayout(Profile2CompletionUI(context)) {
                        this.width = width
                        // This uses the same 0.32 width-to-height rule as the invite section.
                        height = (width * 0.32f).toInt()
                        topMargin = padding
                    }
                    //Completion

                    //Extra
                    extraUI = addToLinearLayout(Profile2ExtraUI(context)) {
                        this.width = width
                        topMargin = padding
                        bottomMargin = dip(42)
                    }
                    //Extra

                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent)

            // The toolbar sits above the column; the 56dp-plus-status-bar spacer keeps the header
            // from starting under it.
            toolbar = addToFrameLayout(ToolbarProfile2UI(context))

        }.apply {
            // This makes the root fill whatever parent it is attached to.
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View = rootView

    fun setExtraValue(number: Int) {
        extraUI.setDownloadCount(number)
    }

    fun onMembersLoaded(members: List<Any>, currentUserIsParent: Boolean) {
        Logger.AppLogging.log("loaded members size:" + members.size + ", current user is parent:" + currentUserIsParent)
        // Only UserAccount entries reach the members section, and other types are dropped.
        // currentUserIsParent goes only into the log line above.
        membersUI.showMembers(members.filterIsInstance<UserAccount>())
    }

    /**
     * A null user is passed as-is to each section. The members section and toolbar get nothing
     * here, because members are set only by onMembersLoaded.
     */
    override fun onUserUpdated(user: UserData?) {
        headerUI.user = user
        loginUI.user = user
        rankUI.user = user
        activitiesUi.user = user
        mahakihaUI.user = user
        inviteUI.user = user
        presenterUI.user = user
        completionUI.user = user
        extraUI.user = user

        // Clearing first means a null user, or null elements, leaves the list empty instead of
        // showing the previous user's items.
        items.clear()
        user?.elements?.let {
            addAllNotNull(
                it,
                this@ActivityProfile2UI.items
            )
        }
        // This is needed because the adapter shares the items list and has no other way to learn
        // it changed.
        adapter.refresh()
    }

    override fun onScrollChanged(scrollY: Int) {
        // The toolbar shows once the content has scrolled at all, and hides again only at scrollY
        // 0.
        toolbar.setToolbarVisible(scrollY > 0)
    }

}
