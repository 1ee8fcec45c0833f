/*
 * Shows push notifications from a background work queue: show() packs a Notif into an intent and
 * enqueues it. onHandleWork then stamps the Notif with the current account and language, stores it
 * when it has a server id, and displays it.
 */
package com.norletor.mahak.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.model.Notif
import app.data.AppPrefsObject as AppPrefs
import kotlinx.coroutines.runBlocking
import logging.Logger
import app.helpers.NotificationHelper
import app.database.migrations.DataRepository

class ServiceNotification: JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        // Work with no Notif extra, or arriving when no account is found, is dropped and no
        // notification is shown.
        intent.getParcelableExtra<Notif>(EXTRA_NOTIF)?.let { notif ->
            val userId = runBlocking {
                DataRepository.findAllAccounts()?.userId
            }
            userId?.let {
                notif.userId = userId
                notif.lang = AppPrefs.lang
                Logger.logInfo("recieved notification with action:${notif.action}")
                // A server id of 0, which is what a message with no id produces, skips storage, so
                // clientId keeps the 0 it was created with.
                if (notif.serverId > 0) {
                    Logger.logInfo("storing notif with id:${notif.serverId} and userId:${notif.userId}")
                    val clientId = runBlocking {
                        ContentRepository.saveNotif(notif)
                    }
                    notif.clientId = clientId
                }
                NotificationHelper.showNotification(applicationContext, notif)
            }
        }
    }

    companion object {
        /**
         * JobIntentService needs the same job id on every enqueue for this service.
         */
        private const val JOB_ID = 300
        private const val EXTRA_NOTIF = "ir.yadgirinovin.NOTIF"

        fun show(context: Context, notif: Notif) {
            Intent(context, ServiceNotification::class.java).apply {
                putExtra(EXTRA_NOTIF, notif)
                enqueue(context, this)
            }
        }

        private fun enqueue(context: Context, intent: Intent) {
            enqueueWork(context, ServiceNotification::class.java, JOB_ID, intent)
        }
    }
}
