/*
 * Holds the editor state shared by concrete editor bars: whether the next text is a new message,
 * an edit or a reply, and which message it targets. postMessage turns posted text into the
 * matching Callback action, and startEdit, startReply, the delete functions and resetState move
 * between modes. It also owns an audio player that pauses the shared cached player whenever it
 * starts playing. That player is released when a lifecycle-owning context is destroyed.
 */
package com.norletor.mahak.view.message.editor

import android.content.Context
import app.ui.base.BaseAnkoView
import app.ui.base.setEnabledRecursively
import observable.ObservableFlag
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.CachedExoPlayer
import com.norletor.mahak.model.message.Message
import androidx.media3.common.Player
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File

abstract class MessageEditorUI(context: Context, val callback: Callback) : BaseAnkoView(context) {

    enum class EditMode {
        NEW,
        EDIT,
        REPLAY,
    }

    private var editMessage: Message? = null
    private var replyMessage: Message? = null

    protected val sendingFlag = ObservableFlag()
    protected val player = AudioDataExoPlayer(context)
    private var mode: EditMode = EditMode.NEW

    /**
     * If the context is not a LifecycleOwner, no release is registered here.
     */
    init {
        player.addListener(PlayerEventListener())
        // The player, its listener and its playback thread go with the screen that shows the editor.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = player.release()
        })
    }

    private inner class PlayerEventListener : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                // Starting this player pauses the shared cached player so that both do not play at
                // once.
                CachedExoPlayer.getInstance().pause()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // On state 4, playback is stopped and rewound to 0 so the next play starts from
                // the beginning.
                4 -> {
                    player.setPlayWhenReady(false)
                    player.seekTo(0L)
                }
                3 -> {
                    if (player.isPlaying()) {
                        CachedExoPlayer.getInstance().pause()
                    }
                }
            }
        }
    }

    open fun resetState() {
        editMessage = null
        replyMessage = null
        mode = EditMode.NEW
    }

    /**
     * Returns true only when an edit or reply was pending and has now been cleared; in NEW mode
     * nothing changes and it returns false.
     */
    fun clearPending(): Boolean {
        return if (isEditMode || isReplyMode) {
            resetState()
            true
        } else {
            false
        }
    }

    protected fun deleteEditMessage() {
        mode = EditMode.NEW
        editMessage = null
    }

    protected fun deleteReplyMessage() {
        mode = EditMode.NEW
        replyMessage = null
    }

    protected val isEditMode: Boolean
        get() = mode == EditMode.EDIT

    protected val isReplyMode: Boolean
        get() = mode == EditMode.REPLAY

    //<editor-fold desc="Pending">

    open fun startEdit(message: Message) {
        mode = EditMode.EDIT
        editMessage = message.copy()
        replyMessage = null
    }

    open fun startReply(message: Message) {
        mode = EditMode.REPLAY
        replyMessage = message.copy()
        editMessage = null
    }

    /**
     * editMessage is non-null only in EDIT mode, because every path that leaves EDIT clears it. So
     * an edit whose text matches the original ends without any callback. The !! calls below cannot
     * fail, because EDIT and REPLAY are entered only after their message is stored.
     */
    protected fun postMessage(text: String) {
        // Unchanged edit: nothing to post
        if (text == editMessage?.text) {
            resetState()
            return
        }
        // Deliver action
        when (mode) {
            // The mode is not reset after delivery, so later posts keep the same mode until
            // resetState or a delete call.
            EditMode.NEW -> callback.postMessage(text)
            EditMode.EDIT -> callback.editMessage(text, editMessage!!.id)
            EditMode.REPLAY -> callback.replyMessage(text, replyMessage!!.id)
        }
    }

    //</editor-fold>

    fun setSending(posting: Boolean) {
        // Only updates sendingFlag; this method does not call onPostingChanged itself.
        sendingFlag.set(posting)
    }

    open fun onPostingChanged(posting: Boolean) {
        // Disables every view under the bar while posting and re-enables them once posting ends.
        createView().setEnabledRecursively(!posting)
    }

    interface Callback {

        //<editor-fold desc="Action">

        fun postMessage(message: String)

        fun editMessage(message: String, id: Long)

        fun postVoice(file: File, durMills: Int)

        fun replyMessage(message: String, id: Long)

        fun deleteMessage(id: Long)

        //</editor-fold>

        fun closeEditor()

    }

}
