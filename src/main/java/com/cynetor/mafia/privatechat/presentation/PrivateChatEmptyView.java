/*
 * Implements the chat View with a navigation method that ignores the given user and has no effect.
 */
package com.cynetor.mafia.privatechat.presentation;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.privatechat.domain.PrivateChatContract;

public class PrivateChatEmptyView implements PrivateChatContract.View {

    public PrivateChatEmptyView() {
    }

    @Override
    public void navigateToUserProfile(User user) {
    }
}
