/*
 * Keeps its own copy of the chat messages and inflates one item_chat_message row per message. When
 * binding, it hands each row its previous and next messages so the holder can group runs from the
 * same sender.
 */
package com.cynetor.mafia.publicchat.messageslist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class PublicChatMessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The message list is owned by the adapter and replaced as a whole only through
     * updateMessages.
     */
    private final ArrayList<ChatMessage> mMessages = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublicChatMessageItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage previousChatMessage = null;
        ChatMessage nextChatMessage = null;
        // The first row has no previous message, and the last row gets no next message, so both
        // are passed as null at the edges.
        if (position > 0) {
            previousChatMessage = getItem(position - 1);
        }
        if (position + 1 < getItemCount()) {
            nextChatMessage = getItem(position + 1);
        }
        ((PublicChatMessageItemViewHolder) holder).onBind(getItem(position), previousChatMessage, nextChatMessage);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Copies the given messages, so later changes to the caller's list do not affect the adapter.
     * A full notifyDataSetChanged is used because grouping depends on each row's neighbours, and
     * any insertion can change how adjacent rows look.
     */
    public void updateMessages(List<ChatMessage> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        notifyDataSetChanged();
    }

    private ChatMessage getItem(int position) {
        return mMessages.get(position);
    }
}
