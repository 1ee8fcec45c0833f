/*
 * Hosts the profile menu screen: it builds an ActivityProfileMenuUI with logout and delete-account
 * callbacks, installs its view, then gets a MenuViewModel and observes user data and menu items,
 * forwarding each to the UI. The UI must exist before the observers are registered, because their
 * callbacks write into it straight away. Both exit paths close the screen with
 * finishAfterTransition and then call viewModel.refresh.
 */
package com.norletor.mahak.view.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.core.ui.dialog.alert
import app.data.ResourceIds
import extensions.getColorCompat
import app.media.ThemedActivity
import app.ui.ColorRes
import app.ui.StringRes
import app.viewmodel.MenuViewModel

/**
 * صفحه منوی پروفایل
 * - هدر با تصویر کاربر
 * - لیست گزینه‌ها
 * - دکمه‌های خروج و حذف حساب
 */
class ActivityProfileMenu : ThemedActivity() {

    private lateinit var viewModel: MenuViewModel

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ActivityProfileMenu::class.java))
        }
    }

    private lateinit var ui: ActivityProfileMenuUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lambdas read the lateinit viewModel, which is assigned a few lines later; this is
        // fine because they run only on clicks, after onCreate has finished.
        ui = ActivityProfileMenuUI(this,
            logoutAction = { logout() },
            deleteAccount = { deleteAccount() }
        )

        setContentView(ui.createView())

        viewModel = MenuViewModel.getViewModel(this)

        viewModel.observeUser(this) {
            ui.setUserData(it)

        }

        viewModel.observeMenu(this) {
            ui.setMenuItems(it)
        }

    }

    // ---------------- Actions ----------------
    private fun logout() {
        // Closing comes first and the refresh follows, so the menu does not update in place while
        // it exits.
        finishAfterTransition()
        viewModel.refresh()
    }

    private fun deleteAccount() {
        alert {
            setTitleRes(ResourceIds.deleteAccount)
            setMessageRes(ResourceIds.deleteAccountMessage)
            setNegativeTextRes(ResourceIds.cancel)
            setPositiveButtonRes(ResourceIds.confirmDelete, getColorCompat(ColorRes.colorWarning)) {

                // Only a successful result closes the screen and refreshes; on failure the
                // dialog's action ends and the menu stays open.
                viewModel.fetchData {
                    if (it.isSuccess) {
                        finishAfterTransition()
                        viewModel.refresh()
                    }
                }

            }
        }
    }

    /**
     * Every ageGroupId gets the same profile-menu theme.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int  = StringRes.themeProfileMenu

    /**
     * Closes the screen rather than rebuilding it in the new language.
     */
    override fun onLanguageChanged() {
        finish()
    }
}
