/*
 * Callbacks a chat row can raise: tap, long press, edit, delete and reply on a given message, plus
 * a new playback position in milliseconds.
 */
package app.chat;

import androidx.annotation.NonNull;

import com.norletor.mahak.model.message.Message;

public interface MessageActionListener {
    void onMessageClick(@NonNull Message message);
    void onMessageLongClick(@NonNull Message message);
    void onMessageEdit(@NonNull Message message);
    void onMessageDelete(@NonNull Message message);
    void onReplyClick(@NonNull Message message);
    void onPlayPositionChanged(long positionMs);
}
