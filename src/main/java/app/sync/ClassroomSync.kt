/*
 * Fetches classroom history from the remote API and mirrors it locally for one user and the
 * current language. runSync only delegates to fetchClassrooms. The caller gets back only the
 * status and message, never the classrooms themselves.
 */
package app.sync

import app.data.AppPrefsObject as AppPrefs
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.UserNotif

class ClassroomSync(private val userId: Long) {

    suspend fun runSync(): Respond<UserNotif> {
        return fetchClassrooms()
    }

    private suspend fun fetchClassrooms(): Respond<UserNotif> {
        val result = MahakApi.fetchHistory()
        val lang = AppPrefs.lang
        val data = result.data
        if (data != null) {
            // Each classroom is stamped with userId and lang so the saved rows match the key that
            // replaceByKey replaces under.
            data.classrooms?.also { classrooms ->
                classrooms.forEach {
                    it.userId = userId
                    it.lang = lang
                }
                ContentRepository.instance.replaceByKey(userId, lang, classrooms)
            } ?: run {
                ContentRepository.instance.clearClassroomNotifs(userId, lang)
            }
        }

        // A null payload skips both branches, so local storage is left untouched.
        return Respond(result.status, result.message)
    }

}
