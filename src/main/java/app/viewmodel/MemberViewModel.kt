/*
 * Registers a new member through the remote API and stores it locally as an account under the
 * current parent user, then optionally uploads an avatar. The steps run in order in one lifecycle
 * coroutine: create the remote member, save account and user data, upload the avatar, and store
 * the returned token. Each path that ends normally reports a single Boolean through the callback
 * on the main dispatcher.
 */
package app.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.database.migrations.DataRepository
import app.remote.RemoteApi
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Member
import com.norletor.mahak.core.data.model.Respond
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogging
import java.io.File

class MemberViewModel : ViewModel() {

    companion object {

        fun getInstance(activity: FragmentActivity): MemberViewModel {
            val factory = ProducerFactory {
                MemberViewModel()
            }
            return activity.getViewModel(MemberViewModel::class, factory)
        }

    }

    fun registerMember(
        avatar: File?,
        firstName: String,
        lastName: String?,
        age: Int,
        ageGroup: String,
        parentId: Long,
        email: String?,
        signature: String?,
        interests: String?,
        mobile: String?,
        callback: (success: Boolean) -> Unit
    ) {

        launchInLifecycleScope {
            // Unchecked cast: the generic argument is not verified at runtime, so a mismatch would
            // only surface when data is read.
            @Suppress("UNCHECKED_CAST") val respond = RemoteApi.INSTANCE.createTask(
                firstName, lastName, age, ageGroup,
                parentId, email, signature, interests, mobile
            ) as Respond<Member?>
            val member = respond.data
            // A server failure or a missing member both end here with callback(false), and nothing
            // is stored locally.
            if (!respond.isSuccess || member == null) {
                AppLogging.log("add child respons in failed: ${respond.message}")
                withContext(Dispatchers.Main) {
                    callback(false)
                }
                return@launchInLifecycleScope
            }
            // The stored account's parentId comes from the user returned here, not from the
            // parentId argument sent to the server.
            val parent = DataRepository.clearUsers()!!
            val account = member.run {
                // isSelected is false, so saving the new account does not make it the selected
                // one.
                Account(
                    userId = userId,
                    parentId = parent.userId,
                    token = token,
                    refreshToken = refreshToken,
                    level = level,
                    expire = expire,
                    isSelected = false
                )
            }
            DataRepository.saveAccountAndUser(account, member.userData)
            // Without an avatar, registration alone counts as success.
            if (avatar == null) {
                withContext(Dispatchers.Main) {
                    callback(true)
                }
                return@launchInLifecycleScope
            }

            // The upload is tagged with the new member's id so the server can associate the file.
            val params = HashMap<String, String?>()
            params["user_id"] = member.userId.toString()
            @Suppress("UNCHECKED_CAST") val avatarRespond = RemoteApi.INSTANCE.uploadFile(avatar, params) as Respond<String?>
            val avatarToken = avatarRespond.data
            // A null or empty token leaves the stored token unchanged.
            if (!avatarToken.isNullOrEmpty())
                DataRepository.updateToken(member.userId, avatarToken)

            withContext(Dispatchers.Main) {
                // This reports only the upload result; the member is already saved, so false here
                // does not undo registration.
                callback(avatarRespond.isSuccess)
            }
        }
    }

}
