/*
 * Toolbar base for chat screens that keeps the title and subtitle in observable text. Its text
 * comes from the constructor and is then replaced from whichever message group is set through
 * setMessageGroup.
 */
package com.norletor.mahak.view.message.chat

import android.content.Context
import com.norletor.mahak.core.ui.core.anko.ToolbarUI
import com.norletor.mahak.model.message.MessageGroup
import observable.ObservableText

abstract class ToolbarChatBaseUI(context: Context, title: String?, subtitle: String?) :
    ToolbarUI(context) {

    protected val titleState = ObservableText(title)

    protected val subtitleState = ObservableText(subtitle)

    private var messageGroup: MessageGroup? = null

    fun setMessageGroup(group: MessageGroup?) {
        messageGroup = group
        bindMessageGroup(group)
    }

    /**
     * A null group clears both texts rather than restoring the constructor's title and subtitle.
     * Subclasses may override this method to bind more fields.
     */
    protected open fun bindMessageGroup(group: MessageGroup?) {
        when (group) {
            null -> {
                titleState.update(null)
                subtitleState.update(null)
            }
            else -> {
                titleState.update(group.title)
                subtitleState.update(group.desc)
            }
        }
    }

}
