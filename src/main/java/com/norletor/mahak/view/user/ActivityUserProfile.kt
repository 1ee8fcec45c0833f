/*
 * Hosts one full-screen frame container and fills it with either an adult or a child user
 * fragment, chosen from the theme's age group. The container is built with the same id that
 * showFragment targets, so it must be set as content before the fragment transaction runs. The
 * activity then watches the profile view model's account and closes itself as soon as that account
 * is null. start launches the screen from any context.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import appres.StyleRes
import app.media.ThemedActivity
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.AgeGroup
import app.data.ViewIds
import internals.ViewInternals
import layout.FrameContainer
import layout.LayoutSizes
import layout.ViewBuilders
import app.viewmodel.ProfileViewModel

class ActivityUserProfile : ThemedActivity() {
    /**
     * Both fragments are lazy, so only the one picked in onCreate is ever created.
     */
    private val childFragment by lazy {
        UserChildFragment()
    }
    private val adultFragment by lazy {
        UserAdultFragment()
    }
    private lateinit var viewModel: ProfileViewModel

    /**
     * replace removes whatever fragment already sits in the container. commit schedules the
     * transaction rather than running it at once.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        this.supportFragmentManager.beginTransaction().replace(ViewIds.container, fragment, tag)
            .commit()
    }

    /**
     * A non-null account leaves the screen open. Only a null one finishes it.
     */
    private fun finishIfNoAccount(profile: ActivityUserProfile, account: Account?) {
        if (account == null) {
            profile.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        setContentView(
            (ViewBuilders.frameLayoutFactory(ViewInternals.wrapContextIfNeeded(this, 0)) as FrameContainer).apply {
                // Must equal the id used by showFragment, or the transaction finds no container.
                id = ViewIds.container
                ViewInternals.addToActivity(this@ActivityUserProfile, this)
                layoutParams = ViewGroup.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.matchParent())
            }
        )
        // The tags let the fragment manager look up whichever fragment was added.
        if (AgeGroup.isAdult(themeIndex)) {
            showFragment(adultFragment, "USER_ADAULT")
        } else {
            showFragment(childFragment, "USER_CHILD")
        }
        // The activity is passed as lifecycle owner, so account updates arrive only while it is
        // alive.
        viewModel = ProfileViewModel.forActivity(this)
        viewModel.observeAccount(this) {
            finishIfNoAccount(this, it)
        }
    }

    companion object {
        fun start(context: Context) {
            val activity = ActivityUserProfile::class.java
            val intent = Intent(context, activity)
            context.startActivity(intent)
        }
    }

    /**
     * Ignores ageGroupId and returns appTheme in every case.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StyleRes.appTheme
    }
}
