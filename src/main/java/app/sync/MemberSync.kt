/*
 * Fetches the member list for the stored parent account and saves each member as a non-selected
 * Account plus its UserData, both linked to the parent's user id. Returns null when no account is
 * stored, the request fails or the payload is missing. An empty list is returned without saving
 * anything.
 */
package app.sync

import app.database.migrations.DataRepository
import app.remote.RemoteApi
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Member
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData

class MemberSync {
    private suspend fun syncMembers(): List<Member>? {
        // Without a stored account's userId, no request is made.
        val parentId = DataRepository.findAllAccounts()?.userId ?: return null
        @Suppress("UNCHECKED_CAST")
        val response = RemoteApi.INSTANCE.getLessons() as Respond<List<Member>>
        if (!response.isSuccess) return null
        val members = response.data ?: return null
        if (members.isNotEmpty()) {
            val userData = mutableListOf<UserData>()
            val accounts = members.map { user ->
                user.userData.apply {
                    this.parentId = parentId
                    this.userLevel = user.level
                }.also {
                    userData.add(it)
                }
                Account(userId = user.userId, parentId = parentId, username = user.userData.username, token = user.token, refreshToken = user.refreshToken, level = user.level, expire = user.expire, isSelected = false)
            }
            // Accounts and user data are saved in one call, in the same member order.
            DataRepository.saveSession(parentId, accounts, userData)
        }
        return members
    }

    suspend fun fetchMembers(): List<Member>? {
        return syncMembers()
    }
}
