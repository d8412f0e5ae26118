/*
 * Vertical message list whose setData swaps all adapter items and then scrolls: once to the end on
 * the first non-empty list, later only when the view is already near the end.
 */
package com.cynetor.mafia.chat.presentation.messages_list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.chat.domain.models.Message;

import java.util.List;

import messageslist.MessagesAdapter;

public class MessagesListView extends RecyclerView {

    public final MessagesAdapter messagesAdapter;

    /**
     * Stays true through empty lists, so the first jump waits for a list that has messages.
     */
    public boolean firstDataPending = true;

    public MessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.messagesAdapter = new MessagesAdapter();

        setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));
        androidx.lifecycle.m_2.e(this);
        setAdapter(messagesAdapter);
    }

    public void setData(List<Message> messages) {
        final MessagesAdapter adapter = this.messagesAdapter;

        adapter.items.clear();
        adapter.items.addAll(messages);
        adapter.d();

        // Jump to the last message on first load, later follow new messages only when near the bottom
        if (firstDataPending && messages.size() > 0) {
            firstDataPending = false;

            // Index is one below adapter.a(), floored at 0.
            int lastIndex = adapter.a() > 0 ? adapter.a() - 1 : 0;
            Y(lastIndex);
        } else {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            final int lastCompletelyVisiblePosition = layoutManager.L0();

            // With adapter.a() at 50, a value of 46 or more follows to the end; lower values leave
            // the position as it is.
            if (lastCompletelyVisiblePosition >= adapter.a() - 4) {
                scrollToLast();
            }
        }
    }

    /**
     * Uses the same floored last index as the first-load jump.
     */
    public final void scrollToLast() {
        final MessagesAdapter adapter = this.messagesAdapter;

        final int lastIndex = adapter.a() > 0 ? adapter.a() - 1 : 0;
        a0(lastIndex);
    }
}
