/*
 * Hosts the profile screen: it binds ActivityProfile2UI, gets a ProfileViewModel and passes each
 * observed stream (user data, account items, family members, profile fields) to the UI. As the
 * UI's UrlParams callback, it handles a tap by checking on the IO dispatcher whether a non-guest
 * account exists. If one does, it opens a presenter-code sheet; otherwise it offers to go to
 * sign-in. Submitted codes go to the view model, and the result either closes the sheet or shows
 * its error. Switching members selects the stored account and then syncs it.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norletor.mahak.core.data.model.Code
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.view.profile.ActivityProfile2UI
import com.norletor.mahak.view.user.SheetPickPresenterCodeUI
import config.AppConfig
import app.data.ResourceIds
import callbacks.UrlParams
import app.database.migrations.DataRepository
import androidx.lifecycle.lifecycleScope
import app.sync.AccountSyncer
import com.norletor.mahak.model.UserAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.media.ThemedActivity
import theme.Styles
import app.viewmodel.ProfileViewModel

class ActivityProfile2 : ThemedActivity(), UrlParams {

    private lateinit var ui: ActivityProfile2UI
    private lateinit var viewModel: ProfileViewModel

    companion object {
        fun start(context: Context) =
            context.startActivity(Intent(context, ActivityProfile2::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar background is hidden only when one of the two flavor names equals the
        // literal "Brightvale"; otherwise it is shown.
        if ("Brightvale" == AppConfig.Flavor.TOOTAK.flavorName || "Brightvale" == AppConfig.Flavor.AMEHRABANI.flavorName)
            hideStatusBarBackground(true)
        else hideStatusBarBackground(false)

        ui = ActivityProfile2UI(this, this).bindView()
        viewModel = ProfileViewModel.forActivity(this)

        viewModel.observeUserData(this) { showUserData(it) }
        // Only the list size is used here, and a null list counts as 0.
        viewModel.observeAccountItems(this) { showStatus(it?.size ?: 0) }
        viewModel.observeFamilyMembers(this) { onLoadUnSelectedMembers(it.orEmpty()) }
        viewModel.observeProfileFields(this) { onLoadProfileMediaGuides(it.orEmpty()) }
    }

    private fun onLoadProfileMediaGuides(guides: List<Any>) {
    }

    private fun onLoadUnSelectedMembers(members: List<Any>) {
        ui.onMembersLoaded(members, viewModel.isParentAccount())
    }

    private fun showUserData(user: UserData?) {
        ui.user = user
    }

    private fun showStatus(value: Int) {
        ui.setExtraValue(value)
    }

    override fun resolveThemeRes(ageGroupId: Int) = Styles.profileTheme

    override fun onClick() {
        // Does nothing until user data has loaded.
        viewModel.getUserData() ?: return
        lifecycleScope.launch {
        // The repository lookup runs off the main thread, and the dialogs after it are shown back
        // on the main thread of lifecycleScope.
        val account = withContext(Dispatchers.IO) { DataRepository.findAllAccounts() }
        if (account != null && !account.isGuest) {
            sheetDialog { showPickerSheet(this) }
            return@launch
        }
        alert {
            title(ResourceIds.guestAlertTitle)
            message(ResourceIds.guestAlertMessage)
            positiveButton(ResourceIds.guestAlertConfirm) {
                // With CLEAR_TOP, an auth activity already in the task is reused and the
                // activities above it are finished.
                this@ActivityProfile2.startActivity(
                    Intent().setClassName(this@ActivityProfile2, "com.norletor.mahak.view.auth.ActivityAuth")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            negativeButton(ResourceIds.guestAlertCancel)
        }
        }
    }

    /** The app switches to [member]: its stored account is the one in use (its token is sent from now on), and its
     *  profile is fetched with it. */
    override fun changeMember(member: UserAccount) {
        lifecycleScope.launch {
            DataRepository.selectAccount(member.userId)
            AccountSyncer().syncAccount()
        }
    }

    private fun showPickerSheet(sheet: SheetDialog.SheetBuilder) {
        sheet.bindUi(SheetPickPresenterCodeUI(this,
            sheet::dismiss,
            { u, code ->
                submitCode(sheet, u, code)
            }
        ))
        // With cancelable off, the sheet is meant to close only through the dismiss callback
        // passed above or through a successful submission.
        sheet.cancelable = false
    }

    private fun submitCode(sheet: SheetDialog.SheetBuilder, u: SheetPickPresenterCodeUI, code: Code) {
        u.isLoading = true
        // isLoading stays true until handleSubmitResult runs with the view model's response.
        viewModel.redeemCode(this, code, { result -> handleSubmitResult(u, sheet, result) })
    }

    private fun handleSubmitResult(u: SheetPickPresenterCodeUI, sheet: SheetDialog.SheetBuilder, result: Respond<*>) {
        u.isLoading = false
        if (result.isSuccess) {
            sheet.dismiss()
        } else {
            // On failure the sheet stays open and shows the result's message, so the user can
            // correct the code and retry.
            u.error = result.message
        }
    }
}
