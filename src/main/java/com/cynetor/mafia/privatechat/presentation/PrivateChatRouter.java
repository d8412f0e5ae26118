/*
 * Creates a PrivateChatFragment carrying the given friendship as a serializable argument, which
 * the fragment reads back in onViewCreated.
 */
package com.cynetor.mafia.privatechat.presentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynetor.mafia.models.Friendship;

public class PrivateChatRouter {

    public static final String TAG = "PrivateChatFragment";
    /**
     * Must equal the "friendship" key that PrivateChatFragment reads in onViewCreated.
     */
    private static final String FRIENDSHIP_KEY = "friendship";

    public static Fragment createFragment(Friendship friendship) {
        Fragment fragment = new PrivateChatFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(FRIENDSHIP_KEY, friendship);
        fragment.setArguments(arguments);
        return fragment;
    }

}
