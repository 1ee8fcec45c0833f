package com.norletor.mahak.view.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.country.PlayerCallback
import app.ui.TransitionFragment
import app.viewmodel.ProfileViewModel
import com.norletor.mahak.view.cafe.ActivityNotations
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.downloaded.ActivityDownloaded
import com.norletor.mahak.view.other.contact.ActivityContact
import com.norletor.mahak.view.painting.ActivityPaintings
import com.norletor.mahak.view.profile.ActivityProfileMenu
import core.R

/**
 * The user tab of the main screen for adult age groups: the user's card and rows for bookmarks,
 * activities, downloads and messages; the toolbar button opens the profile menu.
 */
class UserAdultFragment : TransitionFragment() {

    private lateinit var ui: ProfileAdultUI

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ui = ProfileAdultUI(requireContext(), UserRowActions(requireContext()))
        ProfileViewModel.forFragment(this).observeUserData(viewLifecycleOwner) { ui.bindUser(it) }
        ProfileViewModel.forFragment(this).observeCount(viewLifecycleOwner) { ui.setDownloadCount(it ?: 0) }
        return ui.createView()
    }
}

/**
 * Where the rows of the user tab lead. The profile UIs report their rows through PlayerCallback:
 * onReset bookmarks, onResume (adult) activities, onPrepared (child) paintings, onDismissed
 * downloads, onPause messages and onStop the toolbar's menu button.
 */
internal class UserRowActions(private val context: Context) : PlayerCallback {
    override fun onReset() =
        ActivityContents.start(context, 0L, context.getString(R.string.bookmark), "bookmark")

    override fun onResume() = ActivityNotations.start(context, isMyOwn = true)

    override fun onPrepared() = ActivityPaintings.startActivity(context, isMyPainting = true)

    override fun onDismissed() = ActivityDownloaded.start(context)

    override fun onPause() = ActivityContact.start(context)

    override fun onStop() = ActivityProfileMenu.start(context)
}
