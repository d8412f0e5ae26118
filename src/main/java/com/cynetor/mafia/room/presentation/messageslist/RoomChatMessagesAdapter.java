/*
 * Recycler adapter for the room chat. It keeps its own list of RoomMessage items, inflates one
 * RoomChatMessageItemViewHolder per row, and binds each row together with the message before it so
 * the holder can group consecutive messages. updateMessages replaces the whole list and redraws
 * every row.
 */
package com.cynetor.mafia.room.presentation.messageslist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.room.domain.models.Room;
import com.cynetor.mafia.room.domain.models.RoomMessage;

import java.util.ArrayList;
import java.util.List;

public class RoomChatMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by copying the caller's list in updateMessages, so later changes to that list are not
     * shown until the next update.
     */
    private final ArrayList<RoomMessage> mMessages = new ArrayList<>();
    private final ArrayList<String> mUserIgnoreList;
    private final Room mRoom;

    public RoomChatMessagesAdapter(ArrayList<String> userIgnoreList, Room room) {
        mUserIgnoreList = userIgnoreList;
        mRoom = room;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);

        return new RoomChatMessageItemViewHolder(view, mUserIgnoreList, mRoom);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The message at position - 1, which onBind compares with the current one for
        // grouping.
        RoomMessage previousRoomMessage = null;
        if (position > 0) {
            previousRoomMessage = getItem(position - 1);
        }

        ((RoomChatMessageItemViewHolder) viewHolder).onBind(getItem(position), previousRoomMessage);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public void updateMessages(List<RoomMessage> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        // Every row is rebound, so each holder recomputes its grouping against its new neighbour.
        notifyDataSetChanged();
    }

    private RoomMessage getItem(int position) {
        // Positions past the end give null, which onBind treats as nothing to draw.
        if (position >= mMessages.size()) {
            return null;
        }

        return mMessages.get(position);
    }

}
