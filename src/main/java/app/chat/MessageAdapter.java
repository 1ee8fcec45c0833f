/*
 * Feeds a chat list that mixes messages and date separators. AnimatedDiffAdapter compares entries
 * with DIFF_CALLBACK. getItemViewType turns each model into an int code from its message type, its
 * attachment type and whether it is the user's own message. createItemViewHolder builds a child or
 * adult UI and presenter for that code, and bindItem routes the model to that presenter. Mode,
 * listener and live player are fixed in the constructor, while userData can change through
 * setUserData and is read at every bind.
 */
package app.chat;

import app.ui.base.AnimatedDiffAdapter;

import app.ui.base.UiViewHolder;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;

import app.data.AttrIds;

import com.norletor.mahak.core.data.model.UserData;
import com.norletor.mahak.model.message.Message;
import com.norletor.mahak.model.message.MessageUIModel;
import com.norletor.mahak.view.message.ItemMessageSeparatorUI;
import com.norletor.mahak.view.message.ItemMessageUI;
import com.norletor.mahak.view.message.MessageListener;
import com.norletor.mahak.view.message.adult.ItemMessageDateSeparatorAdultUI;
import com.norletor.mahak.view.message.adult.ItemMessageFileUI;
import com.norletor.mahak.view.message.adult.ItemMessageGifUI;
import com.norletor.mahak.view.message.adult.ItemMessageImageUI;
import com.norletor.mahak.view.message.adult.ItemMessageStickerUI;
import com.norletor.mahak.view.message.adult.ItemMessageTextUI;
import com.norletor.mahak.view.message.adult.ItemMessageVideoUI;
import com.norletor.mahak.view.message.adult.ItemMessageVoiceUI;
import com.norletor.mahak.view.message.child.ItemMessageChildFileUI;
import com.norletor.mahak.view.message.child.ItemMessageChildGifUI;
import com.norletor.mahak.view.message.child.ItemMessageChildImageUI;
import com.norletor.mahak.view.message.child.ItemMessageChildStickerUI;
import com.norletor.mahak.view.message.child.ItemMessageChildTextUI;
import com.norletor.mahak.view.message.child.ItemMessageChildVideoUI;
import com.norletor.mahak.view.message.child.ItemMessageChildVoiceUI;
import com.norletor.mahak.view.message.child.ItemMessageDateSeparatorChildUI;

import java.util.Objects;

public final class MessageAdapter extends AnimatedDiffAdapter {
    public static final Companion Companion = new Companion();
    /**
     * Both callbacks cast to MessageUIModel and count two entries as matching only when they are
     * the same kind, so a message paired with a separator is never the same item or the same
     * contents.
     */
    private static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return areMessagesEqual((MessageUIModel) oldItem, (MessageUIModel) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return areMessageIdsEqual((MessageUIModel) oldItem, (MessageUIModel) newItem);
        }

        // Contents match when both messages are equal by Message.equals, or when both separators
        // carry equal Persian dates; Objects.equals makes two null dates count as equal.
        public boolean areMessagesEqual(@NonNull MessageUIModel oldItem, @NonNull MessageUIModel newItem) {
            return oldItem instanceof MessageUIModel.MessageUI && newItem instanceof MessageUIModel.MessageUI
                    && ((MessageUIModel.MessageUI) oldItem).getMessage().equals(((MessageUIModel.MessageUI) newItem).getMessage())
                    || oldItem instanceof MessageUIModel.Separator && newItem instanceof MessageUIModel.Separator
                    && Objects.equals(((MessageUIModel.Separator) oldItem).getPersianDate(), ((MessageUIModel.Separator) newItem).getPersianDate());
        }

