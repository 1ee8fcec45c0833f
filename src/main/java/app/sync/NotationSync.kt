/*
 * Fetches a list of actions with fixed request arguments, copies each action's nested user id onto
 * it, and saves them, reporting success as a Boolean.
 */
package app.sync

import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository

class NotationSync {

    suspend fun runSync(): Boolean {
        return fetchNotations()
    }

    private suspend fun fetchNotations(): Boolean {
        val response =
            MahakApi.fetchFilteredList(0L, 0, false, 10, 0)
        // A failed request saves nothing, while a successful null or empty list still returns
        // true.
        if (!response.isSuccess) return false

        response.data?.takeIf { it.isNotEmpty() }?.also { actions ->
            actions.forEach { action ->
                action.userId = action.user.userId
            }
            ContentRepository.instance.saveActions(actions)
        }

        return true
    }

}
