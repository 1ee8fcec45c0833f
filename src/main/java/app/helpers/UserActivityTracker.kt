/*
 * Records user activity and triggers its upload. Every log method builds a UserActivity with a
 * fixed event code and passes it through persistActivity. That method adds the account's user id,
 * saves the entry and sends its title on a rendezvous channel. postAnalytics must be running to
 * receive those titles, and each title starts an upload.
 */
package app.helpers

import app.database.migrations.DataRepository
import app.sync.UserActivityUploader
import app.ui.extensions.launchInScopeIo
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.UserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object UserActivityTracker : CoroutineScope {
    /**
     * Rendezvous: each send suspends until the postAnalytics loop takes the title, so without a
     * running consumer the saving coroutine stays suspended after the save.
     */
    val eventChannel = kotlinx.coroutines.channels.Channel<String>(kotlinx.coroutines.channels.Channel.RENDEZVOUS)
    /**
     * A single dedicated thread, so coroutines launched directly on this object run one at a time.
     */
    override val coroutineContext: CoroutineContext =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Event 2 keyed by the item type and id; a null title is stored as an empty string.
     */
    fun logItem(itemType: Int, entityId: Long, entityTitle: String?, entityContent: String?) {
        val activity = UserActivity(
            event = 2,
            entity = itemType,
            actionType = null,
            entityTitle = entityTitle ?: "",
            entityId = entityId,
            actionId = null,
            endPoint = entityContent
        )
        logActivity(activity)
    }

    /**
     * Event 2 with entity fixed at 0 and entityId 0; the caller's type and id go into actionType
     * and actionId instead.
     */
    fun logTitled(entity2Type: Int, entityId: Long?, title: String, extra: String?) {
        val activity = UserActivity(
            event = 2,
            entity = 0,
            actionType = entity2Type,
            entityTitle = title,
            entityId = 0L,
            actionId = entityId,
            endPoint = extra
        )
        logActivity(activity)
    }

    fun logActivity(userActivity: UserActivity) {
        persistActivity(userActivity)
    }

    /**
     * Event 3; logContent and logTitle pass entity types 1 and 7.
     */
    fun logEntity(
        entityType: Int,
        entityTitle: String,
        entityId: Long? = null,
        entity2Id: Int? = null,
    ) {
        val activity = UserActivity(
            event = 3,
            entity = entityType,
            entityTitle = entityTitle,
            entityId = entityId,
            value = entity2Id

        )
        logActivity(activity)
    }

    fun logContent(contentTitle: String, contentId: Long) {
        logEntity(1, contentTitle, contentId)
    }


    fun logTitle(title: String, contentId: Long) {
        logEntity(7, title, contentId)
    }

    /**
     * Same fields as logEntity but with event 1.
     */
    fun logEntityViewDeferred(
        entityType: Int,
        entityTitle: String,
        entityId: Long? = null,
        entity2Id: Int? = null,
    ) {
        val activition = UserActivity(
            event = 1,
            entity = entityType,
            entityTitle = entityTitle,
            entityId = entityId,
            value = entity2Id,

            )
        logActivity(activition)
    }

    fun logContentDeferred(contentTitle: String, contentId: Long) {
        logEntityViewDeferred(1, contentTitle, contentId)
    }

    fun logTitleDeferred(title: String, contentId: Long) {
        logEntityViewDeferred(7, title, contentId)
    }

    // Stores the activity for the signed-in user and announces its title on the channel
    private fun persistActivity(activity: UserActivity): Unit = synchronized(this) {
        launchInScopeIo {
            // When no account is found, the activity is neither saved nor sent on the channel.
            val persianUser = DataRepository.findAllAccounts() ?: return@launchInScopeIo

            activity.userId = persianUser.userId
            ContentRepository.instance.saveActivity(activity)
            eventChannel.send(activity.entityTitle)
        }
    }


    /**
     * Launched on the tracker thread, then moved to the IO dispatcher for the upload.
     */
    private fun sendPingInBackground() {

        launch {

            withContext(Dispatchers.IO) {

                UserActivityUploader().syncUserActivitiesIfEnabled()
            }
        }
    }

    fun sendPing() {

        sendPingInBackground()
    }

    // Every title received on the channel triggers an upload
    fun postAnalytics() {

        // The upload runs inside the loop, so the next title is received only after it returns,
        // and senders wait meanwhile.
        launch {
            for (activity in eventChannel) {
                Timber.d("posting analytic: ${activity}")

                UserActivityUploader().syncUserActivitiesIfEnabled()
            }

        }
        // Sends a first title so one upload runs as soon as the consumer starts.
        launch {
            eventChannel.send("start")

        }

    }

    /**
     * The channel is a val and cannot be reopened: the consumer loop ends and later sends fail.
     */
    fun cancelEvents() {
        eventChannel.cancel()
    }
}
