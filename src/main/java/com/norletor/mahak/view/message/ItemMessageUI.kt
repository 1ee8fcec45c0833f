/*
 * Base for one message row in a list. setMessage stores the message before calling the subclass's
 * bindMessage, so getMessage already returns the new value while bindMessage runs. bindPlayer
 * gives a player to the row's PlayerView when that view exists, and shows the view only while the
 * player is non-null.
 */
package com.norletor.mahak.view.message

import android.content.Context
import android.view.View
import androidx.media3.ui.PlayerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.message.Message
import app.exoplayer.ForwardingExoPlayer

abstract class ItemMessageUI(
    context: Context,
    private val isMyMessage: Boolean,
    private val callback: MessageListener
) : BaseAnkoView(context) {

    private var message: Message? = null
    private var playerView: PlayerView? = null
    private var userData: UserData? = null
    private var position = -1

    abstract fun bindMessage(message: Message?)

    open fun bindPlayer(player: ForwardingExoPlayer?) {
        playerView?.let {
            it.player = player
            it.visibility = if (player != null) View.VISIBLE else View.GONE
        }
    }

    protected fun getCallback() = callback
    fun getMessage() = message
    fun getPlayerView() = playerView
    fun isMyMessage() = isMyMessage

    fun setMessage(value: Message?) {
        message = value
        bindMessage(value)
    }

    fun setPosition(value: Int) {
        position = value
    }

    fun setUserData(value: UserData?) {
        userData = value
    }
}
