/*
 * Common base for the message list's holders; the BaseAnkoView UI is handed straight to
 * UiViewHolder.
 */
package app.chat;

import androidx.annotation.NonNull;

import app.ui.base.BaseAnkoView;
import app.ui.base.UiViewHolder;

public abstract class BaseMessageHolder extends UiViewHolder {
    public BaseMessageHolder(@NonNull BaseAnkoView ui) {
        super(ui);
    }
}
