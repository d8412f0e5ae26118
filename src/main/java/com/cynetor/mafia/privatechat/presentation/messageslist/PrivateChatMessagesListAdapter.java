/*
 * Adapts a list of private messages to chat rows. The adapter keeps its own copy, replaced as a
 * whole by setMessages. Each bind passes the row its previous and next neighbours, which decide
 * whether the name, picture and time show.
 */
package com.cynetor.mafia.privatechat.presentation.messageslist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.PrivateMessage;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.privatechat.domain.PrivateChatContract;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatMessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final PrivateChatContract.Controller mPrivateChatController;

    /**
     * The adapter's own list: later changes to the caller's list are seen only through
     * setMessages.
     */
    private final ArrayList<PrivateMessage> mMessages = new ArrayList<>();
    private final User mUserInChat, mFriendInChat;

    public PrivateChatMessagesListAdapter(User userInChat, User friendInChat, PrivateChatContract.Controller privateChatController) {
        mPrivateChatController = privateChatController;

        mUserInChat = userInChat;
        mFriendInChat = friendInChat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets both chat members and the controller, so it can choose the author and
        // forward profile clicks.
        return new PrivateChatMessageItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_message, parent, false), mUserInChat, mFriendInChat, mPrivateChatController);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 gets a null previous message.
        PrivateMessage prevMessage = position > 0 ? mMessages.get(position - 1) : null;
        // The last position gets null.
        PrivateMessage nextMessage = position + 1 < getItemCount() ? mMessages.get(position + 1) : null;

        ((PrivateChatMessageItemViewHolder) holder).onBind(
                mMessages.get(position), prevMessage, nextMessage);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public void setMessages(List<PrivateMessage> messages) {
        mMessages.clear();
        mMessages.addAll(messages);

        // A full refresh is needed because a row's visibility depends on its neighbours. Adding
        // one message changes the time shown on the row before it.
        notifyDataSetChanged();
    }
}
