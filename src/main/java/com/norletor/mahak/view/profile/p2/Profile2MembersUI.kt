package com.norletor.mahak.view.profile.p2

import android.view.View
import android.widget.LinearLayout
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.UserAccount
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * The family's other accounts (the members not in use: a parent's children, or a child's parent), one row each;
 * a tapped row is handed to [onChange], which switches the app to that account. Hidden while there are none.
 */
class Profile2MembersUI(context: android.content.Context, private val onChange: (UserAccount) -> Unit) : BaseAnkoView(context, 0, 0) {

    private val rootView: LinearLayout = context.verticalLayout { visibility = View.GONE }

    override fun createView() = rootView

    fun showMembers(members: List<UserAccount>) {
        rootView.removeAllViews()
        for (member in members) rootView.textView {
            text = member.fullName
            padding = dip(12)
            setOnClickListener { onChange(member) }
        }
        rootView.visibility = if (members.isEmpty()) View.GONE else View.VISIBLE
    }
}