        // A message's identity is its id alone, so an edited message with an unchanged id stays
        // the same row and is then checked by areMessagesEqual. Separators have no id, so their
        // date serves as both identity and content, and two separators with the same date are
        // taken as one item.
        public boolean areMessageIdsEqual(@NonNull MessageUIModel oldItem, @NonNull MessageUIModel newItem) {
            return oldItem instanceof MessageUIModel.MessageUI && newItem instanceof MessageUIModel.MessageUI
                    && ((MessageUIModel.MessageUI) oldItem).getMessage().getId() == ((MessageUIModel.MessageUI) newItem).getMessage().getId()
                    || oldItem instanceof MessageUIModel.Separator && newItem instanceof MessageUIModel.Separator
                    && Objects.equals(((MessageUIModel.Separator) oldItem).getPersianDate(), ((MessageUIModel.Separator) newItem).getPersianDate());
        }
    };
    public static final int SPAN_COUNT = 8;
    /**
     * Passed into every message UI built by createItemViewHolder, so all message rows report
     * actions to this one listener.
     */
    private final MessageListener callback;
    /**
     * Chooses the child UI classes over the adult ones for every view type, separators included.
     */
    private final boolean isChildMode;
    /**
     * Handed only to holders for view types 4 and 34, through createPlayerHolder.
     */
    private final MutableLiveData livePlayer;
    /**
     * Null until setUserData is called. It is read at each bind, so rows bound earlier keep the
     * old value until they are bound again.
     */
    private UserData userData;

    public static final class Companion {
        private Companion() {
        }
    }

    public MessageAdapter(boolean isChildMode, @NonNull MessageListener callback, @NonNull MutableLiveData livePlayer) {
        // DIFF_CALLBACK is static, so every adapter instance uses the same comparison rules.
        super(DIFF_CALLBACK);

        this.isChildMode = isChildMode;
        this.callback = callback;
        this.livePlayer = livePlayer;
    }

    public final void setUserData(@Nullable UserData userData) {
        this.userData = userData;
    }

    @Override
    public long getItemId(@NonNull Object item) {
        MessageUIModel message = (MessageUIModel) item;

        return stableIdOf(message);
    }

    public long stableIdOf(@NonNull MessageUIModel item) {
        return -1L;
    }

    @Override
    protected int getAnimationResId() {
        return AttrIds.itemAnimation;
    }

    @Override
    public void bindItem(@NonNull UiViewHolder holder, @NonNull Object item, int position) {
        BaseMessageHolder messageHolder = (BaseMessageHolder) holder;
        MessageUIModel message = (MessageUIModel) item;

        bindMessageHolder(messageHolder, message, position);
    }

    /**
     * The casts rely on getItemViewType and createItemViewHolder agreeing: a separator gets code
     * 150 and so a MessageSeparatorPresenter, and a message gets a holder from createMessageHolder
     * or createPlayerHolder. A model of neither subtype, or a null item, binds nothing.
     */
    public void bindMessageHolder(@NonNull BaseMessageHolder holder, MessageUIModel item, int position) {
        if (item instanceof MessageUIModel.MessageUI) {
            ((MessagePresenter) holder).bind(((MessageUIModel.MessageUI) item).getMessage(), position, this.userData);
        } else if (item instanceof MessageUIModel.Separator) {
            ((MessageSeparatorPresenter) holder).bindSeparator(((MessageUIModel.Separator) item).getPersianDate());
        }
    }

    // View types: 0-8 for received messages, 30-38 for own messages, 150 for date separators.
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if (item instanceof MessageUIModel.MessageUI) {
            MessageUIModel.MessageUI msg = (MessageUIModel.MessageUI) item;
            Message message = msg.getMessage();
            String messageType = message.getType();
            // getType must not be null here, because hashCode is called on it directly. Each hash
            // test is paired with an equals check, so only the exact strings "message", "poll" and
            // "sticker" pick a specific code.
            int hashCode = messageType.hashCode();

            if (hashCode != -1890252483) {
                if (hashCode != 3446719) {
                    if (hashCode == 954925063 && messageType.equals("message")) {

                        // For a plain message the attachment type decides the code: received ones
                        // get 1 to 6, and own ones get the same value plus 30. Example: a voice
                        // attachment from someone else gives 2, and from the user gives 32. A
                        // missing attachment, a null type or an unknown one such as "doc" falls
                        // through to 0 or 30.
                        Message.Attachment attachment = message.getAttachment();
                        String typeAttachment = attachment != null ? attachment.getType() : null;
                        if (typeAttachment != null) {
                            switch (typeAttachment) {
                                case "gif":
                                    return !msg.isMyMessage() ? 6 : 36;
                                case "pic":
                                    return !msg.isMyMessage() ? 1 : 31;
                                case "file":
                                    return !msg.isMyMessage() ? 5 : 35;
                                case "audio":
                                    return !msg.isMyMessage() ? 3 : 33;
                                case "video":
                                    return !msg.isMyMessage() ? 4 : 34;
                                case "voice":
                                    return !msg.isMyMessage() ? 2 : 32;
                                default:
                                    break;
                            }
                        }
                        return msg.isMyMessage() ? 30 : 0;
                    }
                } else if (messageType.equals("poll")) {
                    // Polls get 8 or 38, which createItemViewHolder draws with the text UI.
                    return !msg.isMyMessage() ? 8 : 38;
                }
            } else if (messageType.equals("sticker")) {
                return !msg.isMyMessage() ? 7 : 37;
            }
            // Reached for an unrecognised message type, or when a hash matches but the equals
            // check fails.
            return super.getItemViewType(position);
        } else if (item instanceof MessageUIModel.Separator) {
            return 150;
        }

        return super.getItemViewType(position);
    }

    @Override
    protected BaseMessageHolder createItemViewHolder(@NonNull Context context, int viewType) {
        // Separators are checked first, and their UIs are built from the context alone, without
        // the callback or the own-message flag.
        if (viewType == 150) {
            if (this.isChildMode) {
                ItemMessageDateSeparatorChildUI ui = new ItemMessageDateSeparatorChildUI(context);
                return createSeparatorHolder(ui);
            } else {
                ItemMessageDateSeparatorAdultUI ui = new ItemMessageDateSeparatorAdultUI(context);
                return createSeparatorHolder(ui);
            }

        } else {
            // Received codes 0 to 7 pass false as the second UI argument, while the own codes 30
            // to 37 in the nested switch pass true. That flag is therefore true exactly for the
            // codes getItemViewType gives to the user's own messages.
            switch (viewType) {
                case 0:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildTextUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageTextUI(context, false, this.callback));
                case 1:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildImageUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageImageUI(context, false, this.callback));
                case 2:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildVoiceUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageVoiceUI(context, false, this.callback));
                // Audio (3) and polls (8) have no UI of their own and reuse the text UI.
                case 3:
                case 8:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildTextUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageTextUI(context, false, this.callback));
                // Video is the only type built through createPlayerHolder, which also passes in
                // livePlayer.
                case 4:
                    return this.isChildMode 
                            ? createPlayerHolder(new ItemMessageChildVideoUI(context, false, this.callback))
                            : createPlayerHolder(new ItemMessageVideoUI(context, false, this.callback));
                case 5:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildFileUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageFileUI(context, false, this.callback));
                case 6:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildGifUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageGifUI(context, false, this.callback));
                case 7:
                    return this.isChildMode 
                            ? createMessageHolder(new ItemMessageChildStickerUI(context, false, this.callback))
                            : createMessageHolder(new ItemMessageStickerUI(context, false, this.callback));
                default:
                    switch (viewType) {
                        case 30:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildTextUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageTextUI(context, true, this.callback));
                        case 31:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildImageUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageImageUI(context, true, this.callback));
                        case 32:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildVoiceUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageVoiceUI(context, true, this.callback));
                        // As on the received side, own audio (33) and own polls (38) reuse the
                        // text UI.
                        case 33:
                        case 38:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildTextUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageTextUI(context, true, this.callback));
                        case 34:
                            return this.isChildMode 
                                    ? createPlayerHolder(new ItemMessageChildVideoUI(context, true, this.callback))
                                    : createPlayerHolder(new ItemMessageVideoUI(context, true, this.callback));
                        case 35:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildFileUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageFileUI(context, true, this.callback));
                        case 36:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildGifUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageGifUI(context, true, this.callback));
                        case 37:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildStickerUI(context, true, this.callback))
                                    : createMessageHolder(new ItemMessageStickerUI(context, true, this.callback));
                        // Any other code, including whatever super.getItemViewType returned, gets
                        // a received text row with the flag false. An own message of an unknown
                        // type is therefore drawn as received.
                        default:
                            return this.isChildMode 
                                    ? createMessageHolder(new ItemMessageChildTextUI(context, false, this.callback))
                                    : createMessageHolder(new ItemMessageTextUI(context, false, this.callback));
                    }
            }

        }
    }

    /**
     * Unlike createMessageHolder, this passes the adapter's livePlayer along with the UI.
     */
    private BaseMessageHolder createPlayerHolder(ItemMessageUI ui) {
        return new MessageVideoPresenter(ui, this.livePlayer);
    }

    private BaseMessageHolder createMessageHolder(ItemMessageUI ui) {
        return new MessagePresenter(ui);
    }

    private BaseMessageHolder createSeparatorHolder(ItemMessageSeparatorUI ui) {
        return new MessageSeparatorPresenter(ui);
    }
}
