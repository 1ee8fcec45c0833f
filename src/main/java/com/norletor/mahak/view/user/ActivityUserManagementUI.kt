/*
 * Builds the user-management screen in code: a scrolling vertical list of account rows sits inside
 * a frame, 56dp below a toolbar view that is added last so it draws on top. setUsers rebuilds the
 * rows from a list, and setLoading toggles the toolbar progress and the enabled state of the whole
 * view tree.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.norletor.mahak.model.UserAccount
import app.ui.base.BaseAnkoView
import app.ui.base.setEnabledRecursively
import app.country.PositionListener
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableNestedScrollView
import theme.R

class ActivityUserManagementUI(context: Context, private val callback: PositionListener) : BaseAnkoView(context) {

    private val rootView: View
    private lateinit var lytUsers: LinearLayout
    private lateinit var toolbarUI: ToolbarAccountManUI
    private var loading = true
    override fun createView() = rootView


    init {
        rootView = context.frameLayout {
            backgroundColorResource = R.color.screenBackground
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = true
                lytUsers = verticalLayout {}.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(matchParent, matchParent) { topMargin = dip(56) }
            toolbarUI = ToolbarAccountManUI(context)
            addView(toolbarUI.createView())
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * The flag drives two things: the progress indicator shows when b is false, and the views are
     * enabled when b is true.
     */
    fun setLoading(b: Boolean) {
        loading = b
        toolbarUI.setProgressVisible(!b)
        rootView.setEnabledRecursively(b)
    }


    fun setUsers(users: List<UserAccount>) {
        // Each call clears and recreates all rows, and every row shares the same PositionListener.
        lytUsers.removeAllViews()
        users.forEach {
            lytUsers.addView(
                UserAccountItemUI(
                    context,
                    it,
                    callback
                ).createView()
            )
        }

    }


}
