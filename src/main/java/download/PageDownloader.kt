package download

import app.data.AppPrefsObject
import app.database.migrations.DataRepository
import app.remote.MahakApi
import com.norletor.mahak.core.data.db.InsertClass
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Classroom

/**
 * Downloads the signed-in user's school classes (the list the school screen shows) and stores
 * them in place of the user's stored ones in the app language. Without an account nothing is
 * asked and a failed Respond comes back.
 */
class PageDownloader {

    suspend fun download(): Respond<List<Classroom>> {
        val userId = DataRepository.findAllAccounts()?.userId ?: return Respond(1, "no account")
        val respond = MahakApi.fetchHomeFeed()
        val classrooms = respond.data
        if (respond.isSuccess && classrooms != null) {
            val lang = AppPrefsObject.lang
            classrooms.forEach {
                it.userId = userId
                it.lang = lang
            }
            InsertClass(userId, lang, classrooms)()
        }
        return respond
    }
}
