/*
 * Builds the child user tab from ProfileChildUI and keeps it bound to the profile view model's
 * user data and download count, each observed for the view's lifetime.
 */
package com.norletor.mahak.view.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.TransitionFragment
import app.viewmodel.ProfileViewModel

/** The user tab of the main screen for child age groups (rows as in [UserRowActions]). */
class UserChildFragment : TransitionFragment() {

    private lateinit var ui: ProfileChildUI

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Created before the observers, because both of their callbacks write into it.
        ui = ProfileChildUI(requireContext(), UserRowActions(requireContext()))
        ProfileViewModel.forFragment(this).observeUserData(viewLifecycleOwner) { ui.bindUser(it) }
        // A null count is shown as zero.
        ProfileViewModel.forFragment(this).observeCount(viewLifecycleOwner) { ui.setDownloadCount(it ?: 0) }
        return ui.createView()
    }
}
