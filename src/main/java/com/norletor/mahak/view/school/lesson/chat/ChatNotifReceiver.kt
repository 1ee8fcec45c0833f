/*
 * Receives the app's own ordered notification broadcast and decides whether a registered listener
 * consumes a message notification or it is shown through ServiceNotification. broadcastNotif sends
 * the Notif restricted to this package; onReceive unpacks it, maps its action and passes either a
 * chat id or a private chat id to the listener, with the other as 0. A true answer aborts the
 * broadcast; no listener or a false answer shows the notification.
 */
package com.norletor.mahak.view.school.lesson.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Notif
import com.norletor.mahak.service.ServiceNotification
import logging.Logger

class ChatNotifReceiver : BroadcastReceiver() {
    /**
     * Renamed on the JVM because the generated setter would clash with the setListener function
     * below, which takes the same function type.
     */
    @set:JvmName("setListenerProperty")
    var listener: ((chatId:Long,privateChatId:Long) -> Boolean)? = null

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.log("on receive notif chat")
        if (intent != null && intent.action == "ir.yadgirinovin.action.NOTIF_MESSAGE"){
            // API 33 and later use the typed extra getter, older versions the deprecated one; a
            // missing extra or an unmapped action ends handling silently.
            val not = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("extra.NOTIF", Notif::class.java)
            } else {
                intent.getParcelableExtra<Notif>("extra.NOTIF")
            }) ?: return
            val action = Action.mappedAction(not.action) ?: return
            if (listener == null) {
                ServiceNotification.show(context,not)
                return
            }
            if (action.first.toLongOrNull() == Action.PRIVATE_CHAT.id){
                if (listener?.invoke(0,action.second.toLong()) == true){
                    // Stops the ordered broadcast from reaching lower-priority receivers.
                    abortBroadcast()
                }else{
                    ServiceNotification.show(context,not)
                }
                return
            }
            if (action.first.toLongOrNull() == Action.CHAT.id){
                if (listener?.invoke(action.second.toLong(),0) == true){
                    abortBroadcast()
                }else{
                    ServiceNotification.show(context,not)
                }
                return
            }
        }
    }
    fun setListener(l:(chatId:Long,privateChatId:Long) -> Boolean){
        listener = l
    }
    companion object{
        fun broadcastNotif(context: Context,notif:Notif){
            context.sendOrderedBroadcast(Intent().setAction("ir.yadgirinovin.action.NOTIF_MESSAGE").setPackage(context.packageName).putExtra("extra.NOTIF",notif),null)
        }
    }
}
