/*
 * Persists donation entries in the payment database and exposes them as flows. The extra pictures
 * and amounts lists are encoded as JSON text on write and decoded by donateMapper on read. A null
 * list stays null in both directions. The observe methods turn queries into flows that emit again
 * whenever the underlying table changes.
 */
package app.payment.repository

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.network.ApiSession
import app.payment.database.PaymentDatabase
import app.store.DonateEntity
import com.norletor.mahak.module.payment.model.Donate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class DonateRepository(
    db: PaymentDatabase
) {

    private val dao = db.donateQueries

    suspend fun saveDonate(donate: Donate) {
        // Each nullable list is encoded only when present, so an empty list and a missing list
        // remain distinct in storage.
        dao.insertDonate(
            DonateEntity(
                donate.id,
                donate.title,
                donate.description,
                donate.pic,
                donate.video,
                donate.extraPic?.let {
                    ApiSession.json.encodeToString(
                        (ListSerializer(String.serializer())),
                        it
                    )
                },
                donate.amounts?.let { ApiSession.json.encodeToString((ListSerializer(Donate.Amount.serializer())), it) }
            )
        )
    }

    /**
     * mapNotNull drops emissions where no row matches. The flow therefore stays silent while the
     * donation is absent or after it is deleted, rather than emitting null.
     */
    fun observeDonate(id: Long) = dao.selectById(id, donateMapper)
        .asFlow()
        .mapNotNull { it.awaitAsOneOrNull() }

    /**
     * Each table change re-runs the query and emits the full list, which is empty when no
     * donations are stored.
     */
    fun observeDonates() = dao.selectAll(donateMapper)
        .asFlow()
        .map { it.awaitAsList() }

    suspend fun deleteDonate(id: Long) {
        dao.deleteById(id)
    }

    /**
     * Decoding uses the same shared Json instance and list serializers as saveDonate, so the two
     * must be changed together.
     */
    companion object {
        // Extra pictures and amounts are stored as JSON lists
        private val donateMapper = { id: Long,
                                     title: String?,
                                     description: String?,
                                     pic: String?,
                                     video: String?,
                                     extraPic: String?,
                                     amounts: String? ->
            Donate(
                id = id,
                title = title,
                description = description,
                pic = pic,
                video = video,
                extraPic = if (extraPic != null) ApiSession.json.decodeFromString((ListSerializer(String.serializer())), extraPic) else null,
                amounts = if (amounts != null) ApiSession.json.decodeFromString((ListSerializer(Donate.Amount.serializer())), amounts) else null
            )
        }
    }
}
