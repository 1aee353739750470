// Stands in for ChatKit's MessageHolders (com.github.stfalcon:chatkit).
package com.stfalcon.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.lang.reflect.Constructor;

/**
 * The holder classes and layouts for incoming and outgoing text messages. A message is outgoing
 * when its user's id equals the adapter's sender id.
 */
public class MessageHolders {
    static final int VIEW_TYPE_INCOMING_TEXT = 1;
    static final int VIEW_TYPE_OUTCOMING_TEXT = 2;

    private Class<? extends BaseMessageViewHolder<? extends IMessage>> incomingTextHolder;
    private int incomingTextLayout;
    private Class<? extends BaseMessageViewHolder<? extends IMessage>> outcomingTextHolder;
    private int outcomingTextLayout;

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        incomingTextHolder = holder;
        incomingTextLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        outcomingTextHolder = holder;
        outcomingTextLayout = layout;
        return this;
    }

    /**
     * Every message is typed as text by its sender alone; ChatKit also gives image messages and
     * day headers their own view types.
     */
    int getViewType(IMessage message, String senderId) {
        boolean outgoing = senderId != null && message.getUser() != null && senderId.equals(message.getUser().getId());
        return outgoing ? VIEW_TYPE_OUTCOMING_TEXT : VIEW_TYPE_INCOMING_TEXT;
    }

    RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        boolean outgoing = viewType == VIEW_TYPE_OUTCOMING_TEXT;
        Class<? extends BaseMessageViewHolder<? extends IMessage>> holderClass = outgoing ? outcomingTextHolder : incomingTextHolder;
        int layout = outgoing ? outcomingTextLayout : incomingTextLayout;
        if (holderClass == null) throw new IllegalStateException("No holder set for " + (outgoing ? "outgoing" : "incoming") + " messages");
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            Constructor<? extends BaseMessageViewHolder<? extends IMessage>> constructor;
            try {
                constructor = holderClass.getDeclaredConstructor(View.class, Object.class);
                constructor.setAccessible(true);
                return constructor.newInstance(view, null);
            } catch (NoSuchMethodException e) {
                constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
    }

    /**
     * Nothing in this stub calls the checker, since it has no custom content types like those
     * ChatKit registers with it.
     */
    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    public static abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected Object payload;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);
    }
}
