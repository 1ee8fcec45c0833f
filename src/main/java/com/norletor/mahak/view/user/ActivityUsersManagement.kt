/*
 * Lists user accounts and handles the two row callbacks from PositionListener: one opens the
 * profile editor and the other asks to confirm a deletion. onCreate builds the UI first and then
 * pushes each observed account list into it. A confirmed deletion runs in two steps. deleteUser
 * calls setLoading(false) and clears finishAllowed before the request, and onDeleteResult restores
 * both when the Boolean result comes back. While the request is running, finishActivity does
 * nothing.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.ui.ColorRes
import appres.StyleRes
import app.media.ThemedActivity
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.alert
import app.data.ResourceIds
import extensions.getColor
import app.country.PositionListener
import app.viewmodel.AccountViewModel

class ActivityUsersManagement : ThemedActivity(), PositionListener {
    private lateinit var ui: ActivityUserManagementUI
    private lateinit var viewModel: AccountViewModel

    /**
     * userId is not passed on. The editor is launched with only this activity.
     */
    override fun onPositionChanged(userId: Long) {
        ActivityProfileEdit.launch(this)
    }


    override fun resolveThemeRes(ageGroupId: Int): Int {
        return StyleRes.appTheme
    }


    /**
     * Inside alert, this is the dialog builder, which showDeleteDialog fills in.
     */
    override fun onDurationChanged(userId: Long) {
        alert {
            showDeleteDialog(this@ActivityUsersManagement, userId, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ui must be assigned before the observer below, because showUsers writes straight into
        // it.
        ui = ActivityUserManagementUI(this, this)
        setContentView(ui.createView())
        viewModel = AccountViewModel.getInstance(this)
        viewModel.observeAccount(this) {
            showUsers(this, it)
        }
    }

    // Blocks leaving the screen while a deletion is running
    private var finishAllowed = true
    /**
     * Calls made while a deletion is pending are dropped, not deferred.
     */
    override fun finishActivity() {
        if (finishAllowed) {
            super.finishActivity()
        }
    }

    companion object {
        fun start(context: Context) {
            val activity = ActivityUsersManagement::class.java
            val intent = Intent(context, activity)
            context.startActivity(intent)
        }

        /**
         * Companion helpers take the activity explicitly so that they can reach its private ui,
         * viewModel and finishAllowed.
         */
        private fun showDeleteDialog(
            management: ActivityUsersManagement,
            userId: Long,
            builder: AlertDialog.AlertDialogBuilder
        ) {
            builder.apply {
                setTitleRes(ResourceIds.deleteUserTitle)
                setMessageRes(ResourceIds.deleteUserMessage)
                // The confirm button's color is resolved against the activity's theme.
                setPositiveButtonRes(
                    ResourceIds.deleteUserConfirm,
                    getColor(
                        management,
                        ColorRes.deleteUserConfirm
                    )
                ) {
                    deleteUser(management, userId)
                }
                // Cancel has no handler, so it only closes the dialog.
                setNegativeButtonRes(ResourceIds.deleteUserCancel)
            }

        }

        private fun deleteUser(management: ActivityUsersManagement, userId: Long) {
            management.ui.setLoading(false)
            management.finishAllowed = false
            // The callback gets true on success. Either outcome goes to onDeleteResult.
            management.viewModel.fetchRespond(userId) {
                onDeleteResult(management, it)
            }
        }

        /**
         * Loading state and the finish block are reset on both success and failure. Only failure
         * shows a long toast.
         */
        private fun onDeleteResult(
            management: ActivityUsersManagement, success: Boolean
        ) {
            management.ui.setLoading(true)
            management.finishAllowed = true
            if (!success) {
                Toast.makeText(management, ResourceIds.deleteUserFailed, Toast.LENGTH_LONG).show()
            }
        }

        private fun showUsers(management: ActivityUsersManagement, users: List<UserAccount>) {
            management.ui.setUsers(users)
        }
    }
}
