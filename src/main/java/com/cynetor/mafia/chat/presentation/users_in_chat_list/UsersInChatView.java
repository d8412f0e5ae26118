/*
 * Grid list of chat users built around one UsersInChatAdapter created with the view.
 */
package com.cynetor.mafia.chat.presentation.users_in_chat_list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.models.User;

import java.util.List;

import usersinchat.UsersInChatAdapter;

public class UsersInChatView extends RecyclerView {

    public final UsersInChatAdapter usersAdapter;

    public UsersInChatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.usersAdapter = new UsersInChatAdapter();

        setLayoutManager(new GridLayoutManager(2, LinearLayoutManager.VERTICAL, false));
        androidx.lifecycle.m_2.e(this);
        setAdapter(usersAdapter);
    }

    /**
     * Clears and refills the adapter's items from users in list order, then calls adapter.d();
     * later changes to the passed list do not reach the adapter.
     */
    public void setData(List<User> users) {
        final UsersInChatAdapter adapter = this.usersAdapter;

        adapter.items.clear();
        adapter.items.addAll(users);
        adapter.d();
    }
}
