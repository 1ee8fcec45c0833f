/*
 * Receives Firebase push messages and new registration tokens. Each message's data map becomes a
 * Notif, and its mapped action decides whether it goes to the chat receiver, triggers a page
 * refresh, or is handed to ServiceNotification to be stored and shown. New tokens are saved for
 * the local account inside a coroutine.
 */
package com.norletor.mahak.service

import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.FirebaseToken
import com.norletor.mahak.model.Notif
import com.norletor.mahak.view.page.PageRefreshReceiver
import com.norletor.mahak.view.school.lesson.chat.ChatNotifReceiver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.ui.extensions.launchInCoroutineScope
import app.data.AppPrefsObject as AppPrefs
import kotlinx.coroutines.GlobalScope
import logging.Logger
import app.database.migrations.DataRepository

class ServiceMessaging: FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        Logger.logInfo(
            "id:" + message.messageId +
                    " from:" + message.from +
                    " type:" + message.messageType +
                    " to:" + message.to
        )
        Logger.logInfo("data:" + message.data)
        message.data.let {
            // A missing id or created_at becomes 0, but a present non-numeric value makes toLong
            // throw; userid uses toLongOrNull and becomes null instead.
            val id = it["id"]?.toLong() ?: 0
            val title = it["title"]
            val desc = it["desc"]
            val action = it["action"]
            val icon = it["icon"]
            val pic = it["pic"]
            val audio = it["audio"]
            val color = it["color"]
            val userId = it["userid"]?.toLongOrNull()
            val at = it["created_at"]?.toLong() ?: 0
            val notif = Notif(
                clientId = 0,
                serverId = id,
                action = action,
                title = title,
                desc = desc,
                pic = pic,
                audio = audio,
                icon = icon,
                color = color,
                createdAt = at,
                userId = userId,
                lang = AppPrefs.lang)
            val mappedAction = Action.mappedAction(action)
            // The first element of the mapped pair picks the route, and for a refresh the second
            // element names the page to reload.
            val pageId = mappedAction?.first?.toLongOrNull()

            when (pageId) {
                Action.CHAT.id, Action.PRIVATE_CHAT.id ->
                    ChatNotifReceiver.broadcastNotif(applicationContext, notif)
                Action.REFRESH_PAGE.id -> {
                    // If the second element is missing or not a number, the message is dropped and
                    // no notification is shown.
                    mappedAction?.second?.toLongOrNull()?.let { requested ->
                        Logger.logInfo("refresh page with id:$requested")
                        PageRefreshReceiver.companion.sendRefresh(applicationContext, requested, Action.PAGE.id)
                    }
                }
                else -> ServiceNotification.show(applicationContext, notif)
            }
        }
    }

    override fun onNewToken(token: String) {
        Logger.logInfo("new token")

        // GlobalScope is not tied to this service, so the save can finish after onNewToken
        // returns.
        launchInCoroutineScope(GlobalScope) {
            // Without an account the new token is not saved. It is stored as not yet uploaded.
            val acc = DataRepository.findAllAccounts() ?: return@launchInCoroutineScope
            val userId = acc.userId
            val t = FirebaseToken(
                userId = userId,
                token = token,
                isUploaded = 0
            )
            ContentRepository.saveFirebaseToken(t)
        }
    }
}
